/*
 * Builds the my-location style for the map. It wraps a 30×42dp image of the location drawable in a
 * FrameLayout, rotates the icon without centering the camera, shows it and layers it at the given
 * ZIndex.
 */
package com.lorvodex.redmap.basepoimap.marker

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.widget.FrameLayout
import android.widget.ImageView
import com.lorvodex.redmap.R
import com.lorvodex.redmap.basepoimap.model.ZIndex
import com.lorvodex.xymap.core.model.XYMyLocationStyle
import com.lorvodex.xymap.core.model.XYMyLocationType

object LocationStyles {

    fun createStyle(context: Context, zIndex: ZIndex): XYMyLocationStyle {

        val frameLayout = FrameLayout(context)
        val iv = ImageView(context)
        // Both sizes use the system display density from Resources.getSystem(), not the resources
        // of the passed context.
        val width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, Resources.getSystem().displayMetrics)
        val height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42f, Resources.getSystem().displayMetrics)
        iv.layoutParams = FrameLayout.LayoutParams(width.toInt(), height.toInt())
        iv.setImageResource(R.drawable.red_map_my_location)
        frameLayout.addView(iv)

        val style = XYMyLocationStyle()
        style.withMyLocationType(XYMyLocationType.LOCATION_ROTATE_NO_CENTER)
        style.zIndex = zIndex.indexValue
        style.withShowMyLocation(true)
        style.setIconView(frameLayout)
        // 0.64285714285 is 27/42, so the anchor sits 27dp down the 42dp-tall icon and is
        // horizontally centered.
        style.withAnchor(0.5f, 0.64285714285f)

        return style
    }
}
