/*
 * Holds the add-attachment tile; bindClickListener routes taps on the whole item view to onAdd.
 */
package com.lorvodex.dots.component.input.ui

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class DefaultAddAttachmentViewHolder(
    itemView: View,
    private val onAdd: () -> Unit,
) : RecyclerView.ViewHolder(itemView) {
    fun bindClickListener() {
        itemView.setOnClickListener {
            onAdd()
        }
    }
}
