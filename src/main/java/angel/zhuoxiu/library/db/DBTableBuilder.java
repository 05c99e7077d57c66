/*
 * Collects column definitions into one comma-separated list and runs them as a single CREATE TABLE
 * IF NOT EXISTS statement on the given database. Callers chain addColumn calls after getInstance
 * and end with build; nothing touches the database before build.
 */
package angel.zhuoxiu.library.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * Builds and runs one CREATE TABLE statement, a column at a time.
 */
public class DBTableBuilder {
	SQLiteDatabase db;
	String table;
	StringBuilder columns = new StringBuilder();

	DBTableBuilder(SQLiteDatabase db, String table) {
		this.db = db;
		this.table = table;
	}

	public static DBTableBuilder getInstance(SQLiteDatabase db, String table) {
		return new DBTableBuilder(db, table);
	}

	public DBTableBuilder addColumn(String name, boolean primaryKey, boolean autoIncrement) {
		// For example, addColumn("_id", true, true) appends "_id INTEGER PRIMARY KEY
		// AUTOINCREMENT", and false for both flags gives plain "INTEGER".
		return addColumn(name, "INTEGER" + (primaryKey ? " PRIMARY KEY" : "") + (autoIncrement ? " AUTOINCREMENT" : ""));
	}

	public DBTableBuilder addColumn(String name, String type) {
		// The separator goes only between columns, so the first column has no leading comma.
		if (columns.length() > 0)
			columns.append(", ");
		columns.append(name).append(' ').append(type);
		return this;
	}

	public void build() {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (" + columns + ")");
	}
}
