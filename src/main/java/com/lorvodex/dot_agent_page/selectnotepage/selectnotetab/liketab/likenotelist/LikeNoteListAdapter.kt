/*
 * Feeds note cards into a multi-type adapter, registering one selectable card binder and swapping
 * in new lists through DiffUtil so only changed rows redraw.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.liketab.likenotelist

import android.content.Context
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.DiffUtil
import com.lorvodex.base.terpsi.DIScope
import com.lorvodex.base.terpsi.IViewPageMultiAdapter
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.shared.notecard.NoteCardModel
import kotlinx.coroutines.CoroutineScope

class LikeNoteListAdapter(
    viewModelStoreOwner: ViewModelStoreOwner,
    context: Context,
    private val onItemSelected: ((String, Boolean) -> Unit)?,
    private val scope: CoroutineScope?,
    hostDiScope: DIScope
) : IViewPageMultiAdapter(hostDiScope) {

    init {
        register(NoteCardModel::class.java, NoteCardSelectViewBinder(viewModelStoreOwner, context, onItemSelected, scope))
    }

    fun updateNoteList(newList: List<NoteCardModel>) {
        // Only NoteCardModel entries form the old list; items of any other type are left out of
        // the comparison.
        val oldList = items.filterIsInstance<NoteCardModel>()

        val diffCallback = NoteCardDiffCallback(oldList, newList)
        val diffResult = DiffUtil.calculateDiff(diffCallback)

        items = newList // 更新列表数据

        // Dispatching after items is replaced lets rebinding rows read the new list rather than
        // the old one.
        diffResult.dispatchUpdatesTo(this) // 通知 RecyclerView 进行局部刷新
    }
}
