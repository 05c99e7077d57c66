/*
 * Relays network connectivity changes to listeners held in a static list. On each connectivity
 * broadcast it checks in the background whether a fixed server address can be reached. It then
 * reports Wi-Fi state, mobile state and that result to every registered listener.
 */
package com.mimetor.baio.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;

import angel.zhuoxiu.library.util.AndroidUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统事件广播接收器，监听网络连接状态变化
 */
public class SystemActionReceiver extends BroadcastReceiver {
	String tag = getClass().getSimpleName();

	public interface OnConnectivityChangeListener {
		/**
		 * 网络连接状态改变时回调此接口
		 * @param wifi 	是否连接 WIFI
		 * @param mobile	是否连接 移动网络
		 * @param server	服务器是否可连接
		 */
		void onChange(boolean wifi, boolean mobile, boolean server);
	}

	static List<OnConnectivityChangeListener> listenerList = new ArrayList<OnConnectivityChangeListener>();

	/**
	 * 注册一个网络连接状态改变监听器
	 * @param listener
	 */
	public static void registerOnConnectivityChangeListener(OnConnectivityChangeListener listener) {
		// Duplicates are ignored, so a listener is called once per change however often it
		// registers.
		if (!listenerList.contains(listener)) {
			listenerList.add(listener);
		}
	}

	/**
	 * 解除挂载的网络连接状态监听器
	 * @param listener
	 * @return
	 */
	public static boolean unregisterOnConnectivityChangeListener(OnConnectivityChangeListener listener) {
		// Returns false when the listener was not registered.
		return listenerList.remove(listener);
	}

	@Override
	public void onReceive(final Context context, Intent intent) {
		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {//网络状态变化
			new AsyncTask<Void, Void, Boolean>() {
				@Override
				protected Boolean doInBackground(Void... params) {//服务器是否连接
					return AndroidUtils.isURLConnectable(context, "https://shop.vendor.example");
				}

				@Override
				protected void onPostExecute(Boolean result) {
					// Runs on the main thread; Wi-Fi and mobile state are read now, after the
					// reachability check has finished.
					for (OnConnectivityChangeListener listener : listenerList) {
						listener.onChange(AndroidUtils.isWifiConnected(context), AndroidUtils.isMobileConnected(context), result);
					}
				}
			}.execute();

		}
	}
}
