/*
 * Handles download_succeed while a plugin is DOWNLOADING, moving it to DOWNLOADED and emitting
 * log_download_succeed. Of the transitions these handlers define, this is the only one whose
 * target is DOWNLOADED.
 */
package com.lorvodex.petal.pluginmanager.state

import com.lorvodex.petal.core.common.PluginRuntimeEvent
import com.lorvodex.petal.core.common.PluginState
import com.lorvodex.petal.core.common.StateSideEffect

class DownloadingOnDownloadSucceed(private val builder: PetalStateMachine.GraphBuilder<PluginState, PluginRuntimeEvent, StateSideEffect>.StateDefinitionBuilder<PluginState.DOWNLOADING>) : Function2<PluginState.DOWNLOADING, PluginRuntimeEvent.download_succeed, PetalStateMachine.Graph.State.TransitionTo<PluginState, StateSideEffect>> {
    override fun invoke(
        t1: PluginState.DOWNLOADING,
        t2: PluginRuntimeEvent.download_succeed
    ): PetalStateMachine.Graph.State.TransitionTo<PluginState, StateSideEffect> {
        // Source state t1 comes from the caller, and the event payload does not change the result.
        return builder.transitionTo(t1, PluginState.DOWNLOADED, StateSideEffect.log_download_succeed)
    }

}
