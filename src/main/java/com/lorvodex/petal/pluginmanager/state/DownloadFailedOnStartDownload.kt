/*
 * Handles start_download in DOWNLOAD_FAILED by returning the plugin to DOWNLOADING with the
 * log_start_download side effect. The retry_download handler reaches the same target state, so
 * only the side effect tells a fresh start from a retry.
 */
package com.lorvodex.petal.pluginmanager.state

import com.lorvodex.petal.core.common.PluginRuntimeEvent
import com.lorvodex.petal.core.common.PluginState
import com.lorvodex.petal.core.common.StateSideEffect

class DownloadFailedOnStartDownload(private val builder: PetalStateMachine.GraphBuilder<PluginState, PluginRuntimeEvent, StateSideEffect>.StateDefinitionBuilder<PluginState.DOWNLOAD_FAILED>) : Function2<PluginState.DOWNLOAD_FAILED, PluginRuntimeEvent.start_download, PetalStateMachine.Graph.State.TransitionTo<PluginState, StateSideEffect>> {
    override fun invoke(
        t1: PluginState.DOWNLOAD_FAILED,
        t2: PluginRuntimeEvent.start_download
    ): PetalStateMachine.Graph.State.TransitionTo<PluginState, StateSideEffect> {
        return builder.transitionTo(t1, PluginState.DOWNLOADING, StateSideEffect.log_start_download)
    }

}
