/*
 * Shows the checkbox preferences inflated from the settings XML resource, whose default_* keys
 * FlashlightActivity reads.
 */
package velvonor.brightest.flashlight.app;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/** The default_* switches that FlashlightActivity reads. */
public class SettingsActivity extends PreferenceActivity {
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}
}
