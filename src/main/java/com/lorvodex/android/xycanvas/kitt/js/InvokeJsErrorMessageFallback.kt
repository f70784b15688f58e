/*
 * Wraps an already-built error message as a () -> String that a supported proxy result can
 * override.
 */
package com.lorvodex.android.xycanvas.kitt.js

import com.lorvodex.robust.PatchProxy

class InvokeJsErrorMessageFallback(private val errorMsg: String) : () -> String {
    override fun invoke(): String {
        val proxy = PatchProxy.proxy0Para(this, InvokeJsErrorMessageFallback::class.java, 77888)
        return if (proxy.isSupported) {
            proxy.result as String
        } else {
            // The stored text is returned unchanged, with no prefix or formatting added.
            errorMsg
        }
    }
}
