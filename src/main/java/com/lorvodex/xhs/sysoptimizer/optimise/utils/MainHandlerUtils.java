/*
 * Shares one static Handler bound to the main thread's Looper.
 */
package com.lorvodex.xhs.sysoptimizer.optimise.utils;

import android.os.Handler;
import android.os.Looper;

public class MainHandlerUtils {
  public static final Handler mainHandler = new Handler(Looper.getMainLooper());
}
