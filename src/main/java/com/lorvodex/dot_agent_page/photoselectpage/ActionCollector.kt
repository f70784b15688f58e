package com.lorvodex.dot_agent_page.photoselectpage

import com.lorvodex.robust.PatchProxy
import kotlinx.coroutines.flow.FlowCollector

internal class ActionCollector(private val viewModel: PhotoSelectPageViewModel) : FlowCollector<Unit> {
    /**
     * Each Unit signal reloads the albums and photos once, unless the proxy intercepts.
     */
    override suspend fun emit(value: Unit) {
        if (PatchProxy.proxy1Para(value, this, ActionCollector::class.java, 85053).isSupported) {
            return
        }
        viewModel.loadInitialData()
    }
}
