/*
 * Shows a list of business opportunities. When the fragment is created it builds its view and
 * starts a background task. The task fetches the list with the activity's auth token, clears the
 * view and adds one row per entry, with a progress indicator shown for the whole fetch.
 */
package com.mimetor.baio.fragment;

import android.os.AsyncTask;
import android.os.Bundle;

import com.mimetor.baio.base.BAIOFragment;
import com.mimetor.baio.bean.BusinessOppo;
import com.mimetor.baio.view.BusniessOppoView;

import java.util.List;

public class BusinessOppoFragment extends BAIOFragment {
	BusniessOppoView busniessOppoView;
	int page = 0;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		busniessOppoView = new BusniessOppoView(getActivity());
		setContentView(busniessOppoView);
		// The first fetch starts as soon as the view is set. Each call to reload starts a new,
		// independent task.
		reload();
	}

	

	public void reload() {
		new SyncBusinessOppoTask().execute();
	}

	class SyncBusinessOppoTask extends
			AsyncTask<Void, Void, List<BusinessOppo>> {
		@Override
		protected void onPreExecute() {
			showProgress();
		}

		@Override
		protected List<BusinessOppo> doInBackground(Void... params) {
			// Runs off the main thread, so only the network call happens here and no view is
			// touched.
			return BusinessOppo.sync(getBaioActivity().getAuthToken());
		}

		@Override
		protected void onPostExecute(List<BusinessOppo> result) {
			// A null result leaves the earlier rows in place; the progress indicator is still
			// hidden.
			if (result != null) {
				busniessOppoView.initiate();
				for (BusinessOppo oppo : result) {

					// Row order: creation time, first name, last name, email, birthday, phone,
					// referrer.
					busniessOppoView.addData(oppo.getCreated_at(), oppo.first_name, oppo.last_name, oppo.email, oppo.getBirthday(), oppo.phone, oppo.referrer);
				}
			}

			hideProgress();
		}
	}
}
