package com.quavirix.ElderSignDice;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Represents the settings Activity for vibration and sound.
 */
public class PreferencesActivity extends PreferenceActivity {
    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
