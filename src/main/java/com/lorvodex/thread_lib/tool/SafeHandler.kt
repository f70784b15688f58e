/*
 * A Handler on the given Looper that catches any Throwable thrown while a message is dispatched,
 * logs it and keeps the looper's thread running instead of letting it crash.
 */
package com.lorvodex.thread_lib.tool

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.lorvodex.robust.PatchProxy
import com.lorvodex.thread_lib.utils.XhsThreadLog

class SafeHandler(looper: Looper) : Handler(looper) {
  override fun dispatchMessage(msg: Message) {
    if (PatchProxy.proxyVoid1Para(msg, this, SafeHandler::class.java, 38285)) {
      return
    }
    try {
      super.dispatchMessage(msg)
    } catch (throwable: Throwable) {
      XhsThreadLog.logException(throwable)
    }
  }
}
