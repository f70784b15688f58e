package com.qualenex.common.react

import com.facebook.react.bridge.WritableMap

/**
 * Writes the progress positions, converted from milliseconds to seconds; the last value is passed
 * as given.
 */
class ProgressEventPayload(
    val currentPosition: Long,
    val bufferedDuration: Long,
    val seekableDuration: Long,
    val currentPlaybackTime: Double
) : (WritableMap) -> Unit {
    override fun invoke(map: WritableMap) {
        map.putDouble("currentTime", currentPosition / 1000.0)
        map.putDouble("playableDuration", bufferedDuration / 1000.0)
        map.putDouble("seekableDuration", seekableDuration / 1000.0)
        map.putDouble("currentPlaybackTime", currentPlaybackTime)
    }
}
