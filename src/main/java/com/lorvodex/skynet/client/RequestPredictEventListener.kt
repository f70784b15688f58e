/*
 * Singleton OkHttp event observer that forwards per-phase timestamps to RequestPredictInterceptor
 * and records each call's final outcome. The connect, request-header, response-header and
 * response-body hooks pass System.currentTimeMillis() only while predictEnabled is true. callStart
 * keeps the request's XhsNetOkhttpTracker tag in a shared list that is pruned by age under lock.
 * callEnd and callFailed both end in finishCall, which writes a result into the
 * RequestPredictConfig tracker at most once.
 */
package com.lorvodex.skynet.client

import com.lorvodex.skynet.base.XYOkHttpEventObserver
import com.lorvodex.skynet.interceptors.RequestPredictConfig
import com.lorvodex.skynet.interceptors.RequestPredictInterceptor
import com.lorvodex.xhs.net.trace.XhsNetOkhttpTracker
import okhttp3.Call
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy

object RequestPredictEventListener : XYOkHttpEventObserver() {

    /**
     * Every access to trackers in this object holds this lock.
     */
    val lock = Any()
    val trackers = mutableListOf<XhsNetOkhttpTracker>()
    /**
     * Retention window for trackers, 30 seconds by default; measured against each tracker's
     * callStart.
     */
    var windowMillis = 30_000L


    override fun callStart(call: Call) {
        recordTracker(call)
    }

    override fun callEnd(call: Call) {
        // Runs whether or not predictEnabled is set, unlike the phase hooks below.
        RequestPredictInterceptor.onCallEnd(call)

        finishCall(call, true, null)
    }

    override fun connectEnd(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?) {
        if (!RequestPredictInterceptor.predictEnabled) {
            return
        }
        RequestPredictInterceptor.onConnectEnd(call, System.currentTimeMillis())
    }

    override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
        if (!RequestPredictInterceptor.predictEnabled) {
            return
        }
        RequestPredictInterceptor.onConnectStart(call, System.currentTimeMillis())
    }

    fun recordTracker(call: Call) {
        // Requests without a tracker tag are ignored.
        val tracker = call.request().tag(XhsNetOkhttpTracker::class.java)
                ?: return
        synchronized(lock) {
            trackers.add(tracker)
            // Drop leading trackers whose call started before the retention window.
            val cutoff = System.currentTimeMillis() - windowMillis
            // Only leading entries are removed; pruning stops at the first recent one. With
            // now=100000 and the default window, cutoff is 70000: callStart values 60000, 80000,
            // 65000 lose only the first.
            val iter = trackers.iterator()
            while (iter.hasNext()) {
                if (iter.next().callStart < cutoff) {
                    iter.remove()
                } else {
                    break
                }
            }
        }
    }

    fun finishCall(call: Call, suc: Boolean, ioe: IOException?) {
        val predictConfig = call.request().tag(RequestPredictConfig::class.java)
        // Nothing is recorded unless the tag exists, prediction is on globally and this config is
        // enabled.
        if (predictConfig != null && RequestPredictInterceptor.predictEnabled && predictConfig.enable) {
            predictConfig.cancelOosFallbackTimers()
            // Both callEnd and callFailed can reach here; the compare-and-set lets only the first
            // one write the result.
            if (predictConfig.tracker.hasRequestComplete.compareAndSet(false, true)) {
                predictConfig.tracker.apply {
                    // 1 means success, 3 a failure whose message contains "Canceled", 2 any other
                    // failure, including a null exception or message.
                    realResult = (when (suc) {
                        true -> {
                            1
                        }
                        false -> {
                            when (ioe?.message?.contains("Canceled")) {
                                true -> 3
                                else -> 2
                            }
                        }
                    })
                    endTs = System.currentTimeMillis()
                    // Elapsed time from startTs to the endTs just set.
                    timeCost = endTs - startTs
                    finishTiming()
                }
                // Always tagged "callEnd", also for failures, and passes a clone rather than the
                // live tracker.
                RequestPredictInterceptor.failDependency.recordFallback("callEnd", predictConfig.tracker.clone())
            }
        }
    }

    override fun requestHeadersEnd(call: Call, request: Request) {
        if (!RequestPredictInterceptor.predictEnabled) {
            return
        }
        RequestPredictInterceptor.onSendEnd(call, System.currentTimeMillis())
    }

    override fun requestHeadersStart(call: Call) {
        if (!RequestPredictInterceptor.predictEnabled) {
            return
        }
        RequestPredictInterceptor.onSendStart(call, System.currentTimeMillis())
    }

    override fun responseBodyEnd(call: Call, byteCount: Long) {
        if (!RequestPredictInterceptor.predictEnabled) {
            return
        }
        RequestPredictInterceptor.onResponseBodyEnd(call, System.currentTimeMillis())
    }

    override fun responseBodyStart(call: Call) {
        if (!RequestPredictInterceptor.predictEnabled) {
            return
        }
        RequestPredictInterceptor.onResponseBodyStart(call, System.currentTimeMillis())
    }

    override fun responseHeadersEnd(call: Call, response: Response) {
        if (!RequestPredictInterceptor.predictEnabled) {
            return
        }
        RequestPredictInterceptor.onResponseHeaderEnd(call, System.currentTimeMillis())

    }

    override fun responseHeadersStart(call: Call) {
        if (!RequestPredictInterceptor.predictEnabled) {
            return
        }
        RequestPredictInterceptor.onResponseHeaderStart(call, System.currentTimeMillis())
    }

    /**
     * Unlike callEnd, does not call RequestPredictInterceptor.onCallEnd.
     */
    override fun callFailed(call: Call, ioe: IOException) {
        finishCall(call, false, ioe)
    }
}
