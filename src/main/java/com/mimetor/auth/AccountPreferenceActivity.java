/*
 * Shows the account preference screen, built from the preferences_account XML resource when the
 * activity is created.
 */
package com.mimetor.auth;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class AccountPreferenceActivity extends PreferenceActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences_account);
	}
	
	



}
