/*
 * Drives the real dice activity under Robolectric and reads the view's private dice, roll counter
 * and animation thread by reflection. Every gesture goes through touch(), which sends a
 * MotionEvent and then redraws onto a fresh canvas, because the view sets its hit areas while
 * drawing; text and line checks read the ShadowCanvas of that latest draw. Positions come from the
 * view's size: eight die slots across the width, and button and group rows at the top and bottom
 * edges, one mDie high. roll() waits for the animation thread to finish and then runs the main
 * looper, since the dice change on the UI thread.
 */
package com.quavirix.ElderSignDice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowCanvas;

/**
 * The jobs of the dice screen, each from the launcher activity through the view's own touch
 * handling.
 */
@RunWith(RobolectricTestRunner.class)
public class ElderSignDiceActivityTest {
    private ActivityController<ElderSignDiceActivity> mController;
    private ElderSignDiceActivity mActivity;
    private ElderSignDiceView mView;
    /**
     * The view's own array, read by reflection, so later changes made by the view show here
     * without another read.
     */
    private Die[] mDice;
    private float mW;
    private float mH;
    private float mDie;
    private ShadowCanvas mCanvas;

    @Before
    public void setUp () throws Exception {
        // setup() runs create, start and resume, so the settings are already applied and the view
        // is laid out with a real width and height.
        mController = Robolectric.buildActivity(ElderSignDiceActivity.class).setup();
        mActivity = mController.get();
        // setContentView makes the view the only child of the content frame.
        mView = (ElderSignDiceView) ((ViewGroup) mActivity.findViewById(android.R.id.content)).getChildAt(0);
        mDice = (Die[]) field("mDice");
        mW = mView.getWidth();
        mH = mView.getHeight();
        // Taken as the height of the top and bottom rows; one tenth of the width.
        mDie = mW / 10;
        // Draws once before any touch so the view has hit areas to test against.
        draw();
    }

    @Test
    public void launchShowsBlankDiceAddButtonsAndHelp () {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < mCanvas.getTextHistoryCount(); i++) {
            texts.add(mCanvas.getDrawnTextEvent(i).text);
        }
        // Order of drawing: the two add buttons over slots 6 and 7, Reset, Roll, then the two help
        // lines.
        assertEquals(Arrays.asList("+", "+", "Reset", "Roll", "Drag up to complete", "Drag down to trash"), texts);
        for (int d = 0; d < 8; d++) {
            assertEquals(Die.VALUE_NONE, mDice[d].mValue);
            // Eight dice, of which only the first six start in play.
            assertEquals(d < 6, mDice[d].isActive());
        }
    }

    @Test
    public void rollGivesEachActiveDieAValueAndRaisesTheRoll () throws Exception {
        roll();
        for (int d = 0; d < 6; d++) {
            assertTrue(mDice[d].mValue >= 0 && mDice[d].mValue <= 5);
        }
        assertEquals(Die.VALUE_NONE, mDice[6].mValue);
        assertEquals(Die.VALUE_NONE, mDice[7].mValue);
        // mRoll starts at 1 (see resetBlanksEverything), so one roll leaves it at 2.
        assertEquals(2, field("mRoll"));
    }

    @Test
    public void tapHoldsARolledDieAndTapAgainReleasesIt () throws Exception {
        tap(slotX(0), mH / 2);
        assertFalse(mDice[0].mIsHeld);
        roll();
        final int value = mDice[0].mValue;
        tap(slotX(0), mH / 2);
        assertTrue(mDice[0].mIsHeld);
        for (int i = 0; i < 3; i++) {
            roll();
            assertEquals(value, mDice[0].mValue);
        }
        tap(slotX(0), mH / 2);
        assertFalse(mDice[0].mIsHeld);
    }

    @Test
    public void addJoinsTheYellowAndRedDice () throws Exception {
        // Slots 6 and 7 hold the extra dice; their ranges 1 to 6 and 2 to 7 match the t through
        // t+5 rule in DieTest.
        tap(slotX(6), mH / 2);
        tap(slotX(7), mH / 2);
        roll();
        assertTrue(mDice[6].mValue >= 1 && mDice[6].mValue <= 6);
        assertTrue(mDice[7].mValue >= 2 && mDice[7].mValue <= 7);
    }

    @Test
    public void dragUpCompletesARolledDieOnly () throws Exception {
        // Dragging to the top row before any roll changes nothing; after one roll the die joins
        // group 2, the same number as mRoll.
        drag(0, mDie);
        assertEquals(0, mDice[0].mGroup);
        roll();
        drag(0, mDie);
        assertEquals(2, mDice[0].mGroup);
        assertFalse(mDice[0].isActive());
    }

    @Test
    public void dragDownTrashesADieWhichShowsAnX () throws Exception {
        // Dragging down to the bottom row trashes the die; after a roll it is still blank, and the
        // two drawn lines are the strokes of its X.
        drag(1, mH - mDie);
        assertTrue(mDice[1].mIsTrash);
        roll();
        assertEquals(Die.VALUE_NONE, mDice[1].mValue);
        assertEquals(2, mCanvas.getLinePaintHistoryCount());
    }

    @Test
    public void tapOnTheCurrentGroupReturnsItsDiceButNotOnAnOlderOne () throws Exception {
        roll();
        drag(0, mDie * 3);
        // The top-left corner is where this roll's group is drawn; tapping it returns its dice to
        // group 0. After the next roll the same tap leaves the older group alone.
        tap(mDie / 2, mDie / 2);
        assertEquals(0, mDice[0].mGroup);
        drag(0, mDie * 3);
        roll();
        tap(mDie / 2, mDie / 2);
        assertEquals(2, mDice[0].mGroup);
    }

    @Test
    public void resetBlanksEverything () throws Exception {
        tap(slotX(6), mH / 2);
        roll();
        drag(0, mDie * 3);
        drag(1, mH - mDie);
        // The bottom-left corner is Reset: every value blank, every group 0, only the first six
        // dice in play and mRoll back to 1.
        tap(mDie / 2, mH - mDie / 2);
        for (int d = 0; d < 8; d++) {
            assertEquals(Die.VALUE_NONE, mDice[d].mValue);
            assertEquals(0, mDice[d].mGroup);
            assertEquals(d < 6, mDice[d].isActive());
        }
        assertEquals(1, field("mRoll"));
    }

    @Test
    public void aboutShowsItsTextAndATouchReturns () throws Exception {
        Menu menu = optionsMenu();
        assertEquals("About", menu.getItem(0).getTitle());
        assertEquals("Settings", menu.getItem(1).getTitle());
        roll();
        final int value = mDice[0].mValue;
        assertTrue(mActivity.onOptionsItemSelected(menu.getItem(0)));
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        // Pauses and stops the dice screen as leaving it would, then starts About from the intent
        // it sent.
        mController.pause().stop();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        TextView text = (TextView) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(about.getString(R.string.about_text), text.getText().toString());
        // A single touch down is enough to finish About.
        about.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(about.isFinishing());
        // The same activity instance comes back and onResume only reads settings, so the rolled
        // value is kept.
        mController.restart().start().resume();
        assertEquals(value, mDice[0].mValue);
    }

    @Test
    public void settingsReachTheView () throws Exception {
        assertTrue(mView.mIsVibrationEnabled);
        assertTrue(mView.mIsSoundEnabled);
        mActivity.onOptionsItemSelected(optionsMenu().getItem(1));
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        // Only paused, because onResume is where the settings are read again; the checkbox writes
        // to the shared preferences that the dice screen reads.
        mController.pause();
        PreferencesActivity settings = Robolectric.buildActivity(PreferencesActivity.class, intent).setup().get();
        CheckBoxPreference vibration = (CheckBoxPreference) settings.findPreference("vibration");
        CheckBoxPreference sound = (CheckBoxPreference) settings.findPreference("sound");
        assertEquals("Vibration", vibration.getTitle());
        assertEquals("Sound", sound.getTitle());
        assertTrue(vibration.isChecked());
        assertTrue(sound.isChecked());
        sound.setChecked(false);
        mController.resume();
        assertTrue(mView.mIsVibrationEnabled);
        assertFalse(mView.mIsSoundEnabled);
        mController.pause();
        sound.setChecked(true);
        mController.resume();
        assertTrue(mView.mIsSoundEnabled);
    }

    /**
     * Fails with NoSuchFieldException if the view's field is renamed.
     */
    private Object field (String name) throws Exception {
        Field f = ElderSignDiceView.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(mView);
    }

    /** The options menu as the activity fills it. */
    private Menu optionsMenu () {
        Menu menu = new RoboMenu(mActivity);
        assertTrue(mActivity.onCreateOptionsMenu(menu));
        return menu;
    }

    private float slotX (int d) {
        // Centre of slot d out of eight; with a width of 800, slot 6 is at x = 650.
        return (d + 0.5f) * mW / 8;
    }

    /** Draws the view, as the window does after each invalidate; the view's hit areas come from here. */
    private void draw () {
        // A new canvas each time, so the shadow's history holds only the latest draw.
        Canvas canvas = new Canvas(Bitmap.createBitmap((int) mW, (int) mH, Bitmap.Config.ARGB_8888));
        mView.draw(canvas);
        mCanvas = shadowOf(canvas);
    }

    private void touch (int action, float x, float y) {
        mView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        draw();
    }

    private void tap (float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    private void drag (int d, float toY) {
        touch(MotionEvent.ACTION_DOWN, slotX(d), mH / 2);
        touch(MotionEvent.ACTION_MOVE, slotX(d), toY);
        touch(MotionEvent.ACTION_UP, slotX(d), toY);
    }

    /** Taps Roll, lets the animation thread run out on Robolectric's clock, then runs the UI thread. */
    private void roll () throws Exception {
        final Object roll = field("mRoll");
        // Roll is the bottom row at the horizontal centre.
        tap(mW / 2, mH - mDie / 2);
        Thread animation = (Thread) field("mAnimationThread");
        assertNotNull(animation);
        // SystemClock.sleep moves Robolectric's clock so the thread's timed steps can finish, and
        // join gives it real time to run between them.
        while (animation.isAlive()) {
            SystemClock.sleep(100);
            animation.join(10);
        }
        // The thread clears its own field when it ends.
        assertNull(field("mAnimationThread"));
        // The dice change on the UI thread, which draws them, not on the animation thread.
        assertEquals(roll, field("mRoll"));
        // Runs the work the thread posted to the main looper, which is where the dice and mRoll
        // change.
        shadowOf(Looper.getMainLooper()).idle();
        draw();
    }
}
