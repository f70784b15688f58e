/*
 * Opens the dsl_js_sdk_kv XhsKV store on demand and returns null instead of throwing if opening
 * fails. Any Throwable is logged under the DslJsSdkManager tag with an XhsKVInitFailedLog message,
 * so callers must handle a null store.
 */
package com.lorvodex.android.xycanvas.kitt.js

import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.xhsstorage.XhsKV
import com.midenor.android.dsl.jsengine.log.Logger

class XhsKVLazyInit : () -> XhsKV? {
    override fun invoke(): XhsKV? = PatchProxy.proxy0Para(this, XhsKVLazyInit::class.java, 78234).let { result ->
            if (result.isSupported) return@let result.result as XhsKV?
            return@let try {
        XhsKV.getKV("dsl_js_sdk_kv")
    } catch (e: Throwable) {
        // 如果初始化失败，记录日志但不影响应用运行
        Logger.logError(tag = "DslJsSdkManager", throwable = e, message = XhsKVInitFailedLog(e))
        // Returning null means a storage failure does not stop the app from running.
        null
    }
        }
    /**
     * The initializer holds no state, so one shared INSTANCE is enough.
     */
    companion object {
        @JvmField
        val INSTANCE: XhsKVLazyInit = XhsKVLazyInit()
    }
}
