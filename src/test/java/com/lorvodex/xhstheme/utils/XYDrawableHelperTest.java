/*
 * Checks that asking for a drawable by a resource id the application does not have gives null.
 */
package com.lorvodex.xhstheme.utils;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Drawable loading by resource id. */
@RunWith(RobolectricTestRunner.class)
public class XYDrawableHelperTest {

    @Test
    public void missingDrawableGivesNull() {
        // No drawable has this id in the test application, so loadDrawable must return null
        // instead of throwing.
        assertNull(XYDrawableHelper.loadDrawable(RuntimeEnvironment.getApplication(), 0x7f7fffff));
    }
}
