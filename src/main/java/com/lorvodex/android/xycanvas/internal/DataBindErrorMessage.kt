/*
 * Supplies the fixed text "data bind error" as a singleton message supplier, unless PatchProxy
 * reports support and returns its own result.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.robust.PatchProxy
import kotlin.jvm.internal.Lambda

object DataBindErrorMessage : Lambda<String>(0), () -> String {
    override fun invoke(): String {
        val proxy = PatchProxy.proxy0Para(this, DataBindErrorMessage::class.java, 70736)
        if (proxy.isSupported) {
            return proxy.result as String
        }
        return "data bind error"
    }
}
