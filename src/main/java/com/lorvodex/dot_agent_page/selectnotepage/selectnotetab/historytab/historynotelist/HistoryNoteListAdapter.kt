/*
 * Lists history notes in a multi-type adapter that hands each NoteCardModel item to a select-card
 * binder along with the selection callback and scope. updateNoteList diffs the current cards
 * against the new list, replaces the items, and then sends only the resulting change
 * notifications.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.historytab.historynotelist

import android.content.Context
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.DiffUtil
import com.lorvodex.base.terpsi.DIScope
import com.lorvodex.base.terpsi.IViewPageMultiAdapter
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.shared.notecard.NoteCardModel
import kotlinx.coroutines.CoroutineScope

class HistoryNoteListAdapter(
    viewModelStoreOwner: ViewModelStoreOwner,
    context: Context,
    private val onNoteSelected: ((String, Boolean) -> Unit)?,
    private val scope: CoroutineScope?,
    hostDiScope: DIScope
) : IViewPageMultiAdapter(hostDiScope) {

    init {
        register(NoteCardModel::class.java, NoteCardSelectViewBinder(viewModelStoreOwner, context, onNoteSelected, scope))
    }

    /**
     * 更新笔记列表
     *
     * @param newList 新的笔记列表
     */
    fun updateNoteList(newList: List<NoteCardModel>) {
        // Only NoteCardModel entries are compared, so any other item type is left out of the old
        // list.
        val oldList = items.filterIsInstance<NoteCardModel>()
        val diffResult = DiffUtil.calculateDiff(NoteCardDiffCallback(oldList, newList))
        // The items are replaced before dispatch because the notifications make the view read the
        // new list.
        items = newList
        diffResult.dispatchUpdatesTo(this)
    }
}
