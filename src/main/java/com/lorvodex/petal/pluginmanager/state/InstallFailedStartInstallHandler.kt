/*
 * Moves a plugin out of INSTALL_VALIDATED_FAILED into INSTALLING when start_install arrives, with
 * log_start_install as the side effect. Like the other InstallFailed handlers, it is a function
 * object built around the StateDefinitionBuilder for the failed state.
 */
package com.lorvodex.petal.pluginmanager.state

import com.lorvodex.petal.core.common.PluginRuntimeEvent
import com.lorvodex.petal.core.common.PluginState
import com.lorvodex.petal.core.common.StateSideEffect

class InstallFailedStartInstallHandler(
    private val builder: PetalStateMachine.GraphBuilder<PluginState, PluginRuntimeEvent, StateSideEffect>.StateDefinitionBuilder<PluginState.INSTALL_VALIDATED_FAILED>,
) : (PluginState.INSTALL_VALIDATED_FAILED, PluginRuntimeEvent.start_install) -> PetalStateMachine.Graph.State.TransitionTo<PluginState, StateSideEffect> {
    override operator fun invoke(failed: PluginState.INSTALL_VALIDATED_FAILED, event: PluginRuntimeEvent.start_install): PetalStateMachine.Graph.State.TransitionTo<PluginState, StateSideEffect> {
        // The event is ignored, so installation restarts directly without going through validation
        // first.
        return with(builder) { failed.transitionTo(PluginState.INSTALLING, StateSideEffect.log_start_install) }
    }
}
