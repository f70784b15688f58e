/*
 * Bundles tracker setup options in a mutable data class: a settings string, an optional
 * BaseSettings object, a logger and three environment flags, all defaulted so it builds with no
 * arguments.
 */
package com.lorvodex.tracker.base

import com.lorvodex.tracker.base.settings.BaseSettings

data class BaseTrackerConfig(
    var settings: String = "",
    var settingsObj: BaseSettings? = null,
    // 日志记录器
    var logger: ILogger? = null,
    // 调试环境
    var isDebugEnv: Boolean = false,
    // 离线环境
    var isOffline: Boolean = false,
    // 使用redjson
    var useRedJson: Boolean = false
)
