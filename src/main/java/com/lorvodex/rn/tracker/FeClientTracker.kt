/*
 * Sends front-end measurement events from native and hybrid pages through a JSON tracker
 * registered under "FE", and does nothing while the remote "enable" flag is false.
 * trackWithContext keeps the incoming map's non-measurement keys as shared base params, tags them
 * with the tracker name and, for hybrid pages, a session id, and then builds an FeApmTracker. If
 * that tracker samples the event, sendFields registers the tracker lazily, merges the common
 * fields with the stored params, turns the measurement data into a map and submits one event.
 * extraParams persists across calls until clearExtraParams, and most accesses to it lock on this
 * object.
 */
package com.lorvodex.rn.tracker

import android.app.Application
import android.content.Context
import android.os.Build
import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.annotations.SerializedName
import com.lorvodex.android.json_tracker.JsonTrackerManager
import com.lorvodex.android.json_tracker.config.ITrackerDependencies
import com.lorvodex.android.json_tracker.config.TrackerConfigBuilder
import com.lorvodex.android.json_tracker.event.TrackEventBuilder
import com.lorvodex.configcenter.getDefaultCenter
import com.lorvodex.configcenter.getValueJustOnceNotNull
import com.lorvodex.rn.spi.IHybridPageProxy
import com.lorvodex.rn.spi.IRNPageRoute
import com.lorvodex.smarttracking.Agent
import com.lorvodex.smarttracking.util.IPUtils
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.core.AppUtils
import com.lorvodex.utils.core.ChannelUtils
import com.lorvodex.utils.core.DeviceUtils
import com.lorvodex.utils.devicelevel.DeviceLevelUtils
import com.lorvodex.xhs.log.XHSLog

/**
 * FrontEnd Apm tracker, integrated with ApmLite solution already
 */
object FeClientTracker {

    /**
     * Set to true only on the background thread, after registration has finished; initTracker and
     * sendFields both check it.
     */
    private var trackerInitialized = false

    // Base params shared by later events; context_nameTracker is rnT for an IRNPageRoute context, wapT otherwise
    private var extraParams: MutableMap<String, Any>? = null

    @Keep
    data class FeClientTrackerConfig(
        @SerializedName("enable")
        val enable: Boolean = false,
        @SerializedName("measurement_name")
        val measurementName: Array<String> = emptyArray()
    )

    /**
     * Lazy, so the config center is read only on the first access to config, with a disabled
     * default instance supplied.
     */
    private val configLazy = lazy {
        getDefaultCenter().getValueJustOnceNotNull(
            "andr_fe_apm_migrate",
            FeClientTrackerConfig()
        )
    }

    val config: FeClientTrackerConfig
        get() = configLazy.value

    /**
     * Copies only the top-level entries, and the values stay JsonElements rather than being
     * unwrapped: {"a":1} gives "a" mapped to JsonPrimitive(1).
     */
    fun jsonToMap(jsonObject: JsonObject): Map<String, Any> {
        val map = mutableMapOf<String, Any>()
        for ((key, value) in jsonObject.entrySet()) {
            map[key] = value
        }
        return map
    }

    /**
     * Handles doubly encoded JSON: when the parse yields a JSON string, its content is parsed
     * again recursively, so "\"{\\\"a\\\":1}\"" becomes {"a":1}. An array, a number, or input that
     * fails to parse gives an empty JsonObject.
     */
    private fun parseJsonObject(jsonString: String): JsonObject {
        return runCatching {
            val json = JsonParser().parse(jsonString)
            when {
                json.isJsonObject -> json.asJsonObject
                json.isJsonPrimitive && json.asJsonPrimitive.isString -> parseJsonObject(json.asString)
                else -> null
            }
        }.getOrNull() ?: JsonObject()
    }

    fun initTracker(application: Application) {
        if (!config.enable) return
        if (trackerInitialized) return

        val configuration = Agent.getConfiguration()
        // Maps device levels 1 to 4 onto -1 to 2, so level 3 becomes 1; any other value becomes
        // -999.
        val deviceLevelInt = when (DeviceLevelUtils.getDeviceLevel(application).level.value) {
            1 -> -1
            2 -> 0
            3 -> 1
            4 -> 2
            else -> -999
        }
        val feConfig = TrackerConfigBuilder(
            true,
            "FE",
            "https://apm-fe.example/api/data",
        ).withAppVersionName(FeApmTracker.safeGet { AppUtils.getCurrentVersionName() })
            .withAppVersionCode(AppUtils.getCurrentVersionCode().toLong())
            .withDeviceId(FeApmTracker.safeGet { DeviceUtils.getDeviceId(application) })
            .withDeviceLevel(deviceLevelInt)
            .withOsVersionName(Build.VERSION.SDK_INT.toString())
            .withLogEnable(true)
            .withLogDebugEnable(false)
            .withEnableBackupUploadUrl(false)
            .withBackupUploadUrl("https://apm-fe.example/api/data")
            .withDeviceAbi(FeApmTracker.safeGet { System.getProperty("os.arch") })
            .withAppAbi(FeApmTracker.safeGet { AppUtils.getCpuAbi(application) })
            .withBrand(Build.BRAND)
            .withModel(Build.MODEL)
            .withChannel(FeApmTracker.safeGet { ChannelUtils.getChannel(application) })
            .withDependencies(object : ITrackerDependencies {
                override fun getIpV4(): String = FeApmTracker.safeGet { IPUtils.getIpv4Address() }

                override fun getNetworkQuality(): String = FeApmTracker.safeGet { "0" }
            })
            .build()
        // Registration runs off the calling thread, so events sent before this task completes find
        // trackerInitialized still false.
        LightExecutor.submitNamedFunctionShortIo("FeApmTracker-init") {
            JsonTrackerManager.initAndRegister(application, "FE", feConfig)
            trackerInitialized = true
        }
    }

    @Synchronized
    private fun storeExtraParams(map: Map<String, Any?>) {
        // Drops measurement_name and measurement_data and replaces null values with "", so
        // {"a":null,"measurement_name":"x"} stores {"a":""}. Later calls merge into the existing
        // map and overwrite keys they share with it; the first call creates the map.
        extraParams?.putAll(map.filter { it.key != "measurement_name" && it.key != "measurement_data" }.mapValues {
            it.value ?: ""
        }) ?: run {
            extraParams = map.filter { it.key != "measurement_name" && it.key != "measurement_data" }.mapValues {
                it.value ?: ""
            }.toMutableMap()
        }
    }


    /**
     * 将 FeApmCommonFields 转换为上报用的 contextMap
     */
    fun buildCommonMap(fields: FeApmTracker.FeApmCommonFields): MutableMap<String, Any> {
        // The SDK session id gets a "client_" prefix, and both context_contextSessionId and
        // context_pageSessionId carry the page session id.
        return mutableMapOf(
            "clientTime" to fields.clientTime,
            "context_nameTracker" to fields.contextNameTracker,
            "context_platform" to fields.contextPlatform,
            "context_package" to fields.contextPackage,
            "context_userAgent" to fields.contextUserAgent,
            "context_sdkSessionId" to "client_${fields.contextSdkSessionId}",
            "context_contextSessionId" to fields.contextPageSessionId,
            "context_pageSessionId" to fields.contextPageSessionId,
            "context_artifactName" to fields.contextArtifactName,
            "context_artifactVersion" to fields.contextArtifactVersion,
            "context_route" to fields.contextRoute,
            "context_matchedPath" to fields.contextMatchedPath,
            "context_simpling" to fields.contextSimpling
        )
    }

    fun sendFields(fields: FeApmTracker.FeApmCommonFields, rate: Double? = 1.0, trackerName: String? = "FE") {
        if (!config.enable) return
        if (!trackerInitialized) {
            val application = XYUtilsCenter.getApp()
            initTracker(application)
        }
        val dataMap = buildCommonMap(fields)

        // Gson serializes the measurement data and then parses it back into a map of JsonElements.
        val dataJson = Gson().toJson(fields.measurementData)
        val jsonMap = dataJson?.let { jsonToMap(parseJsonObject(dataJson)) } ?: emptyMap()
        synchronized(this) {
            // Stored params are added last, so they override any common field with the same key,
            // such as context_nameTracker or context_sdkSessionId.
            extraParams?.let {
                dataMap.putAll(it)
            }
        }
        // A null tracker name falls back to "FE", and a null rate falls back to 1.0.
        JsonTrackerManager.getJsonTracker(trackerName ?: "FE").track(
            TrackEventBuilder(fields.measurementName, rate ?: 1.0)
                .withData(jsonMap)
                .withBaseParam(dataMap)
                .build()
        )
        XHSLog.debugAppLog(
            "FeApmTracker",
            "fe apm send by apmLite sdk, measurementName: ${fields.measurementName}; dataMap: $jsonMap"
        )
    }

    /**
     * universal fe tracker util by native app (including RN cases)
     */
    fun trackWithContext(map: Map<String, Any?>, context: Context) {
        // IRNPageRoute chooses the tracker tag, while IHybridPageProxy decides whether a session
        // id is read from the route params.
        val isFromRnPageRoute = context is IRNPageRoute
        val isFromRnApp = context is IHybridPageProxy
        // Stored before the tags are set, so the tags written below replace any same-named keys in
        // the map.
        storeExtraParams(map)

        if (isFromRnApp) {
            val hybridPageProxy = if (isFromRnApp) context as IHybridPageProxy else null
            val routeParams = hybridPageProxy?.getRouteParams()
            val sdkSessionId =
                if (hybridPageProxy != null && routeParams != null) routeParams["KEY_CONTAINER_INFO_SESSION_ID"] else null
            // A missing or non-String session id is stored as "".
            synchronized(this) { extraParams?.set("context_sdkSessionId", if (sdkSessionId is String) sdkSessionId else "") }
        }
        synchronized(this) { extraParams?.set("context_nameTracker", if (isFromRnPageRoute) "rnT" else "wapT") }

        // A missing name becomes "", and missing data becomes an empty map.
        val measurementName = map["measurement_name"]?.toString() ?: ""
        val measurementData = map["measurement_data"] ?: emptyMap<String, Any?>()
        FeApmTracker.create(measurementName = measurementName).apply {
            measurementData(measurementData)
            // Only events the tracker samples are sent, and they go out with sendFields' default
            // rate of 1.0 and tracker "FE".
            if (shouldSample()) {
                sendFields(commonFields)
            }
        }
    }

    /**
     * Discards every stored param, so the next storeExtraParams call starts a new map.
     */
    fun clearExtraParams() {
        extraParams = null
    }
}
