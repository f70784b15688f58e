/*
 * Declares one kept, argument-free native call that returns a boolean.
 */
package com.lorvodex.xhs.sysoptimizer.optimise.renderthread;

import androidx.annotation.Keep;

public class PinImageOpt {
  @Keep
  private native static boolean opt();
}
