/*
 * Writes a bandwidth estimate into a React Native map when invoked.
 */
package com.qualenex.common.react

import com.facebook.react.bridge.WritableMap

class BandwidthEventPayload(
    val bitRateEstimate: Long,
    val width: Int,
    val height: Int,
    val trackId: String?
) : (WritableMap) -> Unit {
    override fun invoke(map: WritableMap) {
        map.putDouble("bitrate", bitRateEstimate.toDouble())
        // Zero or negative sizes and a null trackId leave their keys out of the map.
        if (width > 0) {
            map.putInt("width", width)
        }
        if (height > 0) {
            map.putInt("height", height)
        }
        if (trackId != null) {
            map.putString("trackId", trackId)
        }
    }
}
