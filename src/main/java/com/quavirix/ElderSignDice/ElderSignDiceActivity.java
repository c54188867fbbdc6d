package com.quavirix.ElderSignDice;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Represents the main Activity, which hosts the dice view.
 */
public class ElderSignDiceActivity extends Activity {
    /** The die images, in the order of ElderSignDiceView.mBitmaps. */
    private static final int[] BITMAP_IDS = {
        R.drawable.die_green, R.drawable.die_yellow, R.drawable.die_red,
        R.drawable.die_0, R.drawable.die_1, R.drawable.die_2, R.drawable.die_3,
        R.drawable.die_4, R.drawable.die_5, R.drawable.die_6, R.drawable.die_7
    };

    /** The main game view. */
    private ElderSignDiceView mView;

    /**
     * Creates the view and hands it its strings and images before it is shown.
     */
    @Override
    protected void onCreate (Bundle savedInstanceState) {
        // Do the standard stuff
        super.onCreate(savedInstanceState);

        // Create the view
        mView = new ElderSignDiceView(this);
        mView.mStrings = getResources().getStringArray(R.array.labels);
        mView.mBitmaps = new Bitmap[BITMAP_IDS.length];
        for (int i = 0; i < BITMAP_IDS.length; i++) {
            mView.mBitmaps[i] = BitmapFactory.decodeResource(getResources(), BITMAP_IDS[i]);
        }

        // Set the view
        setContentView(mView);
    }

    /**
     * Applies the settings, which may have changed while the settings screen was shown.
     */
    @Override
    protected void onResume () {
        super.onResume();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        mView.mIsVibrationEnabled = prefs.getBoolean("vibration", true);
        mView.mIsSoundEnabled = prefs.getBoolean("sound", true);
    }

    @Override
    public boolean onCreateOptionsMenu (Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        if (item.getItemId() == R.id.menu_about) {
            startActivity(new Intent(this, AboutActivity.class));
            return true;
        } else if (item.getItemId() == R.id.menu_settings) {
            startActivity(new Intent(this, PreferencesActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
