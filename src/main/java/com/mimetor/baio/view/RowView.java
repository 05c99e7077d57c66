/*
 * Builds one table row of a chosen kind: the constructor picks a row layout by type code and
 * inflates it as a detached TableRow, setData fills its text cells in order, and getTableRow hands
 * the row to the caller to add to a table.
 */
package com.mimetor.baio.view;

import android.content.Context;
import android.widget.TableRow;
import android.widget.TextView;

import com.mimetor.baio.R;
import com.mimetor.baio.base.BaseLayout;

import java.security.InvalidParameterException;

public class RowView extends BaseLayout {

	public static final int COMMISSION_SUMMARY_ROW = 0;
	public static final int COMMISSION_DETAIL_ROW = 1;
	public static final int BUSNIESS_OPPO_ROW = 2;
	public static final int PARTNER_ROW = 3;
	public static final int COM_POINTS_ROW = 4;

	TableRow row;

	public RowView(Context context, int type) {
		super(context);
		// There is no default case, so any type outside 0 to 4 leaves row null and ends in the
		// exception below.
		switch (type) {
		case COMMISSION_SUMMARY_ROW:
			// With a null root, inflate returns the inflated row itself, not attached to this
			// view.
			row = (TableRow) inflate(context, R.layout.commissions_yearly_row, null);
			break;
		case COMMISSION_DETAIL_ROW:
			row = (TableRow) inflate(context, R.layout.commissions_list_row, null);
			break;
		case BUSNIESS_OPPO_ROW:
			row = (TableRow) inflate(context, R.layout.busniess_oppo_row, null);
			break;
		case PARTNER_ROW:
			row = (TableRow) inflate(context, R.layout.partners_row, null);
			break;
		case COM_POINTS_ROW:
			row = (TableRow) inflate(context, R.layout.com_points_row, null);
		}

		if (row == null) {
			throw new InvalidParameterException(
					"Type must choose among SUMMARY_ROW(0), ITEM_ROW(1) or PARTNER_ROW(2)");
		}

	}

	/**
	 * Strings are used as given and Integers are read as string resource ids; any other value
	 * leaves null in its slot. Values go to the row's children by index, skipping children that
	 * are not TextViews and indexes past the last child, where getChildAt returns null. Example:
	 * setData("12.50", R.string.total) sets cell 0 to "12.50" and cell 1 to that resource's text.
	 */
	public RowView setData(Object... data) {
		final String[] dataRow = new String[data.length];
		for (int i = 0; i < data.length; i++) {
			if (data[i] instanceof String) {
				dataRow[i] = (String) data[i];
			} else if (data[i] instanceof Integer) {
				dataRow[i] = getContext().getString((Integer) data[i]);
			}
		}
		for (int i = 0; i < dataRow.length; i++) {
			if (row.getChildAt(i) instanceof TextView) {
				((TextView) row.getChildAt(i)).setText(dataRow[i]);
			}
		}
		
		return this;
	}

	public TableRow getTableRow() {
		return row;
	}
}
