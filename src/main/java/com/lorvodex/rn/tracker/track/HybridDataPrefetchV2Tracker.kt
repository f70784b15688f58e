/*
 * Collects the result of a prefetch request through setters. report then derives the bundle name
 * and version from the deep link and emits a log line and an APM event named
 * rn_api_prefetch_monitor with sample rate 1.0. Fields start at 0 or empty string and each setter
 * call overwrites them. report reads whatever values are set at that moment and can be called more
 * than once.
 */
package com.lorvodex.rn.tracker.track

import com.lorvodex.android.apm_core.TrackerApm
import com.lorvodex.android.apm_core.TrackerEventDetail
import com.lorvodex.rn.common.provider.getAppSchemeOrDefault
import com.lorvodex.rn.spi.manager.IXYReactBundleManager
import com.lorvodex.spi.service.ServiceLoader
import com.lorvodex.xhs.log.XHSLog

class HybridDataPrefetchV2Tracker {
    private var requestResult: Int? =
        0;
    private var deepLink: String? = "";
    private var requestUrl: String? = "";
    private var routeMatchRule: String? = "";
    private var requestErrorMsg: String? = "";
    private var costTime: Long? = 0;
    private var statusCode: Long? = 0


    fun setRequestResult(result: Int?) {
        this.requestResult = result
    }

    fun setDeepLink(deepLink: String?) {
        this.deepLink = deepLink
    }

    fun setRequestUrl(requestUrl: String?) {
        this.requestUrl = requestUrl
    }

    fun setRouteMatchRule(routeMatchRule: String?) {
        this.routeMatchRule = routeMatchRule
    }

    fun setRequestErrorMsg(requestErrorMsg: String?) {
        this.requestErrorMsg = requestErrorMsg
    }

    fun setCostTime(costTime: Long?) {
        this.costTime = costTime
    }

    fun setStatusCode(statusCode: Long?) {
        this.statusCode = statusCode
    }

    /**
     * 上报预请求相关结果接口
     */
    fun report() {
        val realDeepLink = deepLink ?: ""
        // 去掉 scheme 前缀后，第一段路径即产物名
        val map = realDeepLink.replace(getAppSchemeOrDefault() + "://rn/", "", false).split("/")
        val artifactName = map[0]
        var artifactVersion = ""

        val rnBundleManager: IXYReactBundleManager? =
            ServiceLoader.create(IXYReactBundleManager::class.java).service
        // If there is no bundle manager service, or it has no version for the name,
        // artifactVersion stays empty.
        if (rnBundleManager != null) {
            artifactVersion = rnBundleManager.getBundleVersion(artifactName) ?: ""
        }

        XHSLog.infoAppLog(
            "rn_api_prefetch_monitor",
            "artifactName: $artifactName, artifactVersion: $artifactVersion, " +
                    "requestResult: $requestResult, deepLink: $deepLink, " +
                    "requestUrl: $requestUrl, requestMatchRule: $routeMatchRule, " +
                    "requestErrorMsg: $requestErrorMsg, cost: $costTime, " +
                    "code: $statusCode"
        )
        // A null result, error message, cost or status code is sent as 0, an empty string or 0L.
        // deeplink, requestUrl and routeMatchRule are passed through as they are.
        TrackerApm.getInstance().trackNativeEvent(
            TrackerEventDetail.Builder.newBuilder()
                .eventName("rn_api_prefetch_monitor")
                .sampleRate(1.0)
                .putString("artifactName", artifactName)
                .putString("artifactVersion", artifactVersion)
                .putInt("result", requestResult ?: 0)
                .putString("deeplink", deepLink)
                .putString("requestUrl", requestUrl)
                .putString("routeMatchRule", routeMatchRule)
                .putString("requestErrorMsg", requestErrorMsg ?: "")
                .putLong("costTime", costTime ?: 0L)
                .putLong("statusCode", statusCode ?: 0L)
        )
    }

}
