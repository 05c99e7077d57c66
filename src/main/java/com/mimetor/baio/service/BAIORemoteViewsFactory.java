/*
 * Feeds the widget's collection view. onDataSetChanged reloads the stored notifications with
 * BAIONotification.getNoticeList, and getViewAt builds one row per notification from the
 * notification_item_float layout. Positions, counts and ids all come from the same list, so they
 * reflect the last reload.
 */
package com.mimetor.baio.service;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.mimetor.baio.R;
import com.mimetor.baio.bean.BAIONotification;
import com.mimetor.baio.receiver.GCMReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * The widget's rows: one per stored notification.
 */
public class BAIORemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
	Context context;
	List<BAIONotification> noticeList = new ArrayList<BAIONotification>();

	public BAIORemoteViewsFactory(Context context, Intent intent) {
		this.context = context;
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void onDataSetChanged() {
		// The system calls this on a binder thread, where a blocking database read is allowed; the
		// whole list is replaced, not merged.
		noticeList = BAIONotification.getNoticeList(context, false);
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public int getCount() {
		return noticeList.size();
	}

	@Override
	public RemoteViews getViewAt(int position) {
		BAIONotification notification = noticeList.get(position);
		RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.notification_item_float);
		row.setTextViewText(R.id.notification_title, notification.alert);
		row.setTextViewText(R.id.notification_text, notification.message);
		row.setTextViewText(R.id.notification_time, notification.getTimeString());
		Intent fillInIntent = new Intent();
		// The widget's pending-intent template merges this fill-in intent, and only the title
		// reacts to clicks, carrying the row's position under EXTRA_ITEM.
		fillInIntent.putExtra(GCMReceiver.EXTRA_ITEM, position);
		row.setOnClickFillInIntent(R.id.notification_title, fillInIntent);
		return row;
	}

	@Override
	public RemoteViews getLoadingView() {
		return null;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public long getItemId(int position) {
		// The stored row id stays the same across reloads, which is what hasStableIds promises.
		return noticeList.get(position).id;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
}
