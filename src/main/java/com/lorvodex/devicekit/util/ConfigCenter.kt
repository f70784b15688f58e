/*
 * Reads device-kit switches and settings from the experiment service and the default config
 * center, each with a fallback default. getValidityDuration reads a JSON list that maps versions
 * to durations. It parses that list with either org.json or Gson, depending on DeviceLevelUtils
 * state. It may keep the result in a process-wide field when the cache-opt switch is on. A
 * missing, empty or unparsable config makes it return -1.
 */
package com.lorvodex.devicekit.util

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lorvodex.abtest.getXyExperiment
import com.lorvodex.configcenter.getDefaultCenter
import com.lorvodex.devicekit.model.ValidityDuration
import com.lorvodex.devicekit.model.ValidityDurationInfos
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.utils.devicelevel.DeviceLevelUtils
import com.lorvodex.xhs.log.XHSLog
import org.json.JSONObject

/**
 * 配置中心字段封装
 */

object ConfigCenter {

    private const val DEVICE_KIT_USE_NETWORK_SERVICE_ENABLED = "andr_devicekit_use_net_service"
    private const val DEVICE_KIT_CACHE_OPT_ENABLED = "andr_devicekit_cache_opt"
    private const val ANDR_NEW_LEVEL_EXPER = "andr_new_device_level"
    private const val ANDR_CAPA_DEVICE_KIT_VALIDITY_DURATIONS = "android_devicekit_validity_duration"

    /**
     * Set only by getValidityDuration while the cache-opt switch is on. Once non-null, it is
     * returned for every later call whatever version is asked for, and nothing here resets it.
     */
    private var cachedValidityDuration: Int? = null

    fun isNetServiceEnabled(): Boolean {
        val xyExperimentProtocol = getXyExperiment()
        val defaultValue = -1
        val type = object : TypeToken<Int>() {}.type
        val value = xyExperimentProtocol.getValueJustOnce(DEVICE_KIT_USE_NETWORK_SERVICE_ENABLED, type, defaultValue)
        // The experiment value must be exactly 1; the default -1 or any other value, such as 0 or
        // 2, gives false.
        return value == 1
    }

    private fun isDeviceKitCacheOptEnabled(): Boolean {
        val center = getDefaultCenter()
        // Off unless the config center holds true for this key.
        val defaultValue = false
        val typeToken = object : TypeToken<Boolean>() {}.type
        return center.getValueNotNull(DEVICE_KIT_CACHE_OPT_ENABLED, typeToken, defaultValue)
    }

    fun isNewDeviceLevelEnabled(): Boolean {
        val xyExperimentProtocol = getXyExperiment()
        val defaultValue = 0L
        val type = object : TypeToken<Long>() {}.type
        val value = xyExperimentProtocol.getValueJustOnce(ANDR_NEW_LEVEL_EXPER, type, defaultValue)
        // Same rule with a Long: only 1L enables, and the default 0L does not.
        return value == 1L
    }

    @TryCatchReviewed
    fun getValidityDuration(version: Int): Int {
        // A cached hit skips reading and parsing the config entirely.
        cachedValidityDuration?.let {
            return it
        }

        val infoString = getValidityDurationInfo()
        // An empty string is the config default, meaning no entry, so parsing is skipped and -1 is
        // returned.
        if (infoString != "") {
            try {
                // When DeviceLevelUtils.isReady, the manual org.json path is used. Otherwise
                // DeviceLevelUtils.gson is used when isEnabled, else a new Gson.
                val gson = if (DeviceLevelUtils.isReady) {
                    null
                } else {
                    if (DeviceLevelUtils
                            .isEnabled
                    ) DeviceLevelUtils.gson else Gson()
                }

                val validityDurationInfos = if (gson == null) {
                    // Expects an object with a validity_durations array whose items carry integer
                    // version and duration. A missing key throws, which lands in the catch below.
                    val jsonObject = JSONObject(infoString)
                    val jsonArray = jsonObject.getJSONArray("validity_durations")
                    val length = jsonArray.length()
                    val list = ArrayList<ValidityDuration>()

                    for (i in 0 until length) {
                        val subObj = jsonArray.getJSONObject(i)
                        list.add(ValidityDuration(subObj.getInt("version"), subObj.getInt("duration")))
                    }

                    ValidityDurationInfos(list)
                } else {
                    gson.fromJson(infoString, ValidityDurationInfos::class.java)
                }

                // Takes the first entry whose version matches; with no match the result becomes
                // -1.
                val validityDuration = validityDurationInfos.validityDurations.find { it.version == version }
                if (isDeviceKitCacheOptEnabled()) {
                    // A null duration from no match leaves the cache empty, so the next call
                    // parses again; a match with duration 7 caches 7.
                    cachedValidityDuration = validityDuration?.duration
                    return cachedValidityDuration ?: -1
                } else {
                    return validityDuration?.duration ?: -1
                }


            } catch (e: Exception) {
                // Any parse error is logged and falls through to -1 rather than propagating.
                XHSLog.errorAppLogWithThrowable("ConfigCenter", "Failed to parse validity duration config", e)
            }
        }

        return -1
    }

    private fun getValidityDurationInfo(): String {
        val center = getDefaultCenter()
        val defaultValue = ""
        val typeToken = object : TypeToken<String>() {}.type
        return center.getValueNotNull(ANDR_CAPA_DEVICE_KIT_VALIDITY_DURATIONS, typeToken, defaultValue)
    }
}
