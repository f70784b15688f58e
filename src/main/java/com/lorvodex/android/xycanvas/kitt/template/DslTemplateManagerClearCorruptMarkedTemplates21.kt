/*
 * Builds, on each invoke, a message that a corrupt template was deleted, ending with the captured
 * name. A supported PatchProxy result is returned instead.
 */
package com.lorvodex.android.xycanvas.kitt.template

import com.lorvodex.robust.PatchProxy

import kotlin.jvm.internal.Lambda

class DslTemplateManagerClearCorruptMarkedTemplates21(private val name: String) : Lambda<String>(0), Function0<String> {
    override fun invoke(): String {
        val proxy = PatchProxy.proxy0Para(this, DslTemplateManagerClearCorruptMarkedTemplates21::class.java, 79141)
        return (if(proxy.isSupported) proxy.result as String else "删除损坏模板成功：" + name)
    }
}
