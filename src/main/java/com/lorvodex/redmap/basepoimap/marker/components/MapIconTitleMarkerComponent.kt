/*
 * Configures an icon-with-title marker. The style is resolved from the marker info as an
 * IconTitleStyle, and its icon URL, alpha and anchor point feed the base component. The view is
 * built from the whole marker info plus the drawable. Size and stacking are fixed, and selection
 * does not change the alpha.
 */
package com.lorvodex.redmap.basepoimap.marker.components

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.ViewGroup
import com.lorvodex.redmap.basepoimap.marker.views.MapIconTitleMarkerView
import com.lorvodex.redmap.basepoimap.model.IconTitleStyle
import com.lorvodex.redmap.basepoimap.model.MarkerInfo
import com.lorvodex.redmap.basepoimap.model.MarkerRefreshParams
import com.lorvodex.redmap.basepoimap.model.ZIndex
import com.lorvodex.redmap.basepoimap.model.resolveStyle
import com.lorvodex.xymap.XYMapView

open class MapIconTitleMarkerComponent(context: Context, map: XYMapView, info: MarkerInfo) :BaseMarkerComponent<IconTitleStyle>(context, map, info) {
    override fun createMarkerView(drawable: Drawable?): ViewGroup? {
        markerView = MapIconTitleMarkerView(markerInfo, context, drawable)
        return markerView
    }

    override fun getStyle(): IconTitleStyle? = markerInfo.mapMarkerStyle.resolveStyle() as? IconTitleStyle

    override fun updateMarkerLayout(refreshParams: MarkerRefreshParams, drawableWidth: Int, drawableHeight: Int) {
        val filterStyle = getStyle()
        val anchorPoint = filterStyle?.anchorPoint
        // Defaults to bottom-center when the style gives no anchor
        val outX = anchorPoint?.x?.toDouble()?.toFloat() ?: 0.5f
        val outY = anchorPoint?.y?.toDouble()?.toFloat() ?: 1f
        markerRef?.setAnchor(outX, outY)
    }

    override fun getIconSize(): Pair<Int, Int> {
        val size = 12f
        // Builds a square 12 dp icon, converted with the system density. At density 3.0 this is 36
        // by 36 pixels.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, Resources.getSystem().displayMetrics).toInt() to
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, Resources.getSystem().displayMetrics).toInt()
    }

    override fun getIconUrl(): String? = getStyle()?.icon

    override fun getZIndex(): Float = ZIndex.ZIndexHighPlus1.indexValue

    /**
     * The body is empty and does not call super, so the base version never runs for this type.
     */
    override fun refreshSelectAlpha() {
        // Intentionally does nothing for this marker type
    }

    /**
     * Falls back to fully opaque when the style is missing or gives no alpha.
     */
    override fun getTargetAlpha(): Float = getStyle()?.alpha ?: 1f

    override fun setVisible(isVisible: Boolean) {
        markerRef?.setVisible(isVisible)
    }
}
