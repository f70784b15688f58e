/*
 * Sends logs through XHSLog under one tag. Info lines carry the prefix and the current process
 * name, which is looked up once from SlaConfig.slaContext and then reused.
 */
package com.lorvodex.xynetcore.growth.detail.tool

import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xynetcore.growth.detail.SlaConfig
import com.lorvodex.xynetcore.growth.detail.constant.SlaPreFix

object SlaLogTool {
    private const val TAG = "SlaLogTool"

    private val currentProcessNameLazy = lazy { SlaTool.getCurrentProcessName(SlaConfig.slaContext) }

    private fun getCurrentProcessName() = currentProcessNameLazy.value

    fun logError(throwable: Throwable) {
        XHSLog.errorAppLogThrowable(TAG, throwable)
    }

    fun logInfo(@SlaPreFix slaPreFix: String, msg: String?) {
        XHSLog.infoAppLog(TAG, "slaPrefix: $slaPreFix curProcessName = ${getCurrentProcessName()} msg = $msg")
    }
}
