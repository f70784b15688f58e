/*
 * Builds a message that a corrupt template is in use, so its deletion is skipped, and appends the
 * captured name. A supported PatchProxy result overrides it.
 */
package com.lorvodex.android.xycanvas.kitt.template

import com.lorvodex.robust.PatchProxy

import kotlin.jvm.internal.Lambda

class DslTemplateManagerClearCorruptMarkedTemplates23(private val name: String) : Lambda<String>(0), Function0<String> {
    override fun invoke(): String {
        val proxy = PatchProxy.proxy0Para(this, DslTemplateManagerClearCorruptMarkedTemplates23::class.java, 79145)
        return (if(proxy.isSupported) proxy.result as String else "损坏模板使用中，跳过删除：" + name)
    }
}
