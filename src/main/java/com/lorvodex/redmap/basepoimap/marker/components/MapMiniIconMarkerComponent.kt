/*
 * Configures a small icon marker. The icon URL and alpha are read from a MiniIconStyle resolved
 * from the marker info, while size, anchor and stacking are constants. The view is built from only
 * the context and the drawable, so no style or marker info reaches it. If the style resolves to
 * another type, the URL is null and alpha falls back to 1.
 */
package com.lorvodex.redmap.basepoimap.marker.components

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.ViewGroup
import com.lorvodex.redmap.basepoimap.marker.views.MapMiniIconMarkerView
import com.lorvodex.redmap.basepoimap.model.MarkerInfo
import com.lorvodex.redmap.basepoimap.model.MarkerRefreshParams
import com.lorvodex.redmap.basepoimap.model.MiniIconStyle
import com.lorvodex.redmap.basepoimap.model.ZIndex
import com.lorvodex.redmap.basepoimap.model.resolveStyle
import com.lorvodex.xymap.XYMapView

open class MapMiniIconMarkerComponent(context: Context, map: XYMapView, info: MarkerInfo) :BaseMarkerComponent<MiniIconStyle>(context, map, info) {
    override fun createMarkerView(drawable: Drawable?): ViewGroup? {
        markerView = MapMiniIconMarkerView(context, drawable)
        return markerView
    }

    override fun getIconSize(): Pair<Int, Int> {
        // Builds a square 30 dp icon, converted with the system density. At density 2.0 this is 60
        // by 60 pixels.
        val size = 30f
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, Resources.getSystem().displayMetrics).toInt() to
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, Resources.getSystem().displayMetrics).toInt()
    }

    override fun getIconUrl(): String? = getStyle()?.icon

    override fun getTargetAlpha(): Float = getStyle()?.alpha ?: 1f

    override fun getZIndex(): Float = ZIndex.ZIndexLow.indexValue

    /**
     * The body is empty and does not call super, so the base selection-alpha behavior is skipped.
     */
    override fun refreshSelectAlpha() {
        // Intentionally does nothing for this marker type
    }

    override fun getStyle(): MiniIconStyle? = markerInfo.mapMarkerStyle.resolveStyle() as? MiniIconStyle

    override fun updateMarkerLayout(refreshParams: MarkerRefreshParams, drawableWidth: Int, drawableHeight: Int) {
        markerRef?.setAnchor(0.5f, 0.5f)
    }
}
