/*
 * Hands out RxJava schedulers that run work on an Android Looper through
 * HandlerHighPriorityScheduler, which puts undelayed tasks at the front of the message queue. The
 * main-thread scheduler is built once into the static MAIN_THREAD field through RxAndroidPlugins'
 * init hook, and mainThread passes it through the plugins' per-call hook each time. Each public
 * method first consults PatchProxy and returns its result when it reports support.
 */
package com.lorvodex.android.xycanvas.rxscheduler;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.utils.annotation.TryCatchReviewed;

import io.reactivex.Scheduler;
import io.reactivex.android.plugins.RxAndroidPlugins;

import java.util.concurrent.Callable;

/**
 * Android-specific Schedulers.
 */
public class AndroidHighPrioritySchedulers {

  private static final Scheduler MAIN_THREAD =
          RxAndroidPlugins.initMainThreadScheduler(new Callable<Scheduler>() {
            @Override
            public Scheduler call() throws Exception {
              // Returning MainHolder.DEFAULT loads the holder class, so the main-looper Handler is
              // created only when this callable runs.
              PatchProxyResult result = PatchProxy.proxy0Para(this, getClass(), 82621);
              if (result.isSupported) {
                return (Scheduler) result.result;
              }
              return AndroidHighPrioritySchedulers.MainHolder.DEFAULT;
            }
          });

  public static class MainHolder {

    /**
     * Built with async false, so its messages stay subject to the looper's sync barriers.
     */
    public static final Scheduler DEFAULT =
            new HandlerHighPriorityScheduler(new Handler(Looper.getMainLooper()), false);

    private MainHolder() {
    }
  }

  /**
   * A {@link Scheduler} which executes actions on the Android main thread.
   */
  public static Scheduler mainThread() {
    PatchProxyResult result = PatchProxy.proxy0Para(null, AndroidHighPrioritySchedulers.class, 82623);
    if (result.isSupported) {
      return (Scheduler) result.result;
    }
    return RxAndroidPlugins.onMainThreadScheduler(MAIN_THREAD);
  }

  /**
   * A {@link Scheduler} which executes actions on {@code looper}.
   * <p>
   * Behaves as if {@link #from(Looper, boolean)} with async == false.
   */
  public static Scheduler from(Looper looper) {
    PatchProxyResult result = PatchProxy.proxy1Para(looper, null, AndroidHighPrioritySchedulers.class, 82624);
    if (result.isSupported) {
      return (Scheduler) result.result;
    }
    return from(looper, false);
  }

  /** A {@link Scheduler} which executes actions on {@code looper}. */
  @SuppressLint("NewApi")
  @TryCatchReviewed
  
  public static Scheduler from(Looper looper, boolean async) {
    PatchProxyResult result = PatchProxy.proxy2Para(looper, new Boolean(async), null,
            AndroidHighPrioritySchedulers.class, 82625);
    if (result.isSupported) {
      return (Scheduler) result.result;
    }
    // Rejects a null looper before any Handler is built.
    if (looper == null) {
      throw new NullPointerException("looper == null");
    }
    return new HandlerHighPriorityScheduler(new Handler(looper), async);
  }

  /**
   * Throws so that even reflective construction fails, since the class only offers static
   * factories.
   */
  private AndroidHighPrioritySchedulers() {
    throw new AssertionError("No instances.");
  }
}
