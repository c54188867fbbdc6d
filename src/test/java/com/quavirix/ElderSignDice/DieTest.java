/*
 * Tests one Die at a time through its own calls and fields, with no view: the face range of each
 * colour, hold and release, trash, completing into a group, and what isActive combines. Each test
 * builds its own Die, so nothing is shared between them.
 */
package com.quavirix.ElderSignDice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Set;
import java.util.TreeSet;
import org.junit.Test;

/**
 * The rules of a single die.
 */
public class DieTest {
    @Test
    public void rollCoversExactlyTheRangeOfEachType () {
        // The loop counts from TYPE_GREEN to TYPE_RED, so the colour constants must be consecutive
        // ints; a die of type t must show exactly t through t+5.
        for (int type = Die.TYPE_GREEN; type <= Die.TYPE_RED; type++) {
            Die die = new Die(type);
            // Without activate a yellow die does not roll (see the last test), so each colour is
            // activated before it is rolled.
            die.activate();
            Set<Integer> values = new TreeSet<>();
            // With 2000 rolls a face that never turns up means the range is wrong rather than bad
            // luck, as long as each face gets a fair share.
            for (int i = 0; i < 2000; i++) {
                die.roll();
                values.add(die.mValue);
            }
            assertEquals(Set.of(type, type + 1, type + 2, type + 3, type + 4, type + 5), values);
        }
    }

    @Test
    public void holdNeedsAValueKeepsItAndTrashClearsIt () {
        Die die = new Die(Die.TYPE_GREEN);
        // Holding a die that has no value yet is ignored.
        die.toggleHold();
        assertFalse(die.mIsHeld);
        die.roll();
        final int value = die.mValue;
        die.toggleHold();
        for (int i = 0; i < 20; i++) {
            die.roll();
            assertEquals(value, die.mValue);
        }
        // Trashing a held die also drops the hold.
        die.trash();
        assertFalse(die.mIsHeld);
    }

    @Test
    public void completeIgnoresABlankDieAndGroupsARolledOne () {
        Die die = new Die(Die.TYPE_GREEN);
        // Completing a blank die leaves the group at 0, the value for no group.
        die.complete(1);
        assertEquals(0, die.mGroup);
        die.roll();
        die.toggleHold();
        // A held, rolled die moves into the given group and loses its hold.
        die.complete(2);
        assertEquals(2, die.mGroup);
        assertFalse(die.mIsHeld);
    }

    @Test
    public void isActiveNeedsActivationAndNoTrashOrGroup () {
        Die yellow = new Die(Die.TYPE_YELLOW);
        assertFalse(yellow.isActive());
        yellow.roll();
        assertEquals(Die.VALUE_NONE, yellow.mValue);
        yellow.activate();
        assertTrue(yellow.isActive());
        yellow.roll();
        // Completing takes a die out of play; uncomplete brings it back, while trash and reset
        // both leave it inactive.
        yellow.complete(3);
        assertFalse(yellow.isActive());
        yellow.uncomplete();
        assertTrue(yellow.isActive());
        yellow.trash();
        assertFalse(yellow.isActive());
        yellow.reset();
        assertFalse(yellow.isActive());
    }
}
