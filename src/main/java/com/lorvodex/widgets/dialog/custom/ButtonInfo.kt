/*
 * Holds what one dialog button shows and does: a string resource, a click action that defaults to
 * doing nothing, and an optional text colour. cancelButton builds the shared cancel button from
 * the library's string resource. equals, hashCode and toString all cover the same three fields.
 */
package com.lorvodex.widgets.dialog.custom

import com.lorvodex.widgets.R

/**
 * @param text string resource shown on the button
 * @param textColor colour of the button text; -1 keeps the theme's default colour
 */
class ButtonInfo(
        val text: Int,
        val clickListener: () -> Unit = {},
        val textColor: Int = -1) {

    companion object {

        fun cancelButton(buttonListener: () -> Unit) : ButtonInfo {
            return ButtonInfo(R.string.widgets_dialog_btn_cancel, buttonListener)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ButtonInfo) return false

        if (text != other.text) return false
        // Function objects compare by their own equals, so separately created lambdas normally
        // make two buttons unequal.
        if (clickListener != other.clickListener) return false
        if (textColor != other.textColor) return false

        return true
    }

    override fun hashCode(): Int {
        var result = text
        result = 31 * result + clickListener.hashCode()
        result = 31 * result + textColor
        return result
    }

    override fun toString(): String {
        return "ButtonInfo(text=$text, clickListener=$clickListener, textColor=$textColor)"
    }


}
