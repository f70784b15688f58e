/*
 * Writes the playing and seeking flags into a React Native map under fixed keys.
 */
package com.qualenex.common.react

import com.facebook.react.bridge.WritableMap

class PlaybackStateEventPayload(val isPlaying: Boolean, val isSeeking: Boolean) :
    (WritableMap) -> Unit {

    override fun invoke(map: WritableMap) {
        map.putBoolean("isPlaying", isPlaying)
        map.putBoolean("isSeeking", isSeeking)
    }

}
