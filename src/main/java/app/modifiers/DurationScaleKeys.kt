/*
 * Maps any duration scale, including null, to the single MotionDurationScale.Key coroutine context
 * key, ignoring its argument.
 */
package app.modifiers

import androidx.compose.ui.MotionDurationScale

import kotlin.coroutines.CoroutineContext

public object DurationScaleKeys {
    public fun getDurationScaleKey(durationScale: MotionDurationScale?): CoroutineContext.Key<*> =
        MotionDurationScale.Key
}
