/*
 * Tells DiffUtil how two grid lists line up: photo rows match by photo ID and are compared by
 * equality, while marker rows match by class and never count as changed.
 */
package com.lorvodex.dot_agent_page.photoselectpage.photogrid

import androidx.recyclerview.widget.DiffUtil

import com.lorvodex.dot_agent_page.photoselectpage.photogrid.photoitem.PhotoItemModel

class PhotoGridDiffCallback(
    private val oldList: List<Any>,
    private val newList: List<Any>
) : DiffUtil.Callback() {

    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        return if (oldItem is PhotoItemModel && newItem is PhotoItemModel) {
            oldItem.photo.photoId == newItem.photo.photoId
        } else {
            // Markers such as LoadingFooterItem are singletons, so loading matched with loading is
            // the same item, but loading matched with ErrorFooterItem differs and becomes a
            // removal plus an insertion.
            oldItem === newItem || oldItem::class == newItem::class
        }
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        return if (oldItem is PhotoItemModel && newItem is PhotoItemModel) {
            oldItem == newItem
        } else {
            true
        }
    }
}
