/*
 * Static helpers callable from Java that read or write a MutableLongState, primitive or boxed; the
 * untyped setter truncates any Number, so 7.8 stores 7.
 */
package app.ui.state

import androidx.compose.runtime.MutableLongState

/**
 * Helper object for Long state access
 */
object LongStateAccessors {
    @JvmStatic
    fun getStateValue(state: MutableLongState): Long = state.longValue

    @JvmStatic
    fun getBoxedStateValue(state: MutableLongState): Any = state.value

    @JvmStatic
    fun setLongStateValue(state: MutableLongState, value: Long) {
        state.longValue = value
    }
    
    @JvmStatic
    fun setStateValue(state: MutableLongState, value: Any?) {
        state.value = (value as Number).toLong()
    }
}
