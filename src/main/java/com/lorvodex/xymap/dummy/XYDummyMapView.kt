/*
 * Stands in for a real map view: every call is accepted and answered with a fixed empty result, so
 * callers can run with no map engine behind it. Most members first hand their arguments to
 * PatchProxy, and when the returned PatchProxyResult is supported (or the void variant returns
 * true) that answer is used and the default below is skipped. The class's own code keeps no state
 * besides the context, so in the fallback path nothing set through one member is seen by another
 * and call order does not matter. Lifecycle callbacks and several setters skip PatchProxy and do
 * nothing.
 */
package com.lorvodex.xymap.dummy

import android.content.Context
import android.graphics.Point
import android.view.View
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.xymap.core.interfaces.IXYMapViewInternal
import com.lorvodex.xymap.core.interfaces.IXYMapViewReusable
import com.lorvodex.xymap.core.interfaces.XYCancelableCallback
import com.lorvodex.xymap.core.interfaces.XYInfoWindowAdapter
import com.lorvodex.xymap.core.interfaces.XYMapEventListener
import com.lorvodex.xymap.core.interfaces.XYOnMapScreenShotListener
import com.lorvodex.xymap.core.model.XYBoundsPadding
import com.lorvodex.xymap.core.model.XYCameraPosition
import com.lorvodex.xymap.core.model.XYCircle
import com.lorvodex.xymap.core.model.XYCircleOptions
import com.lorvodex.xymap.core.model.XYGroundOverlay
import com.lorvodex.xymap.core.model.XYGroundOverlayOptions
import com.lorvodex.xymap.core.model.XYLatLng
import com.lorvodex.xymap.core.model.XYLatLngBounds
import com.lorvodex.xymap.core.model.XYLocation
import com.lorvodex.xymap.core.model.XYMapType
import com.lorvodex.xymap.core.model.XYMarker
import com.lorvodex.xymap.core.model.XYMarkerOptions
import com.lorvodex.xymap.core.model.XYMyLocationStyle
import com.lorvodex.xymap.core.model.XYPolygon
import com.lorvodex.xymap.core.model.XYPolygonOptions
import com.lorvodex.xymap.core.model.XYPolyline
import com.lorvodex.xymap.core.model.XYPolylineOptions
import com.lorvodex.xymap.core.model.XYRestrictBoundsFitMode
import com.lorvodex.xymap.core.model.XYScatterPlotOverlay
import com.lorvodex.xymap.core.model.XYScatterPlotOverlayOptions
import com.lorvodex.xymap.core.model.XYUISettings
import com.lorvodex.xymap.core.model.XYVisibleRegion

/**
 * Dummy implementation of IXYMapViewInternal
 *
 * Has nearly empty function body, with placeholder name "Empty".
 */
class XYDummyMapView(val context: Context) : IXYMapViewInternal {
    
    /**
     * These lifecycle callbacks have no PatchProxy check and no body, so they can be called in any
     * order or repeatedly with no effect.
     */
    override fun onStart() {}
    override fun onResume() {}
    override fun onPause() {}
    override fun onStop() {}
    override fun onDestroy() {}
    /**
     * Declared without override, so it is not a member of IXYMapViewInternal and callers need an
     * XYDummyMapView-typed reference to reach it.
     */
    fun onLowMemory() {}
    
    /**
     * The fallback creates a new empty View on every call, so two calls never share an instance; a
     * supported proxy answer must be a non-null View, or the cast throws.
     */
    override fun getView(): View {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, XYDummyMapView::class.java, 24416)
        if (result.isSupported) {
            return result.result as View
        }
        return View(context)
    }
    
    /**
     * "Empty" is returned on every fallback call; the cast to non-null String means a supported
     * proxy answer of null would throw.
     */
    override val mapName: String
        get() {
            val result: PatchProxyResult = PatchProxy.proxy0Para(this, XYDummyMapView::class.java, 24417)
            if (result.isSupported) {
                return result.result as String
            }
            return "Empty"
        }
    
    /**
     * Null in the fallback, so callers must handle a missing visible region.
     */
    override val visibleRegion: XYVisibleRegion?
        get() {
            val result: PatchProxyResult = PatchProxy.proxy0Para(this, XYDummyMapView::class.java, 24418)
            if (result.isSupported) {
                return result.result as XYVisibleRegion?
            }
            return null
        }
    
    /**
     * The listener is neither stored nor invoked in the fallback, so no XYLocation ever reaches
     * it.
     */
    override fun setMyLocationStyleWithListener(
        locationStyle: XYMyLocationStyle,
        listener: (XYLocation) -> Unit
    ) {
        if (PatchProxy.proxyVoid2Para(locationStyle, listener, this, XYDummyMapView::class.java, 24420)) {
            return
        }
    }
    
    override fun setMyLocationStyle(locationStyle: XYMyLocationStyle) {
        if (PatchProxy.proxyVoid1Para(locationStyle, this, XYDummyMapView::class.java, 24421)) {
            return
        }
    }
    
    /**
     * The setter discards its value and has no PatchProxy check, so setting true and then reading
     * still yields false unless the proxy answers the getter.
     */
    override var isMyLocationEnabled: Boolean
        get() {
            val result: PatchProxyResult = PatchProxy.proxy0Para(this, XYDummyMapView::class.java, 24422)
            if (result.isSupported) {
                return result.result as Boolean
            }
            return false
        }
        set(value) {}
    
    override fun setOnMyLocationChangeListener(listener: (XYLocation) -> Unit) {
        if (PatchProxy.proxyVoid1Para(listener, this, XYDummyMapView::class.java, 24423)) {
            return
        }
    }
    
    override fun setOnLocationChangedListener(listener: (XYLocation) -> Unit) {
        if (PatchProxy.proxyVoid1Para(listener, this, XYDummyMapView::class.java, 24424)) {
            return
        }
    }
    
    /**
     * Accepts a null latLng; the fallback returns null for any input, so a conversion to screen
     * and back stops at null on the first step.
     */
    override fun toScreenLocation(latLng: XYLatLng?): Point? {
        val result: PatchProxyResult = PatchProxy.proxy1Para(latLng, this, XYDummyMapView::class.java, 24426)
        if (result.isSupported) {
            return result.result as Point?
        }
        return null
    }
    
    override fun fromScreenLocation(screenLocation: Point): XYLatLng? {
        val result: PatchProxyResult = PatchProxy.proxy1Para(screenLocation, this, XYDummyMapView::class.java, 24425)
        if (result.isSupported) {
            return result.result as XYLatLng?
        }
        return null
    }
    
    /**
     * Each read of this property builds a new anonymous builder. Its two methods pass javaClass,
     * the anonymous class, to PatchProxy instead of XYDummyMapView::class.java.
     */
    override val latLngBoundsBuilder: XYLatLngBounds.XYBuilder get() {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, XYDummyMapView::class.java, 24428)
        if (result.isSupported) {
            return result.result as XYLatLngBounds.XYBuilder
        }
        // Builder that ignores included points and always builds zero bounds
        return object : XYLatLngBounds.XYBuilder() {
            override fun build(): XYLatLngBounds {
                val buildResult: PatchProxyResult = PatchProxy.proxy0Para(this, javaClass, 24402)
                if (buildResult.isSupported) {
                    return buildResult.result as XYLatLngBounds
                }
                return XYLatLngBounds(XYLatLng(0.0, 0.0), XYLatLng(0.0, 0.0))
            }
            
            /**
             * Returning the same builder keeps chained include calls working even though the point
             * is not stored.
             */
            override fun include(latLng: XYLatLng): XYLatLngBounds.XYBuilder {
                val includeResult: PatchProxyResult = PatchProxy.proxy1Para(latLng, this, javaClass, 24401)
                if (includeResult.isSupported) {
                    return includeResult.result as XYLatLngBounds.XYBuilder
                }
                return this
            }
        }
    }
    
    /**
     * The screenshot listener is never called back in the fallback, so code waiting for a
     * screenshot gets no result.
     */
    override fun takeMapScreenShot(listener: XYOnMapScreenShotListener) {
        if (PatchProxy.proxyVoid1Para(listener, this, XYDummyMapView::class.java, 24429)) {
            return
        }
    }
    
    override fun setRestrictBounds(bounds: XYLatLngBounds?, fitMode: XYRestrictBoundsFitMode) {
        if (PatchProxy.proxyVoid2Para(bounds, fitMode, this, XYDummyMapView::class.java, 24430)) {
            return
        }
    }
    
    /**
     * zoomLevel is only forwarded to PatchProxy; the fallback gives 0.0 for any argument, null
     * included.
     */
    override fun getZoomLevel(zoomLevel: Double?): Double {
        val result: PatchProxyResult = PatchProxy.proxy1Para(zoomLevel, this, XYDummyMapView::class.java, 24431)
        if (result.isSupported) {
            return result.result as Double
        }
        return 0.0
    }
    
    /**
     * Returns null rather than an empty list, so callers must null-check before iterating.
     */
    override fun getMapScreenMarkers(): List<XYMarker>? {
            val result: PatchProxyResult = PatchProxy.proxy0Para(this, XYDummyMapView::class.java, 24432)
            if (result.isSupported) {
                return result.result as List<XYMarker>?
            }
            return null
        }
    
    /**
     * No camera state is tracked, so even after moveCameraLatLng the fallback still reports null.
     */
    override val cameraPosition: XYCameraPosition?
        get() {
            val result: PatchProxyResult = PatchProxy.proxy0Para(this, XYDummyMapView::class.java, 24433)
            if (result.isSupported) {
                return result.result as XYCameraPosition?
            }
            return null
        }
    
    override fun moveCameraLatLng(target: XYLatLng) {
        if (PatchProxy.proxyVoid1Para(target, this, XYDummyMapView::class.java, 24434)) {
            return
        }
    }
    
    /**
     * Not an override, so it is callable only through an XYDummyMapView reference, unlike
     * moveCameraLatLng.
     */
    fun moveCamera(target: XYLatLng, zoom: Float) {
        if (PatchProxy.proxyVoid2Para(target, zoom, this, XYDummyMapView::class.java, 24435)) {
            return
        }
    }
    
    override fun moveCameraLatLngBounds(bounds: XYLatLngBounds, padding: XYBoundsPadding) {
        if (PatchProxy.proxyVoid2Para(bounds, padding, this, XYDummyMapView::class.java, 24436)) {
            return
        }
    }
    
    override fun animateCameraLatLng(target: XYLatLng) {
        if (PatchProxy.proxyVoid1Para(target, this, XYDummyMapView::class.java, 24437)) {
            return
        }
    }
    
    /**
     * duration and callback may be null; a non-null callback is never called in the fallback, so
     * code chained on animation completion will not run.
     */
    override fun animateCameraLatLngBoundsRect(
        bounds: XYLatLngBounds,
        padding: XYBoundsPadding,
        duration: Long?,
        callback: XYCancelableCallback?
    ) {
        if (PatchProxy.proxyVoid4Para(bounds, padding, duration, callback, this, XYDummyMapView::class.java, 24441)) {
            return
        }
    }
    
    override fun setInfoWindowAdapter(adapter: XYInfoWindowAdapter) {
        if (PatchProxy.proxyVoid1Para(adapter, this, XYDummyMapView::class.java, 24450)) {
            return
        }
    }
    
    /**
     * The listener is kept nowhere, so no map events are delivered.
     */
    override fun setMapEventListener(listener: XYMapEventListener) {
        if (PatchProxy.proxyVoid1Para(listener, this, XYDummyMapView::class.java, 24419)) {
            return
        }
    }
    
    /**
     * Every add method here returns null in the fallback, so a caller that keeps the returned
     * object to update or remove it later must handle null.
     */
    override fun addMarker(options: XYMarkerOptions): XYMarker? {
        val result: PatchProxyResult = PatchProxy.proxy1Para(options, this, XYDummyMapView::class.java, 24445)
        if (result.isSupported) {
            return result.result as XYMarker?
        }
        return null
    }
    
    override fun addPolyline(options: XYPolylineOptions): XYPolyline? {
        val result: PatchProxyResult = PatchProxy.proxy1Para(options, this, XYDummyMapView::class.java, 24443)
        if (result.isSupported) {
            return result.result as XYPolyline?
        }
        return null
    }
    
    override fun addPolygon(options: XYPolygonOptions): XYPolygon? {
        val result: PatchProxyResult = PatchProxy.proxy1Para(options, this, XYDummyMapView::class.java, 24446)
        if (result.isSupported) {
            return result.result as XYPolygon?
        }
        return null
    }
    
    override fun addCircle(options: XYCircleOptions): XYCircle? {
        val result: PatchProxyResult = PatchProxy.proxy1Para(options, this, XYDummyMapView::class.java, 24447)
        if (result.isSupported) {
            return result.result as XYCircle?
        }
        return null
    }
    
    override fun addGroundOverlay(options: XYGroundOverlayOptions): XYGroundOverlay? {
        val result: PatchProxyResult = PatchProxy.proxy1Para(options, this, XYDummyMapView::class.java, 24448)
        if (result.isSupported) {
            return result.result as XYGroundOverlay?
        }
        return null
    }
    
    override fun setUISettings(settings: XYUISettings) {
        if (PatchProxy.proxyVoid1Para(settings, this, XYDummyMapView::class.java, 24427)) {
            return
        }
    }
    
    override fun setMapType(type: XYMapType) {
        if (PatchProxy.proxyVoid1Para(type, this, XYDummyMapView::class.java, 24453)) {
            return
        }
    }
    
    /**
     * Like the other add methods, nothing is drawn or kept, and the fallback result is null.
     */
    override fun addScatterPlotOverlay(options: XYScatterPlotOverlayOptions): XYScatterPlotOverlay? {
        val result: PatchProxyResult = PatchProxy.proxy1Para(options, this, XYDummyMapView::class.java, 24452)
        if (result.isSupported) {
            return result.result as XYScatterPlotOverlay?
        }
        return null
    }
    
    /**
     * The only member that, once PatchProxy declines, falls through to the inherited interface
     * default via super instead of ending silently.
     */
    override fun setOnEngineStatusListener(listener: IXYMapViewReusable.OnEngineStatusListener?) {
        if (PatchProxy.proxyVoid1Para(listener, this, XYDummyMapView::class.java, 24455)) {
            return
        }
        super.setOnEngineStatusListener(listener)
    }
    
    /**
     * From here on the setters have no PatchProxy check, so their behaviour is fixed as an empty
     * body.
     */
    override fun setZoom(zoom: Float) {}
    
    /**
     * Not an override; the enable flag is ignored.
     */
    fun setMapInteractionEnable(enable: Boolean) {}
    
    override fun setTrafficEnabled(enabled: Boolean) {}
    
    override fun setIndoorEnabled(enabled: Boolean) {}
    
    override fun setMaxZoomLevel(level: Float) {}
    
    /**
     * No range check and no comparison with setMaxZoomLevel, so any pair of values is accepted and
     * ignored.
     */
    override fun setMiniZoomLevel(level: Float) {}
    
    /**
     * Both arguments may be null; either way nothing is applied.
     */
    override fun setMapCustomStyle(styleId: Int?, stylePath: String?) {}

    /**
     * Has nothing to clear, since the add methods keep no objects.
     */
    override fun clearMap() {}

    /**
     * Unlike animateCameraLatLng, this variant has no PatchProxy check and always does nothing.
     */
    override fun animateCameraLatLngZoom(latLng: XYLatLng, zoom: Float) {}

    override fun setBuildingsEnabled(enabled: Boolean) {}
}
