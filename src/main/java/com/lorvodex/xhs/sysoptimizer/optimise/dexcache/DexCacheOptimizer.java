/*
 * Declares one native hook that takes a class loader and a byte size.
 */
package com.lorvodex.xhs.sysoptimizer.optimise.dexcache;

import androidx.annotation.Keep;

public class DexCacheOptimizer {
  @Keep
  private static native boolean enlargeMethodAndFieldDCSize(ClassLoader classLoader, int sizeInByte);
}
