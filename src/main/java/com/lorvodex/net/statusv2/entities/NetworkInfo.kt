/*
 * Holds a snapshot of a network connection as nullable strings, flags and an int, with a shared
 * offline preset, a completeness check and a copy made by a JSON round trip. Several accessors and
 * methods first ask PatchProxy, and when it reports support, its result is returned in place of
 * the normal body.
 */
package com.lorvodex.net.statusv2.entities

import com.google.gson.Gson
import com.lorvodex.net.statusv2.enumeration.NetSubType
import com.lorvodex.net.statusv2.enumeration.NetType
import com.lorvodex.robust.PatchProxy

class NetworkInfo {
    var netId: String? = null
    /**
     * The getter and setter both defer to PatchProxy first, and a supported setter call returns
     * without storing the value.
     */
    var isConnected: Boolean? = null
        get() {
            val patchResult = PatchProxy.proxy0Para(this, NetworkInfo::class.java, 49487)
            if (patchResult.isSupported) {
                return patchResult.result as Boolean?
            }
            return field
        }
        set(value) {
            if (PatchProxy.proxyVoid1Para(value, this, NetworkInfo::class.java, 49489)) {
                return
            }
            field = value
        }
    var isWithVPN: Boolean? = null
        get() {
            val patchResult = PatchProxy.proxy0Para(this, NetworkInfo::class.java, 49491)
            if (patchResult.isSupported) {
                return patchResult.result as Boolean?
            }
            return field
        }
        set(value) {
            if (PatchProxy.proxyVoid1Para(value, this, NetworkInfo::class.java, 49492)) {
                return
            }
            field = value
        }
    var netType: String? = null
    var netSubType: String? = null
    var ipStack: Int? = null

    /**
     * This is true only when all six fields are non-null, and OFFLINE leaves netId and ipStack
     * null, so it returns false for OFFLINE.
     */
    fun everyPropertyHasValue(): Boolean {
        val patchResult = PatchProxy.proxy0Para(this, NetworkInfo::class.java, 49499)
        if (patchResult.isSupported) {
            return patchResult.result as Boolean
        }
        return netId != null
                && isConnected != null
                && isWithVPN != null
                && netType != null
                && netSubType != null
                && ipStack != null
    }

    override fun toString(): String {
        return "netId: " + netId + ", isConnected: " + isConnected + ", isWithVPN: " + isWithVPN + ", netType: " + netType + ", netSubType: " + netSubType + ", ipStack: " + ipStack
    }

    fun deepCopy(): NetworkInfo {
        val patchResult = PatchProxy.proxy0Para(this, NetworkInfo::class.java, 49497)
        if (patchResult.isSupported) {
            return patchResult.result as NetworkInfo
        }
        // Gson writes and reads the backing fields directly, so the patched accessors are skipped
        // and the result is a new object of the same runtime class.
        val json = Gson().toJson(this)
        return Gson().fromJson<NetworkInfo>(json, this.javaClass)
    }

    companion object {
        /**
         * This is one shared preset for the disconnected state, with no VPN and the type and
         * subtype set to their unknown aliases.
         */
        val OFFLINE: NetworkInfo = NetworkInfo().also {
            it.isConnected = false
            it.isWithVPN = false
            it.netType = NetType.TYPE_UNKNOWN.alias
            it.netSubType = NetSubType._UNKNOWN.alias
        }
            get() {
                val patchResult = PatchProxy.proxy0Para(this, Companion::class.java, 49447)
                if (patchResult.isSupported) {
                    return patchResult.result as NetworkInfo
                }
                return field
            }
    }
}
