/*
 * Routes plugin lookups and initialization from static callers to the IPetalCommon implementation
 * in petalCommonImpl, unless PatchProxy supplies a supported result first.
 */
package com.lorvodex.petal.core.common

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import kotlin.jvm.JvmStatic

object PetalCommonService {
    /**
     * Must be assigned before either method runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var petalCommonImpl: IPetalCommon

    @JvmStatic
    fun getPluginInfo(pluginName: String, pluginVersionCode: Int): PluginInfo? {
        val proxy: PatchProxyResult = PatchProxy.proxy2Para(pluginName, pluginVersionCode, null, PetalCommonService::class.java, 18039)
        return if (proxy.isSupported) {
            proxy.result as PluginInfo?
        } else {
            petalCommonImpl.getPluginInfo(pluginName, pluginVersionCode)
        }
    }

    @JvmStatic
    fun execute() {
        if (!PatchProxy.proxyVoid0Para(null, PetalCommonService::class.java, 18041)) {
            petalCommonImpl.initialize()
        }
    }

}
