/*
 * Holds the route list built from XYMapSwitchManager.remoteRouterConfig, which is split on first
 * access and then kept for the object's lifetime.
 */
package com.lorvodex.redmap.dynamic.manager

import com.lorvodex.robust.PatchProxy

object XYMapRouterManager {
    private val remoteRouterList by lazy {
        val proxyResult = PatchProxy.proxy0Para(this, XYMapRouterManager.javaClass, 14581)
        if (proxyResult.isSupported) {
            proxyResult.result as List<String>
        } else {
            parseRouterList(XYMapSwitchManager.remoteRouterConfig)
        }
    }

    // The config value is a ';'-separated list of routes
    private fun parseRouterList(s: String): List<String> {
        val proxyResult = PatchProxy.proxy1Para(s,this, XYMapRouterManager.javaClass, 14605)
        if(proxyResult.isSupported){
            return proxyResult.result as List<String>
        }
        // An empty string gives an empty list. Otherwise split keeps empty pieces, so "a;;b" gives
        // [a, "", b] and "a;" gives [a, ""].
        return if (s.isNotEmpty()) {
            val split = s.split(";")
            split
        } else emptyList<String>()
    }
}
