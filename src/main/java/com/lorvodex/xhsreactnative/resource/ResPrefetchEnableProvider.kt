/*
 * Reports whether resource prefetch is enabled, from the experiment "andr_rn_res_pre_fetch".
 */
package com.lorvodex.xhsreactnative.resource

import com.google.gson.reflect.TypeToken
import com.lorvodex.abtest.xyExperiment
import com.lorvodex.robust.PatchProxy

// 资源预拉取
object ResPrefetchEnableProvider : () -> Boolean {
    override fun invoke(): Boolean {
        val result = PatchProxy.proxy0Para(this, ResPrefetchEnableProvider::class.java, 68101)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // The value is read once through getValueJustOnce, and the default is false.
        return xyExperiment.getValueJustOnce<Boolean>("andr_rn_res_pre_fetch", object : TypeToken<Boolean>() {}.type, false)
    }
}
