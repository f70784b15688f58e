/*
 * Registers the exits from LOAD_FAILED. A start_install_validate event moves the plugin to
 * VALIDATING, and a start_download event moves it to DOWNLOADING, each with a matching log side
 * effect. The object is itself a function over the LOAD_FAILED definition builder, so it can be
 * handed to the graph builder as a configuration block, and invoke only forwards to the private
 * helper.
 */
package com.lorvodex.petal.pluginmanager.state

import com.lorvodex.petal.core.common.PluginRuntimeEvent
import com.lorvodex.petal.core.common.PluginState
import com.lorvodex.petal.core.common.StateSideEffect

/**
 * Responsible for configuring the transitions from the LOAD_FAILED state.
 */
object LoadFailedStateConfigurer : (PetalStateMachine.GraphBuilder<PluginState, PluginRuntimeEvent, StateSideEffect>.StateDefinitionBuilder<PluginState.LOAD_FAILED>) -> Unit {
    override fun invoke(loadFailedStateBuilder: PetalStateMachine.GraphBuilder<PluginState, PluginRuntimeEvent, StateSideEffect>.StateDefinitionBuilder<PluginState.LOAD_FAILED>) {
        configureLoadFailedState(loadFailedStateBuilder)
    }
    private fun configureLoadFailedState(loadFailedStateBuilder: PetalStateMachine.GraphBuilder<PluginState, PluginRuntimeEvent, StateSideEffect>.StateDefinitionBuilder<PluginState.LOAD_FAILED>) {
        loadFailedStateBuilder.let { builderScopeState ->
            builderScopeState
                .on(
                    PetalStateMachine.Matcher.matchClass(PluginRuntimeEvent.start_install_validate::class.java)
                ) {
                    // The block's receiver goes first, in the slot where DownloadingFailedHandler
                    // passes the current state, followed by the target state and the side effect.
                    builderScopeState.transitionTo(this, PluginState.VALIDATING, StateSideEffect.log_start_install_validate)
                }
            builderScopeState
                .on(
                    PetalStateMachine.Matcher.matchClass(PluginRuntimeEvent.start_download::class.java)
                ) {
                    builderScopeState.transitionTo(this, PluginState.DOWNLOADING, StateSideEffect.log_start_download)
                }
        }
    }
}
