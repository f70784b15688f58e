/*
 * Builds a message naming the temporary download directory, written as name_version followed by ",
 * path=" and tempDir. A supported PatchProxy result is returned instead of this text.
 */
package com.lorvodex.android.xycanvas.kitt.template

import com.lorvodex.robust.PatchProxy

import kotlin.jvm.internal.Lambda

class DslTemplateManagerDownloadTemplateInner1(private val templateInfo: DslTemplateInfo, private val tempDir: String) : Lambda<String>(0), Function0<String> {
    override fun invoke(): String {
        val proxy = PatchProxy.proxy0Para(this, DslTemplateManagerDownloadTemplateInner1::class.java, 79201)
        return (if(proxy.isSupported) proxy.result as String else "下载临时目录：" + templateInfo.name + '_' + templateInfo.version + ", path=" + tempDir)
    }
}
