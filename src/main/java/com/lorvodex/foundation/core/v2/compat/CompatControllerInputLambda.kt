/*
 * Function adapter that forwards each value it receives into the controller node's event flow.
 */
@file:OptIn(com.lorvodex.foundation.core.v2.annotation.LCBInternalApi::class)

package com.lorvodex.foundation.core.v2.compat

import com.lorvodex.foundation.core.v2.getEventFlow

internal class CompatControllerInputLambda(internal var controller: CompatController<*>) :
    Function1<Any?, Unit> {
    override operator fun invoke(p1: Any?) {
        dispatch(p1)
    }

    fun dispatch(value: Any?) {
        controller.node.getEventFlow().apply {
            // Stores the latest value as sticky under the Any key before emitting; a null value
            // throws at !! before anything is stored.
            stickyEvents[Any::class.java] = value!!
            events.onNext(value)
        }
    }
}
