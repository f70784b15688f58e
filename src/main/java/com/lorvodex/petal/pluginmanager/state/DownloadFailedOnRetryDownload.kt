/*
 * Handles a retry_download event that arrives while a plugin is in DOWNLOAD_FAILED. It sends the
 * plugin back to DOWNLOADING with the log_retry_download side effect. DownloadFailedState
 * registers it on the builder it is handed, and that same builder produces the result.
 */
package com.lorvodex.petal.pluginmanager.state

import com.lorvodex.petal.core.common.PluginRuntimeEvent
import com.lorvodex.petal.core.common.PluginState
import com.lorvodex.petal.core.common.StateSideEffect

class DownloadFailedOnRetryDownload(private val builder: PetalStateMachine.GraphBuilder<PluginState, PluginRuntimeEvent, StateSideEffect>.StateDefinitionBuilder<PluginState.DOWNLOAD_FAILED>) : Function2<PluginState.DOWNLOAD_FAILED, PluginRuntimeEvent.retry_download, PetalStateMachine.Graph.State.TransitionTo<PluginState, StateSideEffect>> {
    override fun invoke(
        t1: PluginState.DOWNLOAD_FAILED,
        t2: PluginRuntimeEvent.retry_download
    ): PetalStateMachine.Graph.State.TransitionTo<PluginState, StateSideEffect> {
        // The event argument is never read, so every retry_download event gives this same outcome.
        return builder.transitionTo(
            t1,
            PluginState.DOWNLOADING,
            StateSideEffect.log_retry_download
        )
    }

}
