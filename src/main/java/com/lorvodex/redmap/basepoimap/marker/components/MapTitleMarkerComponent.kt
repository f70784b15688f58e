/*
 * Shows a title bubble marker that switches between a compact mini pin view and a full title view,
 * depending on refreshParams.isUpdateTitle. Icon URL, alpha and anchor come from the resolved
 * TitleStyle, with defaults when the style is missing or of another type. The icon size is fixed
 * at 16 dp square and the z-index at ZIndexHighPlus1.
 */
package com.lorvodex.redmap.basepoimap.marker.components

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.ViewGroup
import com.lorvodex.redmap.basepoimap.marker.views.MapTitleMarkerView
import com.lorvodex.redmap.basepoimap.marker.views.mini.MapStandardMiniMarkerView
import com.lorvodex.redmap.basepoimap.model.MarkerInfo
import com.lorvodex.redmap.basepoimap.model.MarkerRefreshParams
import com.lorvodex.redmap.basepoimap.model.TitleStyle
import com.lorvodex.redmap.basepoimap.model.ZIndex
import com.lorvodex.redmap.basepoimap.model.resolveStyle
import com.lorvodex.xymap.XYMapView

/**
 * 标题气泡
 */
class MapTitleMarkerComponent(context: Context, map: XYMapView, markerInfo: MarkerInfo) :
    BaseMarkerComponent<TitleStyle>(context, map, markerInfo) {
    override fun getIconUrl(): String? =
        getStyle()?.pinIcon

    override fun getIconSize(): Pair<Int, Int> {
        // 16 dp is converted with the system display metrics; at density 3.0, both sides come out
        // as 48 px.
        val width = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics
        ).toInt()
        val height = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics
        ).toInt()
        return Pair(width, height)
    }

    override fun getTargetAlpha(): Float {
        return getStyle()?.alpha ?: 1.0f
    }

    override fun createMarkerView(pinDrawable: Drawable?): ViewGroup? {
        // While titles are updating, the mini view carrying the pin drawable is used; otherwise
        // the full title view. The choice is stored in markerView, which refreshSelectAlpha later
        // checks.
        markerView = if (refreshParams.isUpdateTitle)
            MapStandardMiniMarkerView(context, markerInfo, pinDrawable)
        else MapTitleMarkerView(markerInfo, context)
        return markerView
    }

    override fun updateMarkerLayout(
        refreshParams: MarkerRefreshParams,
        iconWidth: Int,
        iconHeight: Int
    ) {
        // The default anchor is bottom centre (0.5, 1.0), so the marker stands on its point. Each
        // style coordinate that is present overrides only its own axis.
        var anchorX = 0.5f
        var anchorY = 1.0f
        val anchorPoint = getStyle()?.anchorPoint
        if (anchorPoint != null) {
            anchorPoint.x?.let { anchorX = it.toDouble().toFloat() }
            anchorPoint.y?.let { anchorY = it.toDouble().toFloat() }
        }
        markerRef?.setAnchor(anchorX, anchorY)
    }

    override fun getZIndex(): Float {
        val zIndex = ZIndex.ZIndexHighPlus1.indexValue
        return zIndex.toFloat()
    }

    /**
     * Uses the same mismatch test as the text marker: refresh only when markerView's type
     * disagrees with the current isUpdateTitle flag.
     */
    override fun refreshSelectAlpha() {
        if (refreshParams.isUpdateTitle && markerView is MapTitleMarkerView
            || !refreshParams.isUpdateTitle && markerView is MapStandardMiniMarkerView
        ) {
            refreshMiniMarker()
        }
    }

    override fun getStyle(): TitleStyle? {
        val style = markerInfo.mapMarkerStyle.resolveStyle()
        return style as? TitleStyle
    }
}
