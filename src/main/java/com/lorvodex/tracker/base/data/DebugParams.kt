/*
 * Holds mutable debug options, and deepCopy gives an independent instance that callers can change
 * without touching the original.
 */
package com.lorvodex.tracker.base.data

import androidx.annotation.Keep

@Keep
class DebugParams {
    var delayTimes = 0
    var escape = false
    var hitGraveyard = false
    var zone = ""
    var emitterMode = -1
    var xstHostClass = ""

    /**
     * Copies all six fields, which are primitives or immutable strings, so a field-by-field copy
     * shares no mutable state.
     */
    fun deepCopy(): DebugParams {
        return DebugParams().also {
            it.emitterMode = this@DebugParams.emitterMode
            it.delayTimes = this@DebugParams.delayTimes
            it.escape = this@DebugParams.escape
            it.hitGraveyard = this@DebugParams.hitGraveyard
            it.xstHostClass = this@DebugParams.xstHostClass
            it.zone = this@DebugParams.zone
        }
    }
}
