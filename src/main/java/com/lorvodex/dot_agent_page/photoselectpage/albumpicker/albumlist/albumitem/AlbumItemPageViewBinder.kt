/*
 * Builds one AlbumItemPage per album row, binds each Album into it, and passes clicks from the
 * page to the optional listener. createPage gives each page the binder's ViewModelStoreOwner and
 * Context. onCreateViewHolder subscribes to the page's albumClicks once for each holder, and
 * onBindViewHolder only pushes new data into it. Each method first calls PatchProxy and returns
 * that result whenever it reports isSupported.
 */
package com.lorvodex.dot_agent_page.photoselectpage.albumpicker.albumlist.albumitem

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.lifecycle.ViewModelStoreOwner

import com.lorvodex.base.terpsi.PageViewBinder
import com.lorvodex.base.terpsi.PageViewHolder
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * 相册列表 itemView 的ViewBinder
 */
class AlbumItemPageViewBinder(
    private val viewModelStoreOwner: ViewModelStoreOwner,
    private val context: Context,
    private val itemClickListener: ((album: Album) -> Unit)?
) : PageViewBinder<Album, AlbumItemPage>() {
    override fun createPage(parent: ViewGroup, inflater: LayoutInflater): AlbumItemPage {
        val result: PatchProxyResult =
            PatchProxy.proxy2Para(parent, inflater, this, AlbumItemPageViewBinder::class.java, 84947)
        if (result.isSupported) {
            return result.result as AlbumItemPage
        }
        return AlbumItemPage(viewModelStoreOwner, context)
    }

    override fun onBindViewHolder(holder: PageViewHolder<AlbumItemPage>, item: Album) {
        if (PatchProxy.proxyVoid2Para(holder, item, this, AlbumItemPageViewBinder::class.java, 84949)) {
            return
        }
        // Only the data changes on bind; the click subscription made at holder creation stays, so
        // rebinding a holder adds no second listener.
        holder.page.setData(item)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(
        inflater: LayoutInflater, parent: ViewGroup
    ): PageViewHolder<AlbumItemPage> {
        val result: PatchProxyResult =
            PatchProxy.proxy2Para(inflater, parent, this, AlbumItemPageViewBinder::class.java, 84948)
        if (result.isSupported) {
            return result.result as PageViewHolder<AlbumItemPage>
        }
        return super.onCreateViewHolder(inflater, parent).apply {
            // Collection runs in the page's own coroutine scope and lasts as long as that scope
            // does; with a null listener, clicks are still collected but dropped.
            page.event.albumClicks.onEach {
                itemClickListener?.invoke(it)
            }.launchIn(page.getCoroutineScope())
        }
    }
}
