package com.quavirix.ElderSignDice;

/**
 * Represents a die for Elder Sign Dice.
 *
 * There are three different kinds of dice defined by color, with values
 * starting at a base value that depends on the color.  The base value is added
 * to a random number to get the actual die value.
 *
 *  Green:  base value -> 0, possible values -> \[0,6)
 *  Yellow: base value -> 1, possible values -> \[1,7)
 *  Red:    base value -> 2, possible values -> \[2,8)
 */
public class Die {
    /** Die type indicating a green die. */
    public static final int TYPE_GREEN  = 0;

    /** Green die value indicating a terror. */
    public static final int VALUE_TERROR = 0;

    /** Die type indicating a yellow die. */
    public static final int TYPE_YELLOW = 1;

    /**
     * Values share one numbering across colors. The same number selects the same face overlay
     * whatever the die type.
     */
    public static final int VALUE_INV_1 = 1;

    public static final int VALUE_INV_2 = 4;

    public static final int VALUE_INV_3 = 5;

    public static final int VALUE_INV_4 = 6;

    /** Die value indicating the wild value. */
    public static final int VALUE_WILD = 7;

    /** Die type indicating a red die. */
    public static final int TYPE_RED = 2;

    /** Die value indicating peril. */
    public static final int VALUE_PERIL = 2;

    /** Die value indicating lore. */
    public static final int VALUE_LORE = 3;

    /** This value indicates that there is no value to use (blank die).  */
    public static final int VALUE_NONE = -1;

    /** The type of this die instance. */
    public int mType;

    /** The value of this die instance. */
    public int mValue;

    /** A flag indicating whether the value of this die is being held. */
    public boolean mIsHeld;

    /** A flag indicating whether this die has been added (yellow, red). */
    public boolean mIsActivated;

    /** A flag indicating whether this die has been trashed. */
    public boolean mIsTrash;
	
	/** The group that this die has been put into. */
	public int mGroup;

    /**
     * Creates a new die of the specified type.
     */
    public Die (int type) {
        mType = type;
        reset();
    }

    /**
     * Resets the die to its uninitialized state.
     */
    public void reset () {
        mValue = VALUE_NONE;
        // Green dice are always in play. Yellow and red stay unavailable until activate() is
        // called.
        mIsActivated = (mType == TYPE_GREEN);
        mIsHeld = false;
        mIsTrash = false;
		mGroup = 0;
    }

    /**
     * Rolls the die.
     *
     * If the die is currently held, nothing happens.
     */
    public void roll () {
        if ((isActive()) && (!mIsHeld)) {
            // The result is the type plus 0 to 5. The type number doubles as the base value, so
            // red (2) yields 2 to 7.
            mValue = mType + (int) Math.floor((Math.random() - 0.00000001) * 6.0F);
        }
    }

    /**
     * Trashes the die.
     */
    public void trash () {
        mIsTrash = true;
        // A trashed die must not stay held.
        mIsHeld = false;
    }

    /**
     * Toggles the hold on the die.
     */
    public void toggleHold () {
        // A blank die cannot be held, so holding only works after the first roll.
        if (mValue != VALUE_NONE) {
            mIsHeld = !mIsHeld;
        }
    }
	
	/**
	 * Move this die into a roll group.
	 */
	public void complete (int group) {
		// Blank dice are never grouped. Clearing the hold keeps a die from staying frozen if it is
		// later ungrouped.
		if (mValue != VALUE_NONE) {
			mGroup = group;
			mIsHeld = false;
		}
	}
	
	/**
	 * Removes this die from its group.
	 */
	public void uncomplete () {
		mGroup = 0;
	}

    /**
     * Makes this die active.
     */
    public void activate () {
        mIsActivated = true;
    }

    /**
     * Returns whether this die instance is active.
     */
    public boolean isActive () {
        // Group 0 means ungrouped. Trashed or grouped dice are inactive, so they neither roll nor
        // can be picked up.
        return (mIsActivated) && (!mIsTrash) && (mGroup == 0);
    }
}
