/*
 * Maps a decoration string to its enum entry; from() turns null or any unknown string into NONE.
 */
package com.lorvodex.android.xycanvas.data

enum class TextDecoration(val style: String) {
    NONE("none"),
    UNDER_LINE("under_line"),
    DELETE_LINE("delete_line");

    companion object {
        internal fun from(value: String?) = when (value) {
            UNDER_LINE.style -> UNDER_LINE
            DELETE_LINE.style -> DELETE_LINE
            else -> NONE
        }
    }
}
