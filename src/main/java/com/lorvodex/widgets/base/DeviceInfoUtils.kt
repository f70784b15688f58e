/*
 * Reads hidden system properties by reflection and measures the physical screen diagonal from real
 * pixel size and DPI. It treats the device as a tablet when either the diagonal or the build
 * characteristics property says so, using the global application context.
 */
package com.lorvodex.widgets.base

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.util.DisplayMetrics
import android.view.WindowManager
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.xhs.log.XHSLog
import java.util.Locale

object DeviceInfoUtils {
    // 通过反射读取 android.os.SystemProperties 中的系统属性
    @SuppressLint("PrivateApi")
    @TryCatchReviewed
    fun getSystemProperty(key: String?, defaultValue: String? = null): String? {
        // Starts as the default, so any reflection failure returns it unchanged.
        var value = defaultValue
        try {
            val c = Class.forName("android.os.SystemProperties")
            val get = c.getMethod("get", String::class.java, String::class.java)
            value = get.invoke(c, key, defaultValue) as String?
        } catch (e: Exception) {
            e.printStackTrace()
            XHSLog.errorAppLogWithThrowable(
                "DeviceInfoUtils",
                "getProperty error",
                e
            )
        }
        return value
    }

    /**
     * 获取屏幕大小
     */
    fun getScreenInches(context: Context): Float {
        val point = getRealScreenSize(context)
        val dm: DisplayMetrics = context.resources.displayMetrics
        if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            val temp = point.x
            point.x = point.y
            point.y = temp
        }
        // Example: 1080×2340 px at 400 dpi on both axes gives 2.7 and 5.85 inches, and a diagonal
        // of about 6.44.
        return Math.sqrt((Math.pow((point.x / dm.xdpi).toDouble(), 2.0).toFloat() + Math.pow((point.y / dm.ydpi).toDouble(), 2.0).toFloat()).toDouble()).toFloat()
    }

    /**
     * 获取屏幕分辨率
     */
    fun getRealScreenSize(context: Context): Point {
        val point = Point()
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        // With no default display the point stays 0×0, so the diagonal computed from it is 0.
        display?.let { it.getRealSize(point) }
        return point
    }

    /**
     * 是否是平板设备
     */
    fun isTablet(): Boolean {
        // Short-circuits, so the property is read only when the size check fails.
        return isTabletByScreenSize() || isTabletCharacteristics()
    }

    /**
     * 根据屏幕尺寸来判断是否是平板
     * 8.4 到 19 英寸之间视为平板
     */
    fun isTabletByScreenSize(): Boolean {
        val app = XYUtilsCenter.getApp()
        val inches = getScreenInches(app)
        // Both ends are inclusive, so the 6.44-inch phone above returns false.
        return inches in 8.4f..19.0f
    }

    /**
     * ro.build.characteristics 含有 "tablet" 字样即视为平板
     */
    fun isTabletCharacteristics(): Boolean {
        val type = getSystemProperty("ro.build.characteristics")
        // A missing property yields null, which gives false.
        return (type?.lowercase(Locale.getDefault())?.contains("tablet") == true)
    }
}
