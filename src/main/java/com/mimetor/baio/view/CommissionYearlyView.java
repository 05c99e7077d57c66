/*
 * Table screen for yearly commissions that exposes a year spinner and keeps the current year and
 * the two before it in YEARS, newest first.
 */
package com.mimetor.baio.view;

import android.content.Context;
import android.widget.Spinner;

import com.mimetor.baio.R;
import com.mimetor.baio.base.BaseLayoutWithTable;
import com.mimetor.baio.bean.CommissionBonusType;

import java.util.Date;

public class CommissionYearlyView extends BaseLayoutWithTable {

	/**
	 * getYear returns years since 1900, so adding 1900 gives the full calendar year.
	 */
	int actuellYear = new Date().getYear() + 1900;
	public Spinner yearSpinner;
	Integer page = 1;
	CommissionBonusType bonusType = CommissionBonusType.TYPE_ALL_BONUS;
	Integer[] YEARS = { actuellYear, actuellYear - 1, actuellYear - 2 };
	
	public CommissionYearlyView(Context context) {
		super(context, R.layout.commissions_yearly, R.layout.commissions_yearly_row);

		yearSpinner = (Spinner) findViewById(R.id.commissions_year_spinner);
	}

}
