/*
 * Shows a preference screen built from the settings XML resource; the framework stores each edited
 * value itself, so the activity keeps no state of its own.
 */
package com.obreno.masmobile;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen: the service address and credentials, the MAS login and the custom banner
 * switch, kept in the default shared preferences that ProfileActivity and SystemActivity read.
 */
public class AppSettings extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}
}
