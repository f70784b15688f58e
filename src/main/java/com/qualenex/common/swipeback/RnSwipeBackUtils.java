/*
 * Switches an Activity's window between translucent and opaque. On API level 30 and above it calls
 * the public Activity.setTranslucent. Below that it looks up the hidden Activity methods
 * convertToTranslucent and convertFromTranslucent by reflection, makes them accessible and invokes
 * them. RnSwipeBackActivityHelper calls convertActivityToTranslucent when a drag begins at an
 * edge.
 */
package com.qualenex.common.swipeback;

import android.app.Activity;
import android.app.ActivityOptions;
import android.os.Build;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.xhs.log.XHSLog;

import java.lang.reflect.Method;

public class RnSwipeBackUtils {
    private static final String TAG = "RnSwipeBackUtils";

    /**
     * Any Throwable from either path is logged under TAG and not rethrown, so a failed conversion
     * leaves the window as it was without the caller seeing an error.
     */
    public static void convertActivityFromTranslucent(Activity activity) {
        if (!PatchProxy.proxyVoid1Para(activity, null, RnSwipeBackUtils.class, 14366)) {
            try {
                if (Build.VERSION.SDK_INT >= 30) {
                    activity.setTranslucent(false);
                    return;
                }
                Method declaredMethod = Activity.class.getDeclaredMethod("convertFromTranslucent", new Class[0]);
                declaredMethod.setAccessible(true);
                declaredMethod.invoke(activity, new Object[0]);
            } catch (Throwable th) {
                XHSLog.errorAppLogWithThrowable(TAG, "convertActivityFromTranslucent failed", th);
            }
        }
    }

    public static void convertActivityToTranslucent(Activity activity) {
        if (!PatchProxy.proxyVoid1Para(activity, null, RnSwipeBackUtils.class, 14368)) {
            // Unlike the reflection paths, this API 30 branch has no try/catch, so an exception
            // from setTranslucent reaches the caller.
            if (Build.VERSION.SDK_INT >= 30) {
                activity.setTranslucent(true);
            } else {
                // convertActivityToTranslucentBeforeL is not called anywhere in this class.
                convertActivityToTranslucentAfterL(activity);
            }
        }
    }

    private static void convertActivityToTranslucentAfterL(Activity activity) {
        if (!PatchProxy.proxyVoid1Para(activity, null, RnSwipeBackUtils.class, 14373)) {
            try {
                // The Activity's current ActivityOptions are read through the hidden
                // getActivityOptions and handed back to convertToTranslucent as its second
                // argument.
                Method declaredMethod = Activity.class.getDeclaredMethod("getActivityOptions", new Class[0]);
                declaredMethod.setAccessible(true);
                Object activityOptions = declaredMethod.invoke(activity, new Object[0]);
                Class<?> cls = null;
                // Scans Activity's nested classes for a simple name containing
                // TranslucentConversionListener, skipping SemTranslucentConversionListener; if
                // several match, the last in getDeclaredClasses order is kept.
                for (Class<?> nestedClass : Activity.class.getDeclaredClasses()) {
                    if (nestedClass.getSimpleName().contains("TranslucentConversionListener") && !nestedClass.getSimpleName().contains("SemTranslucentConversionListener")) {
                        cls = nestedClass;
                    }
                }
                Method convertMethod = Activity.class.getDeclaredMethod("convertToTranslucent", new Class[]{cls, ActivityOptions.class});
                convertMethod.setAccessible(true);
                // The listener argument is passed as null, so only the options value carries data.
                convertMethod.invoke(activity, new Object[]{null, activityOptions});
            } catch (Throwable th) {
                XHSLog.errorAppLogWithThrowable(TAG, "convertActivityToTranslucentAfterL failed", th);
            }
        }
    }

    public static void convertActivityToTranslucentBeforeL(Activity activity) {
        if (!PatchProxy.proxyVoid1Para(activity, null, RnSwipeBackUtils.class, 14371)) {
            try {
                Class<?> cls = null;
                for (Class<?> nestedClass : Activity.class.getDeclaredClasses()) {
                    // This filter does not exclude SemTranslucentConversionListener, and the
                    // one-argument convertToTranslucent overload is looked up instead of the
                    // two-argument one.
                    if (nestedClass.getSimpleName().contains("TranslucentConversionListener")) {
                        cls = nestedClass;
                    }
                }
                Method declaredMethod = Activity.class.getDeclaredMethod("convertToTranslucent", new Class[]{cls});
                declaredMethod.setAccessible(true);
                declaredMethod.invoke(activity, new Object[]{null});
            } catch (Throwable th) {
                XHSLog.errorAppLogWithThrowable(TAG, "convertActivityToTranslucentBeforeL failed", th);
            }
        }
    }

    private RnSwipeBackUtils() {
    }
}
