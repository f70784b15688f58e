/*
 * Wakes every thread that waits on DiffRequestManager's lock when a diff request reports an error.
 * The throwable itself is ignored.
 */
package com.lorvodex.petal.pluginmanager.downloader

import com.lorvodex.petal.core.common.base.IPluginDiffCallback
import com.lorvodex.petal.pluginmanager.diffdata.DiffRequestManager
import com.lorvodex.robust.PatchProxy

class DiffCallbackNotifier() : IPluginDiffCallback {
  override fun onError(throwable: Throwable?){
    if(PatchProxy.proxyVoid1Para(throwable, this, DiffCallbackNotifier::class.java, 41737)){
      return;
    }
    val manager = DiffRequestManager.instance
    // notifyAll must be called while holding the monitor, and Kotlin's Any needs the cast to
    // java.lang.Object to reach it.
    synchronized(manager.lock){
      (manager.lock as java.lang.Object).notifyAll()
    }
  }
}
