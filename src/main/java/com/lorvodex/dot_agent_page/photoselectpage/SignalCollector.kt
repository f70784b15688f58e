/*
 * Each Unit signal triggers one refreshPhotos call on the view model, unless the patch proxy
 * intercepts.
 */
package com.lorvodex.dot_agent_page.photoselectpage

import com.lorvodex.robust.PatchProxy
import kotlinx.coroutines.flow.FlowCollector

internal class SignalCollector(private val viewModel: PhotoSelectPageViewModel) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        if (PatchProxy.proxy1Para(value, this, SignalCollector::class.java, 84896).isSupported) {
            return
        }
        // Signals are handled one at a time, so a new one waits until this call returns.
        viewModel.refreshPhotos()
    }
}
