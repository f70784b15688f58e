/*
 * Registers the two ways out of LOADING: load_failed leads to LOAD_FAILED with log_load_failed,
 * and load_succeed leads to LOADED with log_load_succeed. Like the other configurers, the object
 * is a function over its state's definition builder, and invoke only delegates to the private
 * setup method.
 */
package com.lorvodex.petal.pluginmanager.state

import com.lorvodex.petal.core.common.PluginRuntimeEvent
import com.lorvodex.petal.core.common.PluginState
import com.lorvodex.petal.core.common.StateSideEffect

/**
 * Responsible for configuring the transitions from the LOADING state.
 */
object LoadingStateConfigurer : (PetalStateMachine.GraphBuilder<PluginState, PluginRuntimeEvent, StateSideEffect>.StateDefinitionBuilder<PluginState.LOADING>) -> Unit {
    override fun invoke(loadingStateBuilder: PetalStateMachine.GraphBuilder<PluginState, PluginRuntimeEvent, StateSideEffect>.StateDefinitionBuilder<PluginState.LOADING>) {
        configureLoadingState(loadingStateBuilder)
    }
    private fun configureLoadingState(loadingStateBuilder: PetalStateMachine.GraphBuilder<PluginState, PluginRuntimeEvent, StateSideEffect>.StateDefinitionBuilder<PluginState.LOADING>) {
        // let only names the builder, so that the nested event blocks call transitionTo on it
        // rather than on their own receiver.
        loadingStateBuilder.let { builderScopeState ->
            builderScopeState
                .on(
                    PetalStateMachine.Matcher.matchClass(PluginRuntimeEvent.load_failed::class.java)
                ) {
                    builderScopeState.transitionTo(this, PluginState.LOAD_FAILED, StateSideEffect.log_load_failed)
                }
            builderScopeState
                .on(
                    PetalStateMachine.Matcher.matchClass(PluginRuntimeEvent.load_succeed::class.java)
                ) {
                    builderScopeState.transitionTo(this, PluginState.LOADED, StateSideEffect.log_load_succeed)
                }
        }
    }
}
