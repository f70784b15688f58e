/*
 * Feeds a down event and then a cancel event to the tips view and counts the clicks.
 */
package com.lorvodex.widgets.tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XYNotificationTipsViewTest {

    /** A touch on the body is taken, and a gesture the system cancels is not a tap. */
    @Test
    public void touchIsTakenAndCancelledGestureIsNoTap() {
        XYNotificationTipsView view = new XYNotificationTipsView(RuntimeEnvironment.getApplication());
        int[] clicks = {0};
        // An int array lets the lambda change the count, because captured locals must be
        // effectively final.
        view.clickListener = v -> clicks[0]++;

        // Returning true for ACTION_DOWN claims the gesture, so the later events of that gesture
        // are delivered to this view.
        assertTrue(view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0)));
        view.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_CANCEL, 10f, 10f, 0));

        assertEquals(0, clicks[0]);
    }
}
