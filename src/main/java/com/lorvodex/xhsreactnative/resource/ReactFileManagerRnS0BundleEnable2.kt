/*
 * Reads the Boolean experiment flag andr_rn_s0_bundle_enable_new, with false as the default. When
 * PatchProxy reports the call as supported, its result is returned instead of the lookup.
 */
package com.lorvodex.xhsreactnative.resource

import com.google.gson.reflect.TypeToken
import com.lorvodex.abtest.getXyExperiment
import com.lorvodex.robust.PatchProxy

object ReactFileManagerRnS0BundleEnable2 : Function0<Boolean> {
    override fun invoke(): Boolean {
        val patchProxyResult =
            PatchProxy.proxy0Para(this, ReactFileManagerRnS0BundleEnable2::class.java, 68106)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Boolean
        }
        // The anonymous TypeToken tells the experiment service to read the value as a Boolean.
        return getXyExperiment().getValueJustOnce(
            "andr_rn_s0_bundle_enable_new",
            object : TypeToken<Boolean>() {}.type,
            false
        )
    }
}
