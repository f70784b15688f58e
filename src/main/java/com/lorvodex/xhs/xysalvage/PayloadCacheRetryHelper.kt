/*
 * Retries payloads that earlier sessions left in CacheManager. delayRetry waits the given number
 * of seconds, then retry loads every cached bean, skips invalid ones and any cached after
 * XYSalvage.startTime, and deletes and reports those at the retry limit. For each remaining bean
 * it raises the retry count, saves the bean and passes its payload to dispatchPayload.
 * dispatchPayload parses the payload as JSON and hands it to a new Context. XYSalvage must be
 * initialized first, because retry reads its start time, dependencies and executor.
 */
package com.lorvodex.xhs.xysalvage

import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.xysalvage.internal.helper.CacheManager
import com.lorvodex.xhs.xysalvage.internal.net.AsyncSenderCallback
import com.lorvodex.xhs.xysalvage.internal.net.HttpManager
import com.lorvodex.xhs.xysalvage.internal.net.state.ReportResult
import com.lorvodex.xhs.xysalvage.internal.strategy.Context
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import java.util.concurrent.TimeUnit

object PayloadCacheRetryHelper {

    private val logTag: String get() = "PayloadCacheRetryHelper"

    /**
     * A bean whose saved retryCount is 3 or more is deleted on the next pass instead of being
     * dispatched again.
     */
    private const val MAX_CACHE_COUNT = 3

    /**
     * delayDuration is in seconds. If XYSalvage is not initialized, this returns without
     * scheduling anything.
     */
    fun delayRetry(delayDuration: Long) {
        if (!XYSalvage.isInitialized()) {
            XHSLog.debugAppLog(logTag, "delayRetry finish. XYSalvage not init")
            return
        }
        XHSLog.debugAppLog(logTag, "delayRetry on $delayDuration's")
        // Because delay is given no scheduler, RxJava emits on its computation scheduler, so retry
        // runs there after the wait.
        Observable.just(delayDuration).delay(delayDuration, TimeUnit.SECONDS).subscribeOn(Schedulers.from(XYSalvage.executor))
            .subscribe(object : Observer<Long> {
                override fun onSubscribe(d: Disposable) {
                    XHSLog.debugAppLog(logTag, "delayRetry, onSubscribe")
                }

                // Runs once, since just emits a single value.
                override fun onNext(t: Long) {
                    retry()
                }

                override fun onError(e: Throwable) {
                    XHSLog.debugAppLog(logTag, "delayRetry, onError,throwable:$e")
                }

                override fun onComplete() {
                    XHSLog.debugAppLog(logTag, "delayRetry, onComplete")
                }
            })
    }

    // Re-dispatches payloads cached by earlier sessions; those past the retry limit are dropped and reported.
    private fun retry() {
        val valueList = CacheManager.loadAllBeans()
        XHSLog.debugAppLog(logTag, "cache payload count:${valueList.size}")
        if (valueList.isEmpty()){
            return
        }
        for (cacheBean in valueList) {
            if (!cacheBean.isValid()) {
                XHSLog.debugAppLog(logTag, "Invalid Cache :${cacheBean.token}")
                continue
            }
            // A startTime later than XYSalvage.startTime means the bean was cached during the
            // current session, so only earlier sessions' payloads are retried.
            if (cacheBean.startTime > XYSalvage.startTime) {
                XHSLog.debugAppLog(logTag, "Not History Cache :${cacheBean.token}")
                continue
            }
            if (cacheBean.retryCount >= MAX_CACHE_COUNT) {
                XHSLog.debugAppLog(
                    logTag,
                    "Exceed Limit Cache :${cacheBean.token}, limit($MAX_CACHE_COUNT)"
                )
                // The bean is deleted before the failure report is sent, and the report is not
                // awaited. If getReportStateService returns null, the bean is still dropped, just
                // without a report.
                CacheManager.deletePayload(cacheBean.token)
                HttpManager.getReportStateService()?.reportFailedLog(
                    XYSalvage.dependencies.appId(),
                    XYSalvage.sdkVersion,
                    cacheBean.token,
                    "token:${cacheBean.token} retry by cache failed",
                    "",
                    XYSalvage.dependencies.deviceId(),
                    object : AsyncSenderCallback<ReportResult> {
                        override fun onResponse(result: ReportResult) {
                            XHSLog.debugAppLog(logTag, "ack failed success:$result")
                        }

                        override fun onFailure(e: Exception) {
                            XHSLog.debugAppLog(logTag, "ack failed error:$e")
                        }
                    }
                )
                continue
            }
            XHSLog.debugAppLog(logTag, "<${cacheBean.token}:${cacheBean.payLoad}> Will Retry")
            // The incremented count is saved before dispatching, so the attempt is counted even if
            // dispatch never finishes. For example, a saved count of 2 becomes 3, and the next
            // pass deletes the bean.
            cacheBean.retryCount++
            CacheManager.saveCacheBean(cacheBean.token, cacheBean)
            // Dispatch is asynchronous, so the loop does not wait for each payload.
            dispatchPayload(cacheBean.payLoad.toString())
        }
    }

    /**
     * Here subscribeOn takes effect because there is no delay, so parsing and dispatch run on
     * XYSalvage.executor.
     */
    fun dispatchPayload(payload: String) {
        Observable.just(payload).subscribeOn(Schedulers.from(XYSalvage.executor))
            .subscribe(object : Observer<String> {
                override fun onSubscribe(d: Disposable) {
                    XHSLog.debugAppLog(logTag, "onSubscribe, payload:${payload}")
                }

                override fun onNext(t: String) {
                    XHSLog.debugAppLog(logTag, "onNext, payload:${t}")
                    // A JSONException from invalid text and any exception thrown by dispatch are
                    // both caught here. They are reported with the user id instead of reaching
                    // onError.
                    try {
                        val jsonObject = JSONObject(t)
                        Context().dispatch(jsonObject)
                    } catch (e: Exception) {
                        XYSalvage.reportError(
                            e,
                            "Json Parse Error:${XYSalvage.dependencies.userId()}"
                        )
                        XHSLog.errorAppLog(logTag, "Json Parse upload_log Exception: ${e.message}")
                    }
                }

                override fun onError(e: Throwable) {
                    XHSLog.debugAppLog(logTag, "onError, payload:${payload}, " +" throwable:${e}")
                }

                override fun onComplete() {
                    XHSLog.debugAppLog(logTag, "onComplete, payload:${payload}")
                }
            })

    }

}
