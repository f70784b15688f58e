/*
 * Puts one map marker on the host map view for each RN marker view, built from its
 * XYMapMarkerInfo. Attaching to a host adds the marker and detaching removes it. New info while
 * attached removes the marker and adds it again. The marker's info window shows a bitmap snapshot
 * of this view, made by createInfoView and sized from the info or from the view's own size.
 */
package com.lorvodex.xymap.rn_components.rnmap.marker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.lorvodex.xymap.components.rnmap.utils.XYMapMarkerInfo
import com.lorvodex.xymap.core.model.XYMarker
import com.lorvodex.xymap.core.model.XYMarkerOptions
import com.lorvodex.xymap.rn_components.rnmap.interfaces.MapFeature
import com.lorvodex.xymap.rn_components.rnmap.interfaces.MapFeatureHost
import com.lorvodex.xymap.rn_components.rnmap.utils.MapLog

/**
 * One RN marker on the map. Its RN children are drawn in the marker's info window: the marker's
 * snippet is uniqueId, and RCTXYMapView.getInfoWindow asks the matching view for createInfoView().
 */
class RCTXYMapMarkerView(context: Context) : MapFeature(context) {

    companion object {
        private const val TAG = "RCTXYMapMarkerView"
    }

    private var markerInfo: XYMapMarkerInfo? = null
    private var marker: XYMarker? = null
    private var eventEmitter: RCTEventEmitter? = null

    /**
     * Computed once per instance and set as every marker's snippet, so re-adding the marker keeps
     * the same id.
     */
    val uniqueId: String = "rn_marker_${System.identityHashCode(this)}"
    val debugUniqueId: String get() = "_debug$uniqueId"

    fun setXYMapMarkerInfo(info: XYMapMarkerInfo) {
        markerInfo = info
        // A marker already on the map is put back with the new info.
        if (host != null) {
            // The old XYMarker is removed first so it is not left on the map beside the new one.
            removeFromMap()
            addToMap()
        }
    }

    fun setEventEmitter(emitter: RCTEventEmitter) {
        eventEmitter = emitter
    }

    override fun getFeature(): Any? = marker

    override fun onHostAttached(host: MapFeatureHost) {
        addToMap()
    }

    override fun onHostDetached(host: MapFeatureHost) {
        removeFromMap()
    }

    private fun addToMap() {
        // With no info, no coordinate or no attached host, nothing is added and marker stays null.
        val info = markerInfo ?: return
        val coordinate = info.coordinate ?: return
        val mapView = host?.hostView ?: return
        val options = XYMarkerOptions(
            position = coordinate,
            zIndex = info.zIndex ?: 0f,
            snippet = uniqueId,
            infoWindowEnable = true,
            viewInfoWindow = true
        )
        // Anchor and info-window anchor share the offset. A missing x or y defaults to 0.5, the
        // center on that axis: an offset with only y=1.0 anchors at (0.5, 1.0).
        info.centerOffset?.let {
            options.setAnchor((it.x ?: 0.5).toFloat(), (it.y ?: 0.5).toFloat())
            options.setInfoWindowAnchor((it.x ?: 0.5).toFloat(), (it.y ?: 0.5).toFloat())
        }
        marker = mapView.addMarker(options)
        // Shown at once because the RN content lives in the info window.
        marker?.showInfoWindow()
        MapLog.info(TAG, "addToMap()-->$uniqueId $marker")
    }

    private fun removeFromMap() {
        marker?.remove()
        marker = null
    }

    /**
     * The info window shows what the RN children drew, at the size the info gives.
     */
    fun createInfoView(): View {
        val info = markerInfo
        // A positive size from the info wins; otherwise the view's own laid-out width or height is
        // used.
        val width = if (info != null && info.markerWidthPx > 0) info.markerWidthPx else width
        val height = if (info != null && info.markerHeightPx > 0) info.markerHeightPx else height
        val imageView = ImageView(context)
        imageView.layoutParams = FrameLayout.LayoutParams(width, height)
        // With a zero size no bitmap is created, because createBitmap rejects zero dimensions, and
        // an empty ImageView is returned.
        if (width > 0 && height > 0) {
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            // Draws this view and its children into the bitmap, giving a still picture of what
            // they show at this moment.
            draw(Canvas(bitmap))
            imageView.setImageBitmap(bitmap)
        }
        return imageView
    }

    fun refresh() {
        marker?.refresh()
    }

    /**
     * Acts on the given marker, not this view's own: it shows that marker's info window before
     * refreshing it.
     */
    fun refreshWith(marker: XYMarker) {
        marker.showInfoWindow()
        marker.refresh()
    }
}
