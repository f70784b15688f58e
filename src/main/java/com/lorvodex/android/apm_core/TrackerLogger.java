package com.lorvodex.android.apm_core;

/**
 * Log of the APM tracker, under the tag "APM-Lite": info and log lines are written while logging
 * is enabled, debug and detail lines only while debug logging is enabled too; errors always.
 */
public class TrackerLogger {

  private static final String TAG = "APM-Lite";

  public static ITrackerLogger logger = new TrackerLoggerAndroid();
  private static volatile boolean logEnable;
  private static volatile boolean logDebugEnable;

  public static void setLogEnable(boolean enable) {
    logEnable = enable;
  }

  public static void setLogDebugEnable(boolean enable) {
    logDebugEnable = enable;
  }

  public static void log(String format, Object... args) {
    if (logEnable) {
      logger.log(TAG, format(format, args));
    }
  }

  public static void info(String format, Object... args) {
    if (logEnable) {
      logger.log(TAG, format(format, args));
    }
  }

  public static void debug(String format, Object... args) {
    if (logEnable && logDebugEnable) {
      logger.log(TAG, format(format, args));
    }
  }

  public static void logDetail(String format, Object... args) {
    if (logEnable && logDebugEnable) {
      logger.log(TAG, format(format, args));
    }
  }

  public static void d(Throwable throwable, String message) {
    logger.logError(TAG, message, throwable);
  }

  private static String format(String format, Object... args) {
    if (args == null || args.length == 0) {
      return format;
    }
    try {
      return String.format(format, args);
    } catch (RuntimeException e) {
      return format;
    }
  }
}
