/*
 * Shows a text toast and checks both the toast Robolectric recorded and the text the toast class
 * keeps.
 */
package com.lorvodex.widgets.toast;

import static org.junit.Assert.assertEquals;

import com.lorvodex.utils.XYUtilsCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Widgets and toasts: a text toast reaches the screen through ToastUtils. */
@RunWith(RobolectricTestRunner.class)
public class XHSToastTest {

    @Test
    public void showTextDisplaysAToast() {
        XYUtilsCenter.init(RuntimeEnvironment.getApplication());
        XHSToast.show("saved");
        // Idling runs anything the show call posted to the main thread before the toast is
        // checked.
        ShadowLooper.idleMainLooper();
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        assertEquals("saved", XHSToast.getContent());
    }
}
