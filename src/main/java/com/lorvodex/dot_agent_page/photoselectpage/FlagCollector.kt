package com.lorvodex.dot_agent_page.photoselectpage

import com.lorvodex.robust.PatchProxy
import kotlinx.coroutines.flow.FlowCollector

internal class FlagCollector(private val viewModel: PhotoSelectPageViewModel) : FlowCollector<Boolean> {
    /**
     * Each flag becomes the picker visibility; a StateFlow drops a value equal to the current one.
     */
    override suspend fun emit(value: Boolean) {
        if (PatchProxy.proxy1Para(value, this, FlagCollector::class.java, 85012).isSupported) {
            return
        }
        viewModel._pickerVisible.value = value
    }
}
