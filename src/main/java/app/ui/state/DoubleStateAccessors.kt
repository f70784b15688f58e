/*
 * Static helpers callable from Java that read a MutableDoubleState as a primitive or boxed value
 * and write it; the untyped setter fails unless it is given a Number.
 */
package app.ui.state

import androidx.compose.runtime.MutableDoubleState

/**
 * Helper object for Double state access
 */
object DoubleStateAccessors {
    @JvmStatic
    fun getStateValue(state: MutableDoubleState): Double = state.doubleValue

    @JvmStatic
    fun getBoxedStateValue(state: MutableDoubleState): Any = state.value

    @JvmStatic
    fun setDoubleStateValue(state: MutableDoubleState, value: Double) {
        state.doubleValue = value
    }
    
    @JvmStatic
    fun setStateValue(state: MutableDoubleState, value: Any?) {
        state.value = (value as Number).toDouble()
    }
}
