/*
 * Configures the DOWNLOADED state with a single transition: start_download_validate moves the
 * plugin to VALIDATING and emits log_start_download_validate.
 */
package com.lorvodex.petal.pluginmanager.state

import com.lorvodex.petal.core.common.PluginRuntimeEvent
import com.lorvodex.petal.core.common.PluginState
import com.lorvodex.petal.core.common.StateSideEffect

object downloadedStateConfig {
        fun configureDownloadedState(builder: PetalStateMachine.GraphBuilder<PluginState, PluginRuntimeEvent, StateSideEffect>.StateDefinitionBuilder<PluginState.DOWNLOADED>) {
            with(builder) {
                // The lambda ignores the event's contents, and no other event is handled from
                // DOWNLOADED in this function.
                builder.on<PluginRuntimeEvent.start_download_validate> { event ->
                    transitionTo(PluginState.VALIDATING, StateSideEffect.log_start_download_validate)
                }
            }
        }
}
