/*
 * Switches an activity's window between translucent and opaque. On API 30 and above it uses the
 * public Activity.setTranslucent. Below that it calls hidden Activity methods through reflection,
 * and setTranslucent delegates to convertToTranslucentCompat for those releases. Both reflective
 * paths swallow every Throwable, so a failed conversion leaves the activity as it was without any
 * signal. Each static method hands itself to PatchProxy with a null receiver first.
 */
package com.lorvodex.xhstheme.view.swipeback;

import android.app.Activity;
import android.app.ActivityOptions;
import android.os.Build;

import com.lorvodex.robust.PatchProxy;

import java.lang.reflect.Method;

public class SwipeBackUtils {

    public static void setOpaque(Activity activity) {
        if (PatchProxy.proxyVoid1Para(activity, null, SwipeBackUtils.class, 44170)) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= 30) {
                activity.setTranslucent(false);
            } else {
                // Hidden no-argument method, made accessible before invoking it.
                Method method = Activity.class.getDeclaredMethod("convertFromTranslucent");
                method.setAccessible(true);
                method.invoke(activity);
            }
        } catch (Throwable e) {
        }
    }

    public static void setTranslucent(Activity activity) {
        if (PatchProxy.proxyVoid1Para(activity, null, SwipeBackUtils.class, 44172)) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 30) {
            activity.setTranslucent(true);
        } else {
            convertToTranslucentCompat(activity);
        }
    }

    public static void convertToTranslucentCompat(Activity activity) {
        if (PatchProxy.proxyVoid1Para(activity, null, SwipeBackUtils.class, 44174)) {
            return;
        }
        try {
            //获取系统的getActivityOptions
            Method getActivityOptions = Activity.class.getDeclaredMethod("getActivityOptions");
            getActivityOptions.setAccessible(true);
            Object activityOptions = getActivityOptions.invoke(activity);

            //允许透明
            Class<?>[] classes = Activity.class.getDeclaredClasses();
            Class<?> translucentConversionListenerClass = null;
            // Keeps the last inner class whose simple name contains TranslucentConversionListener,
            // skipping the Sem-prefixed variant. If none matches, the null type makes the method
            // lookup below fail, and the catch ends the call quietly.
            for (Class clazz : classes) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")
                        && !clazz.getSimpleName().contains("SemTranslucentConversionListener")) {
                    translucentConversionListenerClass = clazz;
                }
            }
            Method convertToTranslucent;
            convertToTranslucent = Activity.class.getDeclaredMethod("convertToTranslucent",
                    translucentConversionListenerClass, ActivityOptions.class);
            convertToTranslucent.setAccessible(true);
            // Passes a null listener together with the options read from getActivityOptions.
            convertToTranslucent.invoke(activity, null, activityOptions);
        } catch (Throwable t) {
        }
    }

}
