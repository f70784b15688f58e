/*
 * Maps image width and height to a compression quality between 0 and 100, unless PatchProxy
 * supplies the value.
 */
package com.lorvodex.android.redutils.bitmap

import com.lorvodex.robust.PatchProxy

object BitmapUtil {

    fun getCompressQuality(width: Int, height: Int): Int {
        val result = PatchProxy.proxy2Para(
            width, height, this,
            BitmapUtil::class.java, 1611
        )
        // Height is checked against falling fractions of width, so wider and flatter images get
        // lower quality. For example, width 1000 and height 200 fails the 300 check but passes the
        // 180 check, giving 90; height at or above width gives 100.
        return if (result.isSupported) result.result as Int else if (width <= height) {
            100
        } else if (width * 0.3f <= height) {
            100 //30%
        } else if (width * 0.18f <= height) {
            90 //18%
        } else if (width * 0.11f <= height) {
            80 //11%
        } else if (width * 0.08f <= height) {
            70 //8%
        } else if (width * 0.056f <= height) {
            60 //5.6%
        } else if (width * 0.043f <= height) {
            50 //4.3%
        } else if (width * 0.026f <= height) {
            30 //2.6%
        } else if (width * 0.013f <= height) {
            10 //1.3%
        } else {
            0
        }
    }

}
