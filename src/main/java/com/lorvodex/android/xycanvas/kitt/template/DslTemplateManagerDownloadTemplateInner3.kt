/*
 * Builds a message that verification after a move failed and that cleaning the target directory
 * raised an exception, then appends moveRes.second. A supported PatchProxy result replaces it.
 */
package com.lorvodex.android.xycanvas.kitt.template

import com.lorvodex.robust.PatchProxy

import kotlin.Pair
import kotlin.jvm.internal.Lambda

class DslTemplateManagerDownloadTemplateInner3(private val moveRes: Pair<Boolean, String>) : Lambda<String>(0), Function0<String> {
    override fun invoke(): String {
        val proxy = PatchProxy.proxy0Para(this, DslTemplateManagerDownloadTemplateInner3::class.java, 79203)
        return (if(proxy.isSupported) proxy.result as String else "move后校验失败，清理目标目录异常: " + moveRes.second)
    }
}
