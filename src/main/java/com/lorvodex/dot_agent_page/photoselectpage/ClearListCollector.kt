package com.lorvodex.dot_agent_page.photoselectpage

import com.lorvodex.robust.PatchProxy
import kotlinx.coroutines.flow.FlowCollector

internal class ClearListCollector(private val viewModel: PhotoSelectPageViewModel) : FlowCollector<Unit> {
    /**
     * Each signal replaces the selected photo list with an empty one.
     */
    override suspend fun emit(value: Unit) {
        if (PatchProxy.proxy1Para(value, this, ClearListCollector::class.java, 85121).isSupported) {
            return
        }
        viewModel._photos.value = emptyList()
    }
}
