/*
 * Wires the two transitions that leave DOWNLOAD_VALIDATE_FAILED: removing the download file leads
 * to NO_STATE, and starting a download leads to DOWNLOADING.
 */
package com.lorvodex.petal.pluginmanager.state

import com.lorvodex.petal.core.common.PluginRuntimeEvent
import com.lorvodex.petal.core.common.PluginState
import com.lorvodex.petal.core.common.StateSideEffect

class DownloadValidateFailedState {
    /**
     * Both handlers share this builder, whose type fixes their source state to
     * DOWNLOAD_VALIDATE_FAILED; events of any other class get no handler here.
     */
    fun defineTransitions(builder: PetalStateMachine.GraphBuilder<PluginState, PluginRuntimeEvent, StateSideEffect>.StateDefinitionBuilder<PluginState.DOWNLOAD_VALIDATE_FAILED>) {
        builder.on(PetalStateMachine.Matcher.any(PluginRuntimeEvent.remove_download_file::class.java), DownloadValidateFailedOnRemoveDownloadFile(builder))
        builder.on(PetalStateMachine.Matcher.any(PluginRuntimeEvent.start_download::class.java), DownloadValidateFailedOnStartDownload(builder))
    }

    companion object {
        val instance = DownloadValidateFailedState()
    }
}
