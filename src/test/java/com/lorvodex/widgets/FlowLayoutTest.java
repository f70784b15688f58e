/*
 * Measures a flow layout limited to one line whose only child is flagged to start a new line.
 */
package com.lorvodex.widgets;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlowLayoutTest {

    @Test
    public void oneLineLimitShowsAFirstChildFlaggedNewLine() {
        FlowLayout layout = new FlowLayout(RuntimeEnvironment.getApplication());
        layout.setLineCount(1);
        View child = new View(RuntimeEnvironment.getApplication());
        FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(50, 20);
        // The first child asks for a line break, and that must not push it past the one-line
        // limit.
        lp.newLine = true;
        layout.addView(child, lp);
        // Width is fixed at 200 and height is capped at 100, so the measured height follows the
        // content.
        layout.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(100, MeasureSpec.AT_MOST));
        assertEquals(View.VISIBLE, child.getVisibility());
        // 20 is the child's own height, one line holding one child.
        assertEquals(20, layout.getMeasuredHeight());
    }
}
