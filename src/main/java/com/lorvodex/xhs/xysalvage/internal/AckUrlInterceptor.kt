/*
 * Sends a blocking acknowledgement report for a log upload through the report-state service. The
 * report carries the request's token, session, user and app details, the device and app
 * identifiers, and the log directory's start time and file count. A CountDownLatch makes the
 * calling thread wait for the async callback, and any failure from the callback is rethrown on
 * that thread. onError reports the failure with a fixed message.
 */
package com.lorvodex.xhs.xysalvage.internal

import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.xysalvage.AbsInterceptor
import com.lorvodex.xhs.xysalvage.Request
import com.lorvodex.xhs.xysalvage.XYSalvage
import com.lorvodex.xhs.xysalvage.internal.net.AsyncSenderCallback
import com.lorvodex.xhs.xysalvage.internal.net.HttpManager
import com.lorvodex.xhs.xysalvage.internal.net.state.ReportResult
import java.util.concurrent.CountDownLatch

internal class AckUrlInterceptor : AbsInterceptor() {

    override fun uploadRequest(request: Request) {
        // This step requires cdnURL to be empty, which is the value CdnURLInterceptor assigns.
        if (request.cdnURL.isNotEmpty()) {
            throw IllegalArgumentException("${getInterceptorName()} cdnURL is not Empty")
        }
        // The latch starts at one, and each path counts it down once: onResponse, onFailure, or
        // the missing-service branch.
        val latch = CountDownLatch(1)
        // The callback thread writes this value and the caller reads it after await, so the
        // latch's happens-before guarantee makes the write visible.
        var error: Throwable? = null
        HttpManager.getReportStateService()?.also {
            it.uploadLog(
                XYSalvage.dependencies.appId(),
                XYSalvage.sdkVersion,
                request.cdnURL,
                request.token,
                request.appVersionCode,
                request.sessionId,
                request.userId,
                "push",
                "Android",
                XYSalvage.dependencies.deviceId(),
                request.logDirModel.logStartTime,
                request.logDirModel.logCount,
                object : AsyncSenderCallback<ReportResult> {
                    override fun onResponse(result: ReportResult) {
                        XHSLog.debugAppLog(
                            getInterceptorName(),
                            "ack url success:$result"
                        )
                        latch.countDown()
                    }

                    override fun onFailure(exception: Exception) {
                        XHSLog.debugAppLog(
                            getInterceptorName(),
                            "ack url error:$exception"
                        )
                        error = exception
                        latch.countDown()
                    }
                })
        } ?: latch.countDown()
        latch.await()
        // Only a failure from the callback is rethrown; a missing service ends the step normally.
        error?.let {
            throw it
        }
    }

    override fun onError(e: Throwable, request: Request) {
        super.onError(e, request)
        reportFailure(e, request, "CDN URL确认失败")
    }

    override fun getInterceptorName(): String {
        return "AckUrlInterceptor"
    }
}
