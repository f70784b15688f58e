/*
 * Connects photo grid items to pages. Each view holder gets a page built from the stored owner and
 * context, and each bind hands the item model to that page. At holder creation, the optional
 * callbacks are subscribed to the page's event flows.
 */
package com.lorvodex.dot_agent_page.photoselectpage.photogrid.photoitem

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelStoreOwner
import com.lorvodex.base.terpsi.PageViewBinder
import com.lorvodex.base.terpsi.PageViewHolder
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class PhotoItemPageViewBinder(
    private val owner: ViewModelStoreOwner,
    private val context: Context,
    private val onItemClick: ((Photo) -> Unit)?,
    private val onCheckboxClick: ((Photo) -> Unit)?,
) : PageViewBinder<PhotoItemModel, PhotoItemPage>() {

    override fun createPage(
        parent: ViewGroup,
        inflater: LayoutInflater,
    ): PhotoItemPage = PhotoItemPage(owner, context)

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
    ): PageViewHolder<PhotoItemPage> = super.onCreateViewHolder(inflater, parent).apply {
        // Subscriptions happen once per holder, not per bind, so a reused holder reports whichever
        // photo its page holds when the event fires. They last as long as the page's coroutine
        // scope.
        page.event.let { event ->
            onItemClick?.let { callback ->
                event.selectEvents.onEach { photo -> callback(photo) }.launchIn(page.getCoroutineScope())
            }
            // The checkbox callback receives disabledEvents, not a separate checkbox flow.
            onCheckboxClick?.let { callback ->
                event.disabledEvents.onEach { photo -> callback(photo) }.launchIn(page.getCoroutineScope())
            }
        }
    }

    override fun onBindViewHolder(
        holder: PageViewHolder<PhotoItemPage>,
        item: PhotoItemModel,
    ) {
        holder.page.setData(item)
    }
}
