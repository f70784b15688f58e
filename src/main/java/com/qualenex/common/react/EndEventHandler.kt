/*
 * Dispatches the end event, with no payload, each time the callback is invoked.
 */
package com.qualenex.common.react

import com.qualenex.common.react.EventTypes.EVENT_END
import com.qualenex.common.react.VideoEventEmitter.EventBuilder

class EndEventHandler(val event: EventBuilder) : () -> Unit {

    override fun invoke() {
        event.dispatch(EVENT_END)
    }

}
