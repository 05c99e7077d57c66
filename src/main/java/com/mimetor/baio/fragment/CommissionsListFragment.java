/*
 * Shows one page of commissions, filtered by bonus type. A spinner picks the type, and a page
 * label opens a number picker for the page. Both only store the choice in fields. The next reload
 * sends bonusType and page to Commission.sync in the background, then fills the list rows and the
 * "x of y pages" label. The list stays hidden until the first result arrives.
 */
package com.mimetor.baio.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.NumberPicker;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.mimetor.baio.R;
import com.mimetor.baio.base.BAIOFragment;
import com.mimetor.baio.bean.Commission;
import com.mimetor.baio.bean.CommissionBonusType;
import com.mimetor.baio.view.CommissionListView;

import java.math.BigDecimal;
import java.util.Date;

public class CommissionsListFragment extends BAIOFragment {
	CommissionListView commissionListView;
	/**
	 * Date.getYear() returns the year minus 1900, so 1900 is added back to give the calendar year.
	 */
	int actuellYear = (new Date()).getYear() + 1900;
	CommissionBonusType bonusType = CommissionBonusType.TYPE_ALL_BONUS;
	/**
	 * Pages here count from 1. The picker below uses the same range.
	 */
	Integer page = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		commissionListView = new CommissionListView(getActivity());
		// Hidden until onPostExecute shows it, so an empty list never shows before the first
		// result.
		commissionListView.setVisibility(View.INVISIBLE);

		// The spinner offers the entries of CommissionBonusType.TYPES and shows each one through
		// its toString.
		commissionListView.typeSpinner.setAdapter(new MySpinnerAdapter(CommissionBonusType.TYPES));
		commissionListView.typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Choosing a type only stores it. The list changes only on the next reload.
				bonusType = (CommissionBonusType) parent
						.getItemAtPosition(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// With nothing selected, bonusType becomes null and is sent to sync as it is.
				bonusType = null;
			}
		});

		reload();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return commissionListView;
	}

	/**
	 * Field initializers run in the order they are written, so actuellYear is already set: the
	 * current year and the two years before it.
	 */
	Integer[] YEARS = {actuellYear,actuellYear-1,actuellYear-2};

	/**
	 * Clears the list and adds one row per commission. It then writes the page label and makes the
	 * label open a page picker tied to this result's page count.
	 */
	void setCommissionDetailValue(final Commission.CommissionResult commissionResult) {
		commissionListView.initiate();

		for (Commission comm : commissionResult.commissionList) {

			// Row cells: id, creation time, source spot id, the type's emoji, and the value in
			// euros to two decimals.
			Object[] data = new String[] {
					Long.toString(comm.id),
					comm.getCreatedTime(), 
					Long.toString(comm.from_spot_id),
					comm.type.emoji, 
					"€" + getDoubleString(comm.value) };

			commissionListView.addData(data);
		}

		// Shows "<page> <of> <total> <pages>", built from string resources. The singular word is
		// used when total_pages is 1 or less. Example: page 2 of 5 shows the "of" and "pages"
		// texts around 2 and 5.
		commissionListView.pageText.setText(commissionResult.page + " " + getActivity().getText(R.string.of) + " " + commissionResult.total_pages + " " + getActivity().getText(commissionResult.total_pages > 1 ? R.string.pages:R.string.page));
		commissionListView.pageText.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
					final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle("choose page");
					final NumberPicker picker = new NumberPicker(getActivity());
					picker.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT));
					picker.setMinValue(1);
					// The picker runs from 1 to total_pages and starts at the page now shown. With
					// wrapping off, scrolling past either end is not possible.
					picker.setMaxValue(commissionResult.total_pages);
					picker.setWrapSelectorWheel(false);
					picker.setValue(commissionResult.page);
					builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener(){

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// OK only stores the chosen page. No fetch starts here, so the new
							// page appears on the next reload.
							page = picker.getValue();
						}
					});
					builder.setNegativeButton(android.R.string.cancel, null);
					builder.setView(picker);
					builder.create().show();
			}
			
		});

	}

	@Override
	public void reload() {
		// Each call starts its own task. Tasks started close together each fill the view in turn.
		new SyncDetailTask().execute();
	}

	class SyncDetailTask extends AsyncTask<Void, Void, Commission.CommissionResult> {

		@Override
		protected void onPreExecute() {
			showProgress();
			super.onPreExecute();
		}

		@Override
		protected Commission.CommissionResult doInBackground(Void... params) {
			// page and bonusType are read when the task runs in the background, so the latest
			// stored choices are used.
			return Commission.sync(getBaioActivity().getAuthToken(), page,bonusType);
		}

		@Override
		protected void onPostExecute(Commission.CommissionResult commissionResult) {

			setCommissionDetailValue(commissionResult);
			commissionListView.setVisibility(View.VISIBLE);
			hideProgress();
		}
	}

	/**
	 * new BigDecimal(double) keeps the exact binary value, which is then rounded half up to two
	 * places. 7.125 is exact in binary and gives "7.13". toPlainString never uses exponent
	 * notation.
	 */
	public String getDoubleString(Double d) {
		return new BigDecimal(d).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/**
	 * A fixed-array adapter. Observers are never stored, so it can never report changes, and the
	 * array must not change after it is handed over.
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
			// Every item has id 0, so ids cannot tell items apart. Selection goes by position.
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Styling is applied only when a new TextView is made. A reused view keeps its styling
			// and only gets new text.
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
			// Reports non-empty even when the array has no entries.
			return false;
		}

		@Override
		public View getDropDownView(int position, View convertView,	ViewGroup parent) {
			// The open drop-down list uses the same white-on-gray text view as the closed spinner.
			return getView(position, convertView, parent);
		}
		
		/**
		 * The constructor replaces this empty array. It keeps the caller's array itself, not a
		 * copy.
		 */
		Object[] data = new Object[0];
		
		public MySpinnerAdapter(Object[] data) {
			this.data = data;
		}
		
	} 
}
