/*
 * Creates note card pages for a list and passes each card's selection events to selectCallback
 * while the card is on screen. Binding only pushes the model into the page. The subscription
 * starts on attach, runs in coroutineScope, and its Job is kept as the item view's tag so detach
 * can cancel it and clear the tag. Attaching cancels any Job already in the tag first, so one view
 * never keeps two live subscriptions.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.historytab.historynotelist

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelStoreOwner
import com.lorvodex.base.terpsi.PageViewBinder
import com.lorvodex.base.terpsi.PageViewHolder
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.shared.notecard.NoteCardEvent
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.shared.notecard.NoteCardModel
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.shared.notecard.NoteCardPage
import com.lorvodex.robust.PatchProxy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class NoteCardSelectViewBinder(private val viewModelStoreOwner: ViewModelStoreOwner, private val context: Context, val selectCallback: ((String, Boolean) -> Unit)?, private val coroutineScope: CoroutineScope?
) : PageViewBinder<NoteCardModel, NoteCardPage>() {

    override fun createPage(parent: ViewGroup, inflater: LayoutInflater): NoteCardPage {
        val patchRes = PatchProxy.proxy2Para(parent, inflater, this, NoteCardSelectViewBinder::class.java, 74853)
        if (patchRes.isSupported) return patchRes.result as NoteCardPage
        return NoteCardPage(viewModelStoreOwner, context)
    }

    override fun onBindViewHolder(holder: PageViewHolder<NoteCardPage>, item: NoteCardModel) {
        if (PatchProxy.proxyVoid2Para(holder, item, this, NoteCardSelectViewBinder::class.java, 74854)) {
            return
        }
        holder.page.setData(item)
    }

    override fun onViewAttachedToWindow(holder: PageViewHolder<NoteCardPage>) {
        if(PatchProxy.proxyVoid1Para(holder, this, NoteCardSelectViewBinder::class.java, 74855)){
            return
        }
        super.onViewAttachedToWindow(holder)
        (holder.itemView.getTag() as? Job)?.cancel()
        // With no scope nothing is collected, but the cancel above has still run, so the view ends
        // up with no subscription.
        if (coroutineScope == null) return

        val page = holder.page
        // The cast assumes each page's event is a NoteCardEvent; any other type throws
        // ClassCastException here.
        val job = (page.event as NoteCardEvent).selectEvent
            .onEach { selected ->
                val noteId = page.getNoteId()
                // The noteId is read when each event arrives, not at attach, so a view rebound to
                // another item reports its current note; an empty id drops the event.
                if (noteId.isEmpty()) {
                    return@onEach
                }
                selectCallback?.invoke(noteId, selected)
            }
            .launchIn(coroutineScope)
        holder.itemView.setTag(job)
    }

    override fun onViewDetachedFromWindow(holder: PageViewHolder<NoteCardPage>) {
        if(PatchProxy.proxyVoid1Para(holder, this, NoteCardSelectViewBinder::class.java, 74856)){
            return
        }
        super.onViewDetachedFromWindow(holder)
        (holder.itemView.getTag() as? Job)?.cancel()
        holder.itemView.setTag(null)
    }
}
