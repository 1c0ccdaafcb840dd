/*
 * Drives one MenuButtons.Button frame by frame. frame puts a finger point, or null for no finger,
 * into a single-entry touch list, sets the same bounds and lets the button handle the list. A
 * click is reported only on the frame a finger lifts after pressing inside, and only once. Sliding
 * out, pressing outside, or resetting the whole set drops the press.
 */
package com.bf.graphics;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A shared button: held while a finger is down inside, clicked once when it lifts from inside. */
@RunWith(RobolectricTestRunner.class)
public class MenuButtonsTest {
    /**
     * One-entry list reused across frames; each test adds its null entry first so that set(0) has
     * a place to write.
     */
    private final ArrayList touch = new ArrayList();

    private MenuButtons.Button frame(MenuButtons.Button button, Point finger) {
        touch.set(0, finger);
        button.setBounds(100, 100, 40, 20);
        button.handle(touch);
        return button;
    }

    @Test
    public void clickIsTheLiftAfterAPressInsideAndComesOnce() {
        touch.add(null);
        MenuButtons.Button button = new MenuButtons().confirm;
        assertTrue(frame(button, new Point(110, 105)).isHeld());
        assertFalse(button.isClicked());
        // Lifting reports the click and clears the hold, and the following empty frame reports
        // nothing.
        assertTrue(frame(button, null).isClicked());
        assertFalse(button.isHeld());
        assertFalse(frame(button, null).isClicked());
    }

    @Test
    public void slidingOutOrPressingOutsideOrAResetClicksNothing() {
        touch.add(null);
        MenuButtons buttons = new MenuButtons();
        frame(buttons.select, new Point(100, 100));
        // Moving to 121,100 while down ends the hold, so the lift clicks nothing.
        assertFalse(frame(buttons.select, new Point(121, 100)).isHeld());
        assertFalse(frame(buttons.select, null).isClicked());
        frame(buttons.select, new Point(60, 60));
        assertFalse(frame(buttons.select, null).isClicked());
        frame(buttons.select, new Point(100, 100));
        // reset on the whole set forgets a press that is still down.
        buttons.reset();
        assertFalse(frame(buttons.select, null).isClicked());
    }
}
