/*
 * Loads the native scalpel library once, guarded by the synchronized method and the static loaded
 * flag.
 */
package com.lorvodex.scalpel;

import com.lorvodex.redlinker.RedLinkerHelper;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class SoLoader {
  public static boolean loaded;

  public synchronized static boolean loadLibrary() {
    // Defer to an installed patch, if any.
    PatchProxyResult result = PatchProxy.proxy0Para(null, SoLoader.class, 51866);
    if (result.isSupported) {
      return (Boolean) result.result;
    } else {
      if (loaded) {
        return true;
      }
      RedLinkerHelper.INSTANCE.loadLibrary("scalpel");
      // The flag is set only after loadLibrary returns, so a throwing load leaves it false and a
      // later call tries again.
      loaded = true;
      return loaded;
    }
  }
}
