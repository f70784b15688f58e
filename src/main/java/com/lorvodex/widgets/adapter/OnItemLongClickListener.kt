/*
 * Callback for a long press on an item, receiving its view, data and position.
 */
package com.lorvodex.widgets.adapter

import android.view.View

interface OnItemLongClickListener {
    fun onItemLongClick(view: View, data: Any, position: Int)
}
