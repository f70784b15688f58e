/*
 * Formats gray-upgrade events as single "key=value" lines and writes them through
 * XHSLog.infoAppLog under one tag. Each public log method joins an event name with a response
 * summary from describeResponse and a device and network summary from buildNetworkInfo. All lines
 * therefore share one field layout that can be searched by key. The object holds no mutable state,
 * and every call reads the manufacturer and network type again at that moment.
 */
package com.qualenex.diandian.upgrade

import android.os.Build
import com.qualenex.common.net.NetType
import com.qualenex.common.net.NetworkUtils
import com.qualenex.diandian.bean.GrayUpgradeInfoResponse
import com.lorvodex.xhs.log.XHSLog
import java.util.Locale

/**
 * Writes gray-upgrade flow events to the app log.
 */
object GrayUpgradeTracker {

    /**
     * Every line from this object uses this tag, so filtering the app log on it returns the whole
     * gray-upgrade flow in order.
     */
    private const val TAG = "dian-GrayUpgradeTracker"

    fun logCheckStart(params: Map<String, String>) {
        // The manual flag is taken from the request params themselves, so the check-start line
        // agrees with the params that were actually sent.
        XHSLog.infoAppLog(
            TAG,
            "event=check_start, params=$params, ${buildNetworkInfo(isManualCheck(params))}"
        )
    }

    fun logEvent(
        event: String,
        response: GrayUpgradeInfoResponse? = null,
        reason: String = "",
        manualCheck: Boolean = false
    ) {
        XHSLog.infoAppLog(
            TAG,
            "event=$event, ${describeResponse(response)}, ${buildNetworkInfo(manualCheck)}, reason=$reason"
        )
    }

    fun logDialogMode(
        event: String,
        info: GrayUpgradeInfoResponse,
        mode: GrayUpgradeDialogMode,
        manualCheck: Boolean
    ) {
        XHSLog.infoAppLog(
            TAG,
            "event=$event, mode=$mode, ${describeResponse(info)}, ${buildNetworkInfo(manualCheck)}"
        )
    }

    fun logUpgradeProgress(
        event: String,
        info: GrayUpgradeInfoResponse,
        progress: Int = -1,
        reason: String = "",
        manualCheck: Boolean = false
    ) {
        XHSLog.infoAppLog(
            TAG,
            "event=$event, progress=$progress, ${describeResponse(info)}, ${buildNetworkInfo(manualCheck)}, reason=$reason"
        )
    }

    fun logInstallCompleteOnLaunch(targetVersionCode: Int, currentVersionCode: Int) {
        // buildNetworkInfo is called with its default here, so this line always reports
        // manualCheck=false.
        XHSLog.infoAppLog(
            TAG,
            "event=install_complete_on_launch, targetVersionCode=$targetVersionCode, currentVersionCode=$currentVersionCode, ${buildNetworkInfo()}"
        )
    }

    fun logInfoEvent(
        event: String,
        info: GrayUpgradeInfoResponse? = null,
        reason: String = "",
        manualCheck: Boolean = false
    ) {
        XHSLog.infoAppLog(
            TAG,
            "event=$event, ${describeResponse(info)}, ${buildNetworkInfo(manualCheck)}, reason=$reason"
        )
    }

    fun logEventWithReason(
        event: String,
        response: GrayUpgradeInfoResponse?,
        reason: String = "",
        manualCheck: Boolean = false
    ) {
        XHSLog.infoAppLog(
            TAG,
            "event=$event, ${describeResponse(response)}, ${buildNetworkInfo(manualCheck)}, reason=$reason"
        )
    }

    fun describeResponse(response: GrayUpgradeInfoResponse?): String {
        // A null response still yields the versionCode key, so every line keeps it; a missing
        // response reads versionCode=0 and has no other response fields.
        if (response == null) return "versionCode=0"
        // Only whether a popup image is set is logged, not its value, and text fields go through
        // the response's safe accessors.
        return "versionCode=${response.versionCode}, " +
                "versionName=${response.safeVersionName()}, " +
                "force=${response.isForceUpgrade()}, " +
                "popupType=${response.popupType}, " +
                "popupScene=${response.popupScene}, " +
                "channel=${response.safeChannel()}, " +
                "cpuabi=${response.safeCpuAbi()}, " +
                "hasPopupImage=${response.safeAndrPopupImage().isNotBlank()}"
    }

    fun buildNetworkInfo(manualCheck: Boolean = false): String {
        // Locale.ENGLISH keeps lowercasing the same whatever the device language, so "ABC" always
        // becomes "abc"; a null manufacturer becomes an empty brand.
        val brand = Build.MANUFACTURER?.lowercase(Locale.ENGLISH).orEmpty()
        val netType = NetworkUtils.getNetType()
        // Only NetType.WIFI counts, so mobile, unknown and any other type all log isWifi=false.
        val isWifi = netType == NetType.WIFI
        return "brand=$brand, isWifi=$isWifi, manualCheck=$manualCheck"
    }

    fun isManualCheck(params: Map<String, String>): Boolean {
        // The nullable equals returns false when the key is absent, and ignoreCase makes "TRUE" or
        // "True" count as manual as well.
        return params["manual_check"].equals("true", ignoreCase = true)
    }
}
