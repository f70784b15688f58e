/*
 * Declares a native call that takes a stack size in kilobytes and returns a boolean.
 */
package com.lorvodex.xhs.sysoptimizer.optimise.thread;

public class PthreadStackSizeOpt {
  private static native boolean shrinkPthreadStackSize(int sizeKb);
}
