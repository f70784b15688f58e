/*
 * Classifies the device as phone or pad, and as a horizontal or vertical foldable. The device type
 * is computed once, on the first read of deviceType. A value stored under
 * key_device_type_from_cloud wins; otherwise the build characteristics or the display size decide.
 * The result is pushed to deviceTypeSubject and handed to DeviceTypeMonitor. The fold flags
 * compare the cleaned model name against the AdaptConfigs whitelist, and each is also evaluated
 * only once.
 */
package com.lorvodex.rn.common.utils.device

import android.annotation.SuppressLint
import android.os.Build
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.xhsstorage.XhsKV
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject
import java.util.Locale

/**
 * 整理全局设备信息 device type:phone、pad
 */
object DeviceInfoContainer {

    /*** 去掉厂商名后的机型名 ***/
    fun getModelName(): String {
        // Removes every case-insensitive occurrence of the manufacturer from the model and trims
        // the rest. For example, manufacturer "samsung" and model "Samsung SM-F9360" give
        // "SM-F9360".
        Build.MODEL?.let {
            val bnName = Build.MANUFACTURER ?: "unknown"
            val regex = Regex(bnName, RegexOption.IGNORE_CASE)
            return (if (regex.containsMatchIn(it)) {
                regex.replace(it, "")
            } else {
                it
            }).trim()
        }
        return "unknown"
    }

    // 特殊白名单
    val specialDeviceModels = listOf("XT2321-2")

    /*** 折叠卡 ***/
    private val mIsHorizontalFolderDevice by lazy {
        AdaptConfigs.getFolderDevices()
            .getHorizontalModelList().contains(getModelName())
    }
    private val mIsVerticalFolderDevice by lazy {
        AdaptConfigs.getFolderDevices()
            .getVerticalModelList().contains(getModelName())
    }

    /*** 设备类型 ***/
    private val deviceTypeSubject: Subject<String> = BehaviorSubject.create()
    /**
     * Kept as a Lazy so that getSavedDeviceType can check isInitialized without triggering the
     * computation and its side effects.
     */
    val deviceTypeDelegate = lazy {
        if (!hasCloudDeviceType()) {
            XHSLog.warnAppLog("DeviceInfoContainer", "has not init deviceType from cloud " + Exception("text").stackTrace.joinToString("\n"))
        } else {
            XHSLog.debugAppLog("DeviceInfoContainer", "deviceType = " + XhsKV.getDefaultKV().getString("key_device_type_from_cloud", "phone"))
        }
        // Only matters when no cloud value is stored: tablet characteristics, or a display size
        // from 8.4 to 19 inclusive, give "pad".
        val defaultDeviceType = if (isTablet() || isTabletSize()) "pad" else "phone"
        val deviceType = XhsKV.getDefaultKV().getString("key_device_type_from_cloud", defaultDeviceType)
        // Subscribers see nothing until deviceType is first read; the BehaviorSubject then replays
        // this value to later subscribers.
        deviceTypeSubject.onNext(deviceType)
        DeviceTypeMonitor.saveDeviceType(deviceType, XYUtilsCenter.getApp())
        deviceType
    }

    fun isAnyFoldDevice(): Boolean {
        return isHorizontalFoldDevice() || isVerticalFoldDevice()
    }

    /**
     * 横向折叠屏设备
     */
    fun isHorizontalFoldDevice(): Boolean {
        return mIsHorizontalFolderDevice
    }

    fun isPad(): Boolean {
        return deviceType == "pad"
    }

    fun isPhone(): Boolean {
        return deviceType == "phone"
    }

    /**
     * 纵向折叠屏设备
     */
    fun isVerticalFoldDevice(): Boolean {
        return mIsVerticalFolderDevice
    }

    /**
     * Both ends are inclusive: 8.4 and 19 count as tablet size, 8.39 does not.
     */
    fun isTabletSize() = DisplayUtils.getDisplaySize(XYUtilsCenter.getApp()) in 8.4f..19f

    /**
     * Reads the hidden SystemProperties.get by reflection. defValue is returned when reflection
     * throws or the property is missing.
     */
    @SuppressLint("PrivateApi")
    fun getSystemProperty(propName: String?, defValue: String? = null): String? {
        var value = defValue
        try {
            val c = Class.forName("android.os.SystemProperties")
            val get = c.getMethod("get", String::class.java, String::class.java)
            // Calls the static get(key, def) through reflection. Any exception, including a
            // missing class or method, leaves value at defValue.
            value = get.invoke(c, propName, defValue) as String?
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return value
    }

    fun isTablet(): Boolean {
        // A null property counts as not a tablet. The check is a substring match, so
        // "tablet,nosdcard" matches.
        return getSystemProperty("ro.build.characteristics")?.lowercase(Locale.getDefault())?.contains("tablet") ?: false
    }

    val deviceType: String by deviceTypeDelegate

    fun getDeviceTypeSubject(): Subject<String> {
        return deviceTypeSubject
    }

    fun getSavedDeviceType(): String {
        XHSLog.debugAppLog("DeviceInfoContainer", "getSavedDeviceType = deviceType = ${if (deviceTypeDelegate.isInitialized()) deviceType else ""}， " +
                "kv = ${XhsKV.getDefaultKV().getString("key_device_type_from_cloud", "phone")}")
        // Before the lazy value exists, this reads the stored cloud value directly, defaulting to
        // "phone" rather than computing from hardware, and it leaves deviceType uninitialized.
        return if (deviceTypeDelegate.isInitialized()) deviceType else XhsKV.getDefaultKV().getString("key_device_type_from_cloud", "phone")
    }

    fun hasCloudDeviceType(): Boolean {
        // An empty stored string and an absent key both count as having no cloud type.
        val deviceType = XhsKV.getDefaultKV().getString("key_device_type_from_cloud", "")
        return deviceType.isNotEmpty()
    }
}
