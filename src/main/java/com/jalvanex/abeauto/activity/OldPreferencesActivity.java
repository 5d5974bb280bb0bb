package com.jalvanex.abeauto.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.jalvanex.abeauto.R;

/**
 * The alert preferences, for Android versions without preference fragments.
 */
public class OldPreferencesActivity extends PreferenceActivity {

	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
