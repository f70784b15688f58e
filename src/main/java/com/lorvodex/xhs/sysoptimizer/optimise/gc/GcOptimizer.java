/*
 * Declares a native init by SDK level and a tuning call for GC counts.
 */
package com.lorvodex.xhs.sysoptimizer.optimise.gc;

public class GcOptimizer {

  private static native boolean nativeReduceGcCountOptimize(
      int flags,
      float expGrowth,
      float minDuration,
      float maxDuration
  );

  private static native boolean init(int sdkINT);
}
