/*
 * Table screen for a commission list that exposes a type spinner, a count text and a page text. It
 * also holds a page number starting at 1, a bonus type defaulting to all bonuses, and the last
 * three years.
 */
package com.mimetor.baio.view;

import android.content.Context;
import android.widget.Spinner;
import android.widget.TextView;

import com.mimetor.baio.R;
import com.mimetor.baio.base.BaseLayoutWithTable;
import com.mimetor.baio.bean.CommissionBonusType;

import java.util.Date;

public class CommissionListView extends BaseLayoutWithTable {

	/**
	 * Date.getYear counts years from 1900, so adding 1900 gives the calendar year; YEARS lists it
	 * and the two years before, newest first.
	 */
	int actuellYear = new Date().getYear() + 1900;
	public Spinner typeSpinner;
	public TextView countText;
	public TextView pageText;
	Integer page = 1;
	CommissionBonusType bonusType = CommissionBonusType.TYPE_ALL_BONUS;
	Integer[] YEARS = { actuellYear, actuellYear - 1, actuellYear - 2 };
	
	public CommissionListView(Context context) {
		super(context, R.layout.commissions_list, R.layout.commissions_list_row);

		typeSpinner = (Spinner) findViewById(R.id.commissions_list_type_spinner);
		countText = (TextView) findViewById(R.id.commissions_list_count);
		pageText = (TextView) findViewById(R.id.commissions_list_page);
	}

}
