/*
 * Declares native calls to hook, unhook, start and stop GC suppression, plus a main-thread Handler
 * and an AtomicBoolean flag held statically.
 */
package com.lorvodex.xhs.sysoptimizer.optimise.gc;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

public class GCSuppressor {

  public static Handler mainHandler = new Handler(Looper.getMainLooper());

  public static final AtomicBoolean suppressionFlag = new AtomicBoolean();

  private native static void startSuppression(long duration);

  private native static boolean hookGC();

  private native static boolean unhookGC();

  private native static void stopSuppression();
}
