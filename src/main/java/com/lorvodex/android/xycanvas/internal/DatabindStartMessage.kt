/*
 * Builds the log line for the start of data binding, joining template name and version with an
 * underscore, and does so only when the supplier is invoked.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.robust.PatchProxy
import kotlin.jvm.internal.Lambda

class DatabindStartMessage(private val renderer: DslRendererImpl) : Lambda<String>(0), () -> String {
    override fun invoke(): String {
        val proxy = PatchProxy.proxy0Para(this, DatabindStartMessage::class.java, 70685)
        if (proxy.isSupported) {
            return proxy.result as String
        }
        return "==========>${renderer.template.name}_${renderer.template.version} start data binding"
    }
}
