/*
 * Places a text marker on the XY map whose icon is a blank 1×1 view, with the info window enabled
 * and offset by the resolved ColoredTextStyle. initAndShow reads height, z-index and offsets from
 * that style, adds the marker and keeps it in markerRef. getStyle returns null when the resolved
 * style is another type, and every style-derived value then falls back to a default.
 */
package com.lorvodex.redmap.basepoimap.marker.components

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lorvodex.redmap.basepoimap.marker.views.MapTextMarkerView
import com.lorvodex.redmap.basepoimap.marker.views.MapTitleMarkerView
import com.lorvodex.redmap.basepoimap.marker.views.mini.MapStandardMiniMarkerView
import com.lorvodex.redmap.basepoimap.model.ColoredTextStyle
import com.lorvodex.redmap.basepoimap.model.MarkerInfo
import com.lorvodex.redmap.basepoimap.model.MarkerRefreshParams
import com.lorvodex.redmap.basepoimap.model.ZIndex
import com.lorvodex.redmap.basepoimap.model.resolveStyle
import com.lorvodex.xymap.XYMapView
import com.lorvodex.xymap.core.model.XYMarkerOptions

class MapTextMarkerComponent(context: Context, map: XYMapView, markerInfo: MarkerInfo) :
    BaseMarkerComponent<ColoredTextStyle>(context, map, markerInfo) {
    /**
     * No view is built here; the marker's icon is created inside initAndShow instead.
     */
    override fun createMarkerView(pinDrawable: Drawable?): ViewGroup? {
        return null
    }

    /**
     * Left empty, so the anchor of this marker type is never adjusted after layout.
     */
    override fun updateMarkerLayout(
        refreshParams: MarkerRefreshParams,
        iconWidth: Int,
        iconHeight: Int
    ) {
    }

    override fun initAndShow() {
        val customView = FrameLayout(context)
        // Measuring and laying out at exactly 1×1 px gives the icon view a definite size before
        // the map renders it.
        customView.layoutParams = ViewGroup.LayoutParams(1, 1)
        customView.measure(
            View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY)
        )
        customView.layout(
            0, 0, customView.measuredWidth,
            customView.measuredHeight
        )
        val markerHeight = getStyle()?.markerHeight ?: 0
        val zIndexValue = getStyle()?.zIndex ?: ZIndex.ZIndexNormal.indexValue
        val centerOffsetX: Int = getStyle()?.centerOffsetX?.toInt() ?: 0
        // Without a style, the height and both offsets are 0; with markerHeight 40 and no
        // centerOffsetY, the Y offset becomes 40 / 2 = 20.
        val centerOffsetY: Int = getStyle()?.centerOffsetY?.toInt() ?: markerHeight / 2
        // The marker id is used as the title, and the computed pair shifts the info window
        // relative to the position.
        markerRef = map.addMarker(
            XYMarkerOptions()
                .withInfoWindowEnable(true)
                .withViewInfoWindow(false)
                .withPosition(latLng)
                .withAlpha(1f)
                .withIconView(customView)
                .withZIndex(zIndexValue)
                .withTitle(markerInfo.id)
                .withInfoWindowOffset(centerOffsetX to centerOffsetY)
        )
        // The marker is refreshed right after it is added, so the new options take effect.
        markerRef?.refresh()
    }

    override fun getStyle(): ColoredTextStyle? {
        val style = markerInfo.mapMarkerStyle.resolveStyle()
        return style as? ColoredTextStyle
    }

    override fun getView(): View {
        return MapTextMarkerView(markerInfo, context)
    }

    /**
     * Refreshes the mini marker only when markerView's type disagrees with the flag: a title view
     * while titles are updating, or a mini view while they are not.
     */
    override fun refreshSelectAlpha() {
        if (refreshParams.isUpdateTitle && markerView is MapTitleMarkerView
            || !refreshParams.isUpdateTitle && markerView is MapStandardMiniMarkerView
        ) {
            refreshMiniMarker()
        }
    }

    /**
     * Always fully opaque, unlike the title marker, which takes its alpha from the style.
     */
    override fun getTargetAlpha(): Float {
        return 1.0f
    }
}
