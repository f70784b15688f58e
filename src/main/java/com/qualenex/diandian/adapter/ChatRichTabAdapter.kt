/*
 * Shows ChatTab items through MultiTypeAdapter and updates them by diffing the current items
 * against a new list, so only changed positions are notified.
 */
package com.qualenex.diandian.adapter

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.qualenex.diandian.model.ChatTab
import com.qualenex.diandian.viewholder.ChatTabItemViewBinder

class ChatRichTabAdapter : MultiTypeAdapter() {

    companion object {
        /**
         * Lives in the companion object, so one pool exists no matter how many adapters are
         * created; it keeps up to 20 spare views of view type 0.
         */
        private val sharedRecycledViewPool = RecyclerView.RecycledViewPool().apply {
            setMaxRecycledViews(0, 20)
        }
    }

    init {
        register(ChatTab::class.java, ChatTabItemViewBinder())
    }

    fun submitList(newList: List<Any>) {
        val result = DiffUtil.calculateDiff(TabDiffCallback(items, newList))
        // The diff is computed against the old items first; the items are replaced before
        // dispatching so that the notifications describe the list the adapter now holds.
        items = newList
        result.dispatchUpdatesTo(object : ListUpdateCallback {
            override fun onInserted(position: Int, count: Int) {
                notifyItemRangeInserted(position, count)
            }

            override fun onRemoved(position: Int, count: Int) {
                notifyItemRangeRemoved(position, count)
            }

            override fun onMoved(fromPosition: Int, toPosition: Int) {
                notifyItemMoved(fromPosition, toPosition)
            }

            override fun onChanged(position: Int, count: Int, payload: Any?) {
                notifyItemRangeChanged(position, count, payload)
            }
        })
    }
}
