package com.qualenex.diandian.textselection

import android.graphics.drawable.Drawable

/**
 * Custom menu item interface for text selection popup
 */
interface MenuItem {

    /**
     * Get menu item title.
     *
     * @return menu item title
     */
    fun getText(): CharSequence

    /**
     * Get menu item icon drawable.
     *
     * @return menu item icon
     */
    fun getIcon(): Drawable

    /**
     * Handle menu item click callback.
     *
     * @param selectedText selected text
     * @param index menu item index
     * @return if consume click event
     */
    fun performAction(selectedText: String, index: Int): Boolean
}
