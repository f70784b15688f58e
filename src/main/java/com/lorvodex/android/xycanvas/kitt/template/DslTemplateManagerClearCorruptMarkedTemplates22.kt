/*
 * Builds a message that deleting a corrupt template failed, followed by the captured name. If
 * PatchProxy reports a supported result, that result is returned instead.
 */
package com.lorvodex.android.xycanvas.kitt.template

import com.lorvodex.robust.PatchProxy

import kotlin.jvm.internal.Lambda

class DslTemplateManagerClearCorruptMarkedTemplates22(private val name: String) : Lambda<String>(0), Function0<String> {
    override fun invoke(): String {
        val proxy = PatchProxy.proxy0Para(this, DslTemplateManagerClearCorruptMarkedTemplates22::class.java, 79144)
        return (if(proxy.isSupported) proxy.result as String else "删除损坏模板失败：" + name)
    }
}
