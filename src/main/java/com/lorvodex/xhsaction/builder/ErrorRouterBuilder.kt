package com.lorvodex.xhsaction.builder

import android.content.Context
import android.net.Uri
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhsaction.log.LoggerImpl

/**
 * <pre>
 *     desc: 空路由
 * </pre>
 */
class ErrorRouterBuilder(uri: Uri) : AbsRouterBuilder(uri) {

  /**
   * Opens nothing. It only logs the Uri as an error under the "action-" tag, so the extras are
   * unused.
   */
  override fun open2(context: Context) {
    if (PatchProxy.proxyVoid1Para(context, this, ErrorRouterBuilder::class.java, 30434)) return
    LoggerImpl.logError("action-", null, "ErrorRouterBuilder: $uri")
  }

}
