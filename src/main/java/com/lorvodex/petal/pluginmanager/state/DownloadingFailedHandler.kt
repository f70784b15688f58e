/*
 * Turns a download_failed event received in DOWNLOADING into a move to DOWNLOAD_FAILED that
 * carries the log_download_failed side effect. It keeps the DOWNLOADING definition builder because
 * that builder creates the transition object, which this function returns.
 */
package com.lorvodex.petal.pluginmanager.state

import com.lorvodex.petal.core.common.PluginRuntimeEvent
import com.lorvodex.petal.core.common.PluginState
import com.lorvodex.petal.core.common.StateSideEffect

/**
 * Handler for the DOWNLOADING failed (download_failed) transition.
 */
internal class DownloadingFailedHandler(
    private val builder: PetalStateMachine.GraphBuilder<PluginState, PluginRuntimeEvent, StateSideEffect>.StateDefinitionBuilder<PluginState.DOWNLOADING>,
) : (PluginState.DOWNLOADING, PluginRuntimeEvent.download_failed) -> PetalStateMachine.Graph.State.TransitionTo<PluginState, StateSideEffect> {

    override fun invoke(state: PluginState.DOWNLOADING, event: PluginRuntimeEvent.download_failed): PetalStateMachine.Graph.State.TransitionTo<PluginState, StateSideEffect> {
        return builder.transitionTo(state, PluginState.DOWNLOAD_FAILED, StateSideEffect.log_download_failed)
    }
}
