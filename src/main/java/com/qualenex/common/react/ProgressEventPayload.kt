package com.qualenex.common.react

import com.facebook.react.bridge.WritableMap

/**
 * Writes the progress values; the three positions are converted from milliseconds to seconds.
 */
class ProgressEventPayload(
    val position: Long,
    val buffered: Long,
    val duration: Long,
    val playableDuration: Double
) : (WritableMap) -> Unit {

    override fun invoke(map: WritableMap) {
        map.putDouble("currentTime", position / 1000.0)
        map.putDouble("playableDuration", buffered / 1000.0)
        map.putDouble("seekableDuration", duration / 1000.0)
        map.putDouble("currentPlaybackTime", playableDuration)
    }
}
