/*
 * Forwards debug and error messages to the logger held by XYRobustSM, always under the tag
 * XY_RobustSM.
 */
package com.lorvodex.robust.safemode.utils

import com.lorvodex.robust.safemode.XYRobustSM

object Logger {

    fun logD(msg: String) {
        XYRobustSM.logger.logD("XY_RobustSM", msg)
    }

    fun logE(msg: String, error: Throwable) {
        XYRobustSM.logger.logE("XY_RobustSM", msg, error)
    }
}
