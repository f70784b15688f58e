/*
 * Keeps a coordinate as its raw latitude and longitude strings and parses each to a Double on
 * first read, caching the result; a null string is parsed as "0.0".
 */
package com.qualenex.common.map

class CoorUnit(val lat: String?, val long: String?) {

    private var cachedLatitude: Double? = null
    private var cachedLongitude: Double? = null

    val latitude: Double
        get() {
            if (cachedLatitude != null) return cachedLatitude!!
            cachedLatitude = MapUtils.string2Double(lat ?: "0.0")
            // If parsing yields null, the cache stays null, so the next read parses again and 0.0
            // is returned.
            return cachedLatitude ?: 0.0
        }

    val longitude: Double
        get() {
            if (cachedLongitude != null) return cachedLongitude!!
            cachedLongitude = MapUtils.string2Double(long ?: "0.0")
            return cachedLongitude ?: 0.0
        }

    fun isValid(): Boolean {
        // Checks the raw strings, not the cached Doubles.
        return MapUtils.strIsDouble(lat) && MapUtils.strIsDouble(long)
    }

    override fun toString(): String {
        return "$lat, $long"
    }
}
