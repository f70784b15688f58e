/*
 * Declares one native call switched by a boolean fix flag.
 */
package com.lorvodex.xhs.sysoptimizer.optimise.stability;

public class MaliOptimizer {
  private static native void nativeFixGlError(boolean fix);
}
