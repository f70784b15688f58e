package com.lorvodex.skynet.utils

import com.lorvodex.robust.PatchProxy
import org.chromium.net.impl.CronetUrlRequestContext

object SkynetHelper {

    /**
     * Keyed by engine name, with at most one engine per name.
     */
    val engines = mutableMapOf<CronetEngineName, CronetUrlRequestContext>()

    /**
     * Register CronetUrlRequestContext into engines
     * If engine has been registered, just ignore this
     */
    @Synchronized
    fun registerEngine(name: CronetEngineName, engine: CronetUrlRequestContext) {
        if (PatchProxy.proxyVoid2Para(name, engine, this, SkynetHelper::class.java, 40615)) return
        // The check and put run under the object's lock, so of concurrent registrations for one
        // name the first one kept wins.
        if (engines[name] == null) {
            engines[name] = engine
        }
    }
}
