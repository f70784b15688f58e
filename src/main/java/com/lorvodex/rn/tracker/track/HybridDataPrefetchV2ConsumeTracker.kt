/*
 * Collects the outcome of consuming a prefetched request through setters, then report writes one
 * app log line and one APM event named rn_api_prefetch_use_monitor with sample rate 1.0. Setters
 * can be called in any order and any number of times before report. Later calls overwrite earlier
 * ones, and fields that are never set keep their starting 0 or empty string.
 */
package com.lorvodex.rn.tracker.track

import com.lorvodex.android.apm_core.TrackerApm
import com.lorvodex.android.apm_core.TrackerEventDetail
import com.lorvodex.xhs.log.XHSLog

class HybridDataPrefetchV2ConsumeTracker {
    /**
     * Nullable because the setters accept null; report sends null as 0.
     */
    private var result: Int? = 0
    private var isPending: Int? = 0
    private var errType: Int? = 0
    private var routeMatchRule: String? = ""
    private var prefetchUrl: String? = ""
    private var rnPreRequestCostTime: Int? = 0

    fun setResult(result: Int?) {
        this.result = result
    }

    fun setIsPending(isPending: Int?) {
        this.isPending = isPending
    }

    fun setErrType(errType: Int?) {
        this.errType = errType
    }

    fun setRouteMatchRule(routeMatchRule: String?) {
        this.routeMatchRule = routeMatchRule
    }

    fun setPrefetchUrl(prefetchUrl: String?) {
        this.prefetchUrl = prefetchUrl
    }

    fun setRnPreRequestCostTime(rnPreRequestCostTime: Int?) {
        this.rnPreRequestCostTime = rnPreRequestCostTime
    }

    /**
     * 上报预请求消耗相关接口
     */
    fun report() {
        // The log labels the cost as getRnPreRequestCostTime, the same name used for the event
        // key.
        XHSLog.infoAppLog(
            "rn_api_prefetch_use_monitor",
            "result: ${result}, isPending: ${isPending}, " +
                    "errType: ${errType}, " +
                    "getRnPreRequestCostTime: ${rnPreRequestCostTime}, " +
                    "prefetchUrl: ${prefetchUrl}, " +
                    "routeMatchRule: ${routeMatchRule}"
        )
        // Null integers are sent as 0, while null strings are passed through unchanged. errType is
        // sent under the key errorType.
        TrackerApm.getInstance().trackNativeEvent(
            TrackerEventDetail.Builder.newBuilder()
                .eventName("rn_api_prefetch_use_monitor")
                .sampleRate(1.0)
                .putInt("result", result ?: 0)
                .putInt("isPending", isPending ?: 0)
                .putInt("errorType", errType ?: 0)
                .putInt(
                    "getRnPreRequestCostTime",
                    rnPreRequestCostTime ?: 0
                )
                .putString("prefetchUrl", prefetchUrl)
                .putString("routeMatchRule", routeMatchRule)
        )
    }
}
