/*
 * Cancel or confirm choice in a delete dialog, held as a lowercase string in value.
 */
package com.lorvodex.dots.track

enum class DotsDeleteDialogClickArea(val value: String) {
    CANCEL("cancel"),
    CONFIRM("confirm")
}
