/*
 * Handles remove_download_file in DOWNLOAD_VALIDATE_FAILED by clearing the plugin back to
 * NO_STATE. The side effect passed is log_retry_download, so any code acting on side effects sees
 * the same value it gets for a retry from DOWNLOAD_FAILED.
 */
package com.lorvodex.petal.pluginmanager.state

import com.lorvodex.petal.core.common.PluginRuntimeEvent
import com.lorvodex.petal.core.common.PluginState
import com.lorvodex.petal.core.common.StateSideEffect

class DownloadValidateFailedOnRemoveDownloadFile(private val builder: PetalStateMachine.GraphBuilder<PluginState, PluginRuntimeEvent, StateSideEffect>.StateDefinitionBuilder<PluginState.DOWNLOAD_VALIDATE_FAILED>) : Function2<PluginState.DOWNLOAD_VALIDATE_FAILED, PluginRuntimeEvent.remove_download_file, PetalStateMachine.Graph.State.TransitionTo<PluginState, StateSideEffect>> {
    override fun invoke(
        t1: PluginState.DOWNLOAD_VALIDATE_FAILED,
        t2: PluginRuntimeEvent.remove_download_file
    ): PetalStateMachine.Graph.State.TransitionTo<PluginState, StateSideEffect> {
        // The target is NO_STATE, not DOWNLOADING, so removing the file does not start a new
        // download by itself.
        return builder.transitionTo(
            t1,
            PluginState.NO_STATE,
            StateSideEffect.log_retry_download
        )
    }

}
