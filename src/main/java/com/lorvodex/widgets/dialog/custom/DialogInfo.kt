/*
 * Bundles the content of one dialog: an icon resource, a title, a message and an ordered list of
 * buttons. Each field defaults to -1 or to empty. equals and hashCode use every field.
 */
package com.lorvodex.widgets.dialog.custom

/**
 * @param icon drawable resource of the dialog icon; -1 shows no icon
 */
class DialogInfo(
        val icon: Int = -1,
        val title: String = "",
        val message: String = "",
        val buttons: kotlin.collections.List<ButtonInfo> = kotlin.collections.emptyList()
)
{

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DialogInfo) return false

        if (icon != other.icon) return false
        if (title != other.title) return false
        if (message != other.message) return false
        // List equality checks ButtonInfo.equals element by element, so the order of the buttons
        // matters.
        if (buttons != other.buttons) return false

        return true
    }

    override fun hashCode(): Int {
        var result = icon
        result = 31 * result + title.hashCode()
        result = 31 * result + message.hashCode()
        result = 31 * result + buttons.hashCode()
        return result
    }

    override fun toString(): String {
        return "DialogInfo(icon=$icon, title=$title, message=$message, buttons=$buttons)"
    }


}
