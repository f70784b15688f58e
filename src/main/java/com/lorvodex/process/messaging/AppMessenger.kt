/*
 * Sends MsgCooker messages through one Sender for the process. send decides between inline
 * delivery and posting through UIHandler, and both paths end in deliver. deliver creates the
 * sender on first use and stores it in the shared sender field, so later calls and flush reuse it.
 */
package com.lorvodex.process.messaging

import android.os.Looper
import com.lorvodex.process.messaging.client.MsgSenderOfClient
import com.lorvodex.process.messaging.service.MsgSenderOfService
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.ProcessManager
import com.lorvodex.utils.core.UIHandler

object AppMessenger {
  var sender: Sender? = null

  fun send(msgCooker: MsgCooker) {
    if (PatchProxy.proxyVoid1Para(msgCooker, this, javaClass, 29798)) return
    val delay = msgCooker.getDelay()
    // The call runs inline only with no delay on the main looper; a zero delay from a worker
    // thread is still posted through UIHandler.
    if (delay <= 0L && Looper.getMainLooper() == Looper.myLooper()) {
      deliver(msgCooker)
    } else {
      // A negative delay is posted as 0.
      UIHandler.postDelayed(if (delay < 0L) 0L else delay, object : Runnable {
        override fun run() {
          if (PatchProxy.proxyVoid0Para(this, this.javaClass, 29768)) return
          deliver(msgCooker);
        }
      })
    }
  }

  private fun deliver(msgCooker: MsgCooker) {
    if (PatchProxy.proxyVoid1Para(msgCooker, this, javaClass, 29803)) return
    val isMain = ProcessManager.getInstance().isMainProcess
    val currentSender: Sender? = sender
    // A sender set from outside wins; otherwise the main process gets MsgSenderOfService and other
    // processes get MsgSenderOfClient, chosen once and then kept.
    sender = if (currentSender != null) currentSender else if (isMain) MsgSenderOfService() else MsgSenderOfClient()
    // Flushing before and after deliver sends pending messages ahead of this one and pushes this
    // one out before returning.
    sender!!.flush()
    sender!!.deliver(msgCooker);
    sender!!.flush();
  }

  fun flush() {
    if (PatchProxy.proxyVoid0Para(this, javaClass, 29810)) return
    // Does nothing until a sender exists, whether set by deliver or from outside.
    sender?.flush()
  }

  interface Sender {
    fun deliver(msgCooker: MsgCooker);
    fun flush();
  }
}
