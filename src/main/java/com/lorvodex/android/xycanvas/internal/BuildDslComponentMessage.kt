/*
 * Hands back the message string given at construction on each invoke, so a prebuilt message can be
 * passed where a () -> String supplier is required.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.robust.PatchProxy
import kotlin.jvm.internal.Lambda

class BuildDslComponentMessage(private val msg: String) : Lambda<String>(0), () -> String {
    override fun invoke(): String {
        val proxy = PatchProxy.proxy0Para(this, BuildDslComponentMessage::class.java, 70662)
        if (proxy.isSupported) {
            return proxy.result as String
        }
        return msg
    }

}
