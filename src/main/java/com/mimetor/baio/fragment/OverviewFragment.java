/*
 * Shows the signed-in account's summary (photo, pay rank, name, promo link and commission totals).
 * It lets the user copy or share the promo link and cycle the photo's mask and frame. onCreate
 * builds the view, then SyncOverviewTask fetches the account in the background, and initData fills
 * the fields on the UI thread. initView and initData run again on configuration changes, and
 * initData does nothing until both the view and an account exist.
 */
package com.mimetor.baio.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.mimetor.baio.R;
import com.mimetor.baio.base.BAIOFragment;
import com.mimetor.baio.bean.YourAccount;
import com.mimetor.baio.setting.SettingManager;
import com.mimetor.baio.view.Overview;
import com.mimetor.baio.view.OverviewInfoView;

public class OverviewFragment extends BAIOFragment {
	// ----- [View] -----
	Overview overviewPortrait;
	Overview overviewLandscape;
	Overview overviewCurrent;
	OverviewInfoView overviewInfoView;
	YourAccount account;
	int showClickHereCountMax = 6;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		setContentView(overviewCurrent);
		reload();
	}

	@Override
	public void reload() {
		new SyncOverviewTask().execute();
	}

	@SuppressLint("NewApi")
	void initView() {
		int ori = getResources().getConfiguration().orientation;
		// Only the portrait view is created, and it is kept across configuration changes, so the
		// context menu is registered once.
		if (overviewPortrait == null) {
			overviewPortrait = new Overview(getActivity());
			registerForContextMenu(overviewPortrait.promo_link);
		}
		overviewCurrent = overviewPortrait;

		// A plain click opens the same context menu as a long press.
		overviewCurrent.promo_link.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				v.showContextMenu();
			}
		});

		// SparseIntArray keeps keys sorted, so the cycle follows resource id order, not insertion
		// order. Outside debug mode it holds one pair, so each click sets the round mask again.
		final SparseIntArray maskFrameArray = new SparseIntArray();
		overviewCurrent.user_photo.setMaskFrameResource(SettingManager.getMaskResId(),
				SettingManager.getFrameResId());
		maskFrameArray.put(R.drawable.mask_round, 0);
		if (SettingManager.isDebugMode()) {
			maskFrameArray.put(R.drawable.mask_round_corner, 0);
			maskFrameArray.put(R.drawable.mask_01, R.drawable.frame_01);
			maskFrameArray.put(R.drawable.mask_02, R.drawable.frame_02);
			maskFrameArray.put(R.drawable.mask_03, R.drawable.frame_03);
			maskFrameArray.put(R.drawable.mask_04, R.drawable.frame_04);
			maskFrameArray.put(R.drawable.mask_05, R.drawable.frame_05);
			maskFrameArray.put(R.drawable.mask_06, R.drawable.frame_06);
			maskFrameArray.put(R.drawable.mask_07, R.drawable.frame_07);
			maskFrameArray.put(R.drawable.mask_08, R.drawable.frame_08);
			maskFrameArray.put(R.drawable.mask_09, R.drawable.frame_09);
			maskFrameArray.put(R.drawable.mask_10, R.drawable.frame_10);
			maskFrameArray.put(R.drawable.mask_11, R.drawable.frame_11);
		}
		overviewCurrent.user_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int maskResId, frameResId;
				// A saved mask not in the array counts as index 0, so with the 13 debug pairs the
				// click moves to index 1; from index 12 it wraps to 0.
				int index = maskFrameArray.indexOfKey(SettingManager.getMaskResId());
				if (index < 0)
					index = 0;
				Log.i(tag, "onClick index=" + index);
				index = (index + 1) % maskFrameArray.size();
				Log.i(tag, "index=" + index);
				maskResId = maskFrameArray.keyAt(index);
				frameResId = maskFrameArray.valueAt(index);

				overviewCurrent.user_photo.setMaskFrameResource(maskResId, frameResId);
				// The choice is saved so the next initView starts the photo with it.
				SettingManager.setMaskResId(maskResId);
				SettingManager.setFrameResId(frameResId);
			}
		});
	}

	void initData() {
		// Called before the sync finishes, this returns without touching the views.
		if (overviewCurrent == null || account == null)
			return;
		overviewCurrent.user_photo.setImageUrl(account.image_url,
				R.drawable.ic_profile_image_thumb);
		overviewCurrent.pay_rank.setText(account.active_pay_rank);
		overviewCurrent.user_name.setText(account.full_name);
		overviewCurrent.promo_link.setText(account.promotion_link);
		overviewCurrent.commissions.setText(account.total_commission_value);
		overviewCurrent.com_points.setText(Long.toString(account.total_points));
		overviewCurrent.pay_outs.setText(account.total_commission_payout);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		Log.i(tag, "onCreateContextMenu v=" + v);
		if (v == overviewCurrent.promo_link) {
			getActivity().getMenuInflater().inflate(R.menu.promolink, menu);
		}
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_copy:
				final ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(
						Activity.CLIPBOARD_SERVICE);
				// Copy and share read the portrait view, the only one initView makes current.
				clipboard.setText(overviewPortrait.promo_link.getText().toString());
				Toast.makeText(getActivity(), "Promo Link is copied into Clipboard", Toast.LENGTH_SHORT)
						.show();
				break;
			case R.id.menu_share:
				// The send intent carries the promo_link string as subject and the link as text,
				// and the chooser lets the user pick the target app.
				Intent intent = new Intent(Intent.ACTION_SEND, Uri.parse(overviewPortrait.promo_link
						.getText()
						.toString()));
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.promo_link));
				intent.putExtra(Intent.EXTRA_TEXT, overviewPortrait.promo_link.getText().toString());
				startActivity(Intent.createChooser(intent, getString(R.string.share)));
				break;
			default:
				break;
		}
		return super.onContextItemSelected(item);
	}

	class SyncOverviewTask extends AsyncTask<Void, Void, YourAccount> {

		@Override
		protected void onPreExecute() {
			showProgress();
		}

		@Override
		protected YourAccount doInBackground(Void... params) {
			// The account is fetched with the activity's auth token on the background thread.
			return YourAccount.sync(getBaioActivity().getAuthToken());
		}

		@Override
		protected void onPostExecute(YourAccount result) {
			// onPostExecute runs on the UI thread, so the views can be filled here.
			account = result;
			initData();
			hideProgress();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		initView();
		initData();
	}
}
