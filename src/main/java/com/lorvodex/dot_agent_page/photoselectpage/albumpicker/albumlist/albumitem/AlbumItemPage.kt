/*
 * Shows one album row. setData pushes the album into the page's own data flow as a success state,
 * and createDataFlow hands that same flow to the base page. onViewCreated binds the cover, name
 * and count from the view model's album flow. Tapping the row sends the current album through the
 * view model's emitItemClick. Both the binding and setData run in the page's coroutine scope.
 */
package com.lorvodex.dot_agent_page.photoselectpage.albumpicker.albumlist.albumitem

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelStoreOwner
import com.facebook.drawee.view.SimpleDraweeView
import com.qualenex.diandian.R
import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.base.terpsi.page.IViewPage
import com.lorvodex.redview.extension.loadImageToView
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class AlbumItemPage(
    private val _viewModelStoreOwner: ViewModelStoreOwner,
    private val _context: Context
) : IViewPage<Album, AlbumItemEvent, AlbumItemViewModel>() {

    override fun getContext(): Context = _context

    override fun getViewModelStoreOwner(): ViewModelStoreOwner = _viewModelStoreOwner

    /**
     * Starts as NotStarted and becomes Success(model) on each setData call.
     */
    private val pageDataFlow: MutableStateFlow<DataState<Album>> = MutableStateFlow(DataState.NotStarted)

    override fun onCreate() {
        super.onCreate()
    }

    override fun createView(context: Context, parent: ViewGroup?): View =
        LayoutInflater.from(context).inflate(R.layout.item_album, parent, false)

    override fun viewModelClass(): KClass<AlbumItemViewModel> = AlbumItemViewModel::class
    override fun createDataFlow(): MutableStateFlow<DataState<Album>> = pageDataFlow

    override fun onViewCreated(view: View) {
        val cover = view.findViewById<SimpleDraweeView>(R.id.album_item_cover_iv)
        val name = view.findViewById<TextView>(R.id.album_item_name_tv)
        val count = view.findViewById<TextView>(R.id.album_item_count_tv)
        val root = view.findViewById<View>(R.id.album_item_root)

        // Last loaded cover, so the image is only reloaded when its uri changes
        var coverUri: String? = null
        // filterNotNull skips a missing album, so the views are bound only once one is present.
        viewModel.album.filterNotNull().onEach {
            if (it.coverUri != coverUri) {
                cover.loadImageToView(it.coverUri)
                coverUri = it.coverUri
            }
            name.text = it.displayName
            // The count is shown as its plain decimal digits.
            count.text = "${it.count}"
        }.launchIn(getCoroutineScope())

        root.setOnClickListener { onAlbumClick(it) }
    }

    private fun onAlbumClick(view: View) {
        // A tap before any album has arrived does nothing.
        val album = viewModel.album.value ?: return
        viewModel.emitItemClick(album)
    }

    fun setData(model: Album) {
        // emit is a suspend call, so setData launches it in the page scope rather than blocking
        // the caller.
        getCoroutineScope().launch {
            pageDataFlow.emit(DataState.Success(model))
        }
    }
}
