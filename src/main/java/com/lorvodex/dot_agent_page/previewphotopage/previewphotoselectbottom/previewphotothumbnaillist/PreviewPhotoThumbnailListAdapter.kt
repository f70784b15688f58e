/*
 * Shows a horizontal list of thumbnails. It registers a single binder for thumbnail item models
 * and passes it the view model store owner, the context, and the delete and item callbacks. Each
 * new list replaces the old one through a DiffUtil pass, so only the positions that changed are
 * notified.
 */
package com.lorvodex.dot_agent_page.previewphotopage.previewphotoselectbottom.previewphotothumbnaillist

import android.content.Context
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.DiffUtil
import com.lorvodex.base.terpsi.DIScope
import com.lorvodex.base.terpsi.IViewPageMultiAdapter
import com.lorvodex.dot_agent_page.previewphotopage.previewphotoselectbottom.previewphotothumbnaillist.previewphotothumbnailitem.PreviewPhotoThumbnailItemModel
import com.lorvodex.dot_agent_page.previewphotopage.previewphotoselectbottom.previewphotothumbnaillist.previewphotothumbnailitem.PreviewPhotoThumbnailItemPageViewBinder

class PreviewPhotoThumbnailListAdapter(
    viewModelStoreOwner: ViewModelStoreOwner,
    context: Context,
    onDeleteClick: ((String) -> Unit)?,
    onItemClick: ((String) -> Unit)?,
    diScope: DIScope?
) : IViewPageMultiAdapter(
    diScope
) {
    init {
        register(
            PreviewPhotoThumbnailItemModel::class.java,
            PreviewPhotoThumbnailItemPageViewBinder(
                viewModelStoreOwner = viewModelStoreOwner,
                context = context,
                onDeleteClick = onDeleteClick,
                onItemClick = onItemClick
            )
        )
    }

    /**
     * The old list is copied with toList, so the diff always compares against the items as they
     * were before this call, even if the new list shares the same backing storage.
     */
    override fun submitList(list: List<Any>) {
        val oldList = items.toList()
        val diffResult = DiffUtil.calculateDiff(object : DiffUtil.Callback() {

            override fun getOldListSize(): Int {
                return oldList.size
            }

            override fun getNewListSize(): Int {
                return list.size
            }

            // Thumbnails count as the same item when their photoUrl matches. Moving the highlight
            // from "a" to "b" in [a, b] then keeps both positions and reports content changes, not
            // removals and inserts.
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val oldItem = oldList[oldItemPosition]
                val newItem = list[newItemPosition]
                return if (oldItem is PreviewPhotoThumbnailItemModel && newItem is PreviewPhotoThumbnailItemModel) {
                    oldItem.photoUrl == newItem.photoUrl
                } else {
                    oldItem == newItem
                }
            }

            // Equality of the whole model decides whether a matched item needs rebinding. This is
            // how a change to the highlight flag alone is picked up.
            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val oldItem = oldList[oldItemPosition]
                val newItem = list[newItemPosition]
                return oldItem == newItem
            }
        })
        // The new list must be assigned before dispatching. The notify calls that follow make
        // RecyclerView read items at the new positions.
        items = list
        diffResult.dispatchUpdatesTo(this)
    }
}
