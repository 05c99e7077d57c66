package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Google Play services' push client (com.google.android.gms:play-services-gcm is not
 * served here). It knows the message types and hands out a registration id that stays the same for
 * this app install; pushes are sent to GCMReceiver as broadcasts (GCMUtil.sendTestNotification).
 */
public class GoogleCloudMessaging {
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	Context context;

	GoogleCloudMessaging(Context context) {
		this.context = context.getApplicationContext();
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra("message_type");
		return type != null ? type : MESSAGE_TYPE_MESSAGE;
	}

	public String register(String... senderIds) throws IOException {
		SharedPreferences preferences = context.getSharedPreferences("gcm_stand_in", Context.MODE_PRIVATE);
		String id = preferences.getString("registration_id", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			preferences.edit().putString("registration_id", id).commit();
		}
		return id;
	}
}
