/*
 * Multi-type adapter that renders SessionItem entries through SessionItemViewBinder, keeps the
 * selected chat id and applies new lists with DiffUtil. Changing selectedChatId redraws only the
 * rows of the old and new selection. submitList turns the difference between the old and new lists
 * into separate insert, remove, move and change notifications.
 */
package com.qualenex.diandian.adapter

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback

import com.drakeet.multitype.MultiTypeAdapter
import com.qualenex.diandian.bean.SessionItem
import com.qualenex.diandian.viewholder.SessionItemViewBinder

class SessionListAdapter: MultiTypeAdapter() {

    var onItemClick: ((String, String, String) -> Unit)? = null
    var onItemEdit: ((String, String) -> Unit)? = null
    var onItemDelete: ((String, String) -> Unit)? = null

    // Refreshes both the previously and the newly selected rows
    var selectedChatId: String? = null
        set(value) {
            // Setting the same id again does nothing. E.g. moving the selection from a chat at
            // index 2 to one at index 5 redraws rows 2 and 5. An id that is null, empty or absent
            // from items redraws no row for that side.
            if (field == value) return
            val oldId = field
            field = value
            val newId = value
            var oldIndex = -1
            var newIndex = -1
            if (!oldId.isNullOrEmpty()) {
                oldIndex = items.indexOfFirst { item ->
                    item is SessionItem && item.chatId == oldId
                }
            }
            if (!newId.isNullOrEmpty()) {
                newIndex = items.indexOfFirst { item ->
                    item is SessionItem && item.chatId == newId
                }
            }
            if (oldIndex >= 0) notifyItemChanged(oldIndex)
            if (newIndex >= 0 && newIndex != oldIndex) notifyItemChanged(newIndex)
        }

    init {
        register(SessionItem::class.java, SessionItemViewBinder())
    }

    fun submitList(newList: List<Any>) {
        // Move detection is turned on only when both lists start with the same chat id, and that
        // includes two empty lists or two lists whose first entry is not a SessionItem.
        val isSameList = getFirstChatId(items) == getFirstChatId(newList)
        val diffResult = DiffUtil.calculateDiff(SessionDiffCallback(items, newList), isSameList)
        // items must hold the new list before dispatch so that the forwarded notifications
        // describe positions in it.
        items = newList
        diffResult.dispatchUpdatesTo(object: ListUpdateCallback {
            override fun onInserted(position: Int, count: Int) {
                this@SessionListAdapter.notifyItemRangeInserted(position, count)
            }

            override fun onRemoved(position: Int, count: Int) {
                this@SessionListAdapter.notifyItemRangeRemoved(position, count)
            }

            override fun onMoved(fromPosition: Int, toPosition: Int) {
                this@SessionListAdapter.notifyItemMoved(fromPosition, toPosition)
            }

            override fun onChanged(position: Int, count: Int, payload: Any?) {
                this@SessionListAdapter.notifyItemRangeChanged(position, count, payload)
            }
        })
    }

    private fun getFirstChatId(data: List<Any>): String? {
        return (data.firstOrNull() as? SessionItem)?.chatId
    }
}
