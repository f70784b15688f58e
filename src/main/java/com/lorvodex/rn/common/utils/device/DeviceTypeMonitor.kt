/*
 * Mirrors the device type into its own private SharedPreferences file under monitor_device_type.
 * The preferences are opened on the first save and reused afterwards. Every failure is caught and
 * printed, so a save never throws to the caller.
 */
package com.lorvodex.rn.common.utils.device

import android.content.Context
import android.content.SharedPreferences

/**
 * DeviceInfoContainer 的 deviceType 赋值后，将其写入独立的 SharedPreferences。
 */
object DeviceTypeMonitor {

    private const val CONFIG_PREFS_NAME: String = "device_type_monitor_config"
    private const val CONFIG_KEY_DEVICE_TYPE: String = "monitor_device_type"

    private var prefs: SharedPreferences? = null
    private var deviceType: String? = null

    private fun initPrefs(context: Context) {
        // Opens the preferences only once. If opening threw, prefs stays null and the next save
        // tries again.
        if (prefs != null) return
        try {
            prefs = context.getSharedPreferences(
                CONFIG_PREFS_NAME,
                Context.MODE_PRIVATE
            )
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    fun saveDeviceType(deviceType: String, context: Context) {
        try {
            this.deviceType = deviceType
            initPrefs(context)
            // apply() writes asynchronously. When prefs is null the write is skipped, but the
            // in-memory deviceType is still updated.
            this.prefs?.edit()?.putString(CONFIG_KEY_DEVICE_TYPE, deviceType)?.apply()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }
}
