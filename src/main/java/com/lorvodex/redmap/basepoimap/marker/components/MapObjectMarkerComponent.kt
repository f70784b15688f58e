/*
 * Configures an object marker whose view and anchor are driven by constructor flags rather than by
 * the style. showIcon is passed into MapObjectMarkerView. anchorCentered decides the horizontal
 * anchor that updateMarkerLayout applies through getAnchorX and getAnchorY. The only thing read
 * from the resolved ObjectTitleStyle is the icon URL.
 */
package com.lorvodex.redmap.basepoimap.marker.components

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import com.lorvodex.redmap.basepoimap.marker.views.MapObjectMarkerView
import com.lorvodex.redmap.basepoimap.model.MarkerInfo
import com.lorvodex.redmap.basepoimap.model.MarkerRefreshParams
import com.lorvodex.redmap.basepoimap.model.ObjectTitleStyle
import com.lorvodex.redmap.basepoimap.model.resolveStyle
import com.lorvodex.redmap.basepoimap.utils.dp50
import com.lorvodex.xymap.XYMapView

open class MapObjectMarkerComponent(
    context: Context,
    map: XYMapView,
    info: MarkerInfo,
    val showIcon: Boolean = true,
    var anchorCentered: Boolean = true
) : BaseMarkerComponent<ObjectTitleStyle>(context, map, info) {

    override fun createMarkerView(drawable: Drawable?): ViewGroup? {
        markerView = if (refreshParams.isAnimate) MapObjectMarkerView(context, markerInfo, drawable, showIcon)
            else MapObjectMarkerView(context, markerInfo, drawable, showIcon)
        return markerView
    }

    override fun updateMarkerLayout(refreshParams: MarkerRefreshParams, drawableWidth: Int, drawableHeight: Int) {
        markerRef?.setAnchor(getAnchorX(), getAnchorY())
    }

    override fun getStyle(): ObjectTitleStyle? = markerInfo.mapMarkerStyle.resolveStyle() as? ObjectTitleStyle

    override fun getIconUrl(): String? = getStyle()?.icon

    /**
     * anchorCentered is a var, so a change takes effect at the next updateMarkerLayout call.
     * Centered gives an anchor of 0.5 and 1, otherwise 0 and 1.
     */
    override fun getAnchorX(): Float = if(anchorCentered) 0.5f else 0f

    override fun getAnchorY(): Float = 1f

    /**
     * Uses dp50 directly for both sides, without the TypedValue conversion the other components do
     * here.
     */
    override fun getIconSize(): Pair<Int, Int> = dp50 to dp50
}
