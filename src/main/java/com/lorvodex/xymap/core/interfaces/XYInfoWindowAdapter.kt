/*
 * Supplies marker info-window views; both methods accept a null marker and may return null.
 */
package com.lorvodex.xymap.core.interfaces

import android.view.View
import com.lorvodex.xymap.core.model.XYMarker

interface XYInfoWindowAdapter {
    /**
     * 返回标记信息窗口的内容视图
     */
    fun getInfoContents(marker: XYMarker?): View?

    /**
     * 返回标记的信息窗口视图
     */
    fun getInfoWindow(marker: XYMarker?): View?
}
