/*
 * Callable that pushes every received value into the event flow of its controller's node.
 */
@file:OptIn(com.lorvodex.foundation.core.v2.annotation.LCBInternalApi::class)

package com.lorvodex.foundation.core.v2.compat

import com.lorvodex.foundation.core.v2.getEventFlow

internal class CompatControllerInputToLambda(internal var controller: CompatController<*>) :
    Function1<Any?, Unit> {
    override operator fun invoke(p1: Any?) {
        dispatch(p1)
    }

    fun dispatch(value: Any?) {
        controller.node.getEventFlow().apply {
            // Overwrites the single Any-keyed sticky entry, then emits; null input fails at !!
            // without emitting.
            stickyEvents[Any::class.java] = value!!
            events.onNext(value)
        }
    }
}
