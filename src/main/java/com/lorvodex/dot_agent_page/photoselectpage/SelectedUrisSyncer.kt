/*
 * Emits the view model's current photo list on its photosConfirmed event, reading the value at the
 * moment sync is called.
 */
package com.lorvodex.dot_agent_page.photoselectpage

import com.lorvodex.robust.PatchProxy

internal class SelectedUrisSyncer(private val viewModel: PhotoSelectPageViewModel) {
    suspend fun sync() {
        if (PatchProxy.proxy1Para(Unit, this, SelectedUrisSyncer::class.java, 85379).isSupported) {
            return
        }
        val uris = viewModel.photos.value
        // An empty list sends no event, so listeners only ever see non-empty confirmations.
        if (!uris.isEmpty()) {
            viewModel.event.photosConfirmed.emit(uris)
        }
    }
}
