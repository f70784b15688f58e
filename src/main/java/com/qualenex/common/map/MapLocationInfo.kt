/*
 * Holds a map target, made of a route flag, an optional name and coordinates, and turns its WGS-84
 * coordinates and name into a geo: URI string that is cached after the first read.
 */
package com.qualenex.common.map

import android.net.Uri

class MapLocationInfo(val direction: Boolean, val name: String?, val coordinate: Coordinates) {
    private var cachedUriString: String? = null // 缓存生成的 URI 字符串

    /**
     * Valid when the WGS-84 coordinates are valid or the name has at least one non-whitespace
     * character.
     */
    fun isValid(): Boolean {
        return coordinate.wgs84.isValid() || MapUtils.strIsValid(name)
    }

    /**
     * Built on first access and reused after that. With coordinates 39.9,116.4 and name "Gate A"
     * the result is "geo:39.9,116.4?q=Gate%20A". With valid coordinates and a blank name it is
     * "geo:39.9,116.4". Without valid coordinates it is "geo:0,0?q=" followed by the encoded name.
     */
    val uriString: String
        get() {
            if (cachedUriString != null) {
                return cachedUriString!!
            }
            val unit: CoorUnit = coordinate.wgs84

            var result = ""
            if (unit.isValid() && MapUtils.strIsValid(name)) {
                // 同时存在经纬度和名称
                val query = "geo:" + unit.lat + "," + unit.long + "?q=" + Uri.encode(name) // 只编码名称
                cachedUriString = query
                return cachedUriString ?: result
            } else if (unit.isValid()) {
                // 仅有经纬度，直接拼接
                val query = "geo:" + unit.lat + "," + unit.long
                cachedUriString = query
                return cachedUriString ?: result
            } else {
                val query = "geo:0,0?q=" + Uri.encode(name)
                cachedUriString = query
                return cachedUriString ?: result
            }
        }
}
