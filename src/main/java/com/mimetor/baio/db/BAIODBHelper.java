/*
 * Keeps one database helper for the signed-in user, with one database file per user, and exposes
 * it through getDB. Its only table stores notifications. Creating the database and upgrading it
 * both run createDB, and an upgrade first drops the old table.
 */
package com.mimetor.baio.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import angel.zhuoxiu.library.db.DBHelper;
import angel.zhuoxiu.library.db.DBTableBuilder;

import com.mimetor.baio.setting.SettingManager;

public class BAIODBHelper extends DBHelper implements BAIODBConstant {
	/**
	 * Passed as the schema version; when it is raised, onUpgrade runs, and that drops every stored
	 * notification.
	 */
	protected static int dbVersion = 27;

	protected static String dbName = "com.cube7.baio";

	/**
	 * The user the shared helper was opened for; getDB compares it with the current user.
	 */
	static String currentUser;

	public BAIODBHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * The shared helper is rebuilt, and the previous one closed, when none exists or when the current
	 * user differs from the one it was built for. The file name changes with the user.
	 */
	public static SQLiteDatabase getDB(Context c, boolean iswritable) {
		if (helper == null || !SettingManager.getCurrentUser().equals(currentUser)) {
			if (helper != null)
				helper.close();
			currentUser = SettingManager.getCurrentUser();
			helper = new BAIODBHelper(c, dbName + currentUser, null,
					dbVersion);
		}
		return iswritable ? helper.getWritableDatabase() : helper
				.getReadableDatabase();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersionInt,
			int newVersionInt) {
		// The table is dropped before it is built again, so createDB never meets an existing
		// table; no rows survive a version change.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_BAIO_NOTIFICATION);
		createDB(db);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createDB(db);
	}

	@Override
	protected void createDB(SQLiteDatabase db) {
		Log.i(tag, "createDB");
		// Builds the single notification table: the id column, then message, alert and category as
		// text, and timestamp and flag as integers.
		DBTableBuilder.getInstance(db, TABLE_BAIO_NOTIFICATION)
				.addColumn("_id", true, true)
				.addColumn("message", "TEXT")
				.addColumn("alert","TEXT")
				.addColumn("category", "TEXT")
				.addColumn("timestamp", "INTEGER")
				.addColumn("flag", "INTEGER")
				.build();
	}

}
