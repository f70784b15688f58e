/*
 * Assembles the plugin lifecycle graph for one plugin. It sets the start state from the
 * constructor, then attaches a definition block to each of fifteen PluginState classes through
 * class-based matchers. Finally it registers a transition handler built from the listener and
 * install record it holds. The definitions come in three shapes: object receivers with
 * defineTransitions, singleton instances, and function objects passed directly. Each shape ends up
 * as a block on a StateDefinitionBuilder. PENDING_DELETE, which the listener checks, gets no
 * definition here.
 */
package com.lorvodex.petal.pluginmanager.state

import com.lorvodex.petal.core.common.PluginInstallRecord
import com.lorvodex.petal.core.common.PluginRuntimeEvent
import com.lorvodex.petal.core.common.PluginState
import com.lorvodex.petal.core.common.StateSideEffect
import com.lorvodex.petal.pluginmanager.state.PetalStateMachine.Matcher

/**
 * Initial state graph configurer that builds the plugin state machine graph.
 * This configurer sets up all valid state transitions and handlers.
 */
class InitialStateGraphConfigurer (
    private val state: PluginState,
    private val listener: PluginStateMachineManager.OnStateChangeListener,
    private val record: PluginInstallRecord,
) : (PetalStateMachine.GraphBuilder<PluginState, PluginRuntimeEvent, StateSideEffect>) -> Unit {

    /**
     * Implements the function type, so an instance can be handed wherever a graph-builder block is
     * expected. All the work is in configureGraph.
     */
    override fun invoke(builder: PetalStateMachine.GraphBuilder<PluginState, PluginRuntimeEvent, StateSideEffect>) {
        // Use the builder to configure all states and valid transitions
        configureGraph(builder)
    }

    /**
     * Because the start state comes from the constructor, a configurer built with INSTALLED starts
     * the machine there instead of at NO_STATE. Each Matcher.of takes the state's class, so
     * definitions match by type rather than by instance.
     */
    private fun configureGraph(builder: PetalStateMachine.GraphBuilder<PluginState, PluginRuntimeEvent, StateSideEffect>) {
        // Start state configuration
        builder.start(state)
        // State configuration for all valid plugin states
        builder.state(
            Matcher.of(PluginState.NO_STATE::class.java)
            , { with(StartDownloadDefinition) { defineTransitions() } }
        )
        builder.state(
            Matcher.of(PluginState.DOWNLOADING::class.java),
            { DownloadingState.instance.defineTransitions(this) }
        )
        builder.state(
            Matcher.of(PluginState.DOWNLOAD_VALIDATE_FAILED::class.java),
            { DownloadValidateFailedState.instance.defineTransitions(this) }
        )
        builder.state(
            Matcher.of(PluginState.DOWNLOAD_FAILED::class.java),
            { DownloadFailedState.instance.defineTransitions(this) }
        )
        // DOWNLOADED and VALIDATING delegate to downloadedStateConfig and validatingStateConfig.
        // Those receive the StateDefinitionBuilder as this and pass it on as an argument.
        builder.state(
            Matcher.of(PluginState.DOWNLOADED::class.java),
            { downloadedStateConfig.configureDownloadedState(this) }
        )
        builder.state(
            Matcher.of(PluginState.VALIDATING::class.java),
            { validatingStateConfig.configureValidatingState(this) }
        )
        builder.state(
            Matcher.of(PluginState.INSTALL_VALIDATED_FAILED::class.java),
            InstallValidatedFailedStateConfig
        )
        builder.state(
            Matcher.of(PluginState.DOWNLOAD_VALIDATED::class.java),
            DownloadValidatedStateConfig
        )
        builder.state(
            Matcher.of(PluginState.INSTALLING::class.java),
            InstallingStateConfig
        )
        builder.state(
            Matcher.of(PluginState.INSTALLED::class.java),
            { with(StartInstallValidateDefinition) { defineTransitions() } }
        )
        builder.state(
            Matcher.of(PluginState.INSTALL_FAILED::class.java),
            { with(InstallFailedDefinition) { defineTransitions() } }
        )
        builder.state(
            Matcher.of(PluginState.INSTALL_VALIDATED::class.java),
            { with(InstallValidatedDefinition) { defineTransitions() } }
        )
        builder.state(
            Matcher.of(PluginState.LOADING::class.java),
            LoadingStateConfigurer
        )
        builder.state(
            Matcher.of(PluginState.LOAD_FAILED::class.java),
            LoadFailedStateConfigurer
        )
        builder.state(
            Matcher.of(PluginState.LOADED::class.java),
            LoadedStateConfigurer
        )
        // This handler is registered after every state definition. It is built from the same
        // listener and record this configurer was constructed with, so both objects must describe
        // the same plugin.
        builder.onTransition(StateTransitionHandler(listener, record))
    }
}
