/*
 * Formats a burst-begin log line around DslRendererImpl.lastTimestamp, reading that shared value
 * at invoke time, not when the object was created.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.robust.PatchProxy
import kotlin.jvm.internal.Lambda

object BurstBeginMessage : Lambda<String>(0), () -> String {
    override fun invoke(): String {
        val proxy = PatchProxy.proxy0Para(this, BurstBeginMessage::class.java, 70765)
        if (proxy.isSupported) {
            return proxy.result as String
        }
        return "==========> DSL Burst Begin ${DslRendererImpl.lastTimestamp} <======"
    }
}
