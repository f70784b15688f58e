/*
 * Builds the log line that marks the end of buildDslComponent, tagged with the renderer's template
 * name and version.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.robust.PatchProxy
import kotlin.jvm.internal.Lambda

class BuildDslComponentDoneMessage(private val renderer: DslRendererImpl) : Lambda<String>(0),
        () -> String {
    override fun invoke(): String {
        val proxy = PatchProxy.proxy0Para(this, BuildDslComponentDoneMessage::class.java, 70647)
        if (proxy.isSupported) {
            return proxy.result as String
        }
        // Name and version are joined by an underscore, so name card and version 3 give card_3.
        return "==========>${renderer.template.name}_${renderer.template.version} buildDslComponent done <======"
    }
}
