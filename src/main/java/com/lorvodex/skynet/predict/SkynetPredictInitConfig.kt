package com.lorvodex.skynet.predict

import androidx.annotation.Keep

/**
 * Start-up settings of the request-predict interceptor. The defaults leave every check off: no
 * duration prediction, no probe, no response check, no RT or byte thresholds (values <= 0 are
 * not set) and no whitelisted paths, so no request gets a predict tag of its own.
 */
@Keep
class SkynetPredictInitConfig {
    /**
     * Host and path blocking by the duration model (RequestPredictInterceptor.isPredictRequest).
     */
    var durationPredictEnabled: Boolean = false

    /**
     * The probe of a request outside the duration model: it fires after probeTime ms and hands
     * the remaining threshold, less probeTime and probeOffset, to the fail dependency.
     */
    var probeEnabled: Boolean = false
    var probeTime: Int = 0
    var probeOffset: Long = 0L

    /**
     * The probe of a request inside the duration model, counted back from its max-wait threshold.
     */
    var predictProbeTime: Long = 0L
    var predictProbeOffset: Long = 0L

    /**
     * With the response check off, a quick or max-wait trigger marks the request as answered.
     */
    var responseCheckEnabled: Boolean = false
    var quickResponseRTThreshold: Long = -1L
    var maxWaitResponseRTThreshold: Long = -1L
    var receivedBytesThreshold: Long = -1L

    /**
     * Encoded request path (no query) to the predict settings of that path.
     */
    var whitePathMap: MutableMap<String, WhitePathItem> = HashMap()

    @Keep
    class WhitePathItem {
        var predictTimeout: Long = -1L
        var expireTime: Long = -1L
        var matchParams: List<String> = emptyList()
        var needLogin: Boolean = false
        var maxCount: Int = -1
        var extra: String = ""
    }
}
