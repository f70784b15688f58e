/*
 * Parses a visibility string into an enum entry, and treats any unrecognised value as VISIBLE.
 */
package com.lorvodex.android.xycanvas.data

enum class ViewVisibility(val value: String) {
    VISIBLE("visible"),
    INVISIBLE("invisible"),
    HIDDEN("hidden"),
    GONE("gone");

    /**
     * Only VISIBLE counts, so INVISIBLE, HIDDEN and GONE all return false.
     */
    fun isVisible() = this == VISIBLE

    companion object {
        private const val VISIBLE_VAL = "visible"
        private const val INVISIBLE_VAL = "invisible"
        private const val HIDDEN_VAL = "hidden"
        private const val GONE_VAL = "gone"

        internal fun from(value: String) = when (value) {
            INVISIBLE_VAL -> INVISIBLE
            HIDDEN_VAL -> HIDDEN
            GONE_VAL -> GONE
            VISIBLE_VAL -> VISIBLE
            else -> VISIBLE
        }
    }
}
