/*
 * Loads the user's partners in a background task using the stored auth token, then shows them as
 * rows in a PartnersView along with their count. onCreate builds the view and starts the first
 * load, and reload starts another.
 */
package com.mimetor.baio.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mimetor.baio.base.BAIOFragment;
import com.mimetor.baio.bean.Partner;
import com.mimetor.baio.view.PartnersView;

import java.util.List;

public class PartnersFragment extends BAIOFragment {
	// ----- [View] -----
	PartnersView partnersView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		partnersView = new PartnersView(getActivity());
		reload();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return partnersView;
	}

	@Override
	public void reload() {
		new SyncPartnerTask().execute();
	}

	class SyncPartnerTask extends AsyncTask<Void, Void, List<Partner>> {

		@Override
		protected void onPreExecute() {
			showProgress();
		}

		@Override
		protected List<Partner> doInBackground(Void... params) {
			return Partner.sync(getBaioActivity().getAuthToken());
		}

		@Override
		protected void onPostExecute(List<Partner> partnerList) {
			hideProgress();
			// initiate is called before rows are added. Each partner then becomes one row, with
			// numbers turned into text and confirmed shown as one of two symbols.
			partnersView.initiate();
			for (Partner partner : partnerList) {
				partnersView.addData(partner.status, partner.full_name, partner.tree_spot_id + "",
						partner.binary_partner_id + "", partner.num_of_partners + "",
						partner.num_waiting_room + "", partner.getCreated_at(),
						partner.confirmed ? "\u2714" : "\u2716");
			}
			partnersView.setPartnerCount(partnerList.size());
		}
	}
}
