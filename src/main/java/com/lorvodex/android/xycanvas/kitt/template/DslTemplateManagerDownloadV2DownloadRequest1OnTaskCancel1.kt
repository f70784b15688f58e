/*
 * Builds a message that the template download was cancelled, identifying it as name_version from
 * the captured templateInfo. If PatchProxy reports a supported result, that result is returned
 * instead.
 */
package com.lorvodex.android.xycanvas.kitt.template

import com.lorvodex.robust.PatchProxy

import kotlin.jvm.internal.Lambda

class DslTemplateManagerDownloadV2DownloadRequest1OnTaskCancel1(private val templateInfo: DslTemplateInfo) : Lambda<String>(0), Function0<String> {
    override fun invoke(): String {
        val proxy = PatchProxy.proxy0Para(this, DslTemplateManagerDownloadV2DownloadRequest1OnTaskCancel1::class.java, 79205)
        return (if(proxy.isSupported) proxy.result as String else "DSL模板下载cancel：" + templateInfo.name + '_' + templateInfo.version)
    }
}
