/*
 * Keeps the display refresh rate and frame interval as static state for the fluency processors.
 * init reads them once from the default display, and updateRefreshRate refreshes them from an
 * activity's display. Both snap near-standard rates to 60, 90, 120 or 150 Hz. Until one of them
 * succeeds, the rate and interval stay 0.
 */
package com.tencent.matrix.trace.tracer.framemonitor;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class RefreshRateUtils {
    public static final AtomicBoolean initialized = new AtomicBoolean(false);
    public static float frameIntervalMs = 0;
    public static int refreshRate = 0;
    public static int maxRefreshRate = 0;

    public static int normalizeRefreshRate(float refreshRate) {
        // Rates within 5.1 Hz snap, e.g. 59.94 gives 60; 144 is 6 away from 150 and is truncated
        // to 144.
        if (Math.abs(refreshRate - 60) < 5.1f) {
            return 60;
        }
        if (Math.abs(refreshRate - 90) < 5.1f) {
            return 90;
        }
        if (Math.abs(refreshRate - 120) < 5.1f) {
            return 120;
        }
        if (Math.abs(refreshRate - 150) < 5.1f) {
            return 150;
        }
        return (int) refreshRate;
    }

    public static void init(Context context) {
        if (!initialized.get()) {
            // The flag is set before the null checks, so a call that returns early without a
            // display is not retried and the values stay 0.
            initialized.compareAndSet(false, true);
            if (context == null) {
                return;
            }
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager == null) {
                return;
            }
            Display display = windowManager.getDefaultDisplay();
            if (display == null) {
                return;
            }

            float refreshRate = display.getRefreshRate();
            float maxRefreshRate = 0;
            Display.Mode[] modes = display.getSupportedModes();
            for (Display.Mode mode : modes) {
                if (mode.getRefreshRate() > maxRefreshRate) {
                    maxRefreshRate = mode.getRefreshRate();
                }
            }

            RefreshRateUtils.refreshRate = normalizeRefreshRate(refreshRate);
            RefreshRateUtils.maxRefreshRate = normalizeRefreshRate(maxRefreshRate);
            // E.g. 90 Hz gives about 11.11 ms.
            RefreshRateUtils.frameIntervalMs = 1000f / RefreshRateUtils.refreshRate;
        }

    }


    public static void updateRefreshRate(Activity activity) {
        // No initialized check; this overwrites the rate and interval on every call.
        refreshRate = normalizeRefreshRate(activity.getWindowManager().getDefaultDisplay().getRefreshRate());
        frameIntervalMs = 1000f / refreshRate;
    }

    public static float getDefaultFrameInterval() {
        // Always 1000 / 60 = 16.67 ms, whatever the device rate.
        return TimeUnit.SECONDS.toMillis(1) / 60f;
    }

    public static float getFrameIntervalMs() {
        return frameIntervalMs;
    }

    public static int getRefreshRate() {
        return refreshRate;
    }

}
