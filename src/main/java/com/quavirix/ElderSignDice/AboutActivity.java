package com.quavirix.ElderSignDice;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.TextView;

/**
 * Represents the about Activity.
 */
public class AboutActivity extends Activity {
    /** The TextView used to draw the about text. */
    private TextView mTextView;

    /**
     * Shows the about text as a single full-window TextView, with the title bar removed before the
     * content is set.
     */
    @Override
    protected void onCreate (Bundle savedInstanceState) {
        // Do the standard stuff
        super.onCreate(savedInstanceState);

        // Hide the title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Create the TextView
        mTextView = new TextView(this);
        mTextView.setText(R.string.about_text);
        // Opaque white in ARGB.
        mTextView.setTextColor(0xFFFFFFFF);
        mTextView.setTextSize(20.0f);
        mTextView.setPadding(5, 5, 5, 5);
        mTextView.setGravity(Gravity.CENTER_HORIZONTAL);

        // Set the view
        setContentView(mTextView);
    }

    /**
     * Any touch event, not only a tap, closes the screen. Returning true consumes it.
     */
    public boolean onTouchEvent (MotionEvent event) {
        // Return to the main activity on touch
        finish();

        return true;
    }
}
