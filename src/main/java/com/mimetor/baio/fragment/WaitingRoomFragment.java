/*
 * Shows the waiting room and lets the user place a cell. Placing and reloading each run as an
 * AsyncTask that shows progress, does the server call off the main thread, then hides progress. A
 * finished place action calls reload, so the list is synced again after every placement.
 */
package com.mimetor.baio.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mimetor.baio.base.BAIOFragment;
import com.mimetor.baio.bean.WaitingCell;
import com.mimetor.baio.bean.WaitingRoom;
import com.mimetor.baio.view.WaitingRoomView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WaitingRoomFragment extends BAIOFragment
{
	WaitingRoomView roomView;
	boolean painting;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		roomView = new WaitingRoomView(getActivity());
		roomView.setOnPlaceButtonListener(new WaitingRoomView.OnPlaceButtonClickListener()
		{
			@Override
			public void onClick(final WaitingCell cell, final int direction)
			{
				new AsyncTask<Void, Void, Boolean>()
				{
					@Override
					protected void onPreExecute()
					{
						showProgress();
					}

					@Override
					protected Boolean doInBackground(Void... voids)
					{
						// A null cell skips the server call, yet progress is still hidden and the
						// list reloaded.
						if (cell != null)
							cell.place(getBaioActivity().getAuthToken(), direction);
						return null;
					}

					@Override
					protected void onPostExecute(Boolean aBoolean)
					{
						hideProgress();
						WaitingRoomFragment.this.reload();
					}
				}.execute();
			}
		});
		// Called only after roomView is assigned, since SyncWaitingRoomTask's onPostExecute hands
		// its result to it.
		reload();
		
		return roomView;
	}

	/**
	 * Builds 20 cells named "Sim People", each with a random timestamp between 0 and now and about
	 * even odds of being active.
	 */
	List<WaitingCell> generateSampleList()
	{
		List<WaitingCell> cellList = new ArrayList<WaitingCell>();
		for (int i = 0; i < 20; ++i)
		{
			WaitingCell cell = new WaitingCell();
			cell.setName("Sim People");
			cell.setCreated_at_timestamp((long)(Math.random() * new Date().getTime()));
			cell.setActive(Math.random() * 2 > 1);
			cellList.add(cell);
		}
		return cellList;
	}
	
	@Override
	public void reload()
	{
		new SyncWaitingRoomTask().execute();
	}

	class SyncWaitingRoomTask extends AsyncTask<Void, Void, List<WaitingCell>>
	{
		@Override
		protected void onPreExecute()
		{
			showProgress();
		}

		@Override
		protected List<WaitingCell> doInBackground(Void... voids)
		{
			return WaitingRoom.sync(getBaioActivity().getAuthToken());
		}

		@Override
		protected void onPostExecute(List<WaitingCell> waitingCellList)
		{
			// Passes the sync result on unchanged, then clears the progress shown in onPreExecute.
			roomView.setData(waitingCellList);
			hideProgress();
		}
	}
}
