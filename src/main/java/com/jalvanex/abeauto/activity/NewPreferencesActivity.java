package com.jalvanex.abeauto.activity;

import android.app.Activity;
import android.os.Bundle;

import com.jalvanex.abeauto.fragment.SettingsFragment;

/**
 * The alert preferences, shown by SettingsFragment.
 */
public class NewPreferencesActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
		}
	}
}
