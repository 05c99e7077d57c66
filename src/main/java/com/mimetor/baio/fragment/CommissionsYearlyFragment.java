/*
 * Shows commission totals per bonus type for a chosen year. A spinner offers the current year and
 * the two before it, and choosing one only stores it in actuellYear. Each reload fetches the
 * summary for that year in the background. It then writes one row per bonus type: the type's name
 * and then each value in euros.
 */
package com.mimetor.baio.fragment;

import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.mimetor.baio.R;
import com.mimetor.baio.base.BAIOFragment;
import com.mimetor.baio.bean.CommissionBonusType;
import com.mimetor.baio.bean.CommissionSummary;
import com.mimetor.baio.view.CommissionYearlyView;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;
import java.util.Set;

public class CommissionsYearlyFragment extends BAIOFragment {
	CommissionYearlyView commissionYearlyView;
	/**
	 * Starts as the current calendar year (getYear is counted from 1900). It then holds the year
	 * chosen in the spinner, and that year is sent to sync.
	 */
	int actuellYear = (new Date()).getYear() + 1900;
	CommissionBonusType bonusType = CommissionBonusType.TYPE_ALL_BONUS;
	Integer page = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
		commissionYearlyView = new CommissionYearlyView(getActivity());
		// YEARS is declared further down, but field initializers have all run before onCreate, so
		// the array is full by this point.
		commissionYearlyView.yearSpinner.setAdapter(new MySpinnerAdapter(YEARS));
		commissionYearlyView.yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the stored year changes here. The summary for that year appears on the next
				// reload.
				actuellYear = (Integer) parent.getItemAtPosition(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		reload();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return commissionYearlyView;
	}

	/**
	 * Taken from actuellYear once, when the object is built. If the current year is Y this holds
	 * Y, Y-1 and Y-2, and later choices do not change it.
	 */
	Integer[] YEARS = {actuellYear,actuellYear-1,actuellYear-2};

	

	/**
	 * Clears the view, then adds one row per map entry, in the map's own order.
	 */
	void setSummaryValue(CommissionSummary.CommissionSummaryResult result) {
		commissionYearlyView.initiate();
		Set<Map.Entry<CommissionBonusType, double[]>>  entries = result.bonusYearMap.entrySet();
		for (Map.Entry<CommissionBonusType, double[]> entry : entries) {
			CommissionBonusType key = entry.getKey();
			double[] val = entry.getValue();
			// One cell for the type name and one for each value. For example, the values {10.0,
			// 2.5} give the name, then "€10.00", then "€2.50".
			Object[] summaryRowData = new Object[val.length + 1];
			summaryRowData[0] = key.toString();
			for (int i = 0; i < val.length; i++) {
				summaryRowData[i + 1] = "€" + getDoubleString(val[i]);
			}
			commissionYearlyView.addData(summaryRowData);
		}
	}

	@Override
	public void reload() {
		new SyncSummaryTask().execute();
	}

	class SyncSummaryTask extends AsyncTask<Void, Void, CommissionSummary.CommissionSummaryResult> {

		@Override
		protected void onPreExecute() {
			showProgress();
			super.onPreExecute();
		}

		@Override
		protected CommissionSummary.CommissionSummaryResult doInBackground(Void... params) {
			// actuellYear is read when the task runs, so the most recent spinner choice is used.
			return CommissionSummary.sync(getBaioActivity().getAuthToken(),actuellYear);
		}

		@Override
		protected void onPostExecute(CommissionSummary.CommissionSummaryResult summaryResult) {
			// A null summary leaves the earlier rows as they were; the progress indicator is still
			// hidden.
			if (summaryResult != null) {
				setSummaryValue(summaryResult);
			}
			hideProgress();
		}
	}

	/**
	 * Rounds half up to two places from the exact binary value, for example 7.125 gives "7.13",
	 * and never uses exponent notation.
	 */
	public String getDoubleString(Double d) {
		return new BigDecimal(d).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	
	/**
	 * Shows the Integer years through toString, so getItemAtPosition returns the Integer that the
	 * listener above casts.
	 */
	class MySpinnerAdapter implements SpinnerAdapter {

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {

		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {

		}

		@Override
		public int getCount() {
			return data.length;
		}

		@Override
		public Object getItem(int position) {
			return data[position];
		}

		@Override
		public long getItemId(int position) {
			// Every item has id 0, so a year is found by its position.
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A reused view keeps its first styling; only the text is set again.
			if (convertView == null) {
				convertView = new TextView(getActivity());
				((TextView)convertView).setTextColor(Color.WHITE);
				((TextView)convertView).setBackgroundColor(getResources().getColor(R.color.baio_gray_darker));
				((TextView)convertView).setPadding(20, 10, 20, 10);
			}
			
			((TextView)convertView).setText(getItem(position).toString());
			return convertView;
		}

		@Override
		public int getItemViewType(int position) {
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public boolean isEmpty() {
			// Reports non-empty whatever the array holds.
			return false;
		}

		@Override
		public View getDropDownView(int position, View convertView,	ViewGroup parent) {
			return getView(position, convertView, parent);
		}
		
		/**
		 * The constructor replaces this with the YEARS array itself, not a copy.
		 */
		Object[] data = new Object[0];
		
		public MySpinnerAdapter(Object[] data) {
			this.data = data;
		}
		
	} 
}
