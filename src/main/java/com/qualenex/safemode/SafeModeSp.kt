/*
 * Stores safe-mode settings in one private SharedPreferences file and reads them back with
 * built-in defaults. saveConfigs writes every delivered config value in a single synchronous
 * commit. Most getters read the file on each call. The cached variants, privacy flag, device id
 * and ABI keep their first loaded value in memory fields. The white list, black list and
 * crash-reason list are stored as JSON array strings and parsed into lists on each read.
 */
package com.qualenex.safemode

import android.content.Context
import com.qualenex.safemode.log.SafeLog
import org.json.JSONArray

class SafeModeSp(context: Context) {
    companion object {
        private const val TAG = "SafeModeSp"

        // SharedPreferences 相关
        private const val SAFE_MODE_SP_WHITE_LIST = "safe_mode_sp_white_list"
        private const val SAFE_MODE_SP_BLACK_LIST = "safe_mode_sp_black_list"
        private const val SAFE_MODE_SP_CRASH_REASON_LIST = "safe_mode_sp_crash_reason_list"
        private const val SAFE_MODE_SP_ABI = "safe_mode_sp_abi"
        private const val SAFE_MODE_SP_DEVICE_ID = "safe_mode_sp_device_id"
        private const val SAFE_MODE_SP_PRIVACY_POLICY_GRANTED = "safe_mode_sp_privacy_policy_granted"

        // 下发配置相关
        private const val SAFE_MODE_SP_CONFIG_ENABLE = "safe_mode_sp_config_enable"
        private const val SAFE_MODE_SP_CONFIG_DEBUG = "safe_mode_sp_config_debug"
        private const val SAFE_MODE_SP_CONFIG_CACHE = "safe_mode_sp_config_cache"
        private const val SAFE_MODE_SP_DELAY_MODIFY_EXP_CONFIG = "safe_mode_sp_delay_modify_exp_config"

        // 阈值
        private const val SAFE_MODE_SP_THRESHOLD = "safe_mode_sp_threshold"
        private const val SAFE_MODE_SP_THRESHOLD_COLD_START = "safe_mode_sp_threshold_cold_start"
        private const val SAFE_MODE_SP_THRESHOLD_MILLIS = "safe_mode_sp_threshold_millis"

        // 上报日志相关
        const val ENABLE_SAFEMODE_UPLOAD_LOG = "enable_safemode_upload_log"
    }

    /**
     * All keys in the companion object share this one file.
     */
    private val prefs = context.getSharedPreferences("safe_mode_sp", Context.MODE_PRIVATE)

    /**
     * A null value means not yet loaded. After the first load the cached getters keep that value
     * for the life of this instance, even if new values are saved later.
     */
    private var cachedConfigEnabled: Boolean? = null
    private var cachedUploadLogEnabled: Boolean? = null
    private var abi: String? = null
    private var deviceId: String = ""
    /**
     * Only a true value counts as loaded. A false value makes isPrivacyPolicyGranted read the file
     * again.
     */
    private var privacyPolicyGranted = false

    fun saveConfigs(
        enable: Boolean,
        debug: Boolean,
        cache: Boolean,
        delayModifyExpConfig: Boolean,
        threshold: Int,
        thresholdColdStart: Int,
        thresholdMillis: Long,
        whiteList: String,
        blackList: String,
        crashReasons: String
    ) {
        // All ten values go into one editor, so they are written together. Any exception is logged
        // and swallowed, and the caller gets no signal of failure.
        try {
            prefs.edit()
                .putBoolean(SAFE_MODE_SP_CONFIG_ENABLE, enable)
                .putBoolean(SAFE_MODE_SP_CONFIG_DEBUG, debug)
                .putBoolean(SAFE_MODE_SP_CONFIG_CACHE, cache)
                .putBoolean(SAFE_MODE_SP_DELAY_MODIFY_EXP_CONFIG, delayModifyExpConfig)
                .putInt(SAFE_MODE_SP_THRESHOLD, threshold)
                .putInt(SAFE_MODE_SP_THRESHOLD_COLD_START, thresholdColdStart)
                .putLong(SAFE_MODE_SP_THRESHOLD_MILLIS, thresholdMillis)
                .putString(SAFE_MODE_SP_WHITE_LIST, whiteList)
                .putString(SAFE_MODE_SP_BLACK_LIST, blackList)
                .putString(SAFE_MODE_SP_CRASH_REASON_LIST, crashReasons)
                .commit()
            SafeLog.logWarning(
                TAG,
                "saveConfigs " +
                        "enable:$enable, debug:$debug, cache:$cache, delay:$delayModifyExpConfig, " +
                        "threshold:$threshold, thresholdColdStart:$thresholdColdStart, thresholdMillis:$thresholdMillis, " +
                        "whiteList:$whiteList, blackList:$blackList, crashReasons:$crashReasons"
            )
        } catch (t: Throwable) {
            SafeLog.logError(TAG, "saveConfigs", t)
        }
    }

    /**
     * When no config has been saved, this defaults to true, so safe mode starts enabled before the
     * first config arrives.
     */
    fun isConfigEnabled() =
        prefs.getBoolean(
            SAFE_MODE_SP_CONFIG_ENABLE,
            true
        )

    fun isDebugConfigEnabled() =
        prefs.getBoolean(
            SAFE_MODE_SP_CONFIG_DEBUG,
            true
        )

    fun isCacheConfigEnabled() =
        prefs.getBoolean(
            SAFE_MODE_SP_CONFIG_CACHE,
            true
        )

    fun isDelayModifyExpConfig() =
        prefs.getBoolean(
            SAFE_MODE_SP_DELAY_MODIFY_EXP_CONFIG,
            false
        )

    /**
     * Defaults when nothing is saved: threshold 3, cold-start threshold 10, time threshold 6000
     * ms.
     */
    fun getThreshold() =
        prefs.getInt(
            SAFE_MODE_SP_THRESHOLD,
            3
        )

    fun getThresholdColdStart() =
        prefs.getInt(
            SAFE_MODE_SP_THRESHOLD_COLD_START,
            10
        )

    fun getThresholdMillis() =
        prefs.getLong(
            SAFE_MODE_SP_THRESHOLD_MILLIS,
            6000L
        )

    fun isUploadLogEnabled() =
        prefs.getBoolean(
            ENABLE_SAFEMODE_UPLOAD_LOG,
            false
        )

    /**
     * The first call reads the file and later calls return the stored value.
     */
    fun getCachedUploadLogEnabled(): Boolean {
        if (cachedUploadLogEnabled == null) {
            cachedUploadLogEnabled = isUploadLogEnabled()
        }
        return cachedUploadLogEnabled!!
    }

    fun getCachedConfigEnabled(): Boolean {
        if (cachedConfigEnabled == null) {
            cachedConfigEnabled = isConfigEnabled()
        }
        return cachedConfigEnabled!!
    }

    /**
     * An unchanged value skips the write. apply writes to disk in the background, while the
     * in-memory field updates at once.
     */
    fun setPrivacyPolicyGranted(granted: Boolean) {
        if (privacyPolicyGranted == granted) {
            return
        }
        privacyPolicyGranted = granted
        prefs.edit()
            .putBoolean(SAFE_MODE_SP_PRIVACY_POLICY_GRANTED, privacyPolicyGranted)
            .apply()
        SafeLog.logWarning(TAG, "setPrivacyPolicyGranted $privacyPolicyGranted")
    }

    /**
     * Once true, the value is returned without touching the file. While false, every call re-reads
     * the file, so a grant saved elsewhere is picked up on a later call.
     */
    fun isPrivacyPolicyGranted(): Boolean {
        if (!privacyPolicyGranted) {
            privacyPolicyGranted =
                prefs.getBoolean(
                    SAFE_MODE_SP_PRIVACY_POLICY_GRANTED,
                    false
                )
            SafeLog.logWarning(TAG, "isPrivacyPolicyGranted $privacyPolicyGranted")
        }
        return privacyPolicyGranted
    }

    /**
     * The empty string marks the id as not yet loaded. The fallback id is used when the key is
     * absent, and once loaded the id is never read again.
     */
    fun getDeviceId(): String {
        if (deviceId.isEmpty()) {
            deviceId = prefs.getString(SAFE_MODE_SP_DEVICE_ID, "mock_device_id") ?: "mock_device_id"
            SafeLog.logWarning(TAG, "getDeviceId $deviceId")
        }
        return deviceId
    }

    /**
     * A null or empty value is re-read on every call. Nothing in this class writes
     * SAFE_MODE_SP_ABI.
     */
    fun getAbi(): String? {
        if (abi.isNullOrEmpty()) {
            abi = prefs.getString(SAFE_MODE_SP_ABI, null)
        }
        return abi
    }

    /**
     * The expected format is a JSON array of strings, for example ["a","b"], which gives [a, b].
     * An unset key yields "", which JSONArray rejects, so the result is an empty list. A
     * non-string element such as the 1 in ["a",1] ends parsing and keeps only [a].
     */
    fun readWhiteList(): ArrayList<String> {
        val result = ArrayList<String>()
        try {
            val whiteListStr = prefs.getString(SAFE_MODE_SP_WHITE_LIST, "")
            SafeLog.logWarning(TAG, "readWhiteList $whiteListStr")
            val jsonArray = JSONArray(whiteListStr)
            for (i in 0 until jsonArray.length()) {
                val value = jsonArray.get(i)
                result.add(value as String)
                SafeLog.logWarning(TAG, "readWhiteList add $value")
            }
        } catch (t: Throwable) {
            SafeLog.logError(TAG, "readWhiteList", t)
        }
        return result
    }

    /**
     * Parses and fails the same way as readWhiteList, but on the black-list key.
     */
    fun readBlackList(): ArrayList<String> {
        val result = ArrayList<String>()
        try {
            val blackListStr = prefs.getString(SAFE_MODE_SP_BLACK_LIST, "")
            SafeLog.logWarning(TAG, "readBlackList $blackListStr")
            val jsonArray = JSONArray(blackListStr)
            for (i in 0 until jsonArray.length()) {
                val value = jsonArray.get(i)
                result.add(value as String)
                SafeLog.logWarning(TAG, "readBlackList add $value")
            }
        } catch (t: Throwable) {
            SafeLog.logError(TAG, "readBlackList", t)
        }
        return result
    }

    /**
     * org.json parses whole numbers as Integer, so "[2,5]" gives [2, 5]. A value such as 5.0
     * parses as Double, fails the cast, and stops parsing at that element.
     */
    fun readCrashReasons(): ArrayList<Int> {
        val result = ArrayList<Int>()
        try {
            val crashReasonListStr = prefs.getString(SAFE_MODE_SP_CRASH_REASON_LIST, "")
            SafeLog.logWarning(TAG, "readCrashReasons $crashReasonListStr")
            val jsonArray = JSONArray(crashReasonListStr)
            for (i in 0 until jsonArray.length()) {
                val value = jsonArray.get(i)
                result.add(value as Int)
                SafeLog.logWarning(TAG, "readCrashReasons add $value")
            }
        } catch (t: Throwable) {
            // errors are ignored; whatever was read so far is returned
        }
        return result
    }

}
