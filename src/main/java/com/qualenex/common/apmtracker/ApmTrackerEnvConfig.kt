/*
 * Stores a dev-environment switch in key-value storage that is opened on first use. Until a value
 * is written, reads fall back to whether the build is debug; after that, the stored value wins.
 */
package com.qualenex.common.apmtracker

import com.qualenex.build_config.BuildConfigUtils
import com.lorvodex.xhs.xhsstorage.XhsKV

/**
 * 本地 APM 上报环境开关配置。
 */
internal object ApmTrackerEnvConfig {
    private const val PREF_NAME_APM_TRACKER = "apm_tracker_config"
    private const val KEY_DEV_ENV_ENABLE = "dev_env_enable"

    private val configKV: XhsKV by lazy {
        XhsKV.openKV(PREF_NAME_APM_TRACKER, null)
    }

    fun isDevEnvEnabled(): Boolean {
        return configKV.getBoolean(KEY_DEV_ENV_ENABLE, BuildConfigUtils.isDebug)
    }

    fun setDevEnvEnabled(enabled: Boolean) {
        configKV.putBoolean(KEY_DEV_ENV_ENABLE, enabled)
    }
}
