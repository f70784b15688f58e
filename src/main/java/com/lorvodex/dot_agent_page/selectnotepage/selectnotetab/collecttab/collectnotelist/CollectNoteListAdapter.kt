/*
 * Shows collected notes as selectable cards. Each NoteCardModel is drawn by
 * NoteCardSelectViewBinder, which gets the owner, context, selection callback and scope.
 * updateNotes swaps in a new list through DiffUtil, so only the rows that changed are notified.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectnotelist

import android.content.Context
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.DiffUtil
import com.lorvodex.base.terpsi.DIScope
import com.lorvodex.base.terpsi.IViewPageMultiAdapter
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.shared.notecard.NoteCardModel
import com.lorvodex.robust.PatchProxy
import kotlinx.coroutines.CoroutineScope

/**
 * 收藏笔记列表适配器
 */
class CollectNoteListAdapter(viewModelStoreOwner: ViewModelStoreOwner, context: Context, val onSelectChanged: ((String, Boolean) -> Unit)?, val coroutineScope: CoroutineScope?, hostDiScope: DIScope) : IViewPageMultiAdapter(hostDiScope) {
    
    init {
        // Only NoteCardModel is registered here, so the lists passed to updateNotes hold only that
        // type.
        register(NoteCardModel::class.java, NoteCardSelectViewBinder(viewModelStoreOwner, context, onSelectChanged, coroutineScope))
    }
    
    /**
     * 更新笔记列表
     *
     * @param newList 新列表
     */
    fun updateNotes(newList: List<NoteCardModel>) {
        if (!PatchProxy.proxyVoid1Para(newList, this, CollectNoteListAdapter::class.java, 74507)) {
            // Items of any other type are dropped before diffing, so the diff compares card lists
            // only.
            val oldList = items.filterIsInstance<NoteCardModel>()
            
            val diffCallback = NoteCardDiffCallback(oldList, newList)
            // The diff runs on the calling thread against the old list; items must be replaced
            // before dispatch so the adapter reports counts that match the new data.
            val diffResult = DiffUtil.calculateDiff(diffCallback)
            items = newList
            diffResult.dispatchUpdatesTo(this)
        }
    }
    
}
