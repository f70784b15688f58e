/*
 * Builds one thumbnail page per list row and connects it to the list. Each new holder's page has
 * its delete-click and item-click flows collected once, and the photo URL from each event goes to
 * the optional callbacks. Each bind only pushes the row's model into the page with setData.
 */
package com.lorvodex.dot_agent_page.previewphotopage.previewphotoselectbottom.previewphotothumbnaillist.previewphotothumbnailitem

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelStoreOwner
import com.lorvodex.base.terpsi.PageViewBinder
import com.lorvodex.base.terpsi.PageViewHolder
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class PreviewPhotoThumbnailItemPageViewBinder(
    private val viewModelStoreOwner: ViewModelStoreOwner,
    private val context: Context,
    private val onDeleteClick: ((photoUrl: String) -> Unit)?,
    private val onItemClick: ((photoUrl: String) -> Unit)?,
) : PageViewBinder<PreviewPhotoThumbnailItemModel, PreviewPhotoThumbnailItemPage>() {

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): PageViewHolder<PreviewPhotoThumbnailItemPage> {
        // The collectors start here rather than in onBindViewHolder, so a recycled holder keeps
        // one collector per flow instead of gaining one per bind. They run in the page's own
        // coroutine scope. If a callback is null, its events are still collected and then dropped.
        val holder = super.onCreateViewHolder(inflater, parent)
        (holder.page as PreviewPhotoThumbnailItemPage).event.deleteClickFlow
            .onEach { photoUrl ->
                onDeleteClick?.invoke(photoUrl)
            }
            .launchIn(holder.page.getCoroutineScope())
        (holder.page as PreviewPhotoThumbnailItemPage).event.itemClickFlow
            .onEach { photoUrl ->
                onItemClick?.invoke(photoUrl)
            }
            .launchIn(holder.page.getCoroutineScope())
        return holder
    }

    override fun createPage(
        parent: ViewGroup,
        inflater: LayoutInflater
    ): PreviewPhotoThumbnailItemPage {
        return PreviewPhotoThumbnailItemPage(viewModelStoreOwner, context)
    }

    override fun onBindViewHolder(
        holder: PageViewHolder<PreviewPhotoThumbnailItemPage>,
        item: PreviewPhotoThumbnailItemModel
    ) {
        holder.page.setData(item)
    }
}
