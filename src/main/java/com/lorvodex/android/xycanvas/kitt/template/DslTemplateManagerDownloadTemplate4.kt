/*
 * Builds a message that the DSL template download for key has started. If PatchProxy reports a
 * supported result, that result is returned instead.
 */
package com.lorvodex.android.xycanvas.kitt.template

import com.lorvodex.robust.PatchProxy

import kotlin.jvm.internal.Lambda

class DslTemplateManagerDownloadTemplate4(private val key: String) : Lambda<String>(0), Function0<String> {
    override fun invoke(): String {
        val proxy = PatchProxy.proxy0Para(this, DslTemplateManagerDownloadTemplate4::class.java, 79197)
        return (if(proxy.isSupported) proxy.result as String else "DSL模板下载开始：" + key)
    }
}
