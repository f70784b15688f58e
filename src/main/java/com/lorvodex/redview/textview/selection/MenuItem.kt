/*
 * Menu entry with icon and label whose action receives the filter text and a start index.
 */
package com.lorvodex.redview.textview.selection

import android.graphics.drawable.Drawable

interface MenuItem {
    val icon: Drawable
    val text: CharSequence
    
    fun performAction(filterText: String, startIndex: Int): Boolean
}
