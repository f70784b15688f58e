/*
 * Moves a plugin out of INSTALL_VALIDATED_FAILED into DOWNLOADING when a start_download event
 * arrives, and logs the start of the download. The class is itself a two-argument function, so it
 * can be passed wherever a transition lambda for this state and event is expected.
 */
package com.lorvodex.petal.pluginmanager.state

import com.lorvodex.petal.core.common.PluginRuntimeEvent
import com.lorvodex.petal.core.common.PluginState
import com.lorvodex.petal.core.common.StateSideEffect

class InstallFailedStartDownloadHandler(
    private val builder: PetalStateMachine.GraphBuilder<PluginState, PluginRuntimeEvent, StateSideEffect>.StateDefinitionBuilder<PluginState.INSTALL_VALIDATED_FAILED>,
) : (PluginState.INSTALL_VALIDATED_FAILED, PluginRuntimeEvent.start_download) -> PetalStateMachine.Graph.State.TransitionTo<PluginState, StateSideEffect> {
    override operator fun invoke(failed: PluginState.INSTALL_VALIDATED_FAILED, event: PluginRuntimeEvent.start_download): PetalStateMachine.Graph.State.TransitionTo<PluginState, StateSideEffect> {
        // with(builder) puts the builder's transitionTo extension in scope. The event argument is
        // never read, so this handler returns the same transition for every start_download.
        return with(builder) { failed.transitionTo(PluginState.DOWNLOADING, StateSideEffect.log_start_download) }
    }
}
