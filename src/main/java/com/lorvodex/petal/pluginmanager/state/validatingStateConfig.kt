/*
 * Resolves VALIDATING once a check finishes. Download and install checks share this one state, so
 * four distinct result events pick both the outcome and the pipeline it belongs to. Each outcome
 * is paired with its own log side effect.
 */
package com.lorvodex.petal.pluginmanager.state

import com.lorvodex.petal.core.common.PluginRuntimeEvent
import com.lorvodex.petal.core.common.PluginState
import com.lorvodex.petal.core.common.StateSideEffect

object validatingStateConfig {
    fun configureValidatingState(builder: PetalStateMachine.GraphBuilder<PluginState, PluginRuntimeEvent, StateSideEffect>.StateDefinitionBuilder<PluginState.VALIDATING>) {
        with(builder) {
            // A failed download check goes to DOWNLOAD_VALIDATE_FAILED, a state separate from the
            // install failure state.
            builder.on<PluginRuntimeEvent.download_validate_failed> { event ->
                transitionTo(PluginState.DOWNLOAD_VALIDATE_FAILED, StateSideEffect.log_download_validate_failed)
            }
            // This leads to INSTALL_VALIDATED_FAILED, which the InstallFailed handlers leave on
            // start_download, start_install or start_install_validate.
            builder.on<PluginRuntimeEvent.install_validate_failed> { event ->
                transitionTo(PluginState.INSTALL_VALIDATED_FAILED, StateSideEffect.log_install_validate_failed)
            }

            // The success events mirror the two failure events above. Every lambda here ignores
            // the event's contents.
            builder.on<PluginRuntimeEvent.download_validate_succeed> { event ->
                transitionTo(PluginState.DOWNLOAD_VALIDATED, StateSideEffect.log_download_validate_succeed)
            }
            builder.on<PluginRuntimeEvent.install_validate_succeed> { event ->
                transitionTo(PluginState.INSTALL_VALIDATED, StateSideEffect.log_install_validate_succeed)
            }
        }
    }
}
