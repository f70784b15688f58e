/*
 * Declares a native call that passes an array of compiler option strings.
 */
package com.lorvodex.xhs.sysoptimizer.optimise.jit;

public class JitOptionsOpt {

  private static native void nativeSetCompilerOptions(String options[]);
}
