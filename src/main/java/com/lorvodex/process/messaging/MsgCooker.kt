/*
 * Wraps an android Message together with its send delay and a ready flag, which AppMessenger reads
 * before sending.
 */
package com.lorvodex.process.messaging

import android.os.Bundle
import android.os.Message
import com.lorvodex.robust.PatchProxy

/**
 * 负责处理Message及其相关数据。
 */
class MsgCooker(msg: Message) {

  private var message: Message = msg
  private var ready = true
  private var delayMillis: Long = 0L

  /**
   * Message.obtain is given no target handler, so the message carries only its what code and
   * payload.
   */
  constructor(what: Int, obj: Any?) : this(Message.obtain(null, what, obj))

  fun getMessage(): Message {
    val result = PatchProxy.proxy0Para(this, javaClass, 29841)
    if (result.isSupported) {
      return result.result as Message
    }
    val obj = message.obj
    // A missing payload is replaced by an empty Bundle, so callers of getMessage never see a null
    // obj.
    if (obj == null) {
      setObject(Bundle());
    }
    return message;
  }

  fun setObject(obj: Any): MsgCooker {
    val result = PatchProxy.proxy1Para(obj, this, javaClass, 29842)
    if (result.isSupported) {
      return result.result as MsgCooker
    }
    message.obj = obj
    return this;
  }

  fun getDelay(): Long {
    val result = PatchProxy.proxy0Para(this, javaClass, 29852)
    if (result.isSupported) {
      return result.result as Long
    }
    // Negative delays read as zero, so -5 gives 0 while 200 stays 200.
    return if (delayMillis < 0L) 0L else delayMillis
  }

  fun isReady(): Boolean {
    val result = PatchProxy.proxy0Para(this, javaClass, 29849)
    if (result.isSupported) {
      return result.result as Boolean
    }
    return ready
  }
}
