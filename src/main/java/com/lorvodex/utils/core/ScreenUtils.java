/*
 * Static screen-size helpers that use the application context from XYUtilsCenter. The two
 * single-value getters delegate to UIUtil, while getScreenSize reads the real size of the default
 * display.
 */
package com.lorvodex.utils.core;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.utils.XYUtilsCenter;

/**
 * Describe: 获取屏幕参数
 */
public class ScreenUtils {

    public ScreenUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static int getScreenWidth() {
        PatchProxyResult result = PatchProxy.proxy0Para(null, ScreenUtils.class, 32172);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return UIUtil.getScreenHeight(XYUtilsCenter.getApp());
    }

    public static int getScreenHeight() {
        PatchProxyResult result = PatchProxy.proxy0Para(null, ScreenUtils.class, 32171);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return UIUtil.getScreenWidth(XYUtilsCenter.getApp());
    }

    /**
     * 得到屏幕的宽和高（像素）
     * @return 屏幕的宽和高
     */
    public static int[] getScreenSize() {
        PatchProxyResult result = PatchProxy.proxy0Para(null, ScreenUtils.class, 32173);
        if (result.isSupported) {
            return (int[]) result.result;
        }
        final WindowManager wm = (WindowManager)XYUtilsCenter.getApp().getSystemService(Context.WINDOW_SERVICE);
        // A missing window manager or display yields {0, 0} rather than null, so callers should
        // treat zeros as unknown.
        if (wm == null) {
            return new int[]{0, 0};
        }

        Display display = wm.getDefaultDisplay();
        if (display == null) {
            return new int[]{0, 0};
        }

        Point point = new Point();
        // getRealSize includes system decorations such as the navigation bar, so it can exceed the
        // app window. x and y follow the current rotation.
        display.getRealSize(point);
        return new int[]{point.x, point.y};
    }

}
