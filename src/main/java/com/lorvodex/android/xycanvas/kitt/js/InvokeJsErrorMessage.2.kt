package com.lorvodex.android.xycanvas.kitt.js

import com.lorvodex.robust.PatchProxy

/**
 * Returns errorMsg unchanged unless the patch proxy supplies a result.
 */
class InvokeJsErrorMessage(private val errorMsg: String) : () -> String {
    override fun invoke(): String {
        val proxy = PatchProxy.proxy0Para(this, InvokeJsErrorMessage::class.java, 77885)
        return if (proxy.isSupported) {
            proxy.result as String
        } else {
            errorMsg
        }
    }
}
