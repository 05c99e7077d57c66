/*
 * Reads and writes the auth token through SettingManager and, between onResume and onPause,
 * registers with SystemActionReceiver so connectivity changes reach onConnectivityChanged.
 * Subclasses override that empty hook rather than onChange.
 */
package com.mimetor.baio.base;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.mimetor.baio.receiver.SystemActionReceiver;
import com.mimetor.baio.setting.SettingManager;

/**
 * Base activity: keeps the auth token in SettingManager and hears connectivity changes while it is
 * resumed.
 */
public class BAIOActivity extends FragmentActivity implements SystemActionReceiver.OnConnectivityChangeListener {
	protected String tag = getClass().getSimpleName();

	public String getAuthToken() {
		return SettingManager.getAuthToken();
	}

	public void setAuthToken(String authToken) {
		SettingManager.setAuthToken(authToken);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SystemActionReceiver.registerOnConnectivityChangeListener(this);
	}

	@Override
	protected void onPause() {
		// Unregistering before super.onPause mirrors registering after super.onResume, so a paused
		// activity gets no connectivity callbacks.
		SystemActionReceiver.unregisterOnConnectivityChangeListener(this);
		super.onPause();
	}

	@Override
	public void onChange(boolean wifi, boolean mobile, boolean server) {
		onConnectivityChanged(wifi, mobile, server);
	}

	public void onConnectivityChanged(boolean wifiConnected, boolean mobileConnected, boolean serverConnected) {
	}

	/**
	 * Starts the app's launcher activity again.
	 */
	public void restart() {
		Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		// NEW_TASK with CLEAR_TOP starts the launcher activity again and clears the activities
		// above it when it is already in the task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
}
