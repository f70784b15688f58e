/*
 * Supplies the XhsKV store opened for DslTemplateManager.DSL_CLEANUP_CHANNEL. If PatchProxy
 * reports a supported result, that result is cast to XhsKV and returned instead.
 */
package com.lorvodex.android.xycanvas.kitt.template

import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.xhsstorage.XhsKV

import kotlin.jvm.internal.Lambda

object DslTemplateManagerCleanUpKV2 : Lambda<XhsKV>(0), Function0<XhsKV> {
    override fun invoke(): XhsKV {
        val proxy = PatchProxy.proxy0Para(this, DslTemplateManagerCleanUpKV2::class.java, 79135)
        return (if(proxy.isSupported) proxy.result as XhsKV else XhsKV.getKV(DslTemplateManager.DSL_CLEANUP_CHANNEL))
    }
}
