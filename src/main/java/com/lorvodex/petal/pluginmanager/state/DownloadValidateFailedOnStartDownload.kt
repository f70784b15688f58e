/*
 * Handles start_download in DOWNLOAD_VALIDATE_FAILED by sending the plugin straight to DOWNLOADING
 * with log_start_download. This path does not go through NO_STATE, as the remove_download_file
 * path does. DownloadValidateFailedState registers it.
 */
package com.lorvodex.petal.pluginmanager.state

import com.lorvodex.petal.core.common.PluginRuntimeEvent
import com.lorvodex.petal.core.common.PluginState
import com.lorvodex.petal.core.common.StateSideEffect

class DownloadValidateFailedOnStartDownload(private val builder: PetalStateMachine.GraphBuilder<PluginState, PluginRuntimeEvent, StateSideEffect>.StateDefinitionBuilder<PluginState.DOWNLOAD_VALIDATE_FAILED>) : Function2<PluginState.DOWNLOAD_VALIDATE_FAILED, PluginRuntimeEvent.start_download, PetalStateMachine.Graph.State.TransitionTo<PluginState, StateSideEffect>> {
    override fun invoke(
        t1: PluginState.DOWNLOAD_VALIDATE_FAILED,
        t2: PluginRuntimeEvent.start_download
    ): PetalStateMachine.Graph.State.TransitionTo<PluginState, StateSideEffect> {
        return builder.transitionTo(
            t1,
            PluginState.DOWNLOADING,
            StateSideEffect.log_start_download
        )
    }

}
