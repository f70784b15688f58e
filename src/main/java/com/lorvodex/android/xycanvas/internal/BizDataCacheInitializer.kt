/*
 * Produces a new, empty String-to-Any HashMap on every call as a zero-argument function; if
 * PatchProxy reports support, its result is used instead.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.robust.PatchProxy
import kotlin.jvm.internal.Lambda

object BizDataCacheInitializer : Lambda<HashMap<String, Any>>(0), () -> HashMap<String, Any> {
    override fun invoke(): HashMap<String, Any> {
        val proxy = PatchProxy.proxy0Para(this, BizDataCacheInitializer::class.java, 70605)
        if (proxy.isSupported) {
            return proxy.result as HashMap<String, Any>
        }
        return HashMap()
    }
}
