/*
 * Shows ChatTableItemText rows in a RecyclerView and replaces the whole list through a DiffUtil
 * pass, so only rows that TableDiffCallback reports as moved, added, removed or changed get
 * notified.
 */
package com.qualenex.diandian.adapter

import androidx.recyclerview.widget.DiffUtil
import com.drakeet.multitype.MultiTypeAdapter
import com.qualenex.diandian.model.ChatTableItemText
import com.qualenex.diandian.viewholder.ChatTableItemViewBinder

class TableListAdapter : MultiTypeAdapter() {
    init {
        register(ChatTableItemText::class.java, ChatTableItemViewBinder())
    }

    fun updateItems(newItems: List<Any>) {
        // The diff must compare against the current items before they are replaced below.
        val diffCallback = TableDiffCallback(items, newItems)
        val result = DiffUtil.calculateDiff(diffCallback)
        // Items are swapped before dispatch so views rebound by the notifications read the new
        // list.
        items = newItems
        // Each update is passed unchanged to the matching notifyItem call.
        result.dispatchUpdatesTo(object : androidx.recyclerview.widget.ListUpdateCallback {
            override fun onChanged(position: Int, count: Int, payload: Any?) {
                this@TableListAdapter.notifyItemRangeChanged(position, count, payload)
            }
            override fun onInserted(position: Int, count: Int) {
                this@TableListAdapter.notifyItemRangeInserted(position, count)
            }
            override fun onMoved(fromPosition: Int, toPosition: Int) {
                this@TableListAdapter.notifyItemMoved(fromPosition, toPosition)
            }
            override fun onRemoved(position: Int, count: Int) {
                this@TableListAdapter.notifyItemRangeRemoved(position, count)
            }
        })
    }
}
