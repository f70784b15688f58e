/*
 * Models the rows of a settings list: a toggle, a choice of one value among several options, and a
 * plain action. Each row carries a string resource title and the callback to run on user input.
 */
package com.lorvodex.dev.luke

import androidx.annotation.StringRes

sealed class LukeItem {
    data class Switch(@StringRes val titleRes: Int, val initial: Boolean, val onChanged: (Boolean) -> Unit) : LukeItem()
    data class SingleChoice(
        @StringRes val titleRes: Int,
        val options: Array<String>,
        val current: String,
        val onSelected: (String) -> Unit
    ) : LukeItem() {
        /**
         * Options are compared by array content rather than identity, and the callback is left out
         * of equality, just as it is left out of hashCode.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SingleChoice) return false
            return titleRes == other.titleRes &&
                    options.contentEquals(other.options) &&
                    current == other.current
        }

        override fun hashCode(): Int {
            var result = titleRes
            result = 31 * result + options.contentHashCode()
            result = 31 * result + current.hashCode()
            return result
        }
    }
    data class Click(@StringRes val titleRes: Int, val onClick: () -> Unit) : LukeItem()
}
