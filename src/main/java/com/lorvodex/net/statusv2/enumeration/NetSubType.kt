/*
 * Groups the detailed cellular types into generation buckets, plus WiFi and unknown, and parses
 * those buckets back from their display aliases. fromDetailType is an extension on
 * NetSubDetailType that is called from companion scope, while fromAlias works on plain strings.
 */
package com.lorvodex.net.statusv2.enumeration

import com.lorvodex.net.statusv2.enumeration.NetSubDetailType.*
import com.lorvodex.robust.PatchProxy

enum class NetSubType(val alias: String) {
    _5G("5G"),
    _4G("4G"),
    _3G("3G"),
    _2G("2G"),
    _WIFI("WiFi"),
    _UNKNOWN("UNKNOWN");

    companion object {

        /**
         * The when has no else and covers every NetSubDetailType entry, so a new entry there will
         * not compile until it is placed here. IWLAN lands in _4G, and no detail type yields
         * _WIFI.
         */
        fun NetSubDetailType.fromDetailType(): NetSubType {
            val patchResult = PatchProxy.proxy1Para(this, this@Companion, Companion::class.java, 49640)
            if (patchResult.isSupported) {
                return patchResult.result as NetSubType
            }
            return when (this) {
                NETWORK_TYPE_GPRS,
                NETWORK_TYPE_GSM,
                NETWORK_TYPE_EDGE,
                NETWORK_TYPE_CDMA,
                NETWORK_TYPE_1XRTT,
                NETWORK_TYPE_IDEN -> {
                    _2G
                }
                NETWORK_TYPE_UMTS,
                NETWORK_TYPE_EVDO_0,
                NETWORK_TYPE_EVDO_A,
                NETWORK_TYPE_HSDPA,
                NETWORK_TYPE_HSUPA,
                NETWORK_TYPE_HSPA,
                NETWORK_TYPE_EVDO_B,
                NETWORK_TYPE_EHRPD,
                NETWORK_TYPE_HSPAP,
                NETWORK_TYPE_TD_SCDMA -> {
                    _3G
                }
                NETWORK_TYPE_LTE,
                NETWORK_TYPE_IWLAN -> {
                    _4G
                }
                NETWORK_TYPE_NR -> {
                    _5G
                }
                NETWORK_TYPE_UNKNOWN -> {
                    _UNKNOWN
                }
            }
        }

        fun fromAlias(value: String): NetSubType? {
            val patchResult = PatchProxy.proxy1Para(value, this@Companion, Companion::class.java, 49641)
            if (patchResult.isSupported) {
                return patchResult.result as NetSubType?
            }
            // The match is exact and case-sensitive, so "WiFi" gives _WIFI, while "WIFI" (the
            // NetType alias), "wifi" or any string not listed gives null.
            return when (value) {
                _WIFI.alias -> _WIFI
                _5G.alias -> _5G
                _4G.alias -> _4G
                _3G.alias -> _3G
                _2G.alias -> _2G
                _UNKNOWN.alias -> _UNKNOWN
                else -> null
            }
        }
    }
}
