/*
 * Builds and sends front-end performance records. create() captures a snapshot of device, app,
 * user and network values. The chained setters then write page context and the measurement payload
 * into that same FeApmCommonFields. track(), or report(), first runs the sampling check. It then
 * either hands the fields to FeClientTracker, when that tracker's config lists the measurement
 * name, or posts them over HTTP through sendReport. Fields are read only at send time, so every
 * setter must run before track().
 */
package com.lorvodex.rn.tracker

import android.net.NetworkInfo
import android.os.Build
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.lorvodex.configcenter.defaultCenter
import com.lorvodex.net.nqev2.NQEManager
import com.lorvodex.rn.common.provider.AppProviderManager
import com.lorvodex.rn.tracker.track.FeApmTrackerSampleRateUtil
import com.lorvodex.smarttracking.Agent
import com.lorvodex.smarttracking.util.TrackerUtils
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.core.DeviceUtils
import com.lorvodex.utils.devicelevel.DeviceLevelUtils
import com.lorvodex.xhs.log.BusinessType
import com.lorvodex.xhs.log.XHSLog
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * 前端APM采样
 * 客户端 FE 性能数据采集
 */
class FeApmTracker private constructor(measurementName: String) {
    companion object {
        fun create(measurementName: String): FeApmTracker {
            return FeApmTracker(measurementName)
        }

        /**
         * Runs block and returns its string, or an empty string if it throws anything at all; the
         * log line records only that a failure happened, not the exception itself.
         */
        fun safeGet(block: () -> String): String {
            return try {
                block()
            } catch (e: Throwable) {
                XHSLog.infoAppLog("FeApmTracker", "safeGet error")
                ""
            }
        }

    }

    private var sampleRate: Double? = null

    /**
     * Built once per tracker, so clientTime, network type and network quality reflect the moment
     * create() ran, not the moment track() is called; every setter below writes into this single
     * instance.
     */
    val commonFields: FeApmCommonFields =
        FeApmCommonFields.createDefaultFields().apply { this.measurementName = measurementName }

    fun shouldSample(): Boolean {
        // A tracker named "wapT" with no artifact name gets "fe_container" before sampling; this
        // mutates commonFields, so the sampling check and the sent record both see the new value.
        if (commonFields.contextArtifactName.isEmpty() && commonFields.contextNameTracker == "wapT") {
            commonFields.contextArtifactName = "fe_container"
        }
        return FeApmTrackerSampleRateUtil.shouldSample(this.commonFields, this.sampleRate)
    }

    @JvmOverloads
    fun track(dataMap: Map<String, String>? = null) {
        if (shouldSample()) {
            // Routing depends on whether FeClientTracker.config.measurementName contains this
            // tracker's measurement name; anything else falls through to the HTTP report below.
            if (FeClientTracker.config.measurementName.contains(commonFields.measurementName)) {
                // Config switch with true as the default: when on, sending runs as a named task on
                // the short-IO executor instead of blocking the calling thread.
                if (defaultCenter.getValueJustOnceNotNull(
                        "andr_fe_apm_track_switch_to_thread",
                        object : TypeToken<Boolean>() {}.type,
                        true
                    )
                ) {
                    LightExecutor.submitNamedFunctionShortIo("FeApmTracker-track"){
                        FeClientTracker.sendFields(commonFields)
                    }
                } else {
                    FeClientTracker.sendFields(commonFields)
                }
            } else {
                // The HTTP report also runs off the caller thread, and this tracker is passed in
                // whole so the request body is the current commonFields.
                TrackerUtils.executeAsync {
                    sendReport(dataMap, this)
                }
            }

        }
    }

    fun route(route: String): FeApmTracker = apply { commonFields.contextRoute = route }

    fun matchedPath(matchedPath: String): FeApmTracker = apply { commonFields.contextMatchedPath = matchedPath }

    fun sdkSessionId(sessionId: String): FeApmTracker = apply { commonFields.contextSdkSessionId = sessionId }

    fun pageSessionId(sessionId: String): FeApmTracker = apply { commonFields.contextPageSessionId = sessionId }

    fun nameTracker(nameTracker: String): FeApmTracker = apply { commonFields.contextNameTracker = nameTracker }

    fun artifactVersion(version: String): FeApmTracker = apply { commonFields.contextArtifactVersion = version }

    fun artifactName(name: String): FeApmTracker =
        apply { commonFields.contextArtifactName = name }

    fun measurementData(data: Any): FeApmTracker = apply { commonFields.measurementData = data }

    // The container's page-view chain: its setters name the fields above; the raw bundle type has no field of its own.
    fun setBundleType(bundleType: String): FeApmTracker = artifactName(bundleType)

    fun setRawBundleType(rawBundleType: String): FeApmTracker = this

    fun setUrl(url: String): FeApmTracker = route(url)

    fun setBundlePath(bundlePath: String): FeApmTracker = matchedPath(bundlePath)

    fun setSessionId(sessionId: String): FeApmTracker = sdkSessionId(sessionId)

    fun setPageSessionId(sessionId: String): FeApmTracker = pageSessionId(sessionId)

    fun setContainerType(containerType: String): FeApmTracker = nameTracker(containerType)

    fun setPageView(pageView: Any): FeApmTracker = measurementData(pageView)

    /**
     * Same as track() with no header map, so the default headers in sendReport apply.
     */
    fun report() = track()

    fun fillUserAgent(): FeApmTracker = apply {
        commonFields.contextUserAgent =
            (AppProviderManager.getInstance().hostProxy?.getDataPath(XYUtilsCenter.getApp()) ?: "")
    }

    @Keep
    data class FeApmCommonFields(
        @SerializedName("clientTime") var clientTime: Long = 0,
        @SerializedName("context_package") var contextPackage: String = "",
        @SerializedName("context_appVersion") var contextAppVersion: String = "",
        @SerializedName("context_artifactName") var contextArtifactName: String = "",
        @SerializedName("context_artifactVersion") var contextArtifactVersion: String = "",
        @SerializedName("context_userId") var contextUserId: String = "",
        @SerializedName("context_deviceId") var contextDeviceId: String = "",
        @SerializedName("context_sdkSessionId") var contextSdkSessionId: String = "",
        @SerializedName("context_pageSessionId") var contextPageSessionId: String = "",
        @SerializedName("context_ipType") var contextIpType: String = "",
        @SerializedName("context_route") var contextRoute: String = "",
        @SerializedName("context_matchedPath") var contextMatchedPath: String = "",
        @SerializedName("context_deviceModel") var contextDeviceModel: String = "",
        @SerializedName("context_deviceLevel") var contextDeviceLevel: Int = -999,
        @SerializedName("context_osVersion") var contextOsVersion: String = "",
        @SerializedName("context_userAgent") var contextUserAgent: String = "",
        @SerializedName("context_networkType") var contextNetworkType: String = "",
        @SerializedName("context_networkQuality") var contextNetworkQuality: String = "UNKNOWN",
        @SerializedName("context_nameTracker") var contextNameTracker: String = "",
        @SerializedName("context_platform") var contextPlatform: String = "",
        @SerializedName("measurement_name") var measurementName: String = "",
        @SerializedName("measurement_data") var measurementData: Any? = null,
        @SerializedName("context_simpling") var contextSimpling: Double = 1.0
    ) {
        companion object {
            fun createDefaultFields(): FeApmCommonFields {
                val configuration = Agent.getConfiguration()
                val activeNetworkInfo: NetworkInfo? = TrackerUtils.getActiveNetworkInfo(XYUtilsCenter.getApp())
                val context = configuration.context ?: XYUtilsCenter.getApp()
                // 设备等级映射为上报值，未知等级为 -999
                val deviceLevel: Int = when (DeviceLevelUtils.getDeviceLevel(context).level.value) {
                    3 -> 1
                    2 -> 0
                    1 -> -1
                    4 -> 2
                    else -> -999
                }
                // Missing agent data falls back per field: the package name uses a fixed package
                // string when the agent has no context, userId is empty without a tracker
                // listener, and the device id uses the agent context or else the application.
                return FeApmCommonFields(
                    clientTime = System.currentTimeMillis(),
                    contextPackage = configuration.context?.packageName ?: "com.lorvodex.xhs",
                    contextUserId = configuration.trackerListener?.userId ?: "",
                    contextAppVersion = configuration.appVersion,
                    contextDeviceId = DeviceUtils.getDeviceId(context),
                    contextDeviceModel = Build.MODEL,
                    contextDeviceLevel = deviceLevel,
                    contextOsVersion = Build.VERSION.SDK_INT.toString(),
                    contextNetworkType = TrackerUtils.getNetworkType(activeNetworkInfo).name,
                    contextNetworkQuality = NQEManager.getQuickResponseLevel().alias,
                    contextPlatform = "Android"
                )
            }
        }
    }

    interface FeApmService {
        @POST
        fun reportToFeApm(
            @Url url: String,
            @Body body: FeApmCommonFields,
            @HeaderMap headers: Map<String, String>
        ): Observable<Response<Any>>
    }

}

/**
 * Posts commonFields as the JSON body, with dataMap as the header map. A null dataMap sends the
 * default biz-type and batch headers; a supplied map replaces those defaults entirely rather than
 * adding to them.
 */
private fun sendReport(dataMap: Map<String, String>?, feApmTracker: FeApmTracker) {
    val defaultDataMap = dataMap ?: mapOf("biz-type" to "apm_fe", "batch" to "false")
    XHSLog.debugAppLog(
        "FeApmTracker",
        "fe apm send by apmLite sdk, measurementName: ${feApmTracker.commonFields.measurementName}; " +
                "dataMap: ${feApmTracker.commonFields.measurementData}"
    )

    val host: String = "https://apm-fe.tracker.example/api/data"
    // The network delegate must be set before any report, since a null delegate throws here. The
    // outcome, whether a response code or an error message, is only logged and no retry is made.
    AppProviderManager.getInstance().networkDelegate!!
        .createNetworkService(FeApmTracker.FeApmService::class.java)
        .reportToFeApm(host, feApmTracker.commonFields, defaultDataMap)
        .subscribe({ rsp ->
            XHSLog.debug(
                BusinessType.WEB_LOG,
                "FeApmTracker",
                "report to Fe APM! rsp: ${rsp.code()}"
            )
        }, { error ->
            XHSLog.debug(
                BusinessType.WEB_LOG,
                "FeApmTracker",
                "report to Fe APM! error: ${error.message}"
            )
        })
}
