/*
 * Reports a marker's movement: start, progress values, then end with a possibly null final
 * position.
 */
package com.lorvodex.xymap.core.interfaces

import com.lorvodex.xymap.core.model.XYLatLng

interface XYMarkerTranslateStatusListener {

    // 移动开始
    fun onTranslateStart()

    // 移动进度反馈
    fun onTranslateProgress(progress: Float)

    // 移动结束（返回最终位置）
    fun onTranslateEnd(newPosition: XYLatLng?)
}
