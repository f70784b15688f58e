/*
 * Wires the INSTALL_VALIDATED_FAILED state to three events: start_install_validate, start_download
 * and start_install. Each event is handled by its own handler object, constructed with this
 * state's builder. The target states and side effects for these events are chosen inside those
 * handler classes rather than here.
 */
package com.lorvodex.petal.pluginmanager.state

import com.lorvodex.petal.core.common.PluginRuntimeEvent
import com.lorvodex.petal.core.common.PluginState
import com.lorvodex.petal.core.common.StateSideEffect
import com.lorvodex.petal.pluginmanager.state.PetalStateMachine.Matcher

object InstallValidatedFailedStateConfig :
    (PetalStateMachine.GraphBuilder<PluginState, PluginRuntimeEvent, StateSideEffect>.StateDefinitionBuilder<PluginState.INSTALL_VALIDATED_FAILED>) -> Unit {
    override fun invoke(
        builder: PetalStateMachine.GraphBuilder<PluginState, PluginRuntimeEvent, StateSideEffect>.StateDefinitionBuilder<PluginState.INSTALL_VALIDATED_FAILED>,
    ) {
        builder.on(
            Matcher.of(PluginRuntimeEvent.start_install_validate::class.java),
            InstallFailedStartValidateHandler(builder)
        )
        builder.on(
            Matcher.of(PluginRuntimeEvent.start_download::class.java),
            InstallFailedStartDownloadHandler(builder)
        )
        builder.on(
            Matcher.of(PluginRuntimeEvent.start_install::class.java),
            InstallFailedStartInstallHandler(builder)
        )
    }
}
