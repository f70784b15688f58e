/*
 * Builds the log line that marks the start of buildDslComponent, reading the template name and
 * version from the renderer when invoked.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.robust.PatchProxy
import kotlin.jvm.internal.Lambda

class BuildDslComponentStartMessage(private val renderer: DslRendererImpl) : Lambda<String>(0),
        () -> String {
    override fun invoke(): String {
        val proxy = PatchProxy.proxy0Para(this, BuildDslComponentStartMessage::class.java, 70634)
        if (proxy.isSupported) {
            return proxy.result as String
        }
        // The literal is split across two lines only for length and forms a single string.
        return "==========>${renderer.template.name}_${renderer.template.version}" +
                " buildDslComponent start <======"
    }
}
