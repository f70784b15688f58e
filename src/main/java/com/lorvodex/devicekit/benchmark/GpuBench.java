/*
 * Runs a staged GPU benchmark on a dedicated GL thread and keeps its result. The constructor
 * starts the thread and builds a Handler on its looper, so every step runs there in order. Setup
 * comes first, then each stage after a 500 ms delay, with each completion reported back as
 * MSG_BENCH_ROUND. The callback advances round until ZeusBenchmarkPresenter.stageCount stages are
 * done, then stores the presenter's profiler data and releases the thread. The running flag is
 * shared between these steps and cancel, which clears queued work and stops the thread.
 */
package com.lorvodex.devicekit.benchmark;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.lorvodex.devicekit.benchmark.offscreengl.DvceGLThread;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.xhs.log.XHSLog;

public class GpuBench {
  /**
   * Index of the current stage, starting at 0 and raised by one per completed stage.
   */
  public int round = 0;
  public boolean running = true;
  public boolean setupFailed = false;
  public ZeusBenchmarkPresenter presenter = new ZeusBenchmarkPresenter();
  public static String TAG = "GpuBench";
  public ZeusBenchmarkPresenter.ProfilerData profilerData;
  public Handler handler;
  public DvceGLThread glThread;

  public static int MSG_BENCH_ROUND = 100;

  public GpuBench() {
    glThread = new DvceGLThread();
    glThread.start();
    // The Handler is bound to glThread's looper, so posted runnables and this callback all run on
    // the GL thread, one at a time.
    handler = new Handler(glThread.getLooper(), new Handler.Callback() {
      @Override
      public boolean handleMessage(@NonNull Message message) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(message, this, getClass(), 49065);
        if (proxyResult.isSupported) {
          return (boolean) proxyResult.result;
        }
        // A finished round either schedules the next one or collects the final result
        if (message.what == MSG_BENCH_ROUND && running) {
          XHSLog.errorAppLog(TAG, "完成" + round + "轮bench");
          round++;
          // With a stageCount of 3, rounds 0, 1 and 2 run. The third completion raises round to 3,
          // and the results are collected.
          if (round < ZeusBenchmarkPresenter.stageCount) {
            runRound(round);
          } else {
            XHSLog.errorAppLog(TAG, "测试全部完成");
            profilerData = presenter.getProfilerData();
            XHSLog.errorAppLog(TAG, "" + profilerData.toJsonString());
            stopGlThread();
            running = false;
          }
        } else {
          // Reached for any other message, or for MSG_BENCH_ROUND once running is false.
          XHSLog.errorAppLog(TAG, "取消bench");
          stopGlThread();
        }
        return true;
      }
    }) ;
  }

  public final void startGlThread() {
    if (PatchProxy.proxyVoid0Para(this, GpuBench.class, 49114)) {
      return;
    }
    handler.post(new Runnable() {
      @Override
      public void run() {
        if (PatchProxy.proxyVoid0Para(this, getClass(), 49074)) {
          return;
        }
        XHSLog.errorAppLog(TAG, "启动gl线程");
        // On setup failure, the flags are set so that getResultJson reports setupFailed and no
        // round is scheduled.
        if (glThread.setup()) {
          runRound(round);
        } else {
          XHSLog.errorAppLog(TAG, "egl 环境初始化失败，停止bench流程");
          running = false;
          setupFailed = true;
          glThread.interrupt();
        }
      }
    });
  }

  public final void runRound(final int round) {
    if (PatchProxy.proxyVoid1Para(new Integer(round), this, GpuBench.class, 49115)) {
      return;
    }

    // The 500 ms delay separates stages. The running check inside drops a stage whose run was
    // cancelled in the meantime.
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (PatchProxy.proxyVoid0Para(this, getClass(), 49079)) {
          return;
        }
        if (!running) {
          return;
        }
        XHSLog.errorAppLog(TAG, "进行" + round + "轮bench");
        presenter.runStage(round);
        handler.sendEmptyMessage(MSG_BENCH_ROUND);
      }
    }, 500);
  }

  public void cancel() {
    if (PatchProxy.proxyVoid0Para(this, GpuBench.class, 49116)) {
      return;
    }

    // Removing all callbacks and messages first drops queued stages. The release posted by
    // stopGlThread afterwards still runs.
    handler.removeCallbacksAndMessages(null);
    running = false;
    stopGlThread();
  }

  public void start5() {
    if (PatchProxy.proxyVoid0Para(this, GpuBench.class, 49112)) {
      return;
    }

    startGlThread();
  }

  public final void stopGlThread() {
    if (PatchProxy.proxyVoid0Para(this, GpuBench.class, 49118)) {
      return;
    }

    handler.post(new Runnable() {
      @Override
      public void run() {
        if (PatchProxy.proxyVoid0Para(this, getClass(), 49105)) {
          return;
        }
        // release runs on glThread's own looper before the thread is interrupted.
        glThread.release();
        glThread.interrupt();
      }
    });
  }

  public String getResultJson() {
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, GpuBench.class, 49120);
    if (proxyResult.isSupported) {
      return (String) proxyResult.result;
    }
    if (profilerData != null) {
      return profilerData.toJsonString();
    }
    // Gives the stored JSON once all stages have finished and setupFailed after a failed setup.
    // Otherwise it gives an empty string, while the run is still going or after a cancel.
    return setupFailed ? "setupFailed" : "";
  }
}
