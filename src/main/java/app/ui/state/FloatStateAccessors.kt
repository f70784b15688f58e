/*
 * Static helpers callable from Java that read or write a MutableFloatState, primitive or boxed;
 * the untyped setter narrows any Number, so a Double loses precision.
 */
package app.ui.state

import androidx.compose.runtime.MutableFloatState

/**
 * Helper object for Float state access
 */
object FloatStateAccessors {
    @JvmStatic
    fun getStateValue(state: MutableFloatState): Float = state.floatValue

    @JvmStatic
    fun getBoxedStateValue(state: MutableFloatState): Any = state.value

    @JvmStatic
    fun setFloatStateValue(state: MutableFloatState, value: Float) {
        state.floatValue = value
    }
    
    @JvmStatic
    fun setStateValue(state: MutableFloatState, value: Any?) {
        state.value = (value as Number).toFloat()
    }
}
