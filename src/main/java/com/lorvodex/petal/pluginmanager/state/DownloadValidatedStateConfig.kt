/*
 * Defines the transitions out of the DOWNLOAD_VALIDATED state and is passed to GraphBuilder.state
 * as that state's definition. It registers one handler, so a start_install event moves the plugin
 * to INSTALLING with the log_start_install side effect.
 */
package com.lorvodex.petal.pluginmanager.state

import com.lorvodex.petal.core.common.PluginRuntimeEvent
import com.lorvodex.petal.core.common.PluginState
import com.lorvodex.petal.core.common.StateSideEffect
import com.lorvodex.petal.pluginmanager.state.PetalStateMachine.Matcher

object DownloadValidatedStateConfig :
    (PetalStateMachine.GraphBuilder<PluginState, PluginRuntimeEvent, StateSideEffect>.StateDefinitionBuilder<PluginState.DOWNLOAD_VALIDATED>) -> Unit {
    override fun invoke(
        builder: PetalStateMachine.GraphBuilder<PluginState, PluginRuntimeEvent, StateSideEffect>.StateDefinitionBuilder<PluginState.DOWNLOAD_VALIDATED>,
    ) {
        // No other event gets a handler in this state, and the handler ignores the event's
        // contents.
        builder.on(
            Matcher.of(PluginRuntimeEvent.start_install::class.java),
            { _ ->
                builder.transitionTo(
                    this,
                    PluginState.INSTALLING,
                    StateSideEffect.log_start_install
                )
            }
        )
    }
}
