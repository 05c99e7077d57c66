package angel.zhuoxiu.library.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * An SQLiteOpenHelper whose subclasses create their tables in createDB and share one helper.
 */
public abstract class DBHelper extends SQLiteOpenHelper {
	protected static DBHelper helper;
	protected String tag = getClass().getSimpleName();

	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	protected abstract void createDB(SQLiteDatabase db);
}
