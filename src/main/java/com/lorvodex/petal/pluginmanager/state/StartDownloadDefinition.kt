/*
 * Declares the only exit from NO_STATE: start_download moves the plugin to DOWNLOADING with the
 * log_start_download side effect, the same move INSTALL_FAILED offers.
 */
package com.lorvodex.petal.pluginmanager.state

import com.lorvodex.petal.core.common.PluginRuntimeEvent
import com.lorvodex.petal.core.common.PluginState
import com.lorvodex.petal.core.common.StateSideEffect

/**
 * 启动下载的状态机定义
 *
 */
object StartDownloadDefinition {
  fun PetalStateMachine.GraphBuilder<PluginState, PluginRuntimeEvent, StateSideEffect>.StateDefinitionBuilder<PluginState.NO_STATE>.defineTransitions() {
    on<PluginRuntimeEvent.start_download> {
      transitionTo(
          PluginState.DOWNLOADING, StateSideEffect.log_start_download
      )
    }
  }
}
