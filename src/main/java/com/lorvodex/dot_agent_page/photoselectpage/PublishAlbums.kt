/*
 * Holds an album list and, when publish is called, sets it as the view model's album state.
 */
package com.lorvodex.dot_agent_page.photoselectpage

import com.lorvodex.dot_agent_page.photoselectpage.albumpicker.albumlist.albumitem.Album
import com.lorvodex.robust.PatchProxy

internal class PublishAlbums(
    private val viewModel: PhotoSelectPageViewModel,
    private val albums: List<Album>
) {
    /**
     * Replaces the published album list.
     */
    suspend fun publish() {
        // When the patch proxy reports support, the album state is left unchanged.
        if (PatchProxy.proxy1Para(Unit, this, PublishAlbums::class.java, 84887).isSupported) {
            return
        }
        viewModel._albums.value = albums
    }
}
