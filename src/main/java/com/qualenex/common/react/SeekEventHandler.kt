/*
 * Forwards the current position and the seek target as a seek event, with a payload that writes
 * both.
 */
package com.qualenex.common.react

import com.qualenex.common.react.EventTypes.EVENT_SEEK
import com.qualenex.common.react.VideoEventEmitter.EventBuilder

class SeekEventHandler(val event: EventBuilder) :
    (Long, Long) -> Unit {
    override fun invoke(currentPosition: Long, seekTime: Long) {
        event.dispatch(EVENT_SEEK, SeekEventPayload(currentPosition, seekTime))
    }
}
