/*
 * Builds a message that the DSL template identified by key is already downloading, so no duplicate
 * download is needed. A supported PatchProxy result wins.
 */
package com.lorvodex.android.xycanvas.kitt.template

import com.lorvodex.robust.PatchProxy

import kotlin.jvm.internal.Lambda

class DslTemplateManagerDownloadTemplate11(private val key: String) : Lambda<String>(0), Function0<String> {
    override fun invoke(): String {
        val proxy = PatchProxy.proxy0Para(this, DslTemplateManagerDownloadTemplate11::class.java, 79181)
        return (if(proxy.isSupported) proxy.result as String else "DSL模板正在下载中，无需重复下载：" + key)
    }
}
