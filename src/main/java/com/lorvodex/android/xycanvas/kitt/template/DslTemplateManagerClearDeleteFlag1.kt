/*
 * Builds a message that a template's delete mark was cleared, naming template.localPath. The path
 * is read when invoke runs, not at construction. A supported PatchProxy result is returned
 * instead.
 */
package com.lorvodex.android.xycanvas.kitt.template

import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.robust.PatchProxy

import kotlin.jvm.internal.Lambda

class DslTemplateManagerClearDeleteFlag1(private val template: Template) : Lambda<String>(0), Function0<String> {
    override fun invoke(): String {
        val proxy = PatchProxy.proxy0Para(this, DslTemplateManagerClearDeleteFlag1::class.java, 79153)
        return (if(proxy.isSupported) proxy.result as String else "模板清除delete标记:" + template.localPath)
    }
}
