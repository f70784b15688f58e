package com.lorvodex.android.apm_core;

import android.app.Application;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs the upload of stored events: every uploadDurationMs after start, and at once when
 * dispatchUpload is called.
 */
public class TrackerTaskDispatcher {

  private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(
      r -> new Thread(r, "TrackerDispatcher-APM-Lite"));
  private static volatile Runnable uploadTask;

  public static void start(Application application, long uploadDurationMs, Runnable upload) {
    uploadTask = upload;
    // A duration of 0 or less leaves only the uploads that dispatchUpload asks for.
    if (uploadDurationMs > 0) {
      scheduler.scheduleWithFixedDelay(TrackerTaskDispatcher::runUpload, uploadDurationMs, uploadDurationMs,
          TimeUnit.MILLISECONDS);
    }
  }

  public static void dispatchUpload() {
    if (uploadTask != null) {
      scheduler.execute(TrackerTaskDispatcher::runUpload);
    }
  }

  private static void runUpload() {
    try {
      uploadTask.run();
    } catch (RuntimeException e) {
      TrackerLogger.d(e, "upload failed");
    }
  }
}
