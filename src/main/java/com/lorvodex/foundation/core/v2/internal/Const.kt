/*
 * Enum of the three dependency kinds: event flow, state flow and view trigger.
 */
package com.lorvodex.foundation.core.v2.internal

internal object Const {

    enum class Dependency {
        EVENT_FLOW, STATE_FLOW, VIEW_TRIGGER
    }

}
