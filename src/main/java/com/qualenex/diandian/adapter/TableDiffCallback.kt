package com.qualenex.diandian.adapter

import android.text.TextUtils
import androidx.recyclerview.widget.DiffUtil
import com.qualenex.diandian.model.ChatTableItemText

class TableDiffCallback(
    private val oldList: List<Any>,
    private val newList: List<Any>
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int = oldList.size
    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]

        // Table rows match when both msgId and title are equal. TextUtils.equals treats two null
        // titles as equal.
        return if (oldItem is ChatTableItemText && newItem is ChatTableItemText) {
            oldItem.msgId == newItem.msgId  && TextUtils.equals(oldItem.title, newItem.title)
        } else {
            // Other items match only when they are the same class and equal.
            newItem.javaClass == oldItem.javaClass && newItem == oldItem
        }
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]

        // Table rows have the same contents only when they are equal apart from the animation
        // mark the binder sets, so rows that differ in title, cols or flags are rebound.
        return if (oldItem is ChatTableItemText && newItem is ChatTableItemText) {
            oldItem == newItem.copy(hasShownAnimation = oldItem.hasShownAnimation)
        } else {
            newItem.javaClass == oldItem.javaClass && newItem == oldItem
        }
    }
}
