/*
 * Checks the running device's maker by comparing a lowercase name against both Build.MANUFACTURER
 * and Build.BRAND, with one shortcut per known maker.
 */
package com.lorvodex.xhstheme.utils

import android.os.Build
import java.util.Locale

object XYDeviceManufactureUtils {

    fun isManufacturer(manufacturer: String): Boolean {
        // Only the build fields are lowercased, using a fixed English locale so the result does
        // not change with device language, so the argument must already be lowercase; for example
        // "Xiaomi" never matches.
        return (Build.MANUFACTURER.lowercase(Locale.ENGLISH) == manufacturer) || (Build.BRAND.lowercase(Locale.ENGLISH) == manufacturer)
    }

    fun isXiaomi(): Boolean = isManufacturer("xiaomi")
    fun isRedmi(): Boolean = isManufacturer("redmi")
    fun isMeitu(): Boolean = isManufacturer("meitu")
    fun isHonor(): Boolean = isManufacturer("honor")
    fun isHuawei(): Boolean = isManufacturer("huawei")
    fun isOppo(): Boolean = isManufacturer("oppo")
    fun isVivo(): Boolean = isManufacturer("vivo")
    fun isRealme(): Boolean = isManufacturer("realme")
    fun isOneplus(): Boolean = isManufacturer("oneplus")
}
