package com.lorvodex.xhsaction.builder

import android.content.Context
import android.net.Uri
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhsaction.ActionRouterManager

/**
 * <pre>
 *     desc: 内集群Action路由Builder
 * </pre>
 */
class ActionLinkRouterBuilder(uri: Uri) : AbsRouterBuilder(uri) {

  /**
   * Hands the Uri and the collected extras to ActionRouterManager.dispatch, unless PatchProxy
   * reports the call as supported.
   */
  override fun open2(context: Context) {
    if (PatchProxy.proxyVoid1Para(context, this, ActionLinkRouterBuilder::class.java, 30402)) return
    ActionRouterManager.dispatch(context, uri, extras)
  }

}
