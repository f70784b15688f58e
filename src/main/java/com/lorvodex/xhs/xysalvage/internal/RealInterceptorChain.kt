/*
 * Runs the interceptors in order. Each proceed call creates a chain whose index is one further on
 * and hands it to the interceptor at the current index. isCancelled becomes true once the index
 * equals the list size.
 */
package com.lorvodex.xhs.xysalvage.internal

import com.lorvodex.xhs.xysalvage.AbsInterceptor
import com.lorvodex.xhs.xysalvage.Request
import com.lorvodex.xhs.xysalvage.Response

internal class RealInterceptorChain(
    private val request: Request,
    private val index: Int,
    private val interceptors: List<AbsInterceptor>
) : AbsInterceptor.Chain {

    override fun request(): Request = request

    override fun proceed(request: Request): Response {
        val chain = RealInterceptorChain(request, index + 1, interceptors)
        return interceptors[index].intercept(chain)
    }

    override fun isCancelled(): Boolean = interceptors.size == index
}
