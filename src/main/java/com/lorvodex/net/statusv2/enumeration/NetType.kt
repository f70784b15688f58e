/*
 * Names the two connection kinds, mobile and WiFi, plus an unknown fallback, each with a string
 * alias.
 */
package com.lorvodex.net.statusv2.enumeration

import com.lorvodex.robust.PatchProxy

enum class NetType(val alias: String) {
    TYPE_MOBILE("MOBILE"),
    TYPE_WIFI("WIFI"),
    TYPE_UNKNOWN("UNKNOWN");

    companion object {
        /**
         * Never returns null, because anything other than exactly "MOBILE" or "WIFI", including
         * "UNKNOWN" and lowercase forms, maps to TYPE_UNKNOWN.
         */
        fun fromAlias(value: String): NetType {
            val patchResult = PatchProxy.proxy1Para(value, this@Companion, Companion::class.java, 49686)
            if (patchResult.isSupported) {
                return patchResult.result as NetType
            }
            return when (value) {
                TYPE_MOBILE.alias -> TYPE_MOBILE
                TYPE_WIFI.alias -> TYPE_WIFI
                else -> TYPE_UNKNOWN
            }
        }
    }
}
