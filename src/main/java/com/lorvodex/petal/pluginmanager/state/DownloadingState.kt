/*
 * Wires the DOWNLOADING state's transitions: failure, success and a duplicate start request each
 * get their own handler, all built from the one builder passed in.
 */
package com.lorvodex.petal.pluginmanager.state

import com.lorvodex.petal.core.common.PluginRuntimeEvent
import com.lorvodex.petal.core.common.PluginState
import com.lorvodex.petal.core.common.StateSideEffect

class DownloadingState {
    fun defineTransitions(builder: PetalStateMachine.GraphBuilder<PluginState, PluginRuntimeEvent, StateSideEffect>.StateDefinitionBuilder<PluginState.DOWNLOADING>) {
        // download_failed events go to DownloadingFailedHandler, which is registered with the same
        // builder as the other two handlers.
        builder.on(PetalStateMachine.Matcher.any(PluginRuntimeEvent.download_failed::class.java), DownloadingFailedHandler(builder))
        builder.on(PetalStateMachine.Matcher.any(PluginRuntimeEvent.download_succeed::class.java), DownloadingOnDownloadSucceed(builder))
        builder.on(PetalStateMachine.Matcher.any(PluginRuntimeEvent.start_download::class.java), DownloadingOnStartDownload(builder))
    }

    companion object {
        /**
         * Shared instance of a class with no fields, matching the other state classes.
         */
        val instance = DownloadingState()
    }
}
