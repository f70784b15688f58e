/*
 * Forwards a bandwidth estimate through the event builder as a bandwidth event.
 */
package com.qualenex.common.react

import com.qualenex.common.react.EventTypes.EVENT_BANDWIDTH
import com.qualenex.common.react.VideoEventEmitter.EventBuilder

class BandwidthEventHandler(val event: EventBuilder) : (Long, Int, Int, String?) -> Unit {

    override fun invoke(
        bitRateEstimate: Long,
        height: Int,
        width: Int,
        trackId: String?
    ) {
        // Height arrives before width, but the payload takes width first.
        event.dispatch(
            EVENT_BANDWIDTH,
            BandwidthEventPayload(bitRateEstimate, width, height, trackId)
        )
    }

}
