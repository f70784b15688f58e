/*
 * Defines LOADED as a state with no registered transitions; invoke forwards the LOADED definition
 * builder to an empty helper.
 */
package com.lorvodex.petal.pluginmanager.state

import com.lorvodex.petal.core.common.PluginRuntimeEvent
import com.lorvodex.petal.core.common.PluginState
import com.lorvodex.petal.core.common.StateSideEffect

/**
 * Configures the LOADED state, which has no outgoing transitions.
 */
object LoadedStateConfigurer : (PetalStateMachine.GraphBuilder<PluginState, PluginRuntimeEvent, StateSideEffect>.StateDefinitionBuilder<PluginState.LOADED>) -> Unit {
    override fun invoke(loadedStateBuilder: PetalStateMachine.GraphBuilder<PluginState, PluginRuntimeEvent, StateSideEffect>.StateDefinitionBuilder<PluginState.LOADED>) {
        configureLoadedState(loadedStateBuilder)
    }
    /**
     * Nothing is called on the builder here, so no event handler is attached to LOADED and it has
     * no way out in the lifecycle graph.
     */
    private fun configureLoadedState(loadedStateBuilder: PetalStateMachine.GraphBuilder<PluginState, PluginRuntimeEvent, StateSideEffect>.StateDefinitionBuilder<PluginState.LOADED>) {

    }
}
