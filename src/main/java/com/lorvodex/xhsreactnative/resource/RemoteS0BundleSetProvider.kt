/*
 * Reads the bundle-name set "andr_rn_s0_bundle_config" from the config center. A result from
 * PatchProxy takes precedence.
 */
package com.lorvodex.xhsreactnative.resource

import com.google.gson.reflect.TypeToken
import com.lorvodex.configcenter.defaultCenter
import com.lorvodex.robust.PatchProxy

// S0 远端配置
object RemoteS0BundleSetProvider : () -> Set<String> {
    override fun invoke(): Set<String> {
        val result = PatchProxy.proxy0Para(this, RemoteS0BundleSetProvider::class.java, 68083)
        if (result.isSupported) {
            return result.result as Set<String>
        }
        // getValueNotNull gets an empty LinkedHashSet as its default, so callers receive a Set.
        return defaultCenter.getValueNotNull("andr_rn_s0_bundle_config", object : TypeToken<Set<String>>() {}.type, LinkedHashSet<String>())
    }
}
