/*
 * Reads the battery capacity through reflection on the hidden PowerProfile class. Any failure
 * returns 0.0, whether the class or method is missing or the result is not a Double.
 */
package com.lorvodex.devicekit.staticdevice

import android.content.Context

object BatterUtil {

    /**
     * 电池容量（mAh），读自系统的 PowerProfile；读不到时为 0.0
     */
    @JvmStatic
    fun getBatteryTotal(context: Context): Double {
        return try {
            val powerProfile = Class.forName("com.android.internal.os.PowerProfile")
                .getConstructor(Context::class.java)
                .newInstance(context)
            Class.forName("com.android.internal.os.PowerProfile")
                .getMethod("getBatteryCapacity")
                .invoke(powerProfile) as Double
        } catch (e: Throwable) {
            0.0
        }
    }
}
