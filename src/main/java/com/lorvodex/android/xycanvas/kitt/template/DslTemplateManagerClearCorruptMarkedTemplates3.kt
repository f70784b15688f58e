/*
 * Builds a message that clearCorruptMarkedTemplates threw an exception, taken from the captured
 * Throwable's message; a message of null prints as "null". A supported PatchProxy result takes
 * precedence.
 */
package com.lorvodex.android.xycanvas.kitt.template

import com.lorvodex.robust.PatchProxy

import kotlin.jvm.internal.Lambda

class DslTemplateManagerClearCorruptMarkedTemplates3(private val e: Throwable) : Lambda<String>(0), Function0<String> {
    override fun invoke(): String {
        val proxy = PatchProxy.proxy0Para(this, DslTemplateManagerClearCorruptMarkedTemplates3::class.java, 79149)
        return (if(proxy.isSupported) proxy.result as String else "clearCorruptMarkedTemplates异常：" + e.message)
    }
}
