/*
 * Declares the single exit from INSTALLED: start_install_validate moves the plugin to VALIDATING
 * with the log_start_install_validate side effect, and no other event has a transition declared
 * here.
 */
package com.lorvodex.petal.pluginmanager.state

import com.lorvodex.petal.core.common.PluginRuntimeEvent
import com.lorvodex.petal.core.common.PluginState
import com.lorvodex.petal.core.common.StateSideEffect

/**
 * 启动安装校验的状态机定义
 */
object StartInstallValidateDefinition {
  fun PetalStateMachine.GraphBuilder<PluginState, PluginRuntimeEvent, StateSideEffect>.StateDefinitionBuilder<PluginState.INSTALLED>.defineTransitions() {
    on<PluginRuntimeEvent.start_install_validate> {
      transitionTo(
          PluginState.VALIDATING, StateSideEffect.log_start_install_validate
      )
    }
  }
}
