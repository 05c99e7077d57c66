/*
 * Receives push messages from Google Cloud Messaging and also drives the home screen widget. A
 * data message becomes a BAIONotification that is stored and then posted to the status bar, with
 * sound and vibration chosen from the settings and held back for bursts. For the widget, onUpdate
 * binds each widget's stack view to BAIOWidgetService and sets the title to the stored
 * notification count. It also registers one static content observer that refreshes every widget
 * when the provider's data changes; onDisabled unregisters it. Taps on widget rows come back here
 * as TOAST_ACTION broadcasts.
 */
package com.mimetor.baio.receiver;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.mimetor.baio.R;
import com.mimetor.baio.activity.NotificationActivity;
import com.mimetor.baio.bean.BAIONotification;
import com.mimetor.baio.provider.NotificationProvider;
import com.mimetor.baio.service.BAIOWidgetService;
import com.mimetor.baio.setting.SettingManager;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.Date;
import java.util.Set;

public class GCMReceiver extends AppWidgetProvider {
	public static final String TOAST_ACTION = "com.example.android.stackwidget.TOAST_ACTION";
	public static final String EXTRA_ITEM = "com.example.android.stackwidget.EXTRA_ITEM";
	public static final String GCM_RECEIVE_ACTION = "com.google.android.c2dm.intent.RECEIVE";
	static final String tag = GCMReceiver.class.getSimpleName();

	static final String KEY_ALERT = "alert";
	static final String KEY_CATEGORY = "category";
	static final String KEY_MESSAGE = "message";
	static final String KEY_TIMESTAMP = "timestamp";

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(tag, "action=" + intent.getAction());
		// GCM receive broadcasts are handled here; actions other than this and TOAST_ACTION fall
		// through to the widget provider handling.
		if (intent.getAction().equals(GCM_RECEIVE_ACTION)) {
			GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
			String messageType = gcm.getMessageType(intent);

			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
				Log.i(tag, "Send error: " + intent.getExtras().toString());
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
				Log.i(tag, "Deleted messages on server: " + intent.getExtras().toString());
			} else {
				// Any other message type is treated as a data message carrying alert, category,
				// message and timestamp extras.
				Bundle dataBundle = intent.getExtras();
				BAIONotification notification = new BAIONotification();
				notification.alert = dataBundle.getString(KEY_ALERT);
				notification.category = dataBundle.getString(KEY_CATEGORY);
				notification.message = dataBundle.getString(KEY_MESSAGE);
				Log.i(tag, "dataBundle.getLong(KEY_TIMESTAMP)=" + dataBundle.getString(KEY_TIMESTAMP));
				Log.d(tag, "dataBundle.getLong(KEY_TIMESTAMP)=" + System.currentTimeMillis() / 1000);
				// Seconds since the epoch; this current time stays when the timestamp extra is
				// missing or not a number, because parseLong throws NumberFormatException in both
				// cases.
				long timestamp = new Date().getTime() / 1000;
				try {
					timestamp = Long.parseLong(dataBundle.getString(KEY_TIMESTAMP));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				notification.setTimestamp(timestamp);
				notification.insert(true);
				notifyNotification(context, notification);
			}
			// Marks the ordered broadcast as handled.
			setResultCode(Activity.RESULT_OK);
		} else if (intent.getAction().equals(TOAST_ACTION)) {
			int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
			int viewIndex = intent.getIntExtra(EXTRA_ITEM, 0);
			// The row position comes from the fill-in intent of the tapped row, 0 if it carries
			// none.
			Toast.makeText(context, "Touched view " + viewIndex, Toast.LENGTH_SHORT).show();
		} else {
			super.onReceive(context, intent);
		}
	}

	/**
	 * Time in ms of the previous notifyNotification call, used to silence notifications that come
	 * too close together.
	 */
	static long lastNotificationTime = 0;

	/**
	 * 提供 Notification提醒栏显示
	 * @param context
	 * @param baioNotification
	 */
	public static void notifyNotification(Context context, BAIONotification baioNotification) {
		int icon = R.drawable.ic_launcher;
		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// CLEAR_TOP with SINGLE_TOP brings an existing NotificationActivity to the front instead
		// of stacking a new one.
		final Intent intent = new Intent(context, NotificationActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setContentTitle(baioNotification.alert).setContentText(baioNotification.message).setContentIntent(pendingIntent).setSmallIcon(icon).setAutoCancel(true)
				.setWhen(when);
		// The ticker shows only the message when there is no alert, otherwise "alert : message".
		builder.setTicker(TextUtils.isEmpty(baioNotification.alert) ? baioNotification.message : (baioNotification.alert + " : " + baioNotification.message));
		Notification notification = builder.build();
		notification.defaults |= Notification.DEFAULT_ALL;
		// Sound and vibration play only when more than 5000 ms have passed since the previous
		// call. Calls at 0, 3000 and 6000 ms alert only at 0, since each call resets the reference
		// time even when it is silent.
		if (when - lastNotificationTime > 5000) {
			Set<String> notificationType = SettingManager.getNotificationType();
			int defaults = 0;
			// A null setting enables both sound and vibration; an empty set enables neither.
			if (notificationType == null || notificationType.contains(context.getString(R.string.notification_sound))) {
				defaults |= Notification.DEFAULT_SOUND;
			}
			if (notificationType == null || notificationType.contains(context.getString(R.string.notification_vibrate))) {
				defaults |= Notification.DEFAULT_VIBRATE;
			}
			builder.setDefaults(defaults);
		} else {
			Log.i(tag, "nosound");
		}
		lastNotificationTime = when;
		// The id is fixed at 0, so each post replaces the previous one, and cancelNotification
		// removes it.
		notificationManager.notify(0, builder.build());
	}

	/**
	 * A single observer shared by every widget of this provider; it is null when none is
	 * registered.
	 */
	static ContentObserver observer;

	/**
	 * 取消Notification提醒
	 * @param context
	 */
	public static void cancelNotification(Context context) {
		if (context != null) {
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(0);
		}
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}

	@Override
	public void onUpdate(final Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// update each of the widgets with the remote adapter
		for (int i = 0; i < appWidgetIds.length; ++i) {

			// Here we setup the intent which points to the BAIOWidgetService which will
			// provide the views for this collection.
			final int appWidgetId = appWidgetIds[i];
			final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout_home);
			Intent intent = new Intent(context, BAIOWidgetService.class);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			// When intents are compared, the extras are ignored, so we need to embed the extras
			// into the data so that the extras will not be ignored.
			intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
			remoteViews.setRemoteAdapter(appWidgetId, R.id.widget_stack_view, intent);
			remoteViews.setEmptyView(R.id.widget_stack_view, R.id.widget_empty_view);
			// Count of stored notifications, shown with a plural-aware label.
			int count = BAIONotification.getNotificationCount(context);
			remoteViews.setTextViewText(R.id.widget_title, count + " " + context.getResources().getQuantityText(R.plurals.notifications, count));
			// Clicking the title opens the notification list
			Intent viewIntent = new Intent(context, NotificationActivity.class);
			viewIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			viewIntent.setData(Uri.parse(viewIntent.toUri(Intent.URI_INTENT_SCHEME)));
			// Every widget uses request code 0 and no flags, so the distinct data is what
			// separates these pending intents.
			final PendingIntent viewPendingIntent = PendingIntent.getActivity(context, 0, viewIntent, 0);
			remoteViews.setOnClickPendingIntent(R.id.widget_title, viewPendingIntent);
			// Tapping a row broadcasts TOAST_ACTION; the row's fill-in intent adds its position
			Intent toastIntent = new Intent(context, GCMReceiver.class).setAction(TOAST_ACTION);
			toastIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			toastIntent.setData(Uri.parse(toastIntent.toUri(Intent.URI_INTENT_SCHEME)));
			remoteViews.setPendingIntentTemplate(R.id.widget_stack_view, PendingIntent.getBroadcast(context, 0, toastIntent, 0));
			appWidgetManager.updateAppWidget(appWidgetId, remoteViews);

			// The observer is static and created once. It keeps the context and RemoteViews from
			// the first onUpdate call and refreshes every widget of this provider with them on
			// content changes (only the widget id in their intents differs, and nothing reads it).
			if (observer == null) {
				observer = new ContentObserver(new Handler()) {
					@Override
					public void onChange(boolean selfChange) {
						super.onChange(selfChange);
						AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
						int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, GCMReceiver.class));
						// Makes the widgets' collections reload their rows from BAIOWidgetService.
						appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.widget_stack_view);
						int count = BAIONotification.getNotificationCount(context);
						Log.i(tag, "onChange " + appWidgetIds.length + " observer=" + observer + " count=" + count);
						// A count of 0 clears the title here, while onUpdate shows it as 0 with
						// the plural label.
						remoteViews.setTextViewText(R.id.widget_title, count == 0 ? null : (count + " " + context.getResources().getQuantityText(R.plurals.notifications, count)));
						appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
					}
				};
				// Registered with notifyForDescendants true, so changes to any URI under the
				// provider's URI trigger it.
				context.getContentResolver().registerContentObserver(NotificationProvider.URI, true, observer);
			}

		}
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	@Override
	public void onDisabled(Context context) {
		// The last widget is gone: stop watching until a new one is added.
		if (observer != null)
			context.getContentResolver().unregisterContentObserver(observer);
		// Resetting to null lets the next onUpdate register a fresh observer.
		observer = null;
		super.onDisabled(context);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
	}

}
