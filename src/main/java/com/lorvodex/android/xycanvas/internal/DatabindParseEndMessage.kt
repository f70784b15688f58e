/*
 * Builds the log line for the end of data binding parsing from the renderer's template name and
 * version at invoke time; name list and version 2 give list_2.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.robust.PatchProxy
import kotlin.jvm.internal.Lambda

class DatabindParseEndMessage(private val renderer: DslRendererImpl) : Lambda<String>(0), () -> String {
    override fun invoke(): String {
        val proxy = PatchProxy.proxy0Para(this, DatabindParseEndMessage::class.java, 70688)
        if (proxy.isSupported) {
            return proxy.result as String
        }
        return "==========>${renderer.template.name}_${renderer.template.version} data binding parse end"
    }
}
