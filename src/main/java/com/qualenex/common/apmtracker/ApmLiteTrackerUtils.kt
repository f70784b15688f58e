/*
 * Helpers for the tracker: safeGet returns the block's string, or an empty string after logging
 * any thrown error through TrackerLogger; isDebugEnv reports the build's debug flag.
 */
package com.qualenex.common.apmtracker

import com.qualenex.build_config.BuildConfigUtils
import com.lorvodex.android.apm_core.TrackerLogger

object ApmLiteTrackerUtils {

    /**
     * 安全取值：避免因第三方/底层抛错导致主流程异常
     */
    fun safeGet(block: () -> String): String {
        return runCatching { block() }
            .getOrElse {
                TrackerLogger.d(it, "safeGet error")
                ""
            }
    }

    /**判断环境*/
    fun isDebugEnv(): Boolean {
        return BuildConfigUtils.isDebug
    }
}
