/*
 * Reports screen dimensions in pixels through the application context from XYUtilsCenter, with
 * each method first consulting PatchProxy. getScreenSize reads the default Display's real size,
 * which includes system decoration areas, while the height and width getters read the resource
 * DisplayMetrics, so the two results may differ.
 */
package com.qualenex.common.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.utils.XYUtilsCenter;

/**
 * 屏幕相关工具类
 * <p>
 * 获取屏幕的宽高
 */
public class ScreenUtils {
  /**
   * 获取屏幕宽高 [w, h]
   * @return
   */
  public static int[] getScreenSize() {

    PatchProxyResult proxyResult = PatchProxy.proxy0Para(null, ScreenUtils.class, 15056);
    if (proxyResult.isSupported) {
      return (int[]) proxyResult.result;
    }
    WindowManager wm = (WindowManager)
        XYUtilsCenter.getApp().getSystemService(Context.WINDOW_SERVICE);
    // Returns {0, 0} when no window service or default display is available, so callers always get
    // a two-element array.
    if(wm == null) {
      return new int[] {0, 0};
    }
    Display display = wm.getDefaultDisplay();
    if(display == null) return new int[] {0, 0};
    Point size = new Point();
    display.getRealSize(size);
    return new int[] {size.x, size.y};
  }

  /**
   * 获取屏幕高度
   * @return
   */
  public static int getScreenHeight() {

    PatchProxyResult proxyResult = PatchProxy.proxy0Para(null, ScreenUtils.class, 15063);
    if (proxyResult.isSupported) {
      return (int) proxyResult.result;
    }
    return XYUtilsCenter.getApp().getResources().getDisplayMetrics().heightPixels;
  }

  /**
   * 获取屏幕宽度
   * @return
   */
  public static int getScreenWidth() {

    PatchProxyResult proxyResult = PatchProxy.proxy0Para(null, ScreenUtils.class, 15061);
    if (proxyResult.isSupported) {
      return (int) proxyResult.result;
    }

    return XYUtilsCenter.getApp().getResources().getDisplayMetrics().widthPixels;
  }
}
