/*
 * Reports the loading stages of a React Native page as "infra_rn_resource_stability" measurements
 * and logs each one. The stages are router, container, engine, frame, view and first meaningful
 * paint (FMP), and each report also records the stage in RnPageInfo and through the app info
 * provider's setPatchVersion. Companion functions do the reporting and derive a bundle type and a
 * route from a URL. Each instance holds flags so that its wrappers send frame and view success
 * once, and reportLoadCancel uses those flags to choose which missed stages to report. FMP and
 * cancel durations are measured from lastRouterLoadMillis, which every instance shares and which
 * only reportRouterLoaded sets.
 */
package com.lorvodex.rn.tracker

import android.net.Uri
import com.lorvodex.rn.common.entities.ReactBundleType
import com.lorvodex.rn.common.provider.AppProviderManager
import com.lorvodex.smarttracking.core.Apm
import com.lorvodex.smarttracking.util.TrackerUtils
import com.lorvodex.utils.core.LogUtils

class ReactStabilityTrack {

    /**
     * These stage flags belong to one page; the companion's report functions read or set them only
     * through a passed-in instance or these wrappers.
     */
    private var frameLoaded = false
    private var viewLoaded = false
    private var fmpLoaded = false
    /**
     * Set by the first reportLoadCancel call, so later calls for this instance only reset the
     * stage.
     */
    private var cancelReported = false
    /**
     * Attached to the fmp_load_success record when reportFmpLoaded is given a tracker holding this
     * instance.
     */
    var extra = ""


    companion object {
        /**
         * Holds epoch milliseconds of the latest router load. While it is still 0, every price
         * computed from it equals the current epoch time.
         */
        private var lastRouterLoadMillis = 0L

        fun getRnTypeFromUrl(url: String?): String {
            var path = Uri.parse(url ?: "").path ?: ""
            if (path.indexOf("/") == 0) {
                path = path.substring(1)
            }
            if (path.contains("/")) {
                path = path.substring(0, path.indexOf("/"))
            }
            return ReactBundleType.interceptRnType(path)
        }


        /**
         * Strips only the leading slash and leaves segment trimming to buildRnRoute.
         */
        private fun getRouteFromUrl(url: String?): String {
            var path = Uri.parse(url ?: "").path ?: ""
            if (path.indexOf("/") == 0) {
                path = path.substring(1)
            }
            return buildRnRoute(path)
        }

        // Keeps the bundle type and the first sub-path only.
        @JvmStatic
        fun buildRnRoute(contextRoute: String): String {
            var rnRoute = ""
            val pathSegment = contextRoute.split("/")
            // For example, "shop/detail/1" splits into three parts and yields
            // interceptRnType("shop") + "/detail", with index 2 ignored. A single segment yields
            // no slash.
            for ((idx, segment) in pathSegment.withIndex()) {
                when (idx) {
                    0 -> rnRoute += ReactBundleType.interceptRnType(segment)
                    1 -> rnRoute += "/$segment"
                }
            }
            return rnRoute
        }

        /**
         * The measurement is built and sent inside TrackerUtils.executeAsync, while the log line
         * runs right away on the caller's thread. Success stages other than FMP keep the default
         * price of 0.
         */
        private fun trackStage(
            stageName: String,
            rnName: String,
            rnRoute: String,
            rnVersion: String = "",
            price: Long = 0,
            extra: String = ""
        ) {
            TrackerUtils.executeAsync {
                Apm.obtainBuilder().setMeasurement("infra_rn_resource_stability")
                    .editInfraRnResourceStability {
                        setMeasurementId(1003)
                        setSampleRate(1f)
                        setRnName(rnName)
                        setRnVersion(rnVersion)
                        setStageName(stageName)
                        setRnRoute(rnRoute)
                        this.price = price
                        setExtra(extra)
                    }.sendPb()
            }
            logStage(stageName, rnName, rnRoute, rnVersion)
        }

        private fun logStage(
            stageName: String,
            rnName: String,
            rnRoute: String,
            rnVersion: String
        ) {
            LogUtils.i("bbb","ReactStabilityTrack stageName called: $stageName, rnName: $rnName, rnVersion: $rnVersion, rnRoute: $rnRoute")
        }

        /**
         * This is the entry stage. In RnPageInfo, hammerVersion is stored as pageTitle, and
         * artifactVersion is stored as both bundleVersion and pageId.
         */
        @JvmStatic
        fun reportRouterLoaded(
            url: String?,
            hammerVersion: String = "",
            artifactVersion: String = ""
        ) {
            val rnName = getRnTypeFromUrl(url)
            val rnRoute = getRouteFromUrl(url)
            trackStage(
                stageName = "router_load_success",
                rnName = rnName,
                rnRoute = rnRoute
            )
            AppProviderManager.getInstance().appInfoProvider?.setPatchVersion(
                RNStage.RouterLoaded.value
            )
            RnPageInfo.apply {
                this.stageValue = RNStage.RouterLoaded.value
                this.bundleName = rnName
                this.pageRoute = rnRoute
                this.bundleVersion = artifactVersion
                this.pageTitle = hammerVersion
                this.pageId = artifactVersion
                // Holds the full URL the router was loaded with.
                this.pageUrl = url ?: ""
            }
            // The timer is set after the router record is sent, so that record carries no
            // duration. The FMP and cancel reports that follow measure from this point.
            lastRouterLoadMillis = System.currentTimeMillis()
        }

        /**
         * Container, engine, frame and view success share this pattern: derive the route from the
         * URL, send the record, then move the patch version and RnPageInfo.stageValue to the
         * stage.
         */
        @JvmStatic
        fun reportContainerLoaded(rnName: String, rnVersion: String, rawUrl: String) {
            val rnRoute = getRouteFromUrl(rawUrl)
            trackStage(
                stageName = "container_load_success",
                rnName = rnName,
                rnRoute = rnRoute,
                rnVersion = rnVersion
            )
            AppProviderManager.getInstance().appInfoProvider?.setPatchVersion(
                RNStage.ContainerLoaded.value
            )
            RnPageInfo.stageValue = RNStage.ContainerLoaded.value
        }

        @JvmStatic
        fun reportEngineLoaded(rnName: String, rnVersion: String, rawUrl: String) {
            val rnRoute = getRouteFromUrl(rawUrl)
            trackStage(
                stageName = "engine_load_success",
                rnName = rnName,
                rnRoute = rnRoute,
                rnVersion = rnVersion
            )
            AppProviderManager.getInstance().appInfoProvider?.setPatchVersion(
                RNStage.EngineLoaded.value
            )
            RnPageInfo.stageValue = RNStage.EngineLoaded.value
        }

        /**
         * The instance's setFrameLoaded wrapper calls this only once per page, but a direct call
         * has no such guard.
         */
        @JvmStatic
        fun reportFrameLoaded(rnName: String, rnVersion: String, rawUrl: String) {
            val rnRoute = getRouteFromUrl(rawUrl)
            trackStage(
                stageName = "frame_load_success",
                rnName = rnName,
                rnRoute = rnRoute,
                rnVersion = rnVersion
            )
            AppProviderManager.getInstance().appInfoProvider?.setPatchVersion(
                RNStage.FrameLoaded.value
            )
            RnPageInfo.stageValue = RNStage.FrameLoaded.value
        }

        @JvmStatic
        fun reportViewLoaded(rnName: String, rnVersion: String, url: String) {
            val rnRoute = getRouteFromUrl(url)
            trackStage(
                stageName = "view_load_success",
                rnName = rnName,
                rnRoute = rnRoute,
                rnVersion = rnVersion
            )
            AppProviderManager.getInstance().appInfoProvider?.setPatchVersion(
                RNStage.ViewLoaded.value
            )
            RnPageInfo.stageValue = RNStage.ViewLoaded.value
        }

        @JvmStatic
        fun reportFmpLoaded(
            rnName: String,
            rnVersion: String,
            url: String?,
            rnChainTracker: ReactApmTrack
        ) {
            // The FMP flag lives on the tracker's stabilityTrack, so only the first call per
            // tracker sends a record. The stage update below still runs on every call.
            if (!rnChainTracker.stabilityTrack.isFmpLoaded()) {
                rnChainTracker.stabilityTrack.setFmpLoaded(true)
                // Price is the time since the last router load. For example, a router load at
                // 1,000 ms and FMP at 3,500 ms give 2,500.
                trackStage(
                    stageName = "fmp_load_success",
                    rnName = rnName,
                    rnRoute = getRouteFromUrl(url),
                    rnVersion = rnVersion,
                    price = System.currentTimeMillis() - lastRouterLoadMillis,
                    extra = rnChainTracker.stabilityTrack.extra
                )
            }
            AppProviderManager.getInstance().appInfoProvider?.setPatchVersion(
                RNStage.FMPLoaded.value
            )
            RnPageInfo.stageValue = RNStage.FMPLoaded.value
        }

        /**
         * The cancel reports send a duration but leave the stage untouched. reportLoadCancel
         * resets the stage itself.
         */
        @JvmStatic
        fun reportFmpCancel(rnName: String, rnVersion: String, url: String, extra: String) {
            trackStage(
                stageName = "fmp_load_cancel",
                rnName = rnName,
                rnRoute = getRouteFromUrl(url),
                rnVersion = rnVersion,
                price = System.currentTimeMillis() - lastRouterLoadMillis,
                extra = extra
            )
        }

        @JvmStatic
        fun reportViewCancel(rnName: String, rnVersion: String, url: String) {
            trackStage(
                stageName = "view_load_cancel",
                rnName = rnName,
                rnRoute = getRouteFromUrl(url),
                rnVersion = rnVersion,
                price = System.currentTimeMillis() - lastRouterLoadMillis
            )
        }

        @JvmStatic
        fun reportFrameCancel(rnName: String, rnVersion: String, url: String) {
            trackStage(
                stageName = "frame_load_cancel",
                rnName = rnName,
                rnRoute = getRouteFromUrl(url),
                rnVersion = rnVersion,
                price = System.currentTimeMillis() - lastRouterLoadMillis
            )
        }
    }

    /**
     * Read by reportFmpLoaded through a ReactApmTrack, which then sets it to prevent a second FMP
     * record.
     */
    fun isFmpLoaded() = fmpLoaded

    fun setFmpLoaded(fmpLoaded: Boolean) {
        this.fmpLoaded = fmpLoaded
    }

    fun isFrameLoaded() = frameLoaded

    /**
     * Changes only the flag and sends nothing. The overload below both sets the flag and reports.
     */
    fun setFrameLoaded(frameLoaded: Boolean) {
        this.frameLoaded = frameLoaded
    }

    /**
     * contextRoute is handed on as the raw URL and parsed as a URI, so a bare path works as well
     * as a full URL.
     */
    fun setFrameLoaded(rnName: String, rnVersion: String, contextRoute: String) {
        if (!frameLoaded) {
            frameLoaded = true
            reportFrameLoaded(rnName, rnVersion, contextRoute)
        }
    }

    fun isCancelReported() = cancelReported

    fun setCancelReported(cancelReported: Boolean) {
        this.cancelReported = cancelReported
    }

    fun isViewLoaded() = viewLoaded

    fun setViewLoaded(viewLoaded: Boolean) {
        this.viewLoaded = viewLoaded
    }

    fun setViewLoaded(rnName: String, rnVersion: String, contextRoute: String) {
        if (!viewLoaded) {
            viewLoaded = true
            reportViewLoaded(rnName, rnVersion, contextRoute)
        }
    }

    // Reports, once per instance, the stages that were not reached before the page went away.
    fun reportLoadCancel(rnName: String, rnVersion: String, contextRoute: String, extra: String) {

        // The stage reset and RnPageInfo.reset() run on every call, even after a cancel has
        // already been reported.
        AppProviderManager.getInstance().appInfoProvider?.setPatchVersion(
            RNStage.Uninitialized.value
        )
        RnPageInfo.reset()

        if(cancelReported){
            return
        }
        cancelReported = true

        // FMP cancel is judged on its own, while the view and frame checks below report at most
        // one of the two. For example, with the frame loaded and neither view nor FMP loaded,
        // fmp_load_cancel and view_load_cancel are both sent. With all three loaded, nothing is
        // sent.
        if (!fmpLoaded) {
            reportFmpCancel(rnName, rnVersion, contextRoute, extra)
        }
        if (viewLoaded) {
            return
        }
        // View cancel is chosen when the frame arrived but the view did not. Otherwise the frame
        // itself is reported as cancelled.
        if (frameLoaded) {
            reportViewCancel(rnName, rnVersion, contextRoute)
        } else {
            reportFrameCancel(rnName, rnVersion, contextRoute)
        }
    }

}
