package com.mimetor.baio.service;

import android.app.Service;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.mimetor.baio.bean.BAIONotification;
import com.mimetor.baio.provider.NotificationProvider;
import com.mimetor.baio.receiver.FloatNotification;

/**
 * The float service: while it runs, each newly stored notification is shown as a floating view.
 */
public class BAIOService extends Service {

	public class BAIOBinder extends Binder {
		public BAIOService getService() {
			return BAIOService.this;
		}
	}

	IBinder binder = new BAIOBinder();
	long lastId;

	ContentObserver observer = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			showNew(true);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		showNew(false);
		getContentResolver().registerContentObserver(NotificationProvider.URI_INSERT, false, observer);
	}

	/**
	 * Goes through the rows stored after the last one seen, showing them when show is true.
	 */
	void showNew(boolean show) {
		for (BAIONotification notification : BAIONotification.getNoticeList(this, false)) {
			if (notification.id > lastId) {
				if (show)
					FloatNotification.addNotification(this, notification);
				lastId = notification.id;
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		getContentResolver().unregisterContentObserver(observer);
		FloatNotification.clearAll(this);
		super.onDestroy();
	}
}
