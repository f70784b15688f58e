/*
 * Forwards the player's position, buffered amount, duration and playable duration unchanged and in
 * the same order, as a progress event through the event builder.
 */
package com.qualenex.common.react

import com.qualenex.common.react.EventTypes.EVENT_PROGRESS
import com.qualenex.common.react.VideoEventEmitter.EventBuilder

class ProgressEventHandler(val event: EventBuilder) : (Long, Long, Long, Double) -> Unit {

    override fun invoke(
        position: Long,
        buffered: Long,
        duration: Long,
        playableDuration: Double
    ) {
        event.dispatch(
            EVENT_PROGRESS,
            ProgressEventPayload(position, buffered, duration, playableDuration)
        )
    }

}
