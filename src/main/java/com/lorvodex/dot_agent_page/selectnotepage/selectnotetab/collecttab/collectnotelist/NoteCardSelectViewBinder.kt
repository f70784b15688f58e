/*
 * Binds each NoteCardModel to a NoteCardPage and passes each card's selection toggles to an
 * optional listener. createPage builds one page per holder, and onBindViewHolder pushes the model
 * into it. While a holder is attached, a coroutine in the given scope collects that page's
 * selectEvent flow, and its Job is kept in the item view's tag. Detaching cancels that job and
 * clears the tag. With a null scope no collection starts, so selections are not reported.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectnotelist

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelStoreOwner
import com.lorvodex.base.terpsi.PageViewBinder
import com.lorvodex.base.terpsi.PageViewHolder
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.shared.notecard.NoteCardEvent
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.shared.notecard.NoteCardModel
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.shared.notecard.NoteCardPage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class NoteCardSelectViewBinder(
  private val viewModelStoreOwner: ViewModelStoreOwner,
  private val context: Context,
  val selectionListener: ((String, Boolean) -> Unit)?,
  private val scope: CoroutineScope?
) : PageViewBinder<NoteCardModel, NoteCardPage>() {

  override fun onViewAttachedToWindow(holder: PageViewHolder<NoteCardPage>) {
    super.onViewAttachedToWindow(holder)
    // The item view's tag holds the job collecting this card's selection events
    val job = holder.itemView.tag as? Job
    // Cancelling any leftover job first keeps a reattached view from having two collectors that
    // report the same toggle.
    job?.cancel()

    if (scope != null) {
      val page = holder.page
      val newJob = ((page.event as NoteCardEvent).selectEvent)
          .onEach { isSelected ->
              val noteId = page.getNoteId()
              // Events from a page with an empty note id are dropped.
              if (noteId.isNotEmpty()) {
                selectionListener?.invoke(noteId, isSelected)
              }
          }
          .launchIn(scope)

      holder.itemView.setTag(newJob)
    }
  }

  override fun onViewDetachedFromWindow(holder: PageViewHolder<NoteCardPage>) {
    super.onViewDetachedFromWindow(holder)

    val job = holder.itemView.tag as? Job
    job?.cancel()

    // Clearing the tag drops the reference to the cancelled job.
    holder.itemView.setTag(null)
  }

  override fun createPage(
    parent: ViewGroup,
    inflater: LayoutInflater
  ): NoteCardPage {
    return NoteCardPage(viewModelStoreOwner, context)
  }

  override fun onBindViewHolder(
    holder: PageViewHolder<NoteCardPage>,
    item: NoteCardModel
  ) {
    holder.page.setData(item)
  }

}
