package com.lorvodex.dot_agent_page.photoselectpage

import com.lorvodex.robust.PatchProxy
import kotlinx.coroutines.flow.FlowCollector

internal class FlagCollector(private val viewModel: PhotoSelectPageViewModel) : FlowCollector<Boolean> {
    /**
     * Every flag is forwarded even when unchanged; setValue needs the main thread.
     */
    override suspend fun emit(value: Boolean) {
        if (PatchProxy.proxy1Para(value, this, FlagCollector::class.java, 85012).isSupported) {
            return
        }
        viewModel.flagLiveData.value = value
    }
}
