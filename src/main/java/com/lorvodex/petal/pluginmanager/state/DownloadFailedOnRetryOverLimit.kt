/*
 * Handles retry_over_limit in DOWNLOAD_FAILED by moving the plugin to NO_STATE with the
 * log_retry_over_limit side effect. DownloadFailedState registers it alongside the retry and start
 * handlers.
 */
package com.lorvodex.petal.pluginmanager.state

import com.lorvodex.petal.core.common.PluginRuntimeEvent
import com.lorvodex.petal.core.common.PluginState
import com.lorvodex.petal.core.common.StateSideEffect

class DownloadFailedOnRetryOverLimit(private val builder: PetalStateMachine.GraphBuilder<PluginState, PluginRuntimeEvent, StateSideEffect>.StateDefinitionBuilder<PluginState.DOWNLOAD_FAILED>) : Function2<PluginState.DOWNLOAD_FAILED, PluginRuntimeEvent.retry_over_limit, PetalStateMachine.Graph.State.TransitionTo<PluginState, StateSideEffect>> {
    override fun invoke(
        t1: PluginState.DOWNLOAD_FAILED,
        t2: PluginRuntimeEvent.retry_over_limit
    ): PetalStateMachine.Graph.State.TransitionTo<PluginState, StateSideEffect> {
        // Unlike retry_download, this leaves DOWNLOAD_FAILED for NO_STATE instead of going back to
        // DOWNLOADING, which ends the retry cycle.
        return builder.transitionTo(t1, PluginState.NO_STATE, StateSideEffect.log_retry_over_limit)
    }

}
