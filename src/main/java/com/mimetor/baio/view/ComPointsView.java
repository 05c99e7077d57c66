/*
 * Table screen with a points total and a spinner; the constructor looks both up after the base
 * class inflates the layouts and starts the total at 0.
 */
package com.mimetor.baio.view;

import android.content.Context;
import android.widget.Spinner;
import android.widget.TextView;

import com.mimetor.baio.R;
import com.mimetor.baio.base.BaseLayoutWithTable;

public class ComPointsView extends BaseLayoutWithTable {

	public TextView com_points_count;
	public Spinner com_points_spinner;
	
	public ComPointsView(Context context) {
		super(context, R.layout.com_points, R.layout.com_points_row);
		
		com_points_count = (TextView) findViewById(R.id.com_points_count);
		com_points_spinner = (Spinner) findViewById(R.id.com_points_spinner);
		
		setCount(0);
	}
	
	/**
	 * Double.toString keeps a decimal part, so 0 shows as "0.0".
	 */
	public void setCount(double count){
		com_points_count.setText(Double.toString(count));
	}

}
