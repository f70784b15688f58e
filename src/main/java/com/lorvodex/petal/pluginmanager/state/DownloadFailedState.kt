/*
 * Wires the transitions that leave DOWNLOAD_FAILED into the state machine's graph builder.
 */
package com.lorvodex.petal.pluginmanager.state

import com.lorvodex.petal.core.common.PluginRuntimeEvent
import com.lorvodex.petal.core.common.PluginState
import com.lorvodex.petal.core.common.StateSideEffect

class DownloadFailedState {

    /**
     * Registers one handler per event class by passing that class to Matcher.any. All three
     * handlers are built from this same builder, which they later use to create their transitions.
     */
    fun defineTransitions(builder: PetalStateMachine.GraphBuilder<PluginState, PluginRuntimeEvent, StateSideEffect>.StateDefinitionBuilder<PluginState.DOWNLOAD_FAILED>) {
        builder.on(PetalStateMachine.Matcher.any(PluginRuntimeEvent.retry_download::class.java), DownloadFailedOnRetryDownload(builder))
        builder.on(PetalStateMachine.Matcher.any(PluginRuntimeEvent.start_download::class.java), DownloadFailedOnStartDownload(builder))
        builder.on(PetalStateMachine.Matcher.any(PluginRuntimeEvent.retry_over_limit::class.java), DownloadFailedOnRetryOverLimit(builder))
    }

    companion object {
        /**
         * Shared single instance; the class holds no fields, so reusing it across graph builds
         * carries nothing over.
         */
        val instance = DownloadFailedState()
    }
}
