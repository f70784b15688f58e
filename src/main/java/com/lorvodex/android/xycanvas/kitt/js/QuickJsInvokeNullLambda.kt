/*
 * Supplies the fixed message used when QuickJS's invokeJsFunc is null; being an object, one
 * stateless instance serves every caller.
 */
package com.lorvodex.android.xycanvas.kitt.js

import com.lorvodex.robust.PatchProxy

object QuickJsInvokeNullLambda : () -> String {
    override fun invoke(): String {
        val proxy = PatchProxy.proxy0Para(this, QuickJsInvokeNullLambda::class.java, 77890)
        return if (proxy.isSupported) {
            proxy.result as String
        } else {
            "QuickJS: invokeJsFunc is null"
        }
    }
}
