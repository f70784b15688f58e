/*
 * Tells DiffUtil how two session lists relate: SessionItem entries are matched by chatId, while
 * any other entry matches only an entry of the same class that is equal to it.
 */
package com.qualenex.diandian.adapter

import androidx.recyclerview.widget.DiffUtil

import com.qualenex.diandian.bean.SessionItem

class SessionDiffCallback(
    private val oldList: List<Any>,
    private val newList: List<Any>
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        // Matching by chatId lets an edited session be reported as changed in place instead of
        // removed and reinserted.
        return if (oldItem is SessionItem && newItem is SessionItem){
            oldItem.chatId == newItem.chatId
        }else {
            return newItem.javaClass == oldItem.javaClass && newItem == oldItem
        }
    }

    override fun areContentsTheSame(
        oldItemPosition: Int,
        newItemPosition: Int
    ): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        return newItem.javaClass == oldItem.javaClass && newItem == oldItem
    }
}
