/*
 * Feeds cite-note rows to a MultiType RecyclerView adapter, and only MessageSource elements get a
 * binder here, built from the constructor arguments. submitList diffs the current items against
 * the new list with CiteNoteDiffCallback. It then swaps items and forwards each insert, remove,
 * move and change to the matching notify call.
 */
package com.qualenex.diandian.adapter

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import com.drakeet.multitype.MultiTypeAdapter
import com.qualenex.diandian.model.MessageSource
import com.qualenex.diandian.viewholder.CiteNoteItemViewBinder
import com.lorvodex.robust.PatchProxy

class CiteNoteListAdapter(
    source: String? = null,
    messageId: String? = null,
    chatId: String? = null,
    noteType: String? = null,
    useDotsNoteRoute: Boolean = false
) :
    MultiTypeAdapter() {

    init {
        register(MessageSource::class.java, CiteNoteItemViewBinder(source, messageId, chatId, noteType, useDotsNoteRoute))
    }

    // 使用 DiffUtil 提交列表
    fun submitList(newList: List<Any>) {
        if (PatchProxy.proxyVoid1Para(newList, this, CiteNoteListAdapter::class.java, 86753)) {
            return
        }
        // The diff must be computed against the old items before items is reassigned, and the swap
        // must happen before dispatch, because the notify calls make RecyclerView read the new
        // list. calculateDiff runs synchronously on the calling thread.
        val diff = DiffUtil.calculateDiff(CiteNoteDiffCallback(items, newList))
        items = newList
        diff.dispatchUpdatesTo(object : ListUpdateCallback {
            override fun onInserted(position: Int, count: Int) {
                if (PatchProxy.proxyVoid2Para(position, count, this, javaClass, 86615)) {
                    return
                }
                this@CiteNoteListAdapter.notifyItemRangeInserted(position, count)
            }

            override fun onRemoved(position: Int, count: Int) {
                if (PatchProxy.proxyVoid2Para(position, count, this, javaClass, 86616)) {
                    return
                }
                this@CiteNoteListAdapter.notifyItemRangeRemoved(position, count)
            }

            override fun onMoved(fromPosition: Int, toPosition: Int) {
                if (PatchProxy.proxyVoid2Para(fromPosition, toPosition, this, javaClass, 86617)) {
                    return
                }
                this@CiteNoteListAdapter.notifyItemMoved(fromPosition, toPosition)
            }

            override fun onChanged(position: Int, count: Int, payload: Any?) {
                if (PatchProxy.proxyVoid3Para(position, count, payload, this, javaClass, 86618)) {
                    return
                }
                this@CiteNoteListAdapter.notifyItemRangeChanged(position, count, payload)
            }
        })
    }
}
