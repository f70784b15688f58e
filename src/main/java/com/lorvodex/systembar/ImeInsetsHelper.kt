/*
 * Exposes the input method inset state as a read-only StateFlow over a private mutable flow that
 * holds null until a state is set. The nested state pairs visibility with height and compares by
 * value.
 */
package com.lorvodex.systembar

import com.lorvodex.robust.PatchProxy
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

internal object ImeInsetsHelper {
    private val mutableImeState = MutableStateFlow<ImeInsetState?>(null)
    val imeState: StateFlow<ImeInsetState?> = mutableImeState

    internal data class ImeInsetState(
        var isVisible: Boolean,
        var height: Int
    ) {
        /**
         * StateFlow drops a new value equal to the current one, so assigning an equal state emits
         * nothing, and mutating the held instance's var fields in place does not notify
         * collectors.
         */
        override fun equals(other: Any?): Boolean {
            val patchRedirect = PatchProxy.proxy1Para(other, this, ImeInsetState::class.java, 85578)
            return if (patchRedirect.isSupported) {
                patchRedirect.result as Boolean
            } else {
                if (this === other) return true
                if (other !is ImeInsetState) return false
                if (isVisible != other.isVisible) return false
                if (height != other.height) return false
                return true
            }
        }

        /**
         * E.g. visible with height 300 hashes to 31 times 1231 plus 300, which is 38461.
         */
        override fun hashCode(): Int {
            var result = isVisible.hashCode()
            result = 31 * result + height
            return result
        }
    }
}
