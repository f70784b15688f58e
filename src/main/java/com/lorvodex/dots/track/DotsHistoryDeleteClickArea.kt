/*
 * Cancel or confirm choice when deleting history; it uses the same strings as
 * DotsDeleteDialogClickArea.
 */
package com.lorvodex.dots.track

enum class DotsHistoryDeleteClickArea(val value: String) {
    CANCEL("cancel"),
    CONFIRM("confirm")
}
