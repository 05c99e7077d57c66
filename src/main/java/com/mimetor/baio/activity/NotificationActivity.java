/*
 * Shows NotificationFragment in the activity's content view, on top of the base activity's token
 * and connectivity handling.
 */
package com.mimetor.baio.activity;

import android.os.Bundle;

import com.mimetor.baio.base.BAIOActivity;
import com.mimetor.baio.fragment.NotificationFragment;

/**
 * The notifications screen: shows NotificationFragment.
 */
public class NotificationActivity extends BAIOActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation the fragment manager restores the fragment itself, so adding it again
		// would stack a second copy.
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new NotificationFragment()).commit();
	}
}
