/*
 * Picks a node's stroke color: the dark variant when dark mode is on and that value is non-empty,
 * otherwise the regular stroke color.
 */
package com.lorvodex.android.xycanvas.utils

import com.lorvodex.android.xycanvas.data.NodeAttributes
import com.lorvodex.android.xycanvas.data.getDarkStrokeColor
import com.lorvodex.android.xycanvas.data.getStrokeColor

object XYCanvasColorUtils {
    fun getStrokeColor(attr: NodeAttributes, darkMode: Boolean): String {
        val darkStrokeColor = attr.getDarkStrokeColor()
        return if (darkMode && darkStrokeColor.isNotEmpty()) darkStrokeColor else attr.getStrokeColor()
    }
}
