/*
 * Binds the thumbnail selection strip to its view model. On view creation it builds the adapter,
 * whose delete and tap callbacks send URLs back to the view model, and sets up a horizontal
 * RecyclerView. Each non-null state is mapped to item models, submitted, and then used to either
 * hide the strip when it is empty or scroll the highlighted thumbnail into view. onDestroy
 * releases the adapter.
 */
package com.lorvodex.dot_agent_page.previewphotopage.previewphotoselectbottom.previewphotothumbnaillist

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qualenex.diandian.R
import com.lorvodex.base.terpsi.element.IFindViewByIdElement
import com.lorvodex.utils.ext.hide
import com.lorvodex.utils.ext.show
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import com.lorvodex.dot_agent_page.previewphotopage.previewphotoselectbottom.previewphotothumbnaillist.previewphotothumbnailitem.PreviewPhotoThumbnailItemModel

/**
 * 缩略图选择区域
 */
class PreviewPhotoThumbnailListElement : IFindViewByIdElement<
        PreviewPhotoThumbnailListModel,
        PreviewPhotoThumbnailListEvent,
        PreviewPhotoThumbnailListViewModel>() {

    override fun getParentViewId() = R.id.fl_thumbnail_list_root

    override fun viewModelClass() = PreviewPhotoThumbnailListViewModel::class

    private var adapter: PreviewPhotoThumbnailListAdapter? = null

    /**
     * The adapter is asked to destroy its pages first, then the reference is cleared, so no
     * adapter outlives the element.
     */
    override fun onDestroy() {
        super.onDestroy()
        adapter?.destroyPages()
        adapter = null
    }

    override fun onViewCreated(view: View) {
        val list = view.findViewById<RecyclerView>(R.id.rv_thumbnail_list)
        val thumbnailAdapter = PreviewPhotoThumbnailListAdapter(
            viewModelStoreOwner = getViewModelStoreOwner(),
            context = view.context,
            onDeleteClick = { viewModel.emitDeleteClick(it) },
            onItemClick = { viewModel.emitItemClick(it) },
            diScope = diScope
        )
        adapter = thumbnailAdapter
        val thumbnailLayoutManager = LinearLayoutManager(view.context, RecyclerView.HORIZONTAL, false)
        list.layoutManager = thumbnailLayoutManager
        list.adapter = thumbnailAdapter
        // Turning off the item animator makes highlight changes redraw at once instead of
        // cross-fading.
        list.itemAnimator = null
        // The state flow skips equal consecutive states, so no rebuild, diff or scroll happens for them.
        viewModel.state.filterNotNull().onEach { state ->
            val thumbnailItems = state.selectedList.map {
                // The highlight is decided by comparing URL strings. If the same URL appears twice
                // in selectedList, both copies are highlighted.
                PreviewPhotoThumbnailItemModel(
                    photoUrl = it,
                    isHighlighted = it == state.currentHighlightUrl,
                )
            }
            thumbnailAdapter.submitList(thumbnailItems)
            // The list is submitted before the visibility check, so the adapter is cleared even
            // when the strip is then hidden.
            if (thumbnailItems.isEmpty()) {
                view.hide()
            } else {
                view.show()
                // indexOf returns -1 when the highlighted URL is not in the list, and in that case
                // no scroll happens. With duplicate URLs it returns the first match.
                val highlightIndex = state.selectedList.indexOf(state.currentHighlightUrl)
                if (highlightIndex >= 0) {
                    scrollToItem(list, thumbnailLayoutManager, highlightIndex)
                }
            }
        }.launchIn(getCoroutineScope())
    }

    // Scrolls only when the item is not already fully visible
    private fun scrollToItem(recyclerView: RecyclerView, layoutManager: LinearLayoutManager, position: Int) {
        // Posting the check delays it until the submitted updates have been laid out. This way the
        // visible positions reflect the new list.
        recyclerView.post {
            val firstCompletelyVisibleItemPosition =
                layoutManager.findFirstCompletelyVisibleItemPosition()
            val lastCompletelyVisibleItemPosition =
                layoutManager.findLastCompletelyVisibleItemPosition()
            // If items 2 to 5 are fully visible, position 7 scrolls and position 3 does not. When
            // no item is fully visible, both bounds are -1, so any valid position scrolls.
            if (position < firstCompletelyVisibleItemPosition || position > lastCompletelyVisibleItemPosition) {
                recyclerView.smoothScrollToPosition(position)
            }
        }
    }
}
