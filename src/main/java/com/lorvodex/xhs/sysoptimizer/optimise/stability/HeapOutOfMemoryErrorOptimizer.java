/*
 * Declares a public native setter for the minimum free heap after GC.
 */
package com.lorvodex.xhs.sysoptimizer.optimise.stability;

public class HeapOutOfMemoryErrorOptimizer {

  public native static void nativeSetMinFreeHeapAfterGcForAlloc(double minFreeBytes);
}
