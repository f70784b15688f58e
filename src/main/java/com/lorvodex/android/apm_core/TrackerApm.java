/*
 * Provides the shared TrackerApm instance, the concrete TrackerBase callers use; getInstance
 * returns that static instance unless PatchProxy supplies a result.
 */
package com.lorvodex.android.apm_core;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class TrackerApm extends TrackerBase {

  public static final TrackerApm instance = new TrackerApm();

  public static TrackerApm getInstance() {
    PatchProxyResult proxy = PatchProxy.proxy0Para(null, TrackerApm.class, 38598);
    if (proxy.isSupported) {
      return (TrackerApm) proxy.result;
    }
    return instance;
  }
}
