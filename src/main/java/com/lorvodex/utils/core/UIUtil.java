/*
 * Converts between dp and pixels, reads screen, window and dimension sizes, and forwards UI-thread
 * posting to UIHandler. The no-argument size getters use the Context from
 * XYUtilsCenter.getContext(), while dp conversion uses the system DisplayMetrics captured once in
 * displayMetrics. Each method first asks PatchProxy and returns its result when isSupported is
 * set.
 */
package com.lorvodex.utils.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.utils.XYUtilsCenter;

public class UIUtil {

    /**
     * Taken from Resources.getSystem() when the class loads, so it reflects system density rather
     * than any particular Context's configuration.
     */
    public static final DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();

    @Deprecated
    public static int getScreenHeight() {
        PatchProxyResult result = PatchProxy.proxy0Para(null, UIUtil.class, 32784);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return getScreenHeight(XYUtilsCenter.getContext());
    }

    @Deprecated
    public static int getScreenHeight(Context context) {
        PatchProxyResult result = PatchProxy.proxy1Para(context, null, UIUtil.class, 32786);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // These come from the context's resource display metrics, not from its window;
        // getWindowHeight measures the window.
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    @Deprecated
    public static int getScreenWidth() {
        PatchProxyResult result = PatchProxy.proxy0Para(null, UIUtil.class, 32776);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return getScreenWidth(XYUtilsCenter.getContext());
    }

    @Deprecated
    public static int getScreenWidth(Context context) {
        PatchProxyResult result = PatchProxy.proxy1Para(context, null, UIUtil.class, 32777);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    @Deprecated
    public static int dpToPx(float dp) {
        PatchProxyResult result = PatchProxy.proxy1Para(new Float(dp), null, UIUtil.class, 32792);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Adding 0.5 before the int cast rounds to the nearest pixel for non-negative results: 10
        // dp at density 2.75 gives 27.5 + 0.5 = 28 px. A null displayMetrics falls back to density
        // 1.
        return (int) (dp * (displayMetrics != null ? displayMetrics.density : 1) + 0.5F);
    }

    public static int pxToDp(float px) {
        PatchProxyResult result = PatchProxy.proxy1Para(new Float(px), null, UIUtil.class, 32788);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Inverse of dpToPx with the same rounding: 28 px at density 2.75 is about 10.18, and
        // adding 0.5 then truncating gives 10.
        return (int) (px / (displayMetrics != null ? displayMetrics.density : 1) + 0.5F);
    }

    public static int getWindowHeight(Context context) {
        PatchProxyResult result = PatchProxy.proxy1Para(context, null, UIUtil.class, 32781);
        if (result.isSupported) {
            return (Integer) result.result;
        }

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // API 30 and later read the current window's bounds through WindowMetrics; older versions
        // fall back to Display.getSize on the default display.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return wm.getCurrentWindowMetrics().getBounds().height();
        } else {
            Point outSize = new Point();
            Display display = wm.getDefaultDisplay();
            display.getSize(outSize);
            return outSize.y;
        }
    }

    public static int getWindowWidth(Context context) {
        PatchProxyResult result = PatchProxy.proxy1Para(context, null, UIUtil.class, 32778);
        if (result.isSupported) {
            return (Integer) result.result;
        }

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return wm.getCurrentWindowMetrics().getBounds().width();
        } else {
            Point outSize = new Point();
            Display display = wm.getDefaultDisplay();
            display.getSize(outSize);
            return outSize.x;
        }
    }

    public static int getDimenPixelSize(Context context, int dimenResId) {
        PatchProxyResult result = PatchProxy.proxy2Para(context, new Integer(dimenResId), null, UIUtil.class, 32801);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // getDimensionPixelSize rounds the scaled dimension to whole pixels and throws
        // Resources.NotFoundException for an unknown id.
        return context.getResources().getDimensionPixelSize(dimenResId);
    }

    @Deprecated
    public static void runOnUiThreadDelayed(Runnable task, long delay) {
        if (PatchProxy.proxyVoid2Para(task, new Long(delay), null, UIUtil.class, 32797)) {
            return;
        }

        // UIHandler takes the delay before the task, the reverse of this method's parameters.
        UIHandler.postToMainDelayed(delay, task);
    }

    @Deprecated
    public static void runOnUiThread(Runnable task) {
        if (PatchProxy.proxyVoid1Para(task, null, UIUtil.class, 32798)) {
            return;
        }

        UIHandler.postToMain(task);
    }
}
