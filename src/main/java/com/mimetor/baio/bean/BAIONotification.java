/*
 * A notification record kept in a local SQLite table. insert, update and delete each open a
 * writable database and run one statement inside a transaction. When asked and when a row changed,
 * they also signal the content resolver with a change URI. Static readers load all rows or count
 * rows that match a flag mask, and parse(Cursor) fills an instance from the cursor's current row.
 * State sits in bit fields: flag (new, read, deleted) is stored, while flag2 (selected) and the
 * attached view live only in memory. Equality and hashing use only id.
 */
package com.mimetor.baio.bean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.View;

import angels.zhuoxiu.smart.SmartDate;

import com.mimetor.baio.BAIOApplication;
import com.mimetor.baio.base.BaseBeanWithJSON;
import com.mimetor.baio.db.BAIODBConstant;
import com.mimetor.baio.db.BAIODBHelper;
import com.mimetor.baio.provider.NotificationProvider;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BAIONotification extends BaseBeanWithJSON implements BAIODBConstant {
	public static final Uri URI_INSERT = Uri.parse("http://app.example/notice/insert");
	public static final Uri URI_UPDATE = Uri.parse("http://app.example/notice/update");

	public long id;
	public String category;
	/**
	 * Seconds since the epoch; setTimestamp multiplies by 1000 before building the display date.
	 */
	long timestamp;
	public String message;
	public String alert;
	int flag;
	int flag2;
	SmartDate smartDate;
	boolean seleted;
	View view;

	public BAIONotification() {
		timestamp = new Date().getTime() / 1000;
		message = new String();
		flag = FLAG_NEW;
		flag2 = FLAG_NONE;
	}

	public long insert(boolean notify) {
		SQLiteDatabase db = BAIODBHelper.getDB(BAIOApplication.getApplication(), true);

		db.beginTransaction();

		// Returns the new row id; the instance's id field is not set from it.
		long row = db.insert(TABLE_BAIO_NOTIFICATION, null, this.getContentValues());

		db.setTransactionSuccessful();
		db.endTransaction();

		if (row > 0 && notify) {
			BAIOApplication.getApplication().getContentResolver().notifyChange(NotificationProvider.URI_INSERT, null);
		}

		db.close();
		return row;
	}

	public int delete(boolean notify) {
		SQLiteDatabase db = BAIODBHelper.getDB(BAIOApplication.getApplication(), true);

		db.beginTransaction();

		// Targets only the row whose _id equals this instance's id; the result is the number of
		// rows removed.
		int result = db.delete(TABLE_BAIO_NOTIFICATION, "_id = " + this.id, null);

		db.setTransactionSuccessful();
		db.endTransaction();

		if (result > 0 && notify) {
			BAIOApplication.getApplication().getContentResolver().notifyChange(NotificationProvider.URI_DELETE, null);
		}

		return result;
	}

	public long update(boolean notify) {
		SQLiteDatabase db = BAIODBHelper.getDB(BAIOApplication.getApplication(), true);

		db.beginTransaction();

		// Rewrites all five persisted columns of the matching row from the current field values.
		long row = db.update(TABLE_BAIO_NOTIFICATION, getContentValues(), "_id = " + this.id, null);

		db.setTransactionSuccessful();
		db.endTransaction();

		if (row > 0 && notify) {
			BAIOApplication.getApplication().getContentResolver().notifyChange(URI_UPDATE, null);
		}

		return row;
	}

	/**
	 * _id and flag2 are left out, so the database assigns the id on insert and the selection state
	 * is never stored.
	 */
	ContentValues getContentValues() {
		ContentValues values = new ContentValues();

		values.put("alert", alert);
		values.put("category", category);
		values.put("timestamp", timestamp);
		values.put("message", message);
		values.put("flag", flag);

		return values;
	}

	/**
	 * Reads every row in query order. On any exception it prints the trace and returns the rows
	 * read so far.
	 */
	public static List<BAIONotification> getNoticeList(Context context, boolean isRead) {
		Cursor cursor = null;
		List<BAIONotification> noticeList = new ArrayList<BAIONotification>();
		try {
			SQLiteDatabase db = BAIODBHelper.getDB(context, false);

			cursor = db.query(TABLE_BAIO_NOTIFICATION, null, null, null, null, null, null);

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				noticeList.add(new BAIONotification().parse(cursor));

				cursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return noticeList;
	}

	public static int getNotificationCount(Context context, int... flag_filter) {
		int count = 0;

		SQLiteDatabase db = BAIODBHelper.getDB(context, false);
		Cursor cursor = null;
		try {
			String selection = null;
			// Example: filter (2, 4) builds "flag & ( 2 | 4 ) ", which matches rows sharing any of
			// those bits. With no filter, every row is counted.
			if (flag_filter != null && flag_filter.length > 0) {
				selection = new String("flag & ( ");
				for (int i = 0; i < flag_filter.length; i++) {
					int f = flag_filter[i];
					selection += f;
					if (i == flag_filter.length - 1) {
						break;
					}
					selection += " | ";
				}

				selection += " ) ";
			}

			cursor = db.query(TABLE_BAIO_NOTIFICATION, new String[] { "count(*)" }, selection, null, null, null, null);

			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				count = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			db.close();
		}

		return count;
	}

	public BAIONotification parse(Cursor cursor) {
		if (cursor != null && !cursor.isAfterLast()) {
			this.id = cursor.getLong(cursor.getColumnIndex("_id"));
			this.alert = cursor.getString(cursor.getColumnIndex("alert"));
			this.category = cursor.getString(cursor.getColumnIndex("category"));
			this.message = cursor.getString(cursor.getColumnIndex("message"));
			this.flag = cursor.getInt(cursor.getColumnIndex("flag"));

			// Goes through setTimestamp, so the stored time is taken only when it is older than
			// the instance's current timestamp.
			setTimestamp(cursor.getLong(cursor.getColumnIndex("timestamp")));
		}

		return this;
	}

	public void setTimestamp(long timestamp) {
		// Example: with the current value 1000, an input of 900 sets 900, while an input of 1200
		// gives 1001.
		if (timestamp < this.timestamp) {
			this.timestamp = timestamp;
		} else {
			this.timestamp++;
		}

		smartDate = new SmartDate(new Date(this.timestamp * 1000));
	}

	@Override
	public Object parse(JSONObject obj) throws JSONException {
		return this;
	}

	public String getTimeString() {
		// Returns an empty string until setTimestamp has built the SmartDate.
		return smartDate == null ? new String() : smartDate.getSmartDateString();
	}

	public boolean isNew() {
		return (flag & FLAG_NEW) > 0;
	}

	public void setNew(boolean isNew) {
		// Setting ORs the bit in and clearing ANDs with its complement; the other bits keep their
		// values. The same pattern applies to the setters below.
		this.flag = isNew ? flag |= FLAG_NEW : flag & ~FLAG_NEW;
	}

	public boolean isRead() {
		return (flag & FLAG_READ) > 0;
	}

	public void setRead(boolean isRead) {
		this.flag = isRead ? flag |= FLAG_READ : flag & ~FLAG_READ;
	}

	public void setDeleted(boolean isdeleted) {
		this.flag = isdeleted ? flag |= FLAG_DELETED : flag & ~FLAG_DELETED;
	}

	public boolean isDeleted() {
		return (flag & FLAG_DELETED) > 0;
	}

	/**
	 * Selection lives in flag2, which getContentValues never writes, so it resets when rows are
	 * reloaded.
	 */
	public boolean isSelected() {
		return (flag2 & FLAG_SELECTED) > 0;
	}

	public void setSelected(boolean isSelected) {
		this.flag2 = isSelected ? flag2 |= FLAG_SELECTED : flag2 & ~FLAG_SELECTED;
	}

	@Override
	public String toString() {
		return "BAIONotification [id=" + id + ", timestamp=" + timestamp + ", message=" + message + ", category=" + category + ", alert=" + alert + ", flag=" + flag + "]";
	}

	public void toggleSelected() {
		setSelected(!isSelected());
	}

	public void setView(View v) {
		this.view = v;
	}

	public View getView() {
		return this.view;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes only id, which matches equals: two instances with the same id are equal whatever
		// their content.
		result = prime * result + (int) (id ^ (id >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof BAIONotification))
			return false;
		BAIONotification other = (BAIONotification) obj;
		if (id != other.id)
			return false;
		return true;
	}

}
