/*
 * Sends a plugin from INSTALL_VALIDATED_FAILED back to VALIDATING on start_install_validate,
 * recording log_start_install_validate. This allows a failed install check to be run again.
 */
package com.lorvodex.petal.pluginmanager.state

import com.lorvodex.petal.core.common.PluginRuntimeEvent
import com.lorvodex.petal.core.common.PluginState
import com.lorvodex.petal.core.common.StateSideEffect

class InstallFailedStartValidateHandler(
    private val builder: PetalStateMachine.GraphBuilder<PluginState, PluginRuntimeEvent, StateSideEffect>.StateDefinitionBuilder<PluginState.INSTALL_VALIDATED_FAILED>,
) : (PluginState.INSTALL_VALIDATED_FAILED, PluginRuntimeEvent.start_install_validate) -> PetalStateMachine.Graph.State.TransitionTo<PluginState, StateSideEffect> {
    override operator fun invoke(failed: PluginState.INSTALL_VALIDATED_FAILED, event: PluginRuntimeEvent.start_install_validate): PetalStateMachine.Graph.State.TransitionTo<PluginState, StateSideEffect> {
        // VALIDATING is also entered from DOWNLOADED. The validating config tells the two paths
        // apart only by which result event arrives next, not by anything stored in the state.
        return with(builder) { failed.transitionTo(PluginState.VALIDATING, StateSideEffect.log_start_install_validate) }
    }
}
