/*
 * Multi-type list adapter that draws Album entries through AlbumItemPageViewBinder, passing it the
 * owner, context and click callback.
 */
package com.lorvodex.dot_agent_page.photoselectpage.albumpicker.albumlist

import android.content.Context
import androidx.lifecycle.ViewModelStoreOwner
import com.lorvodex.base.terpsi.IViewPageMultiAdapter
import com.lorvodex.dot_agent_page.photoselectpage.albumpicker.albumlist.albumitem.Album
import com.lorvodex.dot_agent_page.photoselectpage.albumpicker.albumlist.albumitem.AlbumItemPageViewBinder

class AlbumListAdapter(
    viewModelStoreOwner: ViewModelStoreOwner,
    context: Context,
    onAlbumClick: ((Album) -> Unit)?
) : IViewPageMultiAdapter() {

    init {
        // Registered in init so the binder exists before any list is submitted. The callback may
        // be null.
        this.register(
            Album::class.java,
            AlbumItemPageViewBinder(viewModelStoreOwner, context, onAlbumClick)
        )
    }

}
