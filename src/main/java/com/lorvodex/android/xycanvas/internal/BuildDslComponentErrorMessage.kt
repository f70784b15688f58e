/*
 * Returns the error message captured at construction, unchanged, on every invoke, so callers can
 * pass a message supplier that is read only when needed.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.robust.PatchProxy
import kotlin.jvm.internal.Lambda

class BuildDslComponentErrorMessage(private val errorMsg: String) : Lambda<String>(0), () -> String {
    override fun invoke(): String {
        val proxy = PatchProxy.proxy0Para(this, BuildDslComponentErrorMessage::class.java, 70643)
        if (proxy.isSupported) {
            return proxy.result as String
        }
        return errorMsg
    }

}
