/*
 * Runs a list of interceptors in order. Each proceed call creates the next chain with index plus
 * one and passes it to the interceptor at the current index, which returns whether it consumed the
 * event.
 */
package com.lorvodex.xhsaction.interceptor

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

/**
 * <pre>
 *     desc: [ActionLink]拦截器链条实现类
 * </pre>
 */
class RealInterceptorChain(
  val interceptors: List<ActionLinkInterceptor>,
  val index: Int,
  val context: Context,
  val uri: Uri, val arguments: Bundle
) : ActionLinkInterceptor.Chain {

  /** 继续执行[ActionLinkInterceptor]发送消息 */
  fun proceed(): Boolean {
    val result: PatchProxyResult = PatchProxy.proxy0Para(this, RealInterceptorChain::class.java, 30487)
    if (result.isSupported) return result.result as Boolean
    // Past the last interceptor nothing has consumed the event, so an empty list returns false at
    // once.
    if (index >= interceptors.size) return false
    val realInterceptorChain = RealInterceptorChain(interceptors, index + 1, context, uri, arguments)
    val interceptor = interceptors[index]
    return interceptor.intercept(realInterceptorChain)
  }
}
