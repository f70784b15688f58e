/*
 * Builds a message that a template entered the downloadV2 queue. It joins name and version with an
 * underscore, so name "card" and version "2" appear as "card_2", and then appends the priority. A
 * supported PatchProxy result replaces it.
 */
package com.lorvodex.android.xycanvas.kitt.template

import com.lorvodex.download.downloader.request.DownloadPriority
import com.lorvodex.robust.PatchProxy

import kotlin.jvm.internal.Lambda

class DslTemplateManagerDownloadTemplate2(private val templateInfo: DslTemplateInfo, private val priority: DownloadPriority) : Lambda<String>(0), Function0<String> {
    override fun invoke(): String {
        val proxy = PatchProxy.proxy0Para(this, DslTemplateManagerDownloadTemplate2::class.java, 79187)
        return (if(proxy.isSupported) proxy.result as String else "DSL模板 downloadV2 进入下载队列：" + templateInfo.name + '_' + templateInfo.version + ",优先级：" + priority)
    }
}
