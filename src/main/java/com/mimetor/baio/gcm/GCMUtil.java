package com.mimetor.baio.gcm;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.mimetor.baio.receiver.GCMReceiver;

import java.io.IOException;

public class GCMUtil {
	static final String tag = GCMUtil.class.getSimpleName();
	static final String SENDER_ID = "baio";

	/**
	 * Registers with GCM for the app's sender id; null when that fails.
	 */
	public static String getRegistrationId(Context context) {
		try {
			return GoogleCloudMessaging.getInstance(context).register(SENDER_ID);
		} catch (IOException e) {
			Log.e(tag, "register failed", e);
			return null;
		}
	}

	/**
	 * Delivers a test push to GCMReceiver the way GCM does: an ordered RECEIVE broadcast.
	 */
	public static void sendTestNotification(Context context) {
		Intent intent = new Intent(GCMReceiver.GCM_RECEIVE_ACTION);
		intent.setPackage(context.getPackageName());
		intent.putExtra("alert", "Test");
		intent.putExtra("category", "test");
		intent.putExtra("message", "This is a test notification");
		intent.putExtra("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		context.sendOrderedBroadcast(intent, null);
	}
}
