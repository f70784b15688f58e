/*
 * A deprecated interceptor whose upload step only calls PayloadCacheRetryHelper.delayRetry with
 * argument 60. It reports under a fixed name.
 */
package com.lorvodex.xhs.xysalvage

import com.lorvodex.robust.PatchProxy

/**
 *
 * 缓存区责任链处理器
 *
 */
@Deprecated("")
public class PayloadCacheInterceptor : AbsInterceptor() {

    override fun getInterceptorName(): String {
        val proxy = PatchProxy.proxy0Para(this, PayloadCacheInterceptor::class.java, 47040)
        if (proxy.isSupported) {
            return proxy.result as String
        }
        return "PayloadCacheInterceptor"
    }

    override fun uploadRequest(request: Request) {
        if (PatchProxy.proxyVoid1Para(request, this, PayloadCacheInterceptor::class.java, 47038)) {
            return
        }
        // Nothing is uploaded here. If delayRetry returns without throwing, intercept fires onEnd
        // and proceeds down the chain.
        PayloadCacheRetryHelper.delayRetry(60)
    }
}
