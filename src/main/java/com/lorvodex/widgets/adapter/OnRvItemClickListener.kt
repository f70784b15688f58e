package com.lorvodex.widgets.adapter

import android.view.View

interface OnRvItemClickListener {
    /**
     * Receives the clicked view, the data item bound to it and its position.
     */
    fun onItemClick(view: View, data: Any, position: Int)
}
