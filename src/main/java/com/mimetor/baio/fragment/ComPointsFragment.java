/*
 * Shows commission points. onCreate builds the view and starts a fetch, and onCreateView then
 * returns that same view. A background task loads one page of points using the auth token. It then
 * shows the total and one row per entry.
 */
package com.mimetor.baio.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mimetor.baio.base.BAIOFragment;
import com.mimetor.baio.bean.ComPoints;
import com.mimetor.baio.view.ComPointsView;

import java.util.List;

public class ComPointsFragment extends BAIOFragment {
	ComPointsView comPointsView;
	int page = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The view has to exist before onCreateView runs, because that method only returns it.
		comPointsView = new ComPointsView(getActivity());
		reload();

	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return comPointsView;
	}

	public void reload() {
		new SyncComPointsTask().execute();
	}

	class SyncComPointsTask extends AsyncTask<Void, Void, List<ComPoints>> {
		@Override
		protected void onPreExecute() {
			showProgress();
		}

		@Override
		protected List<ComPoints> doInBackground(Void... params) {
			// page stays 0, because nothing in this class changes it, so every reload asks for the
			// same page.
			return ComPoints.sync(getBaioActivity().getAuthToken(), page);
		}

		@Override
		protected void onPostExecute(List<ComPoints> result) {

			if (result != null) {
				comPointsView.initiate();
				// The total is read from the ComPoints class, not from any entry, so one value
				// serves the whole list.
				comPointsView.setCount(ComPoints.total_points);
				for (ComPoints cps : result) {

					// Each row holds the id, the time text, the points and the title. Numbers are
					// turned into strings first.
					comPointsView.addData(Long.toString(cps.id),
							cps.getTimeString(), Long.toString(cps.points),
							cps.title);
				}
			}

			hideProgress();
		}
	}
}
