/*
 * Turns React Native page and container events into APM measurements and page-view tracks. Public
 * track methods pick a measurement family, fill in fixed identifiers and a sample rate, and hand
 * the build-and-send step to TrackerUtils.executeAsync. The exceptions are page-view and page-end,
 * which call sendTrack directly, and reportHybridPageNotFound, which delegates to
 * HybridPageNotFoundTrack. The error-style entry points all go through trackRnError, which maps
 * their different parameter lists onto one shared record of phase, action, codes, route, message
 * and extra. Many senders skip reporting when the app scheme equals the debug build type, but the
 * error, FMP and hybrid-not-found paths do not check it.
 */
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

object ReactActivityTrack {
    fun trackPageEnter(activity: Activity, url: String?) {
        // The url is sent as the bundle name of the page event, and the fixed event name tells
        // which lifecycle point fired.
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
        // The route is passed as path so that ReactStabilityTrack.buildRnRoute derives the page
        // value the same way as in the other error phases.
        trackRnError(phase = "coldboot", action, errorCode, detailCode, rnVersion, path = rnRoute)
    }

    fun trackApi(action: String, bundleType: String?, detail: String?, errMsg: String?) {
        // A null bundleType becomes an empty path because trackRnError requires a non-null path;
        // detail is stored in extra.
        trackRnError("api", action, path = bundleType ?: "", errorMsg = errMsg, extra = detail)
    }

    /**
     * The defaults are empty strings, not null, so a caller passing only an action reports empty
     * codes and route rather than nulls.
     */
    fun trackLifetime(
            action: String,
            errorCode: String? = "",
            detailCode: String? = "",
            rnRoute: String = "",
            rnVersion: String? = "") {
        trackRnError("lifetime", action, errorCode, detailCode, rnVersion, path = rnRoute)
    }

    fun trackLoadError(action: String, errorMsg: String?, bundleType: String?, bundlePath: String?, containerType: String?) {
        trackRnError("load", action, detailCode = bundlePath, path = bundleType ?: "", errorMsg = errorMsg, extra = containerType)
    }

    fun trackLoadErrorDetail(bundleType: String, canRetry: Boolean, bundleVersion: String, pageName: String, matchedPath: String, errorMsg: String?, containerName: String) {
        // Example: canRetry true, bundleType "home", pageName "feed" gives errorCode "1" and
        // detailCode "home feed".
        trackRnError("load", "load_error_detail", errorCode = if (canRetry) "1" else "0", detailCode = "$bundleType $pageName", rnVersion = bundleVersion, path = matchedPath, errorMsg = errorMsg, extra = containerName)
    }

    fun reportLoadBundleError(action: String, errorMsg: String?, errorCode: String?, bundleType: String?, bundleName: String?, extra: String?) {
        // Same load phase as trackLoadError, but the caller supplies the error code and extra, and
        // the bundle name becomes the detail code.
        trackRnError("load", action, errorCode, detailCode = bundleName, path = bundleType ?: "", errorMsg = errorMsg, extra = extra)
    }

    fun trackRoute(action: String, errorCode: String? = "", errorMsg: String? = "", detailCode: String? = "", routePath: String? = "", rnVersion: String? = "") {
        // A null routePath is replaced by an empty path before it reaches buildRnRoute.
        trackRnError("route", action, errorCode, detailCode, rnVersion, path = routePath ?: "", errorMsg = errorMsg)
    }

    /**
     * Every field except phase, action and path defaults to null. The route is derived before the
     * executeAsync hand-off, so the lambda captures only the derived string.
     */
    private fun trackRnError(phase: String, action: String, errorCode: String? = null, detailCode: String? = null, rnVersion: String? = null, path: String, errorMsg: String? = null, extra: String? = null) {
        val rnRoute = ReactStabilityTrack.buildRnRoute(path)
        TrackerUtils.executeAsync {
            reportRnError(phase, action, errorCode, errorMsg, detailCode, rnRoute, extra, rnVersion)
        }
    }

    private fun reportRnError(phase: String, action: String, errorCode: String?, errorMsg: String?, detailCode: String?, rnRoute: String, extra: String?, rnVersion: String?) {
        // The timestamp is read here, inside the block given to executeAsync, not where
        // trackRnError was called.
        Apm.obtainBuilder().setMeasurement("infra_rn_error_report").configureRnErrorReport {
            setMeasurementId(1073)
            setSampleRate(1f)
            setPhase(phase)
            setAction(action)
            setErrorCode(errorCode)
            setTime(System.currentTimeMillis())
            setErrorMsg(errorMsg)
            setDetailCode(detailCode)
            setRnPage(rnRoute)
            setExtra(extra)
            setRnVersion(rnVersion)
        }.sendPb()
    }

    private fun reportLoadPageCostTime(url: String?, path: String?, action: String, cost: Long) {
        Apm.obtainBuilder().setMeasurement("hybrid_rn_load_page_cost_time").hybridRnLoadPageCostTime {
            setMeasurementId(280)
            setSampleRate(1f)
            setBundleName(url)
            setPath(path)
            setAction(action)
            setCostTime(cost)
        }.sendPb()
    }

    /**
     * Public so callers can record any action name; the two wrappers above fix the action to
     * init_container or load_script.
     */
    fun trackLoadCost(action: String, url: String?, path: String?, cost: Long) {
        // Tracking is skipped in debug builds
        if (AppProviderManager.getInstance().appInfoProvider?.getScheme() != BuildType.DEBUG.type) {
            TrackerUtils.executeAsync {
                reportLoadPageCostTime(url, path, action, cost)
            }
        }
    }

    private fun trackEvent(bundleType: String?, eventName: String) {
        // Logging comes before the scheme check, so debug builds still log the event even though
        // nothing is reported.
        XHSLog.debug(BusinessType.RN_LOG, "ReactActivityTrack", "trackEvent, bundleType = $bundleType, eventName = $eventName")
        // If appInfoProvider is null, the safe call yields null, so the event is sent unless the
        // debug type itself is null.
        if (AppProviderManager.getInstance().appInfoProvider?.getScheme() != BuildType.DEBUG.type) {
            TrackerUtils.executeAsync {
                reportPageEvent(bundleType, eventName)
            }
        }
    }

    private fun reportPageEvent(bundleType: String?, eventName: String) {
        Apm.obtainBuilder().setMeasurement("hybrid_rn_page_event").hybridRnPageEvent {
            setMeasurementId(128)
            setSampleRate(1f)
            setBundleName(bundleType)
            setRnEvent(eventName)
        }.sendPb()
    }

    fun trackPageView(activity: Activity, url: String?) {
        if (AppProviderManager.getInstance().appInfoProvider?.getScheme() != BuildType.DEBUG.type) {
            // Unlike the APM methods, this is not wrapped in executeAsync; the caller's thread
            // fills the builder and calls sendTrack.
            TrackerBuilder().withEvent {
                this.setAction(TrackerModel.NormalizedAction.pageview)
            }.withPage {
                this.setPageInstance(TrackerModel.PageInstance.rn_page)
            }.withBrowser {
                this.setUrl(url)
            }.sendTrack()
        }
    }

    fun trackPageEnd(activity: Activity, duration: Int, url: String?) {
        if (AppProviderManager.getInstance().appInfoProvider?.getScheme() != BuildType.DEBUG.type) {
            TrackerBuilder().withEvent {
                this.setAction(TrackerModel.NormalizedAction.page_end)
            }.withPage {
                this.setPageInstance(TrackerModel.PageInstance.rn_page)
                // Only the page-end track carries a duration, and it is set on the page section.
                this.setDuration(duration)
            }.withBrowser {
                this.setUrl(url)
            }.sendTrack()
        }
    }

    fun trackPage404(bundleType: String, path: String, canRetry: Boolean, errMsg: String) {
        if (AppProviderManager.getInstance().appInfoProvider?.getScheme() != BuildType.DEBUG.type) {
            TrackerUtils.executeAsync {
                // Built inline instead of through a private report helper; canRetry is sent as 1
                // or 0 because the setter takes a number.
                Apm.obtainBuilder().setMeasurement("hybrid_rn_page_not_found").hybridRnPageNotFound {
                    setMeasurementId(129)
                    setSampleRate(1f)
                    setBundleType(bundleType)
                    setPath(path)
                    setCanRetry(if (canRetry) 1 else 0)
                    setErrorMsg(errMsg)
                }.sendPb()
            }
        }
    }

    fun trackPageFallback(bundleType: String, path: String, errorUrl: String, errMsg: String) {
        if (AppProviderManager.getInstance().appInfoProvider?.getScheme() != BuildType.DEBUG.type) {
            TrackerUtils.executeAsync {
                reportPageFallback(bundleType, path, errorUrl, errMsg)
            }
        }
    }

    private fun reportPageFallback(bundleType: String, path: String, errorUrl: String, errMsg: String) {
        Apm.obtainBuilder().setMeasurement("hybrid_rn_page_fallback").hybridRnPageFallback {
            setMeasurementId(130)
            setSampleRate(1f)
            // The bundle type fills the platform field, and errMsg fills the error list field.
            setRnPlatform(bundleType)
            setPage(path)
            setFallbackUrl(errorUrl)
            setErrList(errMsg)
        }.sendPb()
    }

    /**
     * startTime and endTime are sent as given, with no duration computed here, and is_success is
     * mapped to 1 or 0.
     */
    fun trackContainerCostTime(bundleType: String, startTime: Long, endTime: Long, is_success: Boolean, message: String) {
        if (AppProviderManager.getInstance().appInfoProvider?.getScheme() != BuildType.DEBUG.type) {
            TrackerUtils.executeAsync {
                reportContainerCostTime(bundleType, startTime, endTime, is_success, message)
            }
        }
    }

    private fun reportContainerCostTime(bundleType: String, startTime: Long, endTime: Long, is_success: Boolean, message: String) {
        Apm.obtainBuilder().setMeasurement("hybrid_rn_container_cost_time").hybridRnContainerCostTime {
            setMeasurementId(132)
            setSampleRate(1f)
            setRnPlatform(bundleType)
            setStartTime(startTime)
            setEndTime(endTime)
            setIsSuccess(if (is_success) 1 else 0)
            setMsg(message)
        }.sendPb()
    }

    fun reportHybridPageNotFound(bundleType: String?, canRetry: Boolean, bundleVersion: String, route: String, matchedRoute: String, errorMsg: String, containerSubType: String) {
        // A null bundleType becomes an empty artifact name, and the container type is fixed to rn.
        // No scheme check or executeAsync wrapper is added here.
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
        Apm.obtainBuilder().setMeasurement("hybrid_rn_fmp_check_in").hybridRnFmpCheckIn {
            setMeasurementId(416)
            // Sample rate .5f, unlike the 1f used by every other measurement in this object.
            setSampleRate(.5f)
            setType(bundleType)
            setPath(path)
            setIsFmp(if (fmpLoaded) 1 else 0)
            setCost(costMillis)
            setUrl(url)
        }.sendPb()
    }

    /**
     * Wraps reportFmpCheckIn in executeAsync without the debug-scheme check that the page methods
     * apply.
     */
    fun trackFmpCheckIn(bundleType: String?, path: String?, fmpLoaded: Boolean, costMillis: Long, url: String) {
        TrackerUtils.executeAsync {
            reportFmpCheckIn(bundleType, path, fmpLoaded, costMillis, url)
        }
    }
}
