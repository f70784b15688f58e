/*
 * Formats a diff failure log message from the captured throwable; if the throwable has no message,
 * string templating puts the word null after the bar.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.robust.PatchProxy
import kotlin.jvm.internal.Lambda

class DiffErrorMessage(private val error: Throwable) : Lambda<String>(0), () -> String {
    override fun invoke(): String {
        val proxy = PatchProxy.proxy0Para(this, DiffErrorMessage::class.java, 70715)
        if (proxy.isSupported) {
            return proxy.result as String
        }
        return "CanvasNodeOpt Diff|${error.message}"
    }
}
