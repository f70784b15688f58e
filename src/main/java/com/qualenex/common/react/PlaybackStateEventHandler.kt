/*
 * Turns a pair of playing and seeking flags into a playback-state-changed event whose payload
 * carries both flags.
 */
package com.qualenex.common.react

import com.qualenex.common.react.EventTypes.EVENT_PLAYBACK_STATE_CHANGED
import com.qualenex.common.react.VideoEventEmitter.EventBuilder

class PlaybackStateEventHandler(val event: EventBuilder) :
    (Boolean, Boolean) -> Unit {

    override fun invoke(isPlaying: Boolean, isSeeking: Boolean) {
        event.dispatch(
            EVENT_PLAYBACK_STATE_CHANGED,
            PlaybackStateEventPayload(isPlaying, isSeeking)
        )
    }
}
