/*
 * Configures a group point-of-interest marker on the base marker component. It builds a
 * MapGroupPoiMarkerView from a GroupPoiMarkerStyle and the loaded drawable, and uses constants for
 * size, stacking and anchor. The style is resolved again from the marker info on every call. If it
 * resolves to another style type, the view gets a null style and the icon URL is null.
 */
package com.lorvodex.redmap.basepoimap.marker.components

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.ViewGroup
import com.lorvodex.redmap.basepoimap.marker.views.MapGroupPoiMarkerView
import com.lorvodex.redmap.basepoimap.model.GroupPoiMarkerStyle
import com.lorvodex.redmap.basepoimap.model.MarkerInfo
import com.lorvodex.redmap.basepoimap.model.MarkerRefreshParams
import com.lorvodex.redmap.basepoimap.model.ZIndex
import com.lorvodex.redmap.basepoimap.model.resolveStyle
import com.lorvodex.xymap.XYMapView

open class MapGroupPoiMarkerComponent(context: Context, map: XYMapView, info: MarkerInfo) : BaseMarkerComponent<GroupPoiMarkerStyle>(context, map, info) {

    override fun createMarkerView(drawable: Drawable?): ViewGroup? {
        markerView = MapGroupPoiMarkerView(context, getStyle(), drawable)
        return markerView
    }

    override fun getIconSize(): Pair<Int, Int> {
        // Converts 50 by 58 dp to pixels using the system display density, width first. At density
        // 2.0 this gives 100 to 116, and toInt truncates any fraction.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, Resources.getSystem().displayMetrics).toInt() to
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 58f, Resources.getSystem().displayMetrics).toInt()
    }

    override fun getZIndex(): Float = ZIndex.ZIndexHighPlus1.indexValue

    override fun getStyle(): GroupPoiMarkerStyle? = markerInfo.mapMarkerStyle.resolveStyle() as? GroupPoiMarkerStyle

    override fun getIconUrl(): String? = getStyle()?.icon

    override fun updateMarkerLayout(refreshParams: MarkerRefreshParams, drawableWidth: Int, drawableHeight: Int) {
        markerRef?.setAnchor(0.5f, 0.5f)
    }

    override fun setVisible(isVisible: Boolean) {
        markerRef?.setVisible(isVisible)
    }
}
