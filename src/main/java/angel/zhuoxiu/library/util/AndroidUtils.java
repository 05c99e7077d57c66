/*
 * Static helpers over Android services: whether an intent has an activity to handle it, the file
 * behind a picked Uri, whether a URL answers, and whether Wi-Fi or mobile data is connected. The
 * URL check runs a blocking Conn request, so it belongs off the main thread.
 */
package angel.zhuoxiu.library.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;

import angel.zhuoxiu.library.net.Conn;

import java.io.File;
import java.io.IOException;

public class AndroidUtils {

	public static boolean isIntentAvailable(Context context, Intent intent) {
		// MATCH_DEFAULT_ONLY counts only activities that accept the default category, the ones
		// startActivity could choose.
		return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}

	/**
	 * The picked file: a file:// Uri's path, or the MediaStore DATA column of a content:// Uri.
	 */
	public static File parseFileByIntentData(Context context, Intent data) {
		Uri uri = data == null ? null : data.getData();
		if (uri == null)
			return null;
		if ("file".equals(uri.getScheme()))
			return new File(uri.getPath());
		// Asks for the DATA path column alone; a provider that cannot serve the query gives a null
		// cursor.
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null)
			return null;
		try {
			// An empty cursor means no such row and gives null; the finally block closes the
			// cursor in both cases.
			return cursor.moveToFirst() ? new File(cursor.getString(0)) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * True when the server answers at all, whatever the status.
	 */
	public static boolean isURLConnectable(Context context, String url) {
		try {
			new Conn(url).execute();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public static boolean isWifiConnected(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_WIFI);
	}

	public static boolean isMobileConnected(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_MOBILE);
	}

	static boolean isConnected(Context context, int type) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getNetworkInfo(type);
		// A missing NetworkInfo for that type, e.g. on a device without a mobile radio, reads as
		// not connected.
		return info != null && info.isConnected();
	}
}
