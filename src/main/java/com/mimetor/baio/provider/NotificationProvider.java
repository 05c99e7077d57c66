/*
 * Answers queries on the notification table through BAIODBHelper, newest rows first. Insert,
 * delete and update do nothing, and getType gives null. The URI constants name the query paths
 * under AUTHORITY and the URIs on which changes are announced.
 */
package com.mimetor.baio.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.mimetor.baio.bean.BAIONotification;
import com.mimetor.baio.db.BAIODBConstant;
import com.mimetor.baio.db.BAIODBHelper;

/**
 * Reads t_baio_notification. Inserts and deletes are announced under URI, which the widget
 * observes with its descendants.
 */
public class NotificationProvider extends ContentProvider implements BAIODBConstant {
	public static final String AUTHORITY = "com.mimetor.baio.notification";
	public static final Uri URI = Uri.parse("http://app.example/notice");
	public static final Uri URI_INSERT = BAIONotification.URI_INSERT;
	/**
	 * The delete URI is a child of URI, so observers registered on URI with descendants also hear
	 * deletes.
	 */
	public static final Uri URI_DELETE = Uri.withAppendedPath(URI, "delete");
	public static final Uri URI_QUERY = Uri.parse("content://" + AUTHORITY + "/query");
	public static final Uri URI_QUERY_NEW = Uri.parse("content://" + AUTHORITY + "/query_new");

	@Override
	public boolean onCreate() {
		return true;
	}

	/**
	 * All rows, or with URI_QUERY_NEW the rows flagged new, newest first.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Any other uri, URI_QUERY included, returns every row.
		boolean onlyNew = URI_QUERY_NEW.equals(uri);
		// The caller's selection and sortOrder are ignored. "flag & ?" keeps rows with the
		// FLAG_NEW bit (1) set, e.g. flag 3 (NEW and READ) matches and 2 does not. Ties on
		// timestamp fall back to _id so the order is stable.
		return BAIODBHelper.getDB(getContext(), false).query(TABLE_BAIO_NOTIFICATION, projection,
				onlyNew ? "flag & ?" : null, onlyNew ? new String[] { String.valueOf(FLAG_NEW) } : null,
				null, null, "timestamp DESC, _id DESC");
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
