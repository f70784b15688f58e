/*
 * Formats a download-failure message from key, errorCode and errorMsg. For example, key "k",
 * errorCode 3 and errorMsg "m" end the text with "k errorCode=3, errorMsg= m". A supported
 * PatchProxy result replaces it.
 */
package com.lorvodex.android.xycanvas.kitt.template

import com.lorvodex.robust.PatchProxy

import kotlin.jvm.internal.Lambda

class DslTemplateManagerDownloadFailed1(private val key: String, private val errorCode: Int, private val errorMsg: String) : Lambda<String>(0), Function0<String> {
    override fun invoke(): String {
        val proxy = PatchProxy.proxy0Para(this, DslTemplateManagerDownloadFailed1::class.java, 79169)
        return (if(proxy.isSupported) proxy.result as String else "DSL 模版下载失败：" + key + " errorCode=" + errorCode + ", errorMsg= " + errorMsg)
    }
}
