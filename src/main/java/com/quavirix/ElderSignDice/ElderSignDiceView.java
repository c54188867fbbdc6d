package com.quavirix.ElderSignDice;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

/**
 * Represents the main game screen.
 */
public class ElderSignDiceView extends View implements Runnable {
    //////////////////////////////////////////////////////////////////////////
    // Constants
    //////////////////////////////////////////////////////////////////////////

    /** The colors used to draw the UI elements. */
    private static final int COLOR_RESET        = 0xFF7F0000;
    private static final int COLOR_RESET_BORDER = 0xFFBF3F00;
    private static final int COLOR_ROLL         = 0xFF005F00;
    private static final int COLOR_ROLL_BORDER  = 0xFF009F00;
    /**
     * Alpha 0x7F lets dice behind the drop areas show through.
     */
    private static final int COLOR_DONE         = 0x7F00FF00;
    private static final int COLOR_TRASH        = 0x7FFF0000;
    private static final int COLOR_BG_GREEN     = 0xFF003F00;
    private static final int COLOR_BG_RED       = 0xFF3F0000;
    private static final int COLOR_BG_YELLOW    = 0xFF3F3F00;
    private static final int COLOR_BG_HOLD      = 0xFF3F3FBF;
    private static final int COLOR_DONE_BOX      = 0xFF003F6F;
    private static final int COLOR_DONE_LAST_BOX = 0xFF004F8F;

    /** The number of dice current on screen. */
    private static final int DICE_MAX   = 8;

    /** The number of die slots for green dice. */
    private static final int DICE_GREEN = 6;

    /** The number of milliseconds for the rolling animation. */
    private static final int ROLL_ANIMATION_MS = 500;

    /** The spacing between dice and text. */
    private static final float DIE_SPACING = 0.25f;

    /** String and bitmap value offsets. */
    private static final int STR_ADD       = 0;
    /**
     * Indexes into mStrings, so they must match the order that array is filled in.
     */
    private static final int STR_RESET     = 1;
    private static final int STR_ROLL      = 2;
    private static final int STR_HELP_UP   = 3;
    private static final int STR_HELP_DOWN = 4;
    private static final int STR_DROP_UP   = 5;
    private static final int STR_DROP_DOWN = 6;
    /**
     * Value v is drawn from mBitmaps[v + 3].
     */
    private static final int BITMAP_VALUE_OFFSET = 3;

    /** Thresholds used to determine if the user is dragging dice. */
    private static final float TAP_TIME_THRESHOLD = 300;
    private static final float TAP_MOVE_THRESHOLD = 0.1f; // Inches


    //////////////////////////////////////////////////////////////////////////
    // Member Variables
    //////////////////////////////////////////////////////////////////////////

    /** A flag indicating whether vibrations are enabled or disabled. */
    public boolean mIsVibrationEnabled;

    /** A flag indicating whether sounds are enabled or disabled. */
    public boolean mIsSoundEnabled;

    /** An array of strings used with drawText(). */
    String[] mStrings;

    /** An array of bitmaps used to draw the die images.  The 0-2 indexes hold
     * data for the green die, yellow die, and red die base images.  The 3-to
     * the max die index holds the die overlay images for numbers (0-7). */
    Bitmap[] mBitmaps;

    /** The list of dice on screen. */
	private Die[] mDice;

    /** The values used to determine if the user is dragging a die. */
    private float mMoveThreshold;
    private float mDragX;
    private float mDragY;
    private float mDragStartX;
    private float mDragStartY;
    private long  mDragStartTime;

    /** The current drag die (used to determine if we are dragging a die). */
    private int mDragDie;

	/** The width of the view (in pixels). */
	private float mWidth;
	
	/** The height of the view (in pixels). */	
    private float mHeight;

    /** The edge length of one die (in pixels). */
    private float mDieSize;

    /** Flags indicating that the last group action button is being pressed. */
    private boolean mButtonCurrentDonePress;

    /** Flags indicating that the reset button is being pressed. */
    private boolean mButtonResetPress;

    /** Flags indicating that the roll button is being pressed. */
    private boolean mButtonRollPress;

    /** The rectangles used for bounds checking and drawing what the user is
     * tapping with their finger. */
    private RectF mBoxDone;
    private RectF mBoxTrash;
    private RectF mBoxDice;
    private RectF mBoxCurrentDone;
    private RectF mButtonAddYellow;
    private RectF mButtonAddRed;
    private RectF mButtonReset;
    private RectF mButtonRoll;

    /** The transformation matrix used to scale the dice when drawing. */
    private Matrix mMatrixScale;

    /** The thread used to animate the roll action. */
    private Thread mAnimationThread;

    /** The state of the roll animation. */
    private volatile long mAnimationState;

    /** The current roll number. */
    private int mRoll;


    //////////////////////////////////////////////////////////////////////////
    // Public Functions
    //////////////////////////////////////////////////////////////////////////

    /**
     * Constructs the view class.
     */
    public ElderSignDiceView (Context context) {
        // The context must be an Activity, since it is cast to one to read display metrics.
        super(context);

        // Get metrics on the display to figure out what units are
        // inches
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Compute the movement threshold to switch from tap to drag
        mMoveThreshold = (float) Math.pow(metrics.xdpi * TAP_MOVE_THRESHOLD, 2);

        // Settings for the view
        setKeepScreenOn(true);
        setHapticFeedbackEnabled(true);
        setSoundEffectsEnabled(true);

        // Die configuration
        mDice = new Die[DICE_MAX];
        // Slots 0–5 are green, 6 is yellow and 7 is red. Drawing and addYellow/addRed rely on this
        // order.
        for (int i = 0; i < DICE_GREEN; i++)
            mDice[i] = new Die(Die.TYPE_GREEN);
        mDice[DICE_GREEN] = new Die(Die.TYPE_YELLOW);
        mDice[DICE_GREEN + 1] = new Die(Die.TYPE_RED);

        // Initialization
        mDragDie = -1;
        mButtonRollPress = false;
        mButtonResetPress = false;
        mAnimationState = -1;

        // Reset
        reset();
    }

    /**
     * Called on set up.
     */
    protected void onSizeChanged (int w, int h, int oldw, int oldh) {
        // Get the dimensions
        mWidth = w;
        mHeight = h;

        // Compute the size of a die based on the width of the view
        mDieSize = mWidth / 10;

        // Calculate a scaling matrix to scale the die images
        // from their normal size to the die size
        final float bitmapsize = mBitmaps[Die.TYPE_GREEN].getHeight();
        // mBitmaps must be set before the first size change. The green base image's height sets
        // the scale for all images. For example, a 120 px image and an 80 px die give 0.667.
        mMatrixScale = new Matrix();
        mMatrixScale.setScale(mDieSize / bitmapsize, mDieSize / bitmapsize);

        // Compute where the done and trash drawing area will be when the
        // user drags a die
        mBoxDone = new RectF(0, 0, mWidth, (mHeight - (mDieSize * 1.5f)) / 2);
        // The done area is above the dice strip and trash is below, with a strip 1.5 dice tall.
        // For example, height 480 and die 80 give done 0–180 and trash 300–480.
        mBoxTrash = new RectF(0,
                        (mHeight + (mDieSize * 1.5f)) / 2,
                        mWidth,
                        mHeight);
    }

    /**
     * The main draw routine.
     */
    protected void onDraw (Canvas canvas) {
        // The paint used to perform all drawing
        Paint paint = new Paint();
        paint.setTextAlign(Align.CENTER);
        paint.setAntiAlias(true);
        float fontSize = (mDieSize / 3);

        // Compute the die drawing area
        mBoxDice = new RectF (0,
                        (mHeight - mDieSize) / 2,
                        mWidth - 1,
                        (mHeight + mDieSize) / 2);

        // Loop through all possible dice and render
        paint.setTextSize(fontSize);
        float dieX = 0;
        // Each slot is 1.25 dice wide. 8 slots use 10 dice, the full width, matching mDieSize =
        // width/10.
        for (int d = 0; d < DICE_MAX; d++) {
            // Draw the background color
            if (mDice[d].mIsHeld) {
                paint.setColor(COLOR_BG_HOLD);
            } else if (d < DICE_GREEN) {
                paint.setColor(COLOR_BG_GREEN);
            } else if (d == DICE_GREEN) {
                paint.setColor(COLOR_BG_YELLOW);
            } else {
                paint.setColor(COLOR_BG_RED);
            }
            canvas.drawRect(dieX, (mHeight - (mDieSize * 1.25f)) / 2,
                dieX + (mDieSize * 1.25f), (mHeight + (mDieSize * 1.25f)) / 2,
                paint);

            // Render the die if it is active
            if (mDice[d].isActive()) {
                // Render the die
                if (!((d == mDragDie) && (isDragging()))) {
                    drawDie(canvas, paint, mDice[d],
                        mDieSize * (0.125f + d * 1.25f),
                        (mHeight - mDieSize) / 2);
                }
            // Render the add button or the an "X" if this die is trashed
            } else if (!mDice[d].mIsActivated) {
                paint.setColor(0xFFFFFFFF);
                canvas.drawText(mStrings[STR_ADD], dieX + (mDieSize * 1.25f / 2), (mHeight / 2) + (fontSize / 3), paint);

                // Add hit areas are rebuilt on each draw while the die is not activated, so after
                // reset they reappear.
                if (mDice[d].mType == Die.TYPE_YELLOW) {
                    mButtonAddYellow = new RectF(dieX,
                            (mHeight - (mDieSize * 1.25f)) / 2,
                            dieX + (mDieSize * 1.25f),
                            (mHeight + (mDieSize * 1.25f)) / 2);
                } else if (mDice[d].mType == Die.TYPE_RED) {
                    mButtonAddRed = new RectF(dieX,
                            (mHeight - (mDieSize * 1.25f)) / 2,
                            dieX + (mDieSize * 1.25f),
                            (mHeight + (mDieSize * 1.25f)) / 2);
                }
            } else {
                paint.setColor(0xFF000000);
                paint.setStrokeWidth((mDieSize * 0.25f) / 2);
                final float dx = dieX + ((mDieSize * 1.25f) / 2);
                canvas.drawLine(
                    dx - (mDieSize / 2),
                    (mHeight - mDieSize) / 2,
                    dx + (mDieSize / 2),
                    (mHeight + mDieSize) / 2, paint);
                canvas.drawLine(
                    dx - (mDieSize / 2),
                    (mHeight + mDieSize) / 2,
                    dx + (mDieSize / 2),
                    (mHeight - mDieSize) / 2, paint);
                paint.setStrokeWidth(0);
            }

            dieX += (mDieSize * 1.25f);
        }

        // Draw the roll results
        dieX = (mDieSize * DIE_SPACING) / 2;
        float boxLeft = 0;
        final float boxYAdj = (mDieSize * DIE_SPACING) / 2;
        // Stays null unless the current roll has grouped dice, which disables the return-group
        // tap.
        mBoxCurrentDone = null;
        // Groups 1 to mRoll are laid out left to right along the top. Each is count*1.25 dice
        // wide, and empty groups take no space.
        for (int r = 1; r <= mRoll; r++) {
            // Loop through all dice, finding dice for this roll
            int count = 0;
            for (int d = 0; d < DICE_MAX; d++) {
                if (mDice[d].mGroup == r) {
                    count++;
                }
            }

            // Draw the background for this roll indicator
            if (count > 0) {
                paint.setColor(COLOR_DONE_BOX);
                RectF box = new RectF(boxLeft, 0,
                    boxLeft + (mDieSize * count * 1.25f), mDieSize * 1.25f);
                // Only the current roll's group is highlighted and can be tapped to return its
                // dice.
                if (r == mRoll) {
                    paint.setColor(COLOR_DONE_LAST_BOX);
                    mBoxCurrentDone = box;
                }
                canvas.drawRoundRect(box, mDieSize / 4, mDieSize / 4, paint);

                // Draw the dice in this group
                for (int d = 0; d < DICE_MAX; d++) {
                    if (mDice[d].mGroup == r) {
                        // Render the die
                        drawDie(canvas, paint, mDice[d], dieX, boxYAdj);
                        dieX += mDieSize * 1.25f;
                    }
                }

                // Increment the left edge of the group drawing for the next roll
                boxLeft += (mDieSize * count * 1.25f);
                // The next group's first die starts 0.125 dice inside its box.
                dieX = boxLeft + boxYAdj;
            }
        }

        // Draw the buttons
        mButtonReset = new RectF(0, mHeight - (mDieSize * 1.25f),
                mDieSize * 1.25f, mHeight);
        drawButton(canvas, paint, mButtonReset,
                mButtonResetPress ? COLOR_RESET_BORDER : COLOR_RESET,
                COLOR_RESET_BORDER,
                mStrings[STR_RESET]);
        mButtonRoll = new RectF(mDieSize * 1.25f, mHeight - (mDieSize * 1.25f),
            mWidth, mHeight);
        drawButton(canvas, paint, mButtonRoll,
                mButtonRollPress ? COLOR_ROLL_BORDER : COLOR_ROLL,
                COLOR_ROLL_BORDER,
                mStrings[STR_ROLL]);

        // Draw the action boxes and dragged die if being dragged
        if ((mDragDie != -1) && (isDragging()))
        {
            paint.setStyle(Style.FILL);
            paint.setTextSize(fontSize);

            paint.setColor(COLOR_DONE);
            canvas.drawRect(mBoxDone, paint);
            paint.setColor(0xFFFFFFFF);
            canvas.drawText(mStrings[STR_DROP_UP],
                mBoxDone.centerX(), mBoxDone.bottom - ((fontSize * 2) / 3),
                paint);

            paint.setColor(COLOR_TRASH);
            canvas.drawRect(mBoxTrash, paint);
            paint.setColor(0xFFFFFFFF);
            canvas.drawText(mStrings[STR_DROP_DOWN],
                mBoxTrash.centerX(), mBoxTrash.top + ((fontSize * 4) / 3),
                paint);

            drawDie(canvas, paint, mDice[mDragDie],
                mDragX - (mDieSize / 2), mDragY - (mDieSize / 2));

        // Draw help text
        } else {
            paint.setColor(0xFFFFFFFF);
            paint.setTextSize(fontSize / 1.5f);
            canvas.drawText(mStrings[STR_HELP_UP],
                mWidth / 2,
                (mHeight - mDieSize) / 2 - fontSize, paint);
            canvas.drawText(mStrings[STR_HELP_DOWN],
                mWidth / 2,
                (mHeight + mDieSize) / 2 + ((fontSize * 4) / 3), paint);

            // Draw the roll animation if going
            if (mAnimationState != -1) {
                // Draw the background color with a transparency based on the state
                paint.setColor(0xFF000000);
                // The alpha ramps 0 to 255 over 250 ms, then back down. For example, at 125 ms it
                // is 255*2*125/500 = 127.
                if (mAnimationState < ROLL_ANIMATION_MS / 2) {
                    paint.setAlpha(Math.max(0, Math.min(255, (int) ((255 * 2 * mAnimationState) / ROLL_ANIMATION_MS))));
                } else {
                    paint.setAlpha(Math.max(0, Math.min(255, (int) ((255 * 2 * (ROLL_ANIMATION_MS - mAnimationState)) / ROLL_ANIMATION_MS))));
                }
                paint.setStyle(Style.FILL);
                canvas.drawRect(0,
                        mBoxDice.top - (mDieSize * DIE_SPACING),
                        mWidth,
                        mBoxDice.bottom + (mDieSize * DIE_SPACING),
                        paint);
            }
        }
    }

    /**
     * Called when the user touches the screen.
     */
    public boolean onTouchEvent (MotionEvent event) {
        // Touches are ignored while a roll animation runs, that is, while the state is not -1.
        if (mAnimationState == -1) {
            mDragX = event.getX();
            mDragY = event.getY();

            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Buttons arm on DOWN and act on UP only if the finger is still inside, so sliding
                // off cancels. The add buttons act immediately.
                if (mButtonAddYellow.contains(mDragX, mDragY)) {
                    addYellow();
                    click();
                } else if (mButtonAddRed.contains(mDragX, mDragY)) {
                    addRed();
                    click();
                } else if (mButtonRoll.contains(mDragX, mDragY)) {
                    mButtonRollPress = true;
                } else if (mButtonReset.contains(mDragX, mDragY)) {
                    mButtonResetPress = true;
                } else if ((mBoxCurrentDone != null) && (mBoxCurrentDone.contains(mDragX, mDragY))) {
                    mButtonCurrentDonePress = true;
                } else if (mBoxDice.contains(mDragX, mDragY)) {
                    // Maps a touch to one of 8 slots, each width/8 (1.25 dice) wide. mBoxDice's
                    // right edge is width-1, so d stays at most 7.
                    int d = (int) ((mDragX * DICE_MAX) / mWidth);
                    if (mDice[d].isActive()) {
                        mDragDie = d;
                        mDragStartTime = System.currentTimeMillis();
                        mDragStartX = mDragX;
                        mDragStartY = mDragY;
                        click();
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                if (mDragDie != -1) {
                    // A release counts as a tap unless held over 300 ms or moved past the
                    // threshold. A tap toggles hold. A drag dropped outside both boxes changes
                    // nothing.
                    if (!isDragging()) {
                        mDice[mDragDie].toggleHold();
                        click();
                    } else if (mBoxDone.contains(mDragX, mDragY)) {
                        // The group number is the current roll number. roll() increments it, so
                        // each roll's completed dice form a new group.
                        mDice[mDragDie].complete(mRoll);
                        click();
                    } else if (mBoxTrash.contains(mDragX, mDragY)) {
                        mDice[mDragDie].trash();
                        click();
                    }
                } else if ((mButtonRollPress) && (mButtonRoll.contains(mDragX, mDragY))) {
                    startRoll();
                    click();
                } else if ((mButtonResetPress) && (mButtonReset.contains(mDragX, mDragY))) {
                    reset();
                    click();
                } else if ((mButtonCurrentDonePress) && (mBoxCurrentDone.contains(mDragX, mDragY))) {
                    resetLastGroup();
                    click();
                }
                // Every UP clears all press and drag state. Other actions such as MOVE fall
                // through to invalidate, so the dragged die follows the finger.
                mButtonRollPress = false;
                mButtonResetPress = false;
                mButtonCurrentDonePress = false;
                mDragDie = -1;
                break;
            }

            invalidate();
        }

        return true;
    }

    /**
     * The roll animation thread method.
     */
    public void run () {
        final long startTime = System.currentTimeMillis();

        // Animation period 1
        mAnimationState = System.currentTimeMillis() - startTime;
        // Roll at the midpoint (250 ms), when the overlay is fully opaque, so the new values
        // appear while hidden.
        while (mAnimationState < (ROLL_ANIMATION_MS / 2)) {
            // postInvalidate because this runs off the UI thread.
            postInvalidate();
            Thread.yield();
            mAnimationState = System.currentTimeMillis() - startTime;
        }

        // Roll the dice on the UI thread, which draws them
        post(new Runnable() { public void run() { roll(); } });
        postInvalidate();
        Thread.yield();

        // Animation period 2
        while (mAnimationState < ROLL_ANIMATION_MS) {
            postInvalidate();
            Thread.yield();
            mAnimationState = System.currentTimeMillis() - startTime;
        }

        // -1 re-enables touch handling and stops the overlay.
        mAnimationState = -1;
        mAnimationThread = null;
    }


    //////////////////////////////////////////////////////////////////////////
    // Private Functions
    //////////////////////////////////////////////////////////////////////////

    /**
     * Draws a single die.
     */
    private void drawDie (Canvas canvas, Paint paint, Die die, float x, float y) {
        // Draw the base die image at the correct position and scale
        final Matrix matrix = new Matrix(mMatrixScale);
        // Scale first, then translate, so the image lands with its top-left corner at (x, y) in
        // screen pixels.
        matrix.postTranslate(x, y);
        canvas.drawBitmap(mBitmaps[die.mType], matrix, paint);

        // Draw the die value
        final int value = die.mValue;
        if (value != Die.VALUE_NONE) {
            if (die.mType == Die.TYPE_YELLOW) {
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
            }
            // Overlays follow the three base images. For example, value 7 uses index 10.
            canvas.drawBitmap(mBitmaps[value + BITMAP_VALUE_OFFSET], matrix, paint);
            paint.setXfermode(null);
        }
    }

    /**
     * Draws a button.
     */
    private void drawButton(Canvas canvas, Paint paint, RectF rect, int bgcolor, int edgecolor, String text)
    {
        // The radius is taken before the inset. The inset shrinks the caller's rect by 2 px per
        // side, and that rect is also the hit area.
        final float radius = rect.height() / 4;
        rect.inset(2, 2);

        paint.setStyle(Style.FILL);
        paint.setColor(bgcolor);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setStyle(Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(edgecolor);
        canvas.drawRoundRect(rect, radius, radius, paint);

        paint.setColor(0xFFFFFFFF);
        paint.setStrokeWidth(0);
        canvas.drawText(text,
            rect.centerX(), rect.centerY() + (radius / 3), paint);
    }

    /**
     * Plays back a click sound and vibration, if enabled.
     */
    private void click () {
        // The app setting alone decides. The system haptic setting is ignored.
        if (mIsVibrationEnabled) performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        if (mIsSoundEnabled) playSoundEffect(SoundEffectConstants.CLICK);
    }

    private boolean isDragging () {
        float dist = ((mDragStartX - mDragX) * (mDragStartX - mDragX)) + ((mDragStartY - mDragY) * (mDragStartY - mDragY));
        long time = System.currentTimeMillis() - mDragStartTime;

        return (time > TAP_TIME_THRESHOLD) || (dist > mMoveThreshold);
    }

    private void reset () {
        // Reset all the dice
        for (int d = 0; d < DICE_MAX; d++) {
            // Clears all groups, and roll numbering restarts at 1.
            mDice[d].reset();
        }

        // Reset all state
        mRoll = 1;
    }

    private void addYellow () {
        mDice[DICE_GREEN].activate();
        // An empty rect at (-1,-1) contains no point, so further taps miss until onDraw recreates
        // it.
        mButtonAddYellow = new RectF(-1, -1, -1, -1);
    }

    private void addRed () {
        mDice[DICE_GREEN + 1].activate();
        mButtonAddRed = new RectF(-1, -1, -1, -1);
    }

    private void roll () {
        // Roll all dice
        for (int d = 0; d < DICE_MAX; d++) {
            mDice[d].roll();
        }

        // Add a new roll group
        mRoll++;
    }

    private void startRoll () {
        // Set before the thread starts so input is blocked and the overlay drawn at once.
        mAnimationState = 0;
        mAnimationThread = new Thread(this);
        mAnimationThread.start();
    }

    /**
     * Returns the current roll's dice to play, since ungrouped dice are active again.
     */
    private void resetLastGroup () {
        for (int d = 0; d < DICE_MAX; d++) {
            if (mDice[d].mGroup == mRoll) {
                mDice[d].uncomplete();
            }
        }
    }
}
