/*
 * Observer that converts each received event value back with MemFileUtils and passes the Bundle to
 * a callback.
 */
package com.lorvodex.process.messaging.channel

import android.os.Bundle
import com.lorvodex.process.delegate.observe.event.AppMessengerObserveEvent
import com.lorvodex.process.delegate.observe.observer.AppDefaultMessengerObserver
import com.lorvodex.process.util.MemFileUtils
import com.lorvodex.robust.PatchProxy

class ClientMessageObserver: AppDefaultMessengerObserver() {
  /**
   * Must be set before the first event arrives, or reading it throws
   * UninitializedPropertyAccessException.
   */
  lateinit var callback: (Bundle) -> Unit

  override fun onEvent(event: AppMessengerObserveEvent) {
    if (PatchProxy.proxyVoid1Para(event, this, javaClass, 29881)) return
    // A null result from transformAfterIpc throws here, before the callback runs.
    val bundle = MemFileUtils.transformAfterIpc(event.value)!!;
    callback(bundle)
  }
}
