/*
 * Persists the tracking debug settings in the SharedPreferences held by prefs: log printing, log
 * level and test-pipeline reporting, each for APM and UBT. Every accessor first lets PatchProxy
 * short-circuit the call, then reads or writes a single key. Getters fall back to false or 0 when
 * the key is absent or prefs is unset. Writes go through apply(), which updates the in-memory
 * values at once and saves to disk asynchronously.
 */
package com.lorvodex.smarttracking.config

import android.content.SharedPreferences
import com.lorvodex.robust.PatchProxy

/**
 * 调试用配置
 */
object TrackerConfigKV {

    /**
     * Assigned by TrackerBiz.init at the app's start. While it is null, getters return false or 0
     * and the boolean setters silently drop the value.
     */
    var prefs: SharedPreferences? = null
    /**
     * These strings are the names already stored on devices, so renaming a key makes its saved
     * value unreachable.
     */
    private const val KEY_APM_LOG_ENABLE = "apm_log_enable"
    private const val KEY_APM_TRACK_OFFLINE = "apm_track_offline"
    private const val KEY_APM_LOG_LEVEL = "apm_log_level"
    private const val KEY_UBT_LOG_ENABLE = "ubt_log_enable"
    private const val KEY_UBT_TRACK_OFFLINE = "ubt_track_offline"
    private const val KEY_UBT_LOG_LEVEL = "ubt_log_level"


    fun isApmLogEnable(): Boolean {
        val result = PatchProxy.proxy0Para(this, TrackerConfigKV::class.java, 45135)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // A missing key and a null prefs both produce false.
        return prefs?.getBoolean(KEY_APM_LOG_ENABLE, false) ?: false
    }

    fun setApmLogEnable(enable: Boolean) {
        if (PatchProxy.proxyVoid1Para(enable, this, TrackerConfigKV::class.java, 45134)) {
            return
        }
        // A null prefs makes the whole safe-call chain a no-op. Otherwise a read in the same
        // process sees the new value right away.
        prefs?.edit()?.putBoolean(KEY_APM_LOG_ENABLE, enable)?.apply()
    }

    fun getApmLogLevel(): Int {
        val result = PatchProxy.proxy0Para(this, TrackerConfigKV::class.java, 45140)
        if (result.isSupported) {
            return result.result as Int
        }
        // The default of 0 matches the first entry of levelNames. No range check is done, so any
        // stored Int comes back as is.
        return prefs?.getInt(KEY_APM_LOG_LEVEL, 0) ?: 0
    }

    fun setApmLogLevel(logLevel: Int) {
        if (PatchProxy.proxyVoid1Para(logLevel, this, TrackerConfigKV::class.java, 45138)) {
            return
        }
        // Unlike the boolean setters, this setter uses !!, so it throws NullPointerException when
        // prefs is still null. Any Int is accepted.
        prefs!!.edit().putInt(KEY_APM_LOG_LEVEL, logLevel).apply()
    }

    fun isApmTrackOffline(): Boolean {
        val result = PatchProxy.proxy0Para(this, TrackerConfigKV::class.java, 45137)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return prefs?.getBoolean(KEY_APM_TRACK_OFFLINE, false) ?: false
    }

    fun setApmTrackOffline(trackOffline: Boolean) {
        if (PatchProxy.proxyVoid1Para(trackOffline, this, TrackerConfigKV::class.java, 45136)) {
            return
        }
        prefs?.edit()?.putBoolean(KEY_APM_TRACK_OFFLINE, trackOffline)?.apply()
    }

    fun isUbtLogEnable(): Boolean {
        val result = PatchProxy.proxy0Para(this, TrackerConfigKV::class.java, 45143)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return prefs?.getBoolean(KEY_UBT_LOG_ENABLE, false) ?: false
    }

    fun setUbtLogEnable(enable: Boolean) {
        if (PatchProxy.proxyVoid1Para(enable, this, TrackerConfigKV::class.java, 45142)) {
            return
        }
        prefs?.edit()?.putBoolean(KEY_UBT_LOG_ENABLE, enable)?.apply()
    }


    fun getUbtLogLevel(): Int {
        val result = PatchProxy.proxy0Para(this, TrackerConfigKV::class.java, 45148)
        if (result.isSupported) {
            return result.result as Int
        }
        return prefs?.getInt(KEY_UBT_LOG_LEVEL, 0) ?: 0
    }

    fun setUbtLogLevel(logLevel: Int) {
        if (PatchProxy.proxyVoid1Para(logLevel, this, TrackerConfigKV::class.java, 45146)) {
            return
        }
        // Same behaviour as setApmLogLevel: it throws when prefs is unset and does no range check.
        prefs!!.edit().putInt(KEY_UBT_LOG_LEVEL, logLevel).apply()
    }

    fun isUbtTrackOffline(): Boolean {
        val result = PatchProxy.proxy0Para(this, TrackerConfigKV::class.java, 45145)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return prefs?.getBoolean(KEY_UBT_TRACK_OFFLINE, false) ?: false
    }

    fun setUbtTrackOffline(trackOffline: Boolean) {
        if (PatchProxy.proxyVoid1Para(trackOffline, this, TrackerConfigKV::class.java, 45144)) {
            return
        }
        // Read back by isUbtTrackOffline; the matching UI label says it takes effect only after a
        // cold start.
        prefs?.edit()?.putBoolean(KEY_UBT_TRACK_OFFLINE, trackOffline)?.apply()
    }
}
