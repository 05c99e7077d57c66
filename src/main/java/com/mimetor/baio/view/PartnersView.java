/*
 * Partner list screen on a table layout base, with a setter that shows the partner count as a
 * decimal number.
 */
package com.mimetor.baio.view;

import android.content.Context;
import android.widget.Spinner;
import android.widget.TextView;

import com.mimetor.baio.R;
import com.mimetor.baio.base.BaseLayoutWithTable;

public class PartnersView extends BaseLayoutWithTable {

	/**
	 * Initialized after the super constructor returns, so the lookup searches the views it set up.
	 */
	TextView partner_count = (TextView) findViewById(R.id.partner_count);
	Spinner partner_spinner;

	public PartnersView(Context context) {
		super(context, R.layout.partners, R.layout.partners_row);
	}
	
	public void setPartnerCount(int count){
		partner_count.setText(Integer.toString(count));
	}

}
