/*
 * Shows the app's settings screen, built from the preferences XML resource when the fragment is
 * created; PreferenceFragment saves each change to the default shared preferences.
 */
package com.jalvanex.abeauto.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.jalvanex.abeauto.R;

@SuppressLint("NewApi")
public final class SettingsFragment extends PreferenceFragment {

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
