/*
 * Drives one activity through its lifecycle under Robolectric and checks that the utils center
 * tracks the app moving to the foreground and then the background. A status listener records each
 * change, and the static flag and the top activity are checked at each stage. The recorded events
 * must arrive in order, with no repeats.
 */
package com.lorvodex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class XYUtilsCenterTest {
    @Test
    public void foregroundAndBackgroundFollowTheStartedActivities() {
        Application app = RuntimeEnvironment.getApplication();
        XYUtilsCenter.init(app);
        List<String> events = new ArrayList<>();
        // Registered before the activity is built, so the first change to the foreground is
        // recorded.
        XYUtilsCenter.getActivityLifecycle().addOnAppStatusChangedListener(this, new XYUtilsCenter.OnAppStatusChangedListener() {
            public void onForeground(Activity activity) {
                events.add("fg");
            }

            public void onBackground() {
                events.add("bg");
            }
        });
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(XYUtilsCenter.isForeground);
        assertSame(controller.get(), XYUtilsCenter.getTopActivityOrApp());
        // Stopping the only started activity moves the app to the background.
        controller.pause().stop();
        assertFalse(XYUtilsCenter.isAppForeground());
        controller.destroy();
        // With no activity left, the top falls back to the application itself.
        assertSame(app, XYUtilsCenter.getTopActivityOrApp());
        // Exactly one foreground event and one background event: destroying after the stop adds
        // none.
        assertEquals("[fg, bg]", events.toString());
    }
}
