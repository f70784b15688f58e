/*
 * Exercises generated binding classes in three ways: inflating into a parent with attach set to
 * true, inflating with no parent, and binding onto a view that lacks the expected ids.
 */
package com.qualenex.diandian.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewBindingInflateTest {
    @Test
    public void bindingsInflateTheirLayoutsAndFindEveryView() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        LayoutInflater inflater = LayoutInflater.from(activity);
        FrameLayout parent = new FrameLayout(activity);

        // With attach set to true, the inflated root is added to parent, so parent holds exactly
        // one child and that child is the binding's root.
        DialogObservationListBottomSheetBinding sheet =
                DialogObservationListBottomSheetBinding.inflate(inflater, parent, true);
        assertEquals(1, parent.getChildCount());
        assertTrue(sheet.getRoot() == parent.getChildAt(0));
        assertNotNull(sheet.recyclerView);
        assertNotNull(sheet.loadingLayout);

        // Inflating with no parent still yields working views: text written to one input reads
        // back, and two inputs are distinct objects.
        ActivityVerifyCodeBinding verify = ActivityVerifyCodeBinding.inflate(inflater);
        verify.codeInputSix.setText("7");
        assertEquals("7", verify.codeInputSix.getText().toString());
        assertTrue(verify.codeInputOne != verify.codeInputSix);
    }

    @Test
    public void bindOnAViewWithoutTheIdsNamesTheMissingOne() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        try {
            // An empty FrameLayout has no child with the content_text id, so bind throws a
            // NullPointerException whose message ends with that id's resource name.
            ItemDividerViewLayoutBinding.bind(new FrameLayout(activity));
            fail("bind must not succeed without content_text");
        } catch (NullPointerException e) {
            // The exception's message doubles as the assertion message, so a failure shows the
            // actual text.
            assertTrue(e.getMessage(), e.getMessage().endsWith("id/content_text"));
        }
    }
}
