package com.lorvodex.rn.tracker

import android.app.Activity
import com.lorvodex.rn.common.provider.AppProviderManager
import com.lorvodex.rn.common.provider.BuildType
import com.lorvodex.smarttracking.core.Apm
import com.lorvodex.smarttracking.core.TrackerBuilder
import com.lorvodex.smarttracking.util.TrackerUtils
import com.lorvodex.xhs.log.BusinessType
import com.lorvodex.xhs.log.XHSLog
import red.data.platform.tracker.TrackerModel

/**
 * Entry points for React Native page, load and error telemetry. Most reports are built off the
 * calling thread through TrackerUtils.executeAsync and are skipped when the build type equals the
 * debug type.
 */
object ReactActivityTrack {
    /**
     * activity is not read here; only url is reported, as the bundle name.
     */
    fun trackPageEnter(activity: Activity, url: String?) {
        trackEvent(url, "page_enter")
    }

    fun trackPageLoadFail(activity: Activity, url: String?) {
        trackEvent(url, "page_load_fail")
    }

    fun trackPageLoadSuccess(activity: Activity, url: String?) {
        trackEvent(url, "page_load_suc")
    }

    fun trackInitContainer(url: String?, path: String?, cost: Long) {
        trackLoadCost("init_container", url, path, cost)
    }

    fun trackLoadScript(url: String?, path: String?, cost: Long) {
        trackLoadCost("load_script", url, path, cost)
    }

    fun trackColdBoot(action: String, errorCode: String?, detailCode: String?, rnRoute: String, rnVersion: String?) {
        trackRnError(phase = "coldboot", action, errorCode, detailCode, rnVersion, path = rnRoute)
    }

    /**
     * Omitted codes, route and version default to empty strings, so they reach the report as ""
     * rather than null.
     */
    fun trackLifetime(
            action: String,
            errorCode: String? = "",
            detailCode: String? = "",
            rnRoute: String = "",
            rnVersion: String? = "") {
        trackRnError("lifetime", action, errorCode, detailCode, rnVersion, path = rnRoute)
    }

    /**
     * A null routePath is reported as an empty path.
     */
    fun trackRoute(action: String, errorCode: String? = "", errorMsg: String? = "", detailCode: String? = "", routePath: String? = "", rnVersion: String? = "") {
        trackRnError("route", action, errorCode, detailCode, rnVersion, path = routePath ?: "", errorMsg = errorMsg)
    }

    /**
     * Unlike the page and cost events, error reports have no debug-build check, so they are sent
     * in every build type.
     */
    private fun trackRnError(phase: String, action: String, errorCode: String? = null, detailCode: String? = null, rnVersion: String? = null, path: String, errorMsg: String? = null, extra: String? = null) {
        // The route is formatted on the caller's thread; only building and sending the report runs
        // asynchronously.
        val rnRoute = ReactStabilityTrack.formatRoute(path)
        TrackerUtils.executeAsync {
            reportRnError(phase, action, errorCode, errorMsg, detailCode, rnRoute, extra, rnVersion)
        }
    }

    private fun reportRnError(phase: String, action: String, errorCode: String?, errorMsg: String?, detailCode: String?, rnRoute: String, extra: String?, rnVersion: String?) {
        Apm.obtainBuilder().withEventName("infra_rn_error_report").withInfraRnErrorReport {
            hybridRnErrReportTick(1073)
            hybridRnErrReportEventType(1f)
            hybridRnErrReportPhase(phase)
            hybridRnErrReportAction(action)
            hybridRnErrReportErrorCode(errorCode)
            // The timestamp is taken when the async task runs, not when the caller recorded the
            // error, so queue delay shifts it.
            hybridRnErrReportTime(System.currentTimeMillis())
            hybridRnErrReportErrorMsg(errorMsg)
            hybridRnErrReportDetailCode(detailCode)
            hybridRnErrReportRnPage(rnRoute)
            hybridRnErrReportExtra(extra)
            hybridRnErrReportRnVersion(rnVersion)
        }.track()
    }

    private fun reportLoadPageCostTime(url: String?, path: String?, action: String, cost: Long) {
        Apm.obtainBuilder().withEventName("hybrid_rn_load_page_cost_time").withHybridRnLoadPageCostTime {
            hybridRnLoadPageTick(280)
            hybridRnLoadPageEventType(1f)
            hybridRnLoadPageBundleName(url)
            hybridRnLoadPagePath(path)
            hybridRnLoadPageAction(action)
            hybridRnLoadPageCostTime(cost)
        }.track()
    }

    fun trackLoadCost(action: String, url: String?, path: String?, cost: Long) {
        // Tracking is skipped in debug builds
        if (AppProviderManager.getInstance().appInfoProvider?.buildType != BuildType.DEBUG.type) {
            TrackerUtils.executeAsync {
                reportLoadPageCostTime(url, path, action, cost)
            }
        }
    }

    private fun trackEvent(bundleType: String?, eventName: String) {
        // This log line is written in every build type, before the debug check.
        XHSLog.debug(BusinessType.RN_LOG, "ReactActivityTrack", "trackEvent, bundleType = $bundleType, eventName = $eventName")
        if (AppProviderManager.getInstance().appInfoProvider?.buildType != BuildType.DEBUG.type) {
            TrackerUtils.executeAsync {
                reportPageEvent(bundleType, eventName)
            }
        }
    }

    private fun reportPageEvent(bundleType: String?, eventName: String) {
        Apm.obtainBuilder().withEventName("hybrid_rn_page_event").withHybridRnPageEvent {
            hybridRnPageEventTick(128)
            hybridRnPageEventNumEventType(1f)
            hybridRnPageEventBundleName(bundleType)
            hybridRnPageEventRnEvent(eventName)
        }.track()
    }

    /**
     * Sent synchronously on the caller's thread, not through executeAsync.
     */
    fun trackPageView(activity: Activity, url: String?) {
        if (AppProviderManager.getInstance().appInfoProvider?.buildType != BuildType.DEBUG.type) {
            TrackerBuilder().withEvent {
                this.normalizedAction(TrackerModel.NormalizedAction.pageview)
            }.withPage {
                this.pageId(TrackerModel.PageInstance.rn_page)
            }.withBrowser {
                this.url(url)
            }.sendTrack()
        }
    }

    fun trackPageEnd(activity: Activity, duration: Int, url: String?) {
        if (AppProviderManager.getInstance().appInfoProvider?.buildType != BuildType.DEBUG.type) {
            TrackerBuilder().withEvent {
                this.normalizedAction(TrackerModel.NormalizedAction.page_end)
            }.withPage {
                this.pageId(TrackerModel.PageInstance.rn_page)
                // duration is passed through as given; no unit conversion happens here.
                this.duration(duration)
            }.withBrowser {
                this.url(url)
            }.sendTrack()
        }
    }

    fun trackPage404(bundleType: String, path: String, canRetry: Boolean, errMsg: String) {
        if (AppProviderManager.getInstance().appInfoProvider?.buildType != BuildType.DEBUG.type) {
            TrackerUtils.executeAsync {
                Apm.obtainBuilder().withEventName("hybrid_rn_page_not_found").withHybridRnPageNotFound {
                    hybridRnPageNotFoundTick(129)
                    hybridRnPageNotFoundEventType(1f)
                    hybridRnPageNotFoundBundleType(bundleType)
                    hybridRnPageNotFoundPath(path)
                    // The flag is sent as 1 or 0 because the field takes a number.
                    hybridRnPageNotFoundCanRetry(if (canRetry) 1 else 0)
                    hybridRnPageNotFoundErrorMsg(errMsg)
                }.track()
            }
        }
    }

    fun trackPageFallback(bundleType: String, path: String, errorUrl: String, errMsg: String) {
        if (AppProviderManager.getInstance().appInfoProvider?.buildType != BuildType.DEBUG.type) {
            TrackerUtils.executeAsync {
                reportPageFallback(bundleType, path, errorUrl, errMsg)
            }
        }
    }

    private fun reportPageFallback(bundleType: String, path: String, errorUrl: String, errMsg: String) {
        Apm.obtainBuilder().withEventName("hybrid_rn_page_fallback").withHybridRnPageFallback {
            hybridRnPageFallbackTick(130)
            hybridRnPageFallbackEventType(1f)
            hybridRnPageFallbackRnPlatform(bundleType)
            hybridRnPageFallbackPage(path)
            hybridRnPageFallbackFallbackUrl(errorUrl)
            hybridRnPageFallbackErrList(errMsg)
        }.track()
    }

    fun trackContainerCostTime(bundleType: String, startTime: Long, endTime: Long, is_success: Boolean, message: String) {
        if (AppProviderManager.getInstance().appInfoProvider?.buildType != BuildType.DEBUG.type) {
            TrackerUtils.executeAsync {
                reportContainerCostTime(bundleType, endTime, startTime, is_success, message)
            }
        }
    }

    private fun reportContainerCostTime(bundleType: String, startTime: Long, endTime: Long, is_success: Boolean, message: String) {
        Apm.obtainBuilder().withEventName("hybrid_rn_container_cost_time").withHybridRnContainerCostTime {
            hybridRnContainerCostTick(132)
            hybridRnContainerCostEventType(1f)
            hybridRnContainerCostRnPlatform(bundleType)
            hybridRnContainerCostStartTime(startTime)
            hybridRnContainerCostEndTime(endTime)
            hybridRnContainerCostIsSuccess(if (is_success) 1 else 0)
            hybridRnContainerCostMsg(message)
        }.track()
    }

    /**
     * Sent synchronously and in every build type; a null bundleType becomes an empty artifact
     * name.
     */
    fun reportHybridPageNotFound(bundleType: String?, canRetry: Boolean, bundleVersion: String, route: String, matchedRoute: String, errorMsg: String, containerSubType: String) {
        HybridPageNotFoundTrack().apply {
            artifactName = bundleType.orEmpty()
            this.containerSubType = containerSubType
            containerType = "rn"
            this.errorMsg = errorMsg
            contextMatchedPath = matchedRoute
            contextRoute = route
            this.canRetry = if (canRetry) 1 else 0
            contextArtifactVersion = bundleVersion
        }.report()
    }

    private fun reportFmpCheckIn(bundleType: String?, path: String?, fmpLoaded: Boolean, costMillis: Long, url: String) {
        Apm.obtainBuilder().withEventName("hybrid_rn_fmp_check_in").withHybridRnFmpCheckIn {
            hybridRnFmpStatus(416)
            // This event is sent with 0.5 as its event type, while the other events here send 1.
            hybridRnFmpEventType(.5f)
            hybridRnFmpType(bundleType)
            hybridRnFmpPath(path)
            hybridRnFmpIsFmp(if (fmpLoaded) 1 else 0)
            hybridRnFmpCost(costMillis)
            hybridRnFmpUrl(url)
        }.track()
    }

    /**
     * No build-type check, so FMP check-ins are reported in debug builds too.
     */
    fun trackFmpCheckIn(bundleType: String?, path: String?, fmpLoaded: Boolean, costMillis: Long, url: String) {
        TrackerUtils.executeAsync {
            reportFmpCheckIn(bundleType, path, fmpLoaded, costMillis, url)
        }
    }
}
