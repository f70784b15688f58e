/*
 * Configures a plain image marker whose size, anchor, opacity and stacking all come from an
 * ImageStyle resolved from the marker info. Each value has a fallback for when the style or the
 * field is missing. The base component gets the style's image field as its URL, not an icon field.
 * The view is built from the marker info and the drawable.
 */
package com.lorvodex.redmap.basepoimap.marker.components

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.ViewGroup
import com.lorvodex.redmap.basepoimap.marker.views.MapImageMarkerView
import com.lorvodex.redmap.basepoimap.model.ImageStyle
import com.lorvodex.redmap.basepoimap.model.MarkerInfo
import com.lorvodex.redmap.basepoimap.model.MarkerRefreshParams
import com.lorvodex.redmap.basepoimap.model.ZIndex
import com.lorvodex.redmap.basepoimap.model.resolveStyle
import com.lorvodex.xymap.XYMapView

open class MapImageMarkerComponent(context: Context, map: XYMapView, info: MarkerInfo) : BaseMarkerComponent<ImageStyle>(context, map, info) {

    override fun createMarkerView(drawable: Drawable?): ViewGroup? {
        markerView = MapImageMarkerView(markerInfo, context, drawable)
        return markerView
    }

    override fun updateMarkerLayout(refreshParams: MarkerRefreshParams, drawableWidth: Int, drawableHeight: Int) {
        val filterStyle = getStyle()
        val anchorPoint = filterStyle?.anchorPoint
        val outX: Float
        val outY: Float
        // With no style or no anchor point the image is centered. Otherwise a missing x or y falls
        // back to 0.5 on that axis alone.
        if (filterStyle == null || anchorPoint == null) {
            outX = 0.5f
            outY = 0.5f
        } else {
            outX = anchorPoint.x?.toDouble()?.toFloat() ?: 0.5f
            outY = anchorPoint.y?.toDouble()?.toFloat() ?: 0.5f
        }
        markerRef?.setAnchor(outX, outY)
    }

    override fun getIconUrl(): String? {
        return this.getStyle()?.image
    }

    override fun getIconSize(): Pair<Int, Int> {
        // Style sizes are tripled before dp conversion, and the pair is returned width first.
        // Width 20 and height 10 at density 2.0 become 60 and 30 dp, so 120 to 60 pixels. With no
        // style the result is 0 to 0.
        val outHeight = 3 * (getStyle()?.height ?: 0)
        val  outWidth = 3 * (getStyle()?.width ?: 0)
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, outWidth.toFloat(), Resources.getSystem().displayMetrics).toInt() to
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, outHeight.toFloat(), Resources.getSystem().displayMetrics).toInt()
    }

    override fun getTargetAlpha(): Float = getStyle()?.alpha ?: 1f

    /**
     * A zIndex in the style overrides the ZIndexNormal default.
     */
    override fun getZIndex(): Float = getStyle()?.zIndex?.toFloat() ?: ZIndex.ZIndexNormal.indexValue

    override fun getStyle(): ImageStyle? =  markerInfo.mapMarkerStyle.resolveStyle() as? ImageStyle

    override fun refreshSelectAlpha() {
        // Intentionally does nothing for this marker type
    }
}
