package com.lorvodex.xhsaction.builder

import android.content.Context
import android.net.Uri
import com.lorvodex.android.xhscomm.router.Routers
import com.lorvodex.robust.PatchProxy
import com.lorvodex.spi.service.getService
import com.lorvodex.xhsaction.RouterProxy

/**
 * <pre>
 *     desc: 路由Builder，优先使用[RouterProxy]，否则交给[Routers]
 * </pre>
 */
class RedRouterBuilder(uri: Uri) : AbsRouterBuilder(uri) {

  companion object {}

  /**
   * Uses a RouterProxy service when getService finds one, passing the Uri as a string along with
   * the extras. Otherwise it builds a route with Routers and opens it.
   */
  override fun open2(context: Context) {
    if (PatchProxy.proxyVoid1Para(context, this, RedRouterBuilder::class.java, 30470)) return
    val router = RouterProxy::class.getService()
    if (router != null) {
      router.open(uri.toString(), context, extras)
    } else {
      Routers.build(uri, extras).open(context)
    }
  }

}
