/*
 * Sends a request from a client to the server side and routes the answer back. Parameters pass
 * through MemFileUtils on the way out and again on the way back, around the AppMessengerClient
 * call.
 */
package com.lorvodex.process.messaging.channel

import android.os.Bundle
import com.lorvodex.process.delegate.delegation.AppMessengerDelegation
import com.lorvodex.process.delegate.observe.event.AppMessengerObserveEvent
import com.lorvodex.process.delegate.observe.observer.AppDefaultMessengerObserver
import com.lorvodex.process.messaging.client.AppMessengerClient
import com.lorvodex.process.util.MemFileUtils
import com.lorvodex.robust.PatchProxy

object AppMessageChannel {

  fun sendMessageToServer(params: Bundle?, delegation: Class<out AppMessengerDelegation>, callback: ((Bundle) -> Unit)?){
    if (PatchProxy.proxyVoid3Para(params, delegation, callback, this, javaClass, 29907)) return
    // Converts params before the IPC call, and transformAfterIpc undoes this on the result.
    val bundle = MemFileUtils.transformBeforeIpc(params);
    // With no callback, no observer is registered, so any reply has no handler here.
    AppMessengerClient.sendDelegation(bundle, delegation, if (callback == null) null else object : AppDefaultMessengerObserver() {
      override fun onEvent(event: AppMessengerObserveEvent) {
        if (PatchProxy.proxyVoid1Para(event, this, javaClass, 29883)) return
        // If transformAfterIpc returns null, the !! throws NullPointerException and the callback
        // is not called.
        val retBundle = MemFileUtils.transformAfterIpc(event.value)!!;
        callback(retBundle);
      }
    });
  }
}
