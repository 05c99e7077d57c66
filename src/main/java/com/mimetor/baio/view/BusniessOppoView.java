/*
 * Shows a table screen by passing its page layout and its row layout to BaseLayoutWithTable.
 */
package com.mimetor.baio.view;

import android.content.Context;

import com.mimetor.baio.R;
import com.mimetor.baio.base.BaseLayoutWithTable;

public class BusniessOppoView extends BaseLayoutWithTable {

	public BusniessOppoView(Context context) {
		super(context, R.layout.busniess_oppo, R.layout.busniess_oppo_row);
	}
}
