/*
 * Collects device and app facts into the parameter map sent with a gray upgrade check.
 * buildRequest gathers the ABI, the MD5 of any cached package, the install time, the device level
 * and the Wi-Fi state. It places them with fixed flag values in an insertion-ordered map and
 * returns the map together with the ABI and MD5 as a GrayUpgradeRequest. Lookups that can fail
 * fall back to fixed strings ("0" for install time, "1" for device level) instead of throwing.
 * Every method lets PatchProxy supply its result first.
 */
package com.qualenex.diandian.upgrade

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process
import com.qualenex.common.net.NetType
import com.qualenex.common.net.NetworkUtils
import com.qualenex.diandian.preference.Settings
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.devicelevel.DeviceLevelUtils
import com.lorvodex.xhs.log.XHSLog
import java.io.File
import java.util.Locale

class GrayUpgradeRequestBuilder {

    fun buildRequest(context: Context, cachedApkFile: File?, manualCheck: Boolean): GrayUpgradeRequest {
        val patchProxy = PatchProxy.proxy3Para(context, cachedApkFile, java.lang.Boolean.valueOf(manualCheck), this, GrayUpgradeRequestBuilder::class.java, 73496)
        return if (patchProxy.isSupported) {
            patchProxy.`result` as GrayUpgradeRequest
        } else {
            val cpuAbi = getCpuAbi()
            // A null, missing or non-file cache gives an empty MD5 string, so the "md5" parameter
            // is still sent, just empty.
            val cachedMd5 = cachedApkFile?.takeIf { it.exists() && it.isFile }?.let {
                GrayUpgradeFileUtils.calculateMd5(it)
            }.orEmpty()
            val deviceLevel = getDeviceLevel(context)
            // linkedMapOf keeps insertion order, so parameters are iterated in the order listed.
            // Every value is a string, and booleans go through toString as "true" or "false".
            val params = linkedMapOf(
                "application" to "Rebeka",
                "install_time" to getInstallTime(context),
                "cpuabi" to cpuAbi,
                "is_wifi" to isWifi().toString(),
                "is_lite" to "false",
                "android_version" to Build.VERSION.SDK_INT.toString(),
                "manual_check" to manualCheck.toString(),
                "md5" to cachedMd5,
                "is_package" to "false",
                "market_update" to "false",
                "device_level" to deviceLevel,
                "brand" to Build.MANUFACTURER.lowercase(Locale.ENGLISH),
                "is_preload_build" to "false"
            )
            XHSLog.r(
                "dian-GrayUpgradeRequest",
                "灰度升级调试：构造检测请求，cpuAbi=$cpuAbi，isWifi=${params["is_wifi"]}，manualCheck=$manualCheck，cachedMd5=$cachedMd5，installTime=${params["install_time"]}，androidVersion=${params["android_version"]}，deviceLevel=$deviceLevel"
            )
            GrayUpgradeRequest(
                params = params,
                cpuAbi = cpuAbi,
                cachedMd5 = cachedMd5,
            )
        }
    }

    fun getCpuAbi(): String {
        val patchProxy = PatchProxy.proxy0Para(this, GrayUpgradeRequestBuilder::class.java, 73499)
        return if (patchProxy.isSupported) {
            patchProxy.`result` as String
        } else {
            // Reports the bitness of the running process, not the device's supported ABIs: a
            // 32-bit process on a 64-bit device gives "X32".
            if (Process.is64Bit()) "X64" else "X32"
        }
    }

    private fun getInstallTime(context: Context): String {
        val patchProxy = PatchProxy.proxy1Para(context, this, GrayUpgradeRequestBuilder::class.java, 73497)
        return if (patchProxy.isSupported) {
            patchProxy.`result` as String
        } else {
            // The debug setting returns early, before PackageManager is queried at all.
            if (Settings.isGrayUpgradeDebugInstallTimeEnabled()) {
                XHSLog.r(
                    "dian-GrayUpgradeRequest",
                    "灰度升级调试：使用测试安装时间，installTime=1782103788"
                )
                // Fixed install time (seconds) used for testing
                return "1782103788"
            }
            // A missing package and any other PackageManager runtime failure both yield "0"
            // instead of propagating.
            try {
                // firstInstallTime is in milliseconds, and integer division truncates to whole
                // seconds, for example 1700000000123 becomes "1700000000".
                val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                (packageInfo.firstInstallTime / 1000L).toString()
            } catch (e: PackageManager.NameNotFoundException) {
                XHSLog.j(
                    "dian-GrayUpgradeRequest",
                    "灰度升级调试：获取安装时间失败，找不到当前包",
                    e
                )
                "0"
            } catch (e: RuntimeException) {
                XHSLog.j(
                    "dian-GrayUpgradeRequest",
                    "灰度升级调试：获取安装时间失败，PackageManager 异常",
                    e
                )
                "0"
            }
        }
    }

    private fun getDeviceLevel(context: Context): String {
        val patchProxy = PatchProxy.proxy1Para(context, this, GrayUpgradeRequestBuilder::class.java, 73498)
        return if (patchProxy.isSupported) {
            patchProxy.`result` as String
        } else {
            // A RuntimeException from DeviceLevelUtils also yields "1", so outside PatchProxy the
            // value sent is always between "1" and "8".
            try {
                // Only deviceLevelV2 is read. A level of 5 is sent as "5", while 0 or 9 is logged
                // and replaced by "1".
                val validLevel = DeviceLevelUtils.getDeviceLevel(context).deviceLevelV2
                if (validLevel in versionRange) {
                    validLevel.toString()
                } else {
                    XHSLog.z(
                        "dian-GrayUpgradeRequest",
                        "灰度升级调试：设备等级未就绪或取值异常，deviceLevel=${validLevel}，兜底为1"
                    )
                    "1"
                }
            } catch (e: RuntimeException) {
                XHSLog.j(
                    "dian-GrayUpgradeRequest",
                    "灰度升级调试：获取设备等级失败，兜底为1",
                    e
                )
                "1"
            }
        }
    }

    fun isWifi(): Boolean {
        val patchProxy = PatchProxy.proxy0Para(this, GrayUpgradeRequestBuilder::class.java, 73502)
        return if (patchProxy.isSupported) {
            patchProxy.`result` as Boolean
        } else {
            // Only an exact WIFI match counts; any other or unknown network type reports false.
            NetworkUtils.getNetType() == NetType.WIFI
        }
    }

    companion object {
        // Accepted device level values; anything else falls back to "1"
        private val versionRange = 1..8
    }
}
