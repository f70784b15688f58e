/*
 * Checks that getColor returns the plain resource color when no listener is set.
 */
package com.lorvodex.utils.core;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import com.lorvodex.utils.XYUtilsCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceUtilsTest {

    @Test
    public void getColorWithoutListenerReturnsTheResourceColor() {
        // Clears the static listener, which another test may have set, so the color comes from the
        // resource alone.
        XYUtilsCenter.callbackListener = null;
        assertEquals(Color.WHITE, ResourceUtils.getColor(RuntimeEnvironment.getApplication(), android.R.color.white));
    }
}
