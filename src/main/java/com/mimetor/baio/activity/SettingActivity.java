package com.mimetor.baio.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.mimetor.baio.R;
import com.mimetor.baio.setting.SettingManager;

import java.util.Locale;

/**
 * The settings screen. Its preferences write SettingManager's keys into the current user's file.
 * Leaving answers RESULT_OK, or RESULT_FIRST_USER once the language changed.
 */
public class SettingActivity extends PreferenceActivity {
	Locale locale;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getPreferenceManager().setSharedPreferencesName(SettingManager.getFileName());
		addPreferencesFromResource(R.xml.preferences_setting);
		locale = SettingManager.getLocale();
	}

	@Override
	public void finish() {
		setResult(locale.equals(SettingManager.getLocale()) ? RESULT_OK : RESULT_FIRST_USER);
		super.finish();
	}
}
