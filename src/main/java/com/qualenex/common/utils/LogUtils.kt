/*
 * Adds request logging to RxJava streams. The transformer writes each lifecycle stage of the
 * stream into a RequestEvent, and logRequest turns that event into one log line per stage.
 */
package com.qualenex.common.utils

import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.disposables.Disposable

object LogUtils {

    fun <T> getRequestLogObservableTransformer(
        requestEvent: RequestEvent
    ): ObservableTransformer<T, T> {

        val patchproxy = PatchProxy.proxy1Para(requestEvent, this, LogUtils::class.java, 12676)
        if (patchproxy.isSupported) {
            return patchproxy.result as ObservableTransformer<T, T>
        }
        // Every subscription to the transformed stream writes to the one RequestEvent passed in,
        // so its state and resp reflect the latest callback from any of them.
        return ObservableTransformer { upstream: Observable<T> ->
            val upstreamProxy = PatchProxy.proxy2Para(requestEvent, upstream, null, LogUtils::class.java, 12686)
            if (upstreamProxy.isSupported) {
                return@ObservableTransformer upstreamProxy.result as ObservableSource<T>
            }
            upstream
                .doOnSubscribe { _: Disposable ->
                    requestEvent.requestState = "start"
                    logRequest(requestEvent)
                }
                .doOnNext { result: Any? ->
                    requestEvent.requestState = "success"
                    // Each emitted item logs its own success line. Completion adds none, so a
                    // stream that completes without emitting logs only start.
                    if (requestEvent.isRecordResp) {
                        requestEvent.resp = result
                    }
                    logRequest(requestEvent)
                }
                .doOnError { error: Throwable ->
                    requestEvent.requestState = "fail"
                    // throwable is set before logging because the fail branch of logRequest passes
                    // it to the error log.
                    requestEvent.throwable = error
                    logRequest(requestEvent)
                }
        }
    }

    fun logRequest(request: RequestEvent) {
        if (PatchProxy.proxyVoid1Para(request, this, LogUtils::class.java, 12677)) {
            return
        }
        var logText = "[Request][state=" + request.requestState + "], info=" + request.info
        val state = request.requestState

        // States other than start, success and fail log nothing. resp is appended only on success
        // when isRecordResp is set.
        when (state) {
            "start" -> XHSLog.infoAppLog(request.tag, logText)
            "success" -> {
                if (request.isRecordResp) {
                    logText += ", resp=" + request.resp
                }
                XHSLog.infoAppLog(request.tag, logText)
            }
            "fail" -> XHSLog.errorWithThrowableAndSubTag(request.tag, request.throwable, logText)
        }
    }

}
