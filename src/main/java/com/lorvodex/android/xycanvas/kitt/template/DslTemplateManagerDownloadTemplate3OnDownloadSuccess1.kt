/*
 * Builds the downloadV2 success message from key and from the path that
 * DslTemplateManager.getTemplatePath gives for templateInfo. The path is looked up only when
 * invoke runs, and a supported PatchProxy result replaces the text.
 */
package com.lorvodex.android.xycanvas.kitt.template

import com.lorvodex.robust.PatchProxy

import kotlin.jvm.internal.Lambda

class DslTemplateManagerDownloadTemplate3OnDownloadSuccess1(private val key: String, private val templateInfo: DslTemplateInfo) : Lambda<String>(0), Function0<String> {
    override fun invoke(): String {
        val proxy = PatchProxy.proxy0Para(this, DslTemplateManagerDownloadTemplate3OnDownloadSuccess1::class.java, 79188)
        return (if(proxy.isSupported) proxy.result as String else "DSL downloadV2 模版下载成功~" + key + ", path=" + DslTemplateManager.getTemplatePath(templateInfo))
    }
}
