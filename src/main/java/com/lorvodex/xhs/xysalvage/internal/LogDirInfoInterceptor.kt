/*
 * Fills request.logDirModel with the log directory's earliest time and file count. This happens
 * only when at least one upload file has a valid token whose source matches the push-log tag.
 */
package com.lorvodex.xhs.xysalvage.internal

import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.log.utils.TimeUtil
import com.lorvodex.xhs.xysalvage.AbsInterceptor
import com.lorvodex.xhs.xysalvage.Request
import com.lorvodex.xhs.xysalvage.internal.model.LogDirModel

internal class LogDirInfoInterceptor : AbsInterceptor() {

    override fun uploadRequest(request: Request) {
        if (request.uploadFiles.isEmpty()) {
            throw IllegalArgumentException("${getInterceptorName()} uploadFiles is Empty")
        }
        // A single matching file is enough; the flag only ever changes from false to true.
        var pushSource = false
        request.uploadFiles.forEach {
            val token = ZipLogInterceptor.parseToken(it.name)
            if (token.isValid && isPushLogSource(token.source)) {
                pushSource = true
            }
        }
        if (pushSource) {
            XHSLog.getLogDirInfo("")?.let {
                // An empty directory listing leaves logDirModel as it was, and AckUrlInterceptor
                // sends that value.
                if (it.fileTimes.size > 0) {
                    val logStartTime = TimeUtil.formatTimeStamp(it.earliestTime)
                    val logCount = it.fileTimes.size
                    request.logDirModel = LogDirModel(logStartTime, logCount)
                }
            }
        }
    }

    /**
     * Unlike the other steps, no failure report is sent here.
     */
    override fun onError(e: Throwable, request: Request) {
        super.onError(e, request)
    }

    override fun getInterceptorName(): String {
        return "LogDirInfoInterceptor"
    }

    private fun isPushLogSource(source: String): Boolean {
        return source == Request.Source.PUSH_LOG.tag
    }
}
