package com.qualenex.diandian.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.qualenex.diandian.model.ChatShareItem

/**
 * Protected constructor: only subclasses create it; items must be ChatShareItem.
 */
open class BaseViewHolder<T : ChatShareItem> protected constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private var currentItem: T? = null

    /** The item of the last bind; null before the first. */
    val item: T?
        get() = currentItem

    fun setItem(item: T) {
        currentItem = item
    }
}
