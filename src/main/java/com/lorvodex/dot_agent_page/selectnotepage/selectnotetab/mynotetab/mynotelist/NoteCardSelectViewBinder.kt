/*
 * Binds NoteCardModel items to NoteCardPage views and forwards each card's selection changes to
 * selectCallback. While a view is attached, a coroutine in scope collects the page's selectEvent.
 * Its Job is kept in the item view's tag so that detaching or reattaching can cancel it. With no
 * scope nothing is collected, so selectCallback is never called.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.mynotetab.mynotelist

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
    val selectCallback: ((String,Boolean) -> Unit)?,
    private val scope: CoroutineScope?
) : PageViewBinder<NoteCardModel, NoteCardPage>() {

    override fun onViewAttachedToWindow(holder: PageViewHolder<NoteCardPage>) {
        super.onViewAttachedToWindow(holder)

        // Cancel any existing job
        val job = holder.itemView.tag as? Job
        // Cancelling first keeps a reattached view from running two collectors that would each
        // fire the callback.
        job?.cancel()

        // Only create new job if scope is available
        scope?.let {
            val page = holder.page
            val newJob = page.event.selectEvent.onEach { isSelect ->
                val noteId = page.getNoteId()
                if (noteId.isNullOrEmpty()) {
                    return@onEach
                }
                selectCallback?.invoke(noteId, isSelect)
            }.launchIn(it)

            holder.itemView.tag = newJob
        }
    }

    override fun onViewDetachedFromWindow(holder: PageViewHolder<NoteCardPage>) {
        super.onViewDetachedFromWindow(holder)
        val job = holder.itemView.tag as? Job
        job?.cancel()
        holder.itemView.tag = null
    }

    override fun createPage(
        parent: ViewGroup,
        inflater: LayoutInflater
    ): NoteCardPage {
        // The third argument is true when no selectCallback was given.
        return NoteCardPage(viewModelStoreOwner, context, selectCallback == null)
    }

    override fun onBindViewHolder(holder: PageViewHolder<NoteCardPage>, item: NoteCardModel) {
        holder.page.setData(item)
    }
}
