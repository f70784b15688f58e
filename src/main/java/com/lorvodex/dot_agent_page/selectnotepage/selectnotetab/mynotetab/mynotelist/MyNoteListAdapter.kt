/*
 * Shows note cards in a recycler list through a single binder registered for NoteCardModel.
 * updateNotes compares the old and new cards with DiffUtil, so the view receives only the changes
 * instead of a full refresh; the element hosting the list passes the selection callback and
 * coroutine scope down to the binder.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.mynotetab.mynotelist

import android.content.Context
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.DiffUtil
import com.lorvodex.base.terpsi.DIScope
import com.lorvodex.base.terpsi.IViewPageMultiAdapter
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.shared.notecard.NoteCardModel
import kotlinx.coroutines.CoroutineScope

class MyNoteListAdapter(
    viewModelStoreOwner: ViewModelStoreOwner,
    context: Context,
    val onNoteSelected: ((String, Boolean) -> Unit)?,
    val coroutineScope: CoroutineScope?,
    hostDiScope: DIScope
) : IViewPageMultiAdapter(hostDiScope) {

    init {
        register(
            NoteCardModel::class.java,
            NoteCardSelectViewBinder(viewModelStoreOwner, context, onNoteSelected, coroutineScope)
        )
    }

    fun updateNotes(newNotes: List<NoteCardModel>) {
        // The old list keeps only the NoteCardModel entries of the current items, so any other
        // item type is left out of the comparison.
        val oldList = items.filterIsInstance<NoteCardModel>()
        val diffResult = DiffUtil.calculateDiff(NoteCardDiffCallback(oldList, newNotes))
        items = newNotes
        // The diff is computed before items is replaced and dispatched after, so the adapter reads
        // the new items when notified.
        diffResult.dispatchUpdatesTo(this)
    }
}
