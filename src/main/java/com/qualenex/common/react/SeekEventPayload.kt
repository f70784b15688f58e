/*
 * Writes a seek's current position and target time into a React Native map.
 */
package com.qualenex.common.react

import com.facebook.react.bridge.WritableMap

/**
 * Writes the positions, converted from milliseconds to seconds.
 */
class SeekEventPayload(val currentPosition: Long, val seekTime: Long) : (WritableMap) -> Unit {

    override fun invoke(map: WritableMap) {
        // Dividing by 1000.0 keeps the fraction, so 1500 becomes 1.5 rather than 1.
        map.putDouble(
            "currentTime",
            currentPosition / 1000.0
        )
        map.putDouble(
            "seekTime",
            seekTime / 1000.0
        )
    }
}
