/*
 * Declares native start, stop and API-level init calls; the init call returns an int.
 */
package com.lorvodex.xhs.sysoptimizer.optimise.logopt;

public class LogOpt {
  private native static void logOptStartInternal();

  private native static void logOptStopInternal();

  private native static int initInternal(int api);
}
