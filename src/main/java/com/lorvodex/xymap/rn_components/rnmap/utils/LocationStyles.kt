/*
 * Builds the map views used for a location: a marker and a my-location style. createMarkerOptions
 * places a circular 20 dp bitmap marker whose centre sits on the location. createMyLocationStyle
 * wraps a 24×34 dp bitmap in an icon view and sets the style's tracking mode, z-index, anchor and
 * interval.
 */
package com.lorvodex.xymap.rn_components.rnmap.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import com.lorvodex.xymap.core.model.XYLatLng
import com.lorvodex.xymap.core.model.XYLocation
import com.lorvodex.xymap.core.model.XYMarkerOptions
import com.lorvodex.xymap.core.model.XYMyLocationStyle
import com.lorvodex.xymap.core.model.XYMyLocationType
import com.lorvodex.xymap.rn_components.rnmap.custom.MapRoundedImageView

object LocationStyles {
    /**
     * The FrameLayout wraps its content, so the marker takes the size of the inner image, given in
     * px.
     */
    private fun createMarkerView(context: Context, markerIcon: Bitmap, width: Int, height: Int): View {
        return FrameLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
            addView(MapRoundedImageView(context).apply {
                layoutParams = FrameLayout.LayoutParams(width, height)
                isCircle = true
                // The border is half a dp wide, in black with alpha 12 out of 255, so it only
                // faintly outlines the circle.
                setStroke(0.5f.dpToPx(), Color.argb(12, 0, 0, 0))
                setImageBitmap(markerIcon)
            })
        }
    }
    object Style2 {
        fun createMarkerOptions(context: Context, bitmap: Bitmap,location: XYLocation, zIndex: Float): XYMarkerOptions {
            return XYMarkerOptions().apply {
                withPosition(XYLatLng(location.latitude, location.longitude))
                // An anchor of 0.5, 0.5 puts the centre of the circle on the coordinate.
                setAnchor(0.5f, 0.5f)
                withZIndex(zIndex)
                // 20 dp is converted to px here, because FrameLayout.LayoutParams in
                // createMarkerView takes pixels.
                withIconView(createMarkerView(context, bitmap, 20.dpIntToPxInt(), 20.dpIntToPxInt()))
            }
        }
        fun createMyLocationStyle(context: Context, zIndex: Float, bitmap: Bitmap): XYMyLocationStyle {
            val iconView = FrameLayout(context).apply {
                addView(ImageView(context).apply {
                    layoutParams = FrameLayout.LayoutParams(24.dpIntToPxInt(), 34.dpIntToPxInt())
                    setImageBitmap(bitmap)
                })
            }
            return XYMyLocationStyle().apply {
                withMyLocationType(XYMyLocationType.LOCATION_ROTATE_NO_CENTER)
                this.zIndex = zIndex
                withShowMyLocation(true)
                setIconView(iconView)
                withAnchor(0.5f, 0.64705884f)
                withInterval(10000)
            }
        }
    }

}
