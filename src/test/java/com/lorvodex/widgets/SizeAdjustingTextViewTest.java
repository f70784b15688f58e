/*
 * Checks that text which was shrunk to fit returns to its original size once new text is set.
 */
package com.lorvodex.widgets;

import static org.junit.Assert.assertEquals;

import android.util.TypedValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SizeAdjustingTextViewTest {

    @Test
    public void newTextStartsFromTheOriginalSizeAfterAFit() {
        SizeAdjustingTextView view = new SizeAdjustingTextView(RuntimeEnvironment.getApplication(), null);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40f);
        // Applies a smaller 25 px size, the state that a fit leaves behind.
        view.applyTextSize(25f);
        view.setText("short");
        // The new text starts again from the 40 px set before the fit.
        assertEquals(40f, view.getTextSize(), 0.01f);
    }
}
