/*
 * Supplies the constant message TemplateNotIdenticalError as a shared singleton, so every caller
 * gets the same string unless PatchProxy returns its own result.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.robust.PatchProxy
import kotlin.jvm.internal.Lambda

object TemplateNotIdenticalErrorMessage : Lambda<String>(0), () -> String {
    override fun invoke(): String {
        val proxy = PatchProxy.proxy0Para(this, TemplateNotIdenticalErrorMessage::class.java, 70717)
        if (proxy.isSupported) {
            return proxy.result as String
        }
        return "TemplateNotIdenticalError"
    }

}
