/*
 * Yields a fixed message that clearCorruptMarkedTemplates skipped its work because oldTemplateDir
 * does not exist. A supported PatchProxy result replaces that text.
 */
package com.lorvodex.android.xycanvas.kitt.template

import com.lorvodex.robust.PatchProxy

import kotlin.jvm.internal.Lambda

object DslTemplateManagerClearCorruptMarkedTemplates1 : Lambda<String>(0), Function0<String> {
    override fun invoke(): String {
        val proxy = PatchProxy.proxy0Para(this, DslTemplateManagerClearCorruptMarkedTemplates1::class.java, 79136)
        return (if(proxy.isSupported) proxy.result as String else "clearCorruptMarkedTemplates: oldTemplateDir 不存在，跳过")
    }
}
