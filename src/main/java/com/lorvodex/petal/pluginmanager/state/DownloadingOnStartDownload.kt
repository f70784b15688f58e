/*
 * Handles a repeated start_download while the plugin is already DOWNLOADING, so the state stays
 * DOWNLOADING. The transition still goes through the builder and still emits log_start_download,
 * which means a duplicate start is logged, not ignored.
 */
package com.lorvodex.petal.pluginmanager.state

import com.lorvodex.petal.core.common.PluginRuntimeEvent
import com.lorvodex.petal.core.common.PluginState
import com.lorvodex.petal.core.common.StateSideEffect

class DownloadingOnStartDownload(private val builder: PetalStateMachine.GraphBuilder<PluginState, PluginRuntimeEvent, StateSideEffect>.StateDefinitionBuilder<PluginState.DOWNLOADING>) : Function2<PluginState.DOWNLOADING, PluginRuntimeEvent.start_download, PetalStateMachine.Graph.State.TransitionTo<PluginState, StateSideEffect>> {
    override fun invoke(
        t1: PluginState.DOWNLOADING,
        t2: PluginRuntimeEvent.start_download
    ): PetalStateMachine.Graph.State.TransitionTo<PluginState, StateSideEffect> {
        // The target equals the source state, so nothing changes except the side effect.
        return builder.transitionTo(t1, PluginState.DOWNLOADING, StateSideEffect.log_start_download)
    }

}
