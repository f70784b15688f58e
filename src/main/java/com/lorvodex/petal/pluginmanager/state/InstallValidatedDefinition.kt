/*
 * Gives INSTALL_VALIDATED a single exit: start_load moves the plugin to LOADING with the
 * log_start_load side effect, and no other event has a transition declared here.
 */
package com.lorvodex.petal.pluginmanager.state

import com.lorvodex.petal.core.common.PluginRuntimeEvent
import com.lorvodex.petal.core.common.PluginState
import com.lorvodex.petal.core.common.StateSideEffect

/**
 * 安装校验通过之后的状态机定义
 *
 */
object InstallValidatedDefinition {
    fun PetalStateMachine.GraphBuilder<PluginState, PluginRuntimeEvent, StateSideEffect>.StateDefinitionBuilder<PluginState.INSTALL_VALIDATED>.defineTransitions() {
        on<PluginRuntimeEvent.start_load> {
          transitionTo(
                  PluginState.LOADING, StateSideEffect.log_start_load
          )
        }
    }
}
