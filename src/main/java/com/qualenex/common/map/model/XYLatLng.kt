/*
 * Latitude/longitude pair compared by both coordinates, unless the patch proxy returns a result
 * first.
 */
package com.qualenex.common.map.model

import com.lorvodex.robust.PatchProxy

data class XYLatLng(val latitude: Double, val longitude: Double) {
    override fun equals(other: Any?): Boolean {
        val proxy = PatchProxy.proxy1Para(
            other,
            this,
            XYLatLng::class.java,
            6901
        )
        return if (proxy.isSupported) {
            proxy.result as Boolean
        } else other is XYLatLng && latitude == other.latitude && longitude == other.longitude
    }

    override fun hashCode(): Int {
        // Adding 0.0 turns -0.0 into 0.0, so -0.0 and 0.0, which == treats as equal, hash alike.
        return (latitude + 0.0).hashCode() * 31 + (longitude + 0.0).hashCode()
    }
}
