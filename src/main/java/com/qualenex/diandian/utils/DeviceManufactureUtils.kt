package com.qualenex.diandian.utils

import android.os.Build
import java.util.Locale

/**
 * 设备制造商工具类
 * 
 * @description 提供判断设备制造商的工具方法
 */
object DeviceManufactureUtils {

    /**
     * ROM版本属性名称
     * Android 12及以上用oplusrom，以下用opporom
     */
    val ROM_TYPE = if (Build.VERSION.SDK_INT >= 31) {
        "ro.build.version.oplusrom"
    } else "ro.build.version.opporom"

    /**
     * 是否是vivo
     * @return 是否是vivo
     */
    fun isVivo(): Boolean {
        return isManufacturer("vivo")
    }

    /**
     * 判断是否是指定制造商
     * @param p 制造商名称(小写)
     * @return 是否是指定制造商
     */
    private fun isManufacturer(p: String): Boolean {
        // ENGLISH locale keeps lowercasing the same under every device locale. A match on either
        // the manufacturer or the brand is enough, so p must already be lowercase.
        return Build.MANUFACTURER.lowercase(Locale.ENGLISH) == p || Build.BRAND.lowercase(
            Locale.ENGLISH
        ) == p
    }
}
