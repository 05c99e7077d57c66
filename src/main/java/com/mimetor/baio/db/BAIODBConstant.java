/*
 * Adds the notification table name to the inherited database constants; BAIODBHelper builds and
 * drops that table.
 */
package com.mimetor.baio.db;

import angel.zhuoxiu.library.db.DBConstant;

public interface BAIODBConstant extends DBConstant {
	public static final String TABLE_BAIO_NOTIFICATION = "t_baio_notification";
}
