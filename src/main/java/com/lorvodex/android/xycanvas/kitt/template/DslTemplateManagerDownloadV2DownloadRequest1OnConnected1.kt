/*
 * Builds a message that downloadV2 opened its network connection for the template, identified by
 * name and version joined with an underscore. A supported PatchProxy result is returned instead.
 */
package com.lorvodex.android.xycanvas.kitt.template

import com.lorvodex.robust.PatchProxy

import kotlin.jvm.internal.Lambda

class DslTemplateManagerDownloadV2DownloadRequest1OnConnected1(private val templateInfo: DslTemplateInfo) : Lambda<String>(0), Function0<String> {
    override fun invoke(): String {
        val proxy = PatchProxy.proxy0Para(this, DslTemplateManagerDownloadV2DownloadRequest1OnConnected1::class.java, 79204)
        return (if(proxy.isSupported) proxy.result as String else "DSL模板 downloadV2 建立网络链接：" + templateInfo.name + '_' + templateInfo.version)
    }
}
