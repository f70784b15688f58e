/*
 * Holds one shared, replaceable DotsPageFirstFrameRecorder instance, exposed to Java as a field.
 */
package com.lorvodex.dots.apm

object DotsApmRecorder {

    /**
     * 用于记录首帧耗时 🕒
     */
    @JvmField
    var firstFrameRecorder = DotsPageFirstFrameRecorder()
}
