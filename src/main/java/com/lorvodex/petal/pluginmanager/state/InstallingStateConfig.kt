/*
 * Defines how an install in progress finishes. From INSTALLING, install_succeed leads to INSTALLED
 * with log_install_succeed, and install_failed leads to INSTALL_FAILED with log_install_failed.
 * Both handlers ignore the event's contents, so the outcome depends only on the event's class.
 */
package com.lorvodex.petal.pluginmanager.state

import com.lorvodex.petal.core.common.PluginRuntimeEvent
import com.lorvodex.petal.core.common.PluginState
import com.lorvodex.petal.core.common.StateSideEffect
import com.lorvodex.petal.pluginmanager.state.PetalStateMachine.Matcher

object InstallingStateConfig :
    (PetalStateMachine.GraphBuilder<PluginState, PluginRuntimeEvent, StateSideEffect>.StateDefinitionBuilder<PluginState.INSTALLING>) -> Unit {
    override fun invoke(
        builder: PetalStateMachine.GraphBuilder<PluginState, PluginRuntimeEvent, StateSideEffect>.StateDefinitionBuilder<PluginState.INSTALLING>,
    ) {
        builder.on(
            Matcher.of(PluginRuntimeEvent.install_succeed::class.java),
            { _ ->
                builder.transitionTo(
                    this,
                    PluginState.INSTALLED,
                    StateSideEffect.log_install_succeed
                )
            }
        )
        // INSTALL_FAILED's own exits are set up in the graph by InstallFailedDefinition, not here.
        builder.on(
            Matcher.of(PluginRuntimeEvent.install_failed::class.java),
            { _ ->
                builder.transitionTo(
                    this,
                    PluginState.INSTALL_FAILED,
                    StateSideEffect.log_install_failed
                )
            }
        )
    }
}
