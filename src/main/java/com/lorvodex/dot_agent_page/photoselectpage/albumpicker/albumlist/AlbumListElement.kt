/*
 * Binds the album list view. It finds the recycler and the empty text inside the picker content
 * and builds an adapter whose item clicks go to the view model. It then shows the view model's
 * album state either as rows or as the empty message. Collection runs in the element's coroutine
 * scope. The adapter is kept in a field so its pages can be torn down on destroy.
 */
package com.lorvodex.dot_agent_page.photoselectpage.albumpicker.albumlist

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qualenex.diandian.R
import com.lorvodex.base.terpsi.element.IFindViewByIdElement
import com.lorvodex.utils.ext.hide
import com.lorvodex.utils.ext.show
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class AlbumListElement :
        IFindViewByIdElement<AlbumListModel, AlbumListEvent, AlbumListViewModel>() {

    override fun getParentViewId(): Int {
        return R.id.album_picker_content
    }

    override fun viewModelClass(): KClass<AlbumListViewModel> {
        return AlbumListViewModel::class
    }

    private var adapter: AlbumListAdapter? = null

    override fun onViewCreated(view: View) {
        val rvAlbumList = view.findViewById<RecyclerView>(R.id.album_list_recycler_view)
        val tvAlbumListEmpty = view.findViewById<TextView>(R.id.album_list_empty_tv)
        val ctx = view.context
        // 处理相册条目点击事件
        val albumAdapter = AlbumListAdapter(getViewModelStoreOwner(), ctx, onAlbumClick = {
            viewModel.emitAlbumItemClick(it)
        }).apply {
            adapter = this
        }
        rvAlbumList.apply {
            layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            // Inside apply this sets the RecyclerView's own adapter property, not the element's
            // field.
            adapter = albumAdapter
            // With no item animator, list updates redraw without change animations.
            itemAnimator = null
        }
        // The unloaded state (null) is skipped. An empty list hides the recycler and shows the
        // empty text instead.
        viewModel.albumsState.filterNotNull().onEach {
            albumAdapter.submitList(it)
            if (it.isEmpty()) {
                rvAlbumList.hide()
                tvAlbumListEmpty.show()
            } else {
                rvAlbumList.show()
                tvAlbumListEmpty.hide()
            }
        }.launchIn(getCoroutineScope())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pages are destroyed before the field is cleared, so a later call finds null and does
        // nothing.
        adapter?.destroyPages()
        adapter = null
    }
}
