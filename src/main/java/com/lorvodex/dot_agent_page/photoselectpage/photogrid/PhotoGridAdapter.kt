/*
 * Grid adapter that maps each item class to a binder: photo models, a loading footer, an error
 * footer and an empty-state row. updateList diffs the old list against a new one with
 * PhotoGridDiffCallback and notifies only the changed positions.
 */
package com.lorvodex.dot_agent_page.photoselectpage.photogrid

import android.content.Context

import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.DiffUtil

import com.lorvodex.base.terpsi.DIScope
import com.lorvodex.base.terpsi.IViewPageMultiAdapter
import com.lorvodex.dot_agent_page.photoselectpage.photogrid.photoitem.Photo
import com.lorvodex.dot_agent_page.photoselectpage.photogrid.photoitem.PhotoItemModel
import com.lorvodex.dot_agent_page.photoselectpage.photogrid.photoitem.PhotoItemPageViewBinder

class PhotoGridAdapter(
    viewModelStoreOwner: ViewModelStoreOwner,
    context: Context,
    photoClick: ((Photo) -> Unit)?,
    photoSelect: ((Photo) -> Unit)?,
    retry: (() -> Unit)?,
    hostDiScope: DIScope
) : IViewPageMultiAdapter(hostDiScope) {

    init {
        // 图片
        this.register(PhotoItemModel::class.java, PhotoItemPageViewBinder(viewModelStoreOwner, context, photoClick, photoSelect))
        // 加载态
        this.register(LoadingFooterItem::class.java, LoadingFooterViewBinder())
        // 错误
        this.register(ErrorFooterItem::class.java, ErrorFooterViewBinder { retry?.invoke() })

        this.register(EmptyStateItem::class.java, EmptyStateViewBinder())
    }

    fun updateList(newList: List<Any>) {
        // The copy is taken before items is reassigned, so the diff compares against the rows
        // still on screen, and items is swapped before dispatch so the notified positions match
        // the new data.
        val oldItems = items.toList()
        val diffResult = DiffUtil.calculateDiff(PhotoGridDiffCallback(oldItems, newList))
        items = newList
        diffResult.dispatchUpdatesTo(this)
    }
}
