/*
 * Builds a bus event from a link's Uri and argument Bundle and posts it. Subclasses can override
 * createEvent and postEvent to make and send their own event type T. Each method first asks
 * PatchProxy, and when that reports supported, it returns PatchProxy's result and skips its own
 * body.
 */
package com.lorvodex.xhsaction.action

import android.content.Context
import android.net.Uri
import android.os.Bundle
import androidx.annotation.MainThread
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.utils.rx.CommonBus
import com.lorvodex.xhsaction.event.ActionLinkComEvent

/**
 * 负责创建并通过总线发送[ActionLinkComEvent]
 */
open class ActionLinkComAction<T : ActionLinkComEvent> {

  /**
   * 将[uri]中的queryParameter添加到[extra]中
   * @param uri Uri
   * @param extra Bundle
   * @return Bundle
   */
  fun appendQueryParameters(uri: Uri, extra: Bundle): Bundle {
    val result: PatchProxyResult = PatchProxy.proxy2Para(uri, extra, this, ActionLinkComAction::class.java, 30316)
    if (result.isSupported) {
      return result.result as Bundle
    }
    // Copies each query parameter into extra as a string, changing and returning that same Bundle.
    // For example, ?a=1&b=2 adds keys a and b, and a key already present is overwritten.
    for (name in uri.queryParameterNames) {
      val value = uri.getQueryParameter(name)
      if (value != null) extra.putString(name, value)
    }
    return extra
  }

  /**
   * 创建[ActionLinkComEvent]通信事件
   * @param uri Uri
   * @param arguments Bundle
   */
  open fun createEvent(uri: Uri, arguments: Bundle): T? {
    val result: PatchProxyResult = PatchProxy.proxy2Para(uri, arguments, this, ActionLinkComAction::class.java, 30320)
    if (result.isSupported) {
      return result.result as T?
    }
    return ActionLinkComEvent(uri, arguments) as T
  }

  /**
   * 发送事件
   * @param context Context
   * @param event ActionLinkComEvent
   */
  @MainThread
  open fun postEvent(context: Context, event: T) {
    if (PatchProxy.proxyVoid2Para(context, event, this, ActionLinkComAction::class.java, 30321)) return
    CommonBus.post(event)
  }

}
