/*
 * Declares one kept native method that takes no arguments and returns an int.
 */
package com.lorvodex.xhs.sysoptimizer.optimise.gc;

import androidx.annotation.Keep;

public class GcReclaimOptimizer {

  @Keep
  native static private int nativeSkipPoisonDeadObjectsFunc();

}
