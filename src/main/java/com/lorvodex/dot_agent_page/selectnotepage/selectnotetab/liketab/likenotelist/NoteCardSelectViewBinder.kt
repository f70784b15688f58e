/*
 * Creates a NoteCardPage for each list slot, passes each bound model to it, and forwards the
 * page's select events to selectionCallback as a noteId and a flag. That forwarding runs only
 * while the card is attached to the window. The collecting Job is stored in the item view's tag,
 * so the detach hook or a later attach can find and cancel it. When coroutineScope is null, no
 * events are collected.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.liketab.likenotelist

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelStoreOwner
import com.lorvodex.base.terpsi.PageViewBinder
import com.lorvodex.base.terpsi.PageViewHolder
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.shared.notecard.NoteCardModel
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.shared.notecard.NoteCardPage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class NoteCardSelectViewBinder(
    private val viewModelStoreOwner: ViewModelStoreOwner,
    private val context: Context,
    val selectionCallback: ((noteId: String, isSelected: Boolean) -> Unit)?,
    private val coroutineScope: CoroutineScope?
) : PageViewBinder<NoteCardModel, NoteCardPage>() {

    override fun createPage(
        parent: ViewGroup,
        inflater: LayoutInflater
    ): NoteCardPage {
        return NoteCardPage(viewModelStoreOwner, context)
    }

    override fun onBindViewHolder(holder: PageViewHolder<NoteCardPage>, item: NoteCardModel) {
        holder.page.setData(item)
    }

    override fun onViewAttachedToWindow(holder: PageViewHolder<NoteCardPage>) {
        super.onViewAttachedToWindow(holder)
        (holder.itemView.tag as? Job)?.cancel()
        coroutineScope?.let {
            val page = holder.page
            val tag = page.event.selectEvent.onEach { isSelected ->
                val noteId = page.getNoteId()
                // Events from a card whose id is empty are dropped rather than passed on.
                if (noteId.isEmpty()) return@onEach
                selectionCallback?.invoke(noteId, isSelected)
            }.launchIn(it)
            holder.itemView.tag = tag
        }
    }

    override fun onViewDetachedFromWindow(holder: PageViewHolder<NoteCardPage>) {
        super.onViewDetachedFromWindow(holder)
        (holder.itemView.tag as? Job)?.cancel()
        // Clearing the tag after cancelling leaves no finished Job for the next attach to find.
        holder.itemView.tag = null
    }
}
