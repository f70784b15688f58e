/*
 * Sorts the running device into one of seven buckets and returns that bucket's index, matching
 * brandIndexMap. An Android version below Q wins over any brand. After that, brand checks run in a
 * fixed order, and some makers count under another bucket.
 */
package com.lorvodex.xhstheme.view.texttoken.util

import android.os.Build
import com.lorvodex.xhstheme.utils.XYDeviceManufactureUtils

object DeviceJudgeUtil {

    const val HUAWEI = "HUAWEI"
    const val HONOR = "HONOR"
    const val XIAOMI  = "XIAOMI"
    const val OPPO  = "OPPO"
    const val VIVO  = "VIVO"
    const val ABOVE_Q  = "ABOVE_Q"
    const val BELOW_Q  = "BELOW_Q"
    /**
     * Maps each bucket name to the index getBrandIndex returns for it.
     */
    val brandIndexMap = mapOf(HUAWEI to 0, HONOR to 1, XIAOMI to 2, OPPO to 3, VIVO to 4, ABOVE_Q to 5, BELOW_Q to 6)

    fun getBrandIndex(): Int {
        // Below Q always yields 6 (BELOW_Q), whatever the maker.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            6
        } else if (isHuawei()) {
            0
        } else if(isHonor()) {
            1
        }
        else if (isXiaomi()) {
            2
        } else if (isOppo()) {
            3
        } else if (isVivo()) {
            4
        } else {
            //ABOVE_Q
            5
        }
    }



    fun isHuawei(): Boolean {
        return XYDeviceManufactureUtils.isHuawei()
    }

    fun isHonor(): Boolean {
        return XYDeviceManufactureUtils.isHonor()
    }

    fun isXiaomi(): Boolean {
        // Devices reported as Meitu or Redmi also fall into the Xiaomi bucket.
        return XYDeviceManufactureUtils.isXiaomi() || XYDeviceManufactureUtils.isMeitu() || XYDeviceManufactureUtils.isRedmi()
    }

    fun isOppo(): Boolean {
        return XYDeviceManufactureUtils.isOppo() || XYDeviceManufactureUtils.isRealme() || XYDeviceManufactureUtils.isOneplus()
    }

    fun isVivo(): Boolean {
        return XYDeviceManufactureUtils.isVivo()
    }

}
