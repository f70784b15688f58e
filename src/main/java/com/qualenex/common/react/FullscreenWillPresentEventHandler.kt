/*
 * Dispatches the fullscreen-will-present event, with no payload, each time this no-argument
 * callback is invoked.
 */
package com.qualenex.common.react

import com.qualenex.common.react.EventTypes.EVENT_FULLSCREEN_WILL_PRESENT
import com.qualenex.common.react.VideoEventEmitter.EventBuilder

class FullscreenWillPresentEventHandler(val event: EventBuilder) : () -> Unit {

    override fun invoke() {
        event.dispatch(EVENT_FULLSCREEN_WILL_PRESENT)
    }
}
