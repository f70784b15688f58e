/*
 * Detects the phone vendor and ROM from Build fields and system properties. Each method and the
 * isFlyme getter first asks PatchProxy and returns its result when isSupported is true. Vendor
 * checks such as isXiaomi delegate to matchesManufacturerOrBrand, which compares the lowercased
 * Build.MANUFACTURER and Build.BRAND. ROM checks read properties through SystemPropertyUtils and
 * treat a null or blank value as absent. Nothing is cached, so every call reads again.
 */
package com.lorvodex.utils.core

import android.os.Build
import com.lorvodex.robust.PatchProxy
import java.util.Locale

/**
 * <pre>
 * desc   : utils about manufacture
</pre> *
 *
 */
object DeviceManufactureUtils {
    /**
     * The property name is picked once at class load: the oplusrom key on Android 12 (API 31, S)
     * and later, and the opporom key before that.
     */
    @JvmField
    val romVersionProperty: String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        "ro.build.version.oplusrom"
    } else {
        "ro.build.version.opporom"
    }

    /**
     * Only an exact match counts: a manufacturer or brand of "Xiaomi" matches, but a value with
     * extra text does not.
     */
    fun isXiaomi(): Boolean {
        val res = PatchProxy.proxy0Para(this, DeviceManufactureUtils::class.java, 35345)
        return if (res.isSupported) {
            res.result as Boolean
        } else {
            matchesManufacturerOrBrand("xiaomi")
        }
    }

    /**
     * Checks only for "redmi"; a device with manufacturer xiaomi and brand redmi passes both
     * isRedmi and isXiaomi.
     */
    fun isRedmi(): Boolean {
        val res = PatchProxy.proxy0Para(this, DeviceManufactureUtils::class.java, 35346)
        return if (res.isSupported) {
            res.result as Boolean
        } else {
            matchesManufacturerOrBrand("redmi")
        }
    }

    /**
     * isHuawei does not include honor, while isHuaweiOrEmui accepts both.
     */
    fun isHonor(): Boolean {
        val res = PatchProxy.proxy0Para(this, DeviceManufactureUtils::class.java, 35348)
        return if (res.isSupported) {
            res.result as Boolean
        } else {
            matchesManufacturerOrBrand("honor")
        }
    }

    fun isHuawei(): Boolean {
        val res = PatchProxy.proxy0Para(this, DeviceManufactureUtils::class.java, 35349)
        return if (res.isSupported) {
            res.result as Boolean
        } else {
            matchesManufacturerOrBrand("huawei")
        }
    }

    fun isVivo(): Boolean {
        val res = PatchProxy.proxy0Para(this, DeviceManufactureUtils::class.java, 35350)
        return if (res.isSupported) {
            res.result as Boolean
        } else {
            matchesManufacturerOrBrand("vivo")
        }
    }

    fun isOppo(): Boolean {
        val res = PatchProxy.proxy0Para(this, DeviceManufactureUtils::class.java, 35351)
        return if (res.isSupported) {
            res.result as Boolean
        } else {
            matchesManufacturerOrBrand("oppo")
        }

    }

    fun isRealme(): Boolean {
        val res = PatchProxy.proxy0Para(this, DeviceManufactureUtils::class.java, 35352)
        return if (res.isSupported) {
            res.result as Boolean
        } else {
            matchesManufacturerOrBrand("realme")
        }

    }

    fun isOnePlus(): Boolean {
        val res = PatchProxy.proxy0Para(this, DeviceManufactureUtils::class.java, 35353)
        return if (res.isSupported) {
            res.result as Boolean
        } else {
            matchesManufacturerOrBrand("oneplus")
        }

    }

    fun isMeizu(): Boolean {
        val res = PatchProxy.proxy0Para(this, DeviceManufactureUtils::class.java, 35354)
        return if (res.isSupported) {
            res.result as Boolean
        } else {
            matchesManufacturerOrBrand("meizu")
        }

    }

    fun isSmartisan(): Boolean {
        val res = PatchProxy.proxy0Para(this, DeviceManufactureUtils::class.java, 35358)
        return if (res.isSupported) {
            res.result as Boolean
        } else {
            matchesManufacturerOrBrand("smartisan")
        }

    }

    /**
     * 是否有 oppo rom 版本属性
     */
    fun hasOppoRomVersion(): Boolean {
        val res = PatchProxy.proxy0Para(this, DeviceManufactureUtils::class.java, 35359)
        return if (res.isSupported) {
            res.result as Boolean
        } else {
            // Any non-blank value counts; the property key depends on the SDK level, as set in
            // romVersionProperty.
            !SystemPropertyUtils.getSystemProperty(romVersionProperty).isNullOrBlank()
        }
    }

    /**
     * 是否有 vivo os 版本属性
     */
    fun hasVivoOsVersion(): Boolean {
        val res = PatchProxy.proxy0Para(this, DeviceManufactureUtils::class.java, 35361)
        return if (res.isSupported) {
            res.result as Boolean
        } else {
            // Uses a fixed key, unlike hasOppoRomVersion, whose key depends on the SDK level.
            !SystemPropertyUtils.getSystemProperty("ro.vivo.os.version").isNullOrBlank()
        }

    }

    /**
     * 手机是否是Miui的ROM
     *
     *
     * 根据获取Miui 版本信息
     *
     * @return true表示是Miui的rom， 反之不是Miui的rom
     */
    fun isMiui(): Boolean {
        val res = PatchProxy.proxy0Para(this, DeviceManufactureUtils::class.java, 35362)
        return if (res.isSupported) {
            res.result as Boolean
        } else {
            // True if any of three MIUI properties is non-blank; the checks stop at the first hit.
            !SystemPropertyUtils.getSystemProperty("ro.miui.ui.version.code").isNullOrBlank() || !SystemPropertyUtils.getSystemProperty("ro.miui.ui.version.name").isNullOrBlank() || !SystemPropertyUtils.getSystemProperty("ro.miui.internal.storage").isNullOrBlank()
        }

    }


    fun isHuaweiOrEmui(): Boolean {
        val res = PatchProxy.proxy0Para(this, DeviceManufactureUtils::class.java, 35363)
        return if (res.isSupported) {
            res.result as Boolean
        } else {
            // Broader than isHuawei: any of three EMUI-related properties, or a huawei or honor
            // manufacturer or brand, gives true.
            !SystemPropertyUtils.getSystemProperty("ro.build.hw_emui_api_level").isNullOrBlank() || !SystemPropertyUtils.getSystemProperty("ro.build.version.emui").isNullOrBlank() || !SystemPropertyUtils.getSystemProperty("ro.confg.hw_systemversion").isNullOrBlank() || matchesManufacturerOrBrand("huawei") || matchesManufacturerOrBrand("honor")
        }

    }

    /**
     * 手机是否是Flyme的ROM
     *
     *
     * 根据 ro.build.display.id 是否包含 "flyme" 判断
     *
     * @return true表示是Flyme的rom， 反之不是Flyme的rom
     */
    val isFlyme: Boolean
        get() {
            val res = PatchProxy.proxy0Para(this, DeviceManufactureUtils::class.java, 35364)
            if (res.isSupported) {
                return res.result as Boolean
            }
            // A null property becomes an empty string, which gives false.
            val display: String = SystemPropertyUtils.getSystemProperty("ro.build.display.id", "")
                    ?: ""
            // Locale.ENGLISH keeps lowercasing independent of the device locale, so "Flyme"
            // matches on every locale.
            return display.lowercase(Locale.ENGLISH).contains("flyme")
        }

    /**
     * arg must already be lowercase, because only the Build values are lowercased; "Xiaomi" would
     * never match.
     */
    fun matchesManufacturerOrBrand(arg: String): Boolean {
        val res = PatchProxy.proxy1Para(arg, this, DeviceManufactureUtils::class.java, 35365)
        return if (res.isSupported) {
            res.result as Boolean
        } else {
            // One matching field is enough: manufacturer "HUAWEI" with brand "HONOR" passes both
            // isHuawei and isHonor.
            Build.MANUFACTURER.lowercase(Locale.ENGLISH) == arg || Build.BRAND.lowercase(Locale.ENGLISH) == arg
        }
    }
}
