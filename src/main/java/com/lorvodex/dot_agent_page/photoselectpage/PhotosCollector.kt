/*
 * Forwards each emitted photo list to the view model, which syncs it into its items, unless the
 * patch proxy intercepts.
 */
package com.lorvodex.dot_agent_page.photoselectpage

import com.lorvodex.dot_agent_page.photoselectpage.photogrid.photoitem.Photo
import com.lorvodex.robust.PatchProxy
import kotlinx.coroutines.flow.FlowCollector

internal class PhotosCollector(private val viewModel: PhotoSelectPageViewModel) : FlowCollector<List<Photo>> {
    override suspend fun emit(value: List<Photo>) {
        if (PatchProxy.proxy1Para(value, this, PhotosCollector::class.java, 84874).isSupported) {
            return
        }
        // The collector handles one emission at a time, so the next list waits until this call
        // returns.
        viewModel.syncPhotosToItems(value)
    }
}
