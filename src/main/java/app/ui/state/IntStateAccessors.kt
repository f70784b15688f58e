/*
 * Static helpers callable from Java that read or write a MutableIntState, primitive or boxed; the
 * untyped setter truncates any Number, so 2.9 stores 2.
 */
package app.ui.state

import androidx.compose.runtime.MutableIntState

/**
 * Helper object for Int state access
 */
object IntStateAccessors {
    @JvmStatic
    fun getStateValue(state: MutableIntState): Int = state.intValue

    @JvmStatic
    fun getBoxedStateValue(state: MutableIntState): Any = state.value

    @JvmStatic
    fun setIntStateValue(state: MutableIntState, value: Int) {
        state.intValue = value
    }
    
    @JvmStatic
    fun setStateValue(state: MutableIntState, value: Any?) {
        state.value = (value as Number).toInt()
    }
}
