/*
 * Inspects the device's manufacturer and system properties to judge which push channel applies and
 * to log what ROM it runs. getOsName builds a one-line OS label from Build.MANUFACTURER plus the
 * first non-blank ROM property it finds. The family and device checks combine
 * DeviceManufactureUtils predicates, and isSupportedDevice also depends on
 * PushConfig.isSoundEnabled. Each public method first lets PatchProxy answer, and uses that result
 * when it is supported.
 */
package com.lorvodex.batman.utils

import android.os.Build
import com.lorvodex.batman.BatmanLog
import com.lorvodex.batman.PushConfig
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.utils.core.DeviceManufactureUtils
import com.lorvodex.utils.core.SystemPropertyUtils

object PushDeviceUtil {

    /**
     * Picks the ROM version property by API level: API 31 (S) and above read
     * ro.build.version.oplusrom, and older releases read ro.build.version.opporom.
     */
    private val romVersionProperty: String
        private get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) "ro.build.version.oplusrom" else "ro.build.version.opporom"

    fun getOsName(): String {
        val result: PatchProxyResult =
            PatchProxy.proxy0Para(this, PushDeviceUtil::class.java, 42768)
        if (result.isSupported) {
            return result.result as String
        }
        // The label is the manufacturer, a space, then one ROM value, tried in this order: emui,
        // miui, the vivo version, the API-dependent ROM property, ro.build.display.id, and
        // otherwise "unknown". For example, manufacturer M with an emui value of 12 gives "M 12".
        val sb1 = StringBuilder()
        sb1.append(Build.MANUFACTURER).append(' ')
        val emui = SystemPropertyUtils.getSystemProperty("ro.build.version.emui")
        if (!emui.isNullOrBlank()) {
            sb1.append(SystemPropertyUtils.getSystemProperty("ro.build.version.emui"))
        } else {
            val miuiName = SystemPropertyUtils.getSystemProperty("ro.miui.ui.version.name")
            if (!miuiName.isNullOrBlank()) {
                // 小米的操作系统
                sb1.append(SystemPropertyUtils.getSystemProperty("ro.miui.ui.version.name"))
            } else {
                val vivoVersion = SystemPropertyUtils.getSystemProperty("ro.vivo.os.version")
                // Only this branch appends two properties, name and then version, separated by a
                // space; it tests for presence on the version property alone.
                if (!vivoVersion.isNullOrBlank()) {
                    // VIVO 获取操作系统版本的属性值
                    sb1.append(SystemPropertyUtils.getSystemProperty("ro.vivo.os.name"))
                        .append(' ')
                        .append(SystemPropertyUtils.getSystemProperty("ro.vivo.os.version"))
                } else {
                    // OPPO 获取操作系统版本的属性值
                    val oppoVersion = SystemPropertyUtils.getSystemProperty(romVersionProperty)
                    if (!oppoVersion.isNullOrBlank()) {
                        sb1.append(SystemPropertyUtils.getSystemProperty(romVersionProperty))
                    } else {
                        val displayId =
                            SystemPropertyUtils.getSystemProperty("ro.build.display.id", "")
                        // The display id is read with an empty default, so a blank result falls
                        // through to "unknown".
                        if (!displayId.isNullOrBlank()) {
                            sb1.append(SystemPropertyUtils.getSystemProperty("ro.build.display.id", ""))
                        } else {
                            // 以上属性都获取不到时记为 unknown
                            sb1.append("unknown")
                        }
                    }
                }
            }
        }
        val resultOS = sb1.toString()
        // Every call logs the label, whichever branch produced it.
        BatmanLog.logInfo("resultOS : $resultOS")
        return resultOS


    }

    /**
     *判断当前设备是否是各厂商可用设备
     */
    fun isSupportedDevice(): Boolean {
        val result: PatchProxyResult =
            PatchProxy.proxy0Para(this, PushDeviceUtil::class.java, 42765)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // With sound enabled in PushConfig, devices passing isOppo, isRealme or isOnePlus all
        // qualify; otherwise only devices passing isOppo do.
        return if (PushConfig.isSoundEnabled()) {
            DeviceManufactureUtils.isOppo() || DeviceManufactureUtils.isRealme() || DeviceManufactureUtils.isOnePlus()
        } else {
            DeviceManufactureUtils.isOppo()
        }
    }

    /**
     * 判断当前设备是否是主流安卓设备
     */
    fun isMainstreamDevice(): Boolean {
        val result: PatchProxyResult =
            PatchProxy.proxy0Para(this, PushDeviceUtil::class.java, 42766)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // True when any listed check holds; they are tested left to right and stop at the first
        // true one. Because it includes isSupportedDevice, the result can change with
        // PushConfig.isSoundEnabled.
        return DeviceManufactureUtils.isHuaweiOrEmui() || DeviceManufactureUtils.isFlyme || isSupportedDevice() || DeviceManufactureUtils.isXiaomi() || DeviceManufactureUtils.isVivo()
    }

    fun logDeviceInfo() {
        if (PatchProxy.proxyVoid0Para(
                this, PushDeviceUtil::class.java, 42767)
        ) {
            return
        }
        val sb = StringBuilder()
        sb.append("DeviceInfo OS : ")
        // The first matching branch wins, so a device passing several checks gets the earliest
        // label; for example, one passing both isFlyme and isMiui logs MeizuFlymeOS.
        when {
            DeviceManufactureUtils.isHuaweiOrEmui() -> sb.append("HuaWeiOrHonorOS ")
            DeviceManufactureUtils.isFlyme -> sb.append("MeizuFlymeOS")
            DeviceManufactureUtils.hasVivoOsVersion() -> sb.append("VivoOs")
            DeviceManufactureUtils.isMiui()  -> sb.append("XiaomiMiuiOS")
            DeviceManufactureUtils.hasOppoRomVersion() -> sb.append("OppoOs")
            else -> sb.append("unknow os")
        }

        // Manufacturer and brand are appended after the OS label, whichever branch matched.
        sb.append(", MANUFACTURER : ").append(Build.MANUFACTURER).append(", BRAND : ")
            .append(Build.BRAND)

        BatmanLog.logWithTag("push_device_info", sb.toString())
    }

    // 是否为荣耀设备
    fun isRomSupported(): Boolean {
        val result: PatchProxyResult =
            PatchProxy.proxy0Para(this, PushDeviceUtil::class.java, 42759)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return DeviceManufactureUtils.isHonor()
    }

    fun isHuaweiFamily(): Boolean {
        val result: PatchProxyResult =
            PatchProxy.proxy0Para(this, PushDeviceUtil::class.java, 42760)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Either check alone is enough to return true.
        return DeviceManufactureUtils.isHuawei() || DeviceManufactureUtils.isHuaweiOrEmui()
    }

    fun isVivoFamily(): Boolean {
        val result: PatchProxyResult =
            PatchProxy.proxy0Para(this, PushDeviceUtil::class.java, 42762)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // 判断手机厂商是否是VIVO
        return DeviceManufactureUtils.isVivo() || DeviceManufactureUtils.hasVivoOsVersion()
    }

    fun isXiaomiFamily(): Boolean {
        val result: PatchProxyResult =
            PatchProxy.proxy0Para(this, PushDeviceUtil::class.java, 42764)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Either the manufacturer check or the isMiui check is enough to return true.
        return DeviceManufactureUtils.isXiaomi() || DeviceManufactureUtils.isMiui()
    }

}
