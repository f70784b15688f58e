/*
 * A singleton ComponentCallbacks2 whose callbacks do nothing apart from the patch check on
 * configuration changes, so memory trim and low-memory events are ignored.
 */
package com.lorvodex.thread_lib.tool

import android.content.ComponentCallbacks2
import android.content.res.Configuration
import com.lorvodex.robust.PatchProxy

object AppMemoryListener : ComponentCallbacks2 {
  override fun onConfigurationChanged(newConfig: Configuration) {
    if (PatchProxy.proxyVoid1Para(
        newConfig,
        this@AppMemoryListener,
        AppMemoryListener::class.java,
        38231
      )
    ) {
      return
    }
  }

  override fun onLowMemory() {
  }

  override fun onTrimMemory(level: Int) {
  }
}
