/*
 * Coarse network categories; toString returns each constant's name string, underscore included.
 */
package com.lorvodex.net.status

enum class XYSimpleNetType(private val message: String) {
    _WIFI("_WIFI"),
    _5G("_5G"),
    _4G("_4G"),
    _3G("_3G"),
    _2G("_2G"),
    _VPN("_VPN"),
    _UNKNOWN("_UNKNOWN");

    override fun toString() = message
}
