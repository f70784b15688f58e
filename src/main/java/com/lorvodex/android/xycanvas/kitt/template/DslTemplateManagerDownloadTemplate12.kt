/*
 * Builds a message that the DSL template for key already exists locally, so it is not downloaded
 * again. A supported PatchProxy result overrides this text.
 */
package com.lorvodex.android.xycanvas.kitt.template

import com.lorvodex.robust.PatchProxy

import kotlin.jvm.internal.Lambda

class DslTemplateManagerDownloadTemplate12(private val key: String) : Lambda<String>(0), Function0<String> {
    override fun invoke(): String {
        val proxy = PatchProxy.proxy0Para(this, DslTemplateManagerDownloadTemplate12::class.java, 79186)
        return (if(proxy.isSupported) proxy.result as String else "DSL模板本地已经存在，无需重复下载：" + key)
    }
}
