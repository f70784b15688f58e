/*
 * Declares the exits from INSTALL_FAILED as an extension on that state's definition builder, so it
 * runs in that state's block of the graph; each of the three events leads to one target state with
 * one side effect.
 */
package com.lorvodex.petal.pluginmanager.state

import com.lorvodex.petal.core.common.PluginRuntimeEvent
import com.lorvodex.petal.core.common.PluginState
import com.lorvodex.petal.core.common.StateSideEffect

/**
 * 安装失败之后的状态机定义
 *
 */
object InstallFailedDefinition {
    fun PetalStateMachine.GraphBuilder<PluginState, PluginRuntimeEvent, StateSideEffect>.StateDefinitionBuilder<PluginState.INSTALL_FAILED>.defineTransitions() {
        // A retry returns the plugin to NO_STATE, not to DOWNLOADING.
        on<PluginRuntimeEvent.install_failed_retry_download> {
            transitionTo(
                PluginState.NO_STATE, StateSideEffect.log_install_failed_retry_download
            )
        }
        on<PluginRuntimeEvent.start_install> {
            transitionTo(
                PluginState.INSTALLING, StateSideEffect.log_start_install
            )
        }
        on<PluginRuntimeEvent.start_download> {
            transitionTo(
                PluginState.DOWNLOADING, StateSideEffect.log_start_download
            )
        }
    }
}
