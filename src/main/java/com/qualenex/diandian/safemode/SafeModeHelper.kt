/*
 * Connects the app to SafeModeManager: initSafeModeWithRobust registers a lazily built strategy, a
 * callback that reports entries, and a startup block that initializes Robust and loads its last
 * patch. When the manager runs a level, the strategy marks safe mode active, forces the experiment
 * and config controllers into safe-mode settings, clears data for that level, then loads Robust
 * synchronously with a resolved device id. syncSwitchFromConfig separately stores the remote safe
 * mode switch each time the config center succeeds. Most steps catch and log their own errors so
 * one failure does not stop the following ones.
 */
package com.qualenex.diandian.safemode

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.qualenex.build_config.BuildConfigUtils
import com.qualenex.common.apmtracker.APMTrackerUtils
import com.qualenex.common.robust.XYRobustManagerSM
import com.qualenex.common.utils.DeviceUtils
import com.qualenex.diandian.report.FmpReport
import com.qualenex.safemode.SafeModeManager
import com.qualenex.safemode.strategy.ISafeModeStrategy
import com.lorvodex.abtest.ABSafeModeController
import com.lorvodex.abtest.util.ExpDebugUtil
import com.lorvodex.configcenter.ConfigCallback
import com.lorvodex.configcenter.ConfigSafeModeController
import com.lorvodex.configcenter.defaultCenter
import com.lorvodex.configcenter.util.ConfigDebugUtil
import com.lorvodex.xhs.log.XHSLog
import org.json.JSONObject

object SafeModeHelper {

    /**
     * Set to true once any strategy level runs; volatile so a write from the thread that runs the
     * strategy is seen by other threads.
     */
    @Volatile
    private var safeModeActive: Boolean = false

    /**
     * Cached after the first build, so later calls reuse the context and robustEnabled captured by
     * that first call.
     */
    private var strategy: ISafeModeStrategy? = null

    /**
     * Level 1 comes from runLowStrategy; levels 2 and 3 both take the file-wiping branch.
     */
    private fun clearData(context: Context, level: Int) {
        try {
            // Level 1 only drops config and experiment caches; higher levels wipe files except the white list
            if (level == 1) {
                SafeModeManager.logInfo("dian-SafeMode", "clear config & exp cache")
                ConfigDebugUtil.clearAll(context)
                ExpDebugUtil.clearLegacyStorage(context)
            } else {
                SafeModeManager.logInfo("dian-SafeMode", "clearAll files with white list")
                // These names are handed to processFiles as the entries to keep while everything
                // else is cleared.
                val whiteList = ArrayList<String>().apply {
                    add("app_xylog_v2")
                    add("xy_robust")
                    add("xy_robust_cache")
                }
                SafeModeManager.processFiles(context, whiteList)
            }
        } catch (e: Throwable) {
            SafeModeManager.logError("dian-SafeMode", "doClear", e)
        }
    }

    /**
     * Prefers the DeviceUtils id and falls back to SafeModeManager's id when that id is null,
     * empty or its lookup throws.
     */
    private fun resolveDeviceId(context: Context): String {
        var adId: String
        try {
            val deviceId = DeviceUtils.getDeviceId(context)
            adId = if (deviceId.isNullOrEmpty()) SafeModeManager.getDeviceId(context) else deviceId
        } catch (e: Throwable) {
            adId = SafeModeManager.getDeviceId(context)
        }
        return adId
    }

    private fun getSafeModeStrategy(context: Context, robustEnabled: Boolean): ISafeModeStrategy {
        var current = strategy
        if (current == null) {
            current = object : SafeModeStrategyBase() {
                // Data is cleared before the synchronous Robust load, so the load runs against the
                // already cleared storage while the white-listed entries remain.
                override fun enterLevel(level: Int) {
                    XHSLog.errorAppLog("dian-SafeMode", "enter safe mode strategy, type=$level")
                    safeModeActive = true
                    setSafeModeExpConfig()
                    clearData(context, level)
                    val deviceId = resolveDeviceId(context)
                    XYRobustManagerSM.loadRobustSync(context, deviceId, robustEnabled)
                }
            }
            strategy = current
        }
        return current
    }

    fun initSafeModeWithRobust(context: Context, online: Boolean, robustEnabled: Boolean) {
        SafeModeManager.init(
            context,
            BuildConfigUtils.isDebug,
            robustEnabled,
            online,
            getSafeModeStrategy(context, robustEnabled),
            { level, code ->
                try {
                    APMTrackerUtils.reportSafeModeEnter(level, code)
                } catch (e: Throwable) {
                    XHSLog.errorAppLog("dian-SafeMode", "report safe mode error $e")
                }
                true
            }
        ) {
            XYRobustManagerSM.init(context, robustEnabled)
            XYRobustManagerSM.loadLastLoadedPatch()
        }
        // Startup readiness is only scheduled through the FMP callback when Robust is enabled.
        if (robustEnabled) {
            FmpReport.addFmpCallback {
                SafeModeManager.scheduleStartupReady()
            }
        }
    }

    /**
     * Passes true with an empty JSON object and empty list to both controllers; the last argument
     * follows the debug build flag.
     */
    private fun setSafeModeExpConfig() {
        try {
            val enable = BuildConfigUtils.isDebug
            ABSafeModeController.parseConfig(true, JSONObject(), emptyList(), enable)
            ConfigSafeModeController.applySafeModeConfig(true, JSONObject(), emptyList(), enable)
        } catch (e: Exception) {
            SafeModeManager.logError("dian-SafeMode", "setSafeModeExpConfig error", e)
        }
    }

    fun syncSwitchFromConfig(context: Context) {
        // The callback stays registered, so every successful config update reads the switch again
        // and saves it.
        defaultCenter.registerConfigCallback(object : ConfigCallback {
            override fun onSuccess() {
                try {
                    // Reads the switch as a Boolean with true as the default, so a missing value
                    // stores the switch as enabled.
                    val value = defaultCenter.getValueJustOnceNotNull(
                        "diandian_safemode_switch",
                        object : TypeToken<Boolean>() {}.type,
                        true
                    )
                    SafeModeManager.saveSwitchState(context, value)
                    XHSLog.infoAppLog("dian-SafeMode", "syncSwitchFromConfig enable=$value")
                } catch (e: Throwable) {
                    XHSLog.errorAppLog("dian-SafeMode", "syncSwitchFromConfig apply error $e")
                }
            }

            override fun onError(error: Throwable) {
                XHSLog.errorAppLog("dian-SafeMode", "syncSwitchFromConfig error $error")
            }
        })
    }
}
