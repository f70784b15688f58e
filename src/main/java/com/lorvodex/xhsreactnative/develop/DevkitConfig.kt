package com.lorvodex.xhsreactnative.develop

import com.lorvodex.devkit.action.DevkitAction
import com.lorvodex.devkit.config.XYDevConfigAbs
import com.lorvodex.xhs.annotation.XYDevConfig

/**
 * 混合开发 设置
 */
@XYDevConfig("hybrid_devkit")
class DevkitConfig : XYDevConfigAbs() {

    /**
     * Holds what config() returns; it is refilled with HybridSettingConfig.actions on each call.
     */
    private val actions = mutableListOf<DevkitAction>()
    override fun config(): MutableList<DevkitAction> {
        // Rebuilds the hybrid entries first, so the copied switch states and base URL reflect
        // current values rather than those from when the entries were first built.
        HybridSettingConfig.refresh()
        actions.clear()
        actions.addAll(HybridSettingConfig.actions)

        return actions
    }
}
