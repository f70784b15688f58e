/*
 * Hosts a map view inside a FrameLayout and forwards the map calls of IXYMapView to an
 * IXYMapViewInternal delegate fixed at construction. The delegate is either a ReusableMapView
 * built around this layout, or the result of createMapView. createMapView merges constructor
 * arguments with XML attributes, takes a factory from the argument or XYMap.config, and falls back
 * to XYDummyMapView when no engine view is produced. Most methods first ask PatchProxy with a
 * per-method integer; when PatchProxy reports the call as handled, its outcome is returned and the
 * delegate is never reached. Lifecycle methods are only forwarded, so the owner must call them
 * itself.
 */
package com.lorvodex.xymap

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xymap.common.DimensionUtil
import com.lorvodex.xymap.core.interfaces.IXYMapFactory
import com.lorvodex.xymap.core.interfaces.IXYMapView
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
import com.lorvodex.xymap.dummy.XYDummyMapView
import com.lorvodex.xymap.facade.R
import com.lorvodex.xymap.reuse.ReusableMapView

open class XYMapView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0,
        factory: IXYMapFactory? = null,
        useTextureView: Boolean = false,
        useMapScene: String = "",
        reusable: Boolean = false
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes), IXYMapView {

    @JvmField
    val delegate: IXYMapViewInternal =
            if (reusable) {
                // The reusable path receives this layout itself and no attrs, so XML attributes
                // such as useMapScene are never read for reusable views.
                ReusableMapView(context, this, useMapScene, useTextureView, factory)
            } else {
                // Non-reusable path: attributes and the global config may still change the scene,
                // the TextureView flag and the factory.
                createMapView(context, attrs, useMapScene, useTextureView, factory)
            }

    init {
        // Only the non-reusable delegate's view is attached here; for reusable views this block
        // adds no child at all.
        if (!reusable) {
            // Added first, so it is the bottom child, and MATCH_PARENT in both directions makes
            // the FrameLayout stretch it over the whole view.
            addView(delegate.getView(), LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            // When XYMap.isCacheEnabled() is true, a label showing delegate.mapName is laid over
            // the map.
            if (XYMap.isCacheEnabled()) {
                val res = TextView(context).also {
                    it.text = "当前地图SDK：${delegate.mapName}"
                }
                // A new LayoutParams starts with all margins at zero, so only the top margin
                // actually changes: 200dp converted to pixels by DimensionUtil.dpToPx.
                val param = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                param.setMargins(param.leftMargin, DimensionUtil.dpToPx(context, 200F), param.rightMargin, param.bottomMargin)
                res.layoutParams = param
                // Added after the map view, so FrameLayout draws it on top, at the default
                // top-start position pushed down by the margin.
                addView(res)
            }
        }
    }

    /**
     * The four addView overloads are final, so subclasses cannot change the calls made from init.
     * Each one asks PatchProxy first; a true result means the call counts as handled and the child
     * is not added. ViewGroup.addView(child) itself calls addView(child, -1), so this overload
     * also passes through the index overload's check.
     */
    final override fun addView(child: View?) {
        if (PatchProxy.proxyVoid1Para(child, this, XYMapView::class.java, 24229)) {
            return
        }
        super.addView(child)
    }

    final override fun addView(child: View?, index: Int) {
        if (PatchProxy.proxyVoid2Para(child, index, this, XYMapView::class.java, 24231)) {
            return
        }
        super.addView(child, index)
    }

    /**
     * A true result from proxyVoid3Para leaves the child detached; otherwise the width and height
     * become its layout params.
     */
    final override fun addView(child: View?, width: Int, height: Int) {
        if (PatchProxy.proxyVoid3Para(child, width, height, this, XYMapView::class.java, 24232)) {
            return
        }
        super.addView(child, width, height)
    }

    /**
     * init adds the map view through this overload, so a handled result here leaves the layout
     * without its map view.
     */
    final override fun addView(child: View?, params: ViewGroup.LayoutParams?) {
        if (PatchProxy.proxyVoid2Para(child, params, this, XYMapView::class.java, 24233)) {
            return
        }
        super.addView(child, params)
    }

    /**
     * No View callback in this class calls these lifecycle methods, so the owning screen must
     * forward its own lifecycle to them. Each is skipped entirely when PatchProxy reports it as
     * handled.
     */
    override fun onStart() {
        if (PatchProxy.proxyVoid0Para(this, XYMapView::class.java, 24239))
        {
            return
        }
        delegate.onStart()
    }

    override fun onStop() {
        if (PatchProxy.proxyVoid0Para(this, XYMapView::class.java, 24238))
        {
            return
        }
        delegate.onStop()
    }

    override fun onResume() {
        if (PatchProxy.proxyVoid0Para(this, XYMapView::class.java, 24237))
        {
            return
        }
        delegate.onResume()
    }

    override fun onPause() {
        if (PatchProxy.proxyVoid0Para(this, XYMapView::class.java, 24240))
        {
            return
        }
        delegate.onPause()
    }

    /**
     * Forwarded like the others; nothing here detaches the delegate's view from this layout
     * afterwards.
     */
    override fun onDestroy() {
        if (PatchProxy.proxyVoid0Para(this, XYMapView::class.java, 24256))
        {
            return
        }
        delegate.onDestroy()
    }
    /**
     * A null listener is passed to the delegate unchanged.
     */
    override fun setOnEngineStatusListener(listener: IXYMapViewReusable.OnEngineStatusListener?) {
        if (PatchProxy.proxyVoid1Para(listener, this, XYMapView::class.java, 24236))
        {
            return
        }
        delegate.setOnEngineStatusListener(listener)
    }
    /**
     * This is not part of IXYMapView. It returns whatever mapName string the delegate reports, and
     * it is separate from setMapType(XYMapType) despite the name. The non-null String cast throws
     * if a handled result is null.
     */
    fun getMapType(): String {
        val proxyResult = PatchProxy.proxy0Para(this, XYMapView::class.java, 24234)
        if (proxyResult.isSupported) {
            return proxyResult.result as String
        }
        return delegate.mapName
    }

    /**
     * Pattern for methods that return a value: proxy1Para returns a holder, and when isSupported
     * is true its result is cast and returned without touching the delegate. The nullable cast
     * lets a null result through, but a result of another type throws ClassCastException.
     */
    override fun addMarker(options: XYMarkerOptions): XYMarker? {
        val proxyResult = PatchProxy.proxy1Para(options, this, XYMapView::class.java, 24241)
        if (proxyResult.isSupported) {
            return proxyResult.result as XYMarker?
        }
        return delegate.addMarker(options)
    }

    override fun addPolyline(options: XYPolylineOptions): XYPolyline? {
        val proxyResult = PatchProxy.proxy1Para(options, this, XYMapView::class.java, 24242)
        if (proxyResult.isSupported) {
            return proxyResult.result as XYPolyline?
        }
        return delegate.addPolyline(options)
    }

    override fun addPolygon(options: XYPolygonOptions): XYPolygon? {
        val proxyResult = PatchProxy.proxy1Para(options, this, XYMapView::class.java, 24243)
        if (proxyResult.isSupported) {
            return proxyResult.result as XYPolygon?
        }
        return delegate.addPolygon(options)
    }

    override fun addCircle(options: XYCircleOptions): XYCircle? {
        val proxyResult = PatchProxy.proxy1Para(options, this, XYMapView::class.java, 24244)
        if (proxyResult.isSupported) {
            return proxyResult.result as XYCircle?
        }
        return delegate.addCircle(options)
    }

    /**
     * Goes straight to the delegate with no PatchProxy check, so unlike the other add methods this
     * one cannot be intercepted.
     */
    override fun addGroundOverlay(options: XYGroundOverlayOptions): XYGroundOverlay? {
        return delegate.addGroundOverlay(options)
    }

    override fun addScatterPlotOverlay(options: XYScatterPlotOverlayOptions): XYScatterPlotOverlay? {
        val proxyResult = PatchProxy.proxy1Para(options, this, XYMapView::class.java, 24246)
        if (proxyResult.isSupported) {
            return proxyResult.result as XYScatterPlotOverlay?
        }
        return delegate.addScatterPlotOverlay(options)
    }

    override fun setInfoWindowAdapter(adapter: XYInfoWindowAdapter) {
        if (PatchProxy.proxyVoid1Para(adapter, this, XYMapView::class.java, 24247))
        {
            return
        }
        delegate.setInfoWindowAdapter(adapter)
    }


    /**
     * Function1 with the ParameterName annotation is the type (location: XYLocation) -> Unit, so
     * Kotlin callers can pass a lambda.
     */
    override fun setOnMyLocationChangeListener(listener: Function1<@ParameterName("location") XYLocation, Unit>) {
        if (PatchProxy.proxyVoid1Para(listener, this, XYMapView::class.java, 24257))
        {
            return
        }
        delegate.setOnMyLocationChangeListener(listener)
    }

    override fun setOnLocationChangedListener(listener: Function1<@ParameterName("location") XYLocation, Unit>) {
        if (PatchProxy.proxyVoid1Para(listener, this, XYMapView::class.java, 24258))
        {
            return
        }
        delegate.setOnLocationChangedListener(listener)
    }

    override fun setMapEventListener(listener: XYMapEventListener) {
        if (PatchProxy.proxyVoid1Para(listener, this, XYMapView::class.java, 24251))
        {
            return
        }
        delegate.setMapEventListener(listener)
    }

    /**
     * Evaluated on every access; nothing is cached in this class.
     */
    override val visibleRegion: XYVisibleRegion? get() {
        val proxyResult = PatchProxy.proxy0Para(this, XYMapView::class.java, 24250)
        if (proxyResult.isSupported) {
            return proxyResult.result as XYVisibleRegion?
        }
        return delegate.visibleRegion
    }

    override fun setMyLocationStyle(locationStyle: XYMyLocationStyle) {
        if (PatchProxy.proxyVoid1Para(locationStyle, this, XYMapView::class.java, 24253))
        {
            return
        }
        delegate.setMyLocationStyle(locationStyle)
    }

    override fun setMyLocationStyleWithListener(locationStyle: XYMyLocationStyle, listener: Function1<@ParameterName("location") XYLocation, Unit>) {
        if (PatchProxy.proxyVoid2Para(locationStyle, listener, this, XYMapView::class.java, 24252))
        {
            return
        }
        delegate.setMyLocationStyleWithListener(locationStyle, listener)
    }

    /**
     * The getter and setter are proxied independently under separate ids, so one can be handled
     * while the other still reaches the delegate. The getter's non-null Boolean cast throws if a
     * handled result is null.
     */
    override var isMyLocationEnabled: Boolean
        get() {
        val proxyResult = PatchProxy.proxy0Para(this, XYMapView::class.java, 24254)
        if (proxyResult.isSupported) {
            return proxyResult.result as Boolean
        }
        return delegate.isMyLocationEnabled
    }
        set(myLocationEnabled) {
        if (PatchProxy.proxyVoid1Para(myLocationEnabled, this, XYMapView::class.java, 24255))
        {
            return
        }
        delegate.isMyLocationEnabled = myLocationEnabled
    }

    override fun setBuildingsEnabled(enabled: Boolean) {
        if (PatchProxy.proxyVoid1Para(enabled, this, XYMapView::class.java, 24249))
        {
            return
        }
        delegate.setBuildingsEnabled(enabled)
    }

    override fun setUISettings(settings: XYUISettings) {
        if (PatchProxy.proxyVoid1Para(settings, this, XYMapView::class.java, 24264))
        {
            return
        }
        delegate.setUISettings(settings)
    }

    override fun setTrafficEnabled(enabled: Boolean) {
        if (PatchProxy.proxyVoid1Para(enabled, this, XYMapView::class.java, 24263))
        {
            return
        }
        delegate.setTrafficEnabled(enabled)
    }

    override fun setIndoorEnabled(enabled: Boolean) {
        if (PatchProxy.proxyVoid1Para(enabled, this, XYMapView::class.java, 24265))
        {
            return
        }
        delegate.setIndoorEnabled(enabled)
    }

    /**
     * Read from the delegate on each access; whether a new builder comes back each time depends on
     * the delegate.
     */
    override val latLngBoundsBuilder: XYLatLngBounds.XYBuilder get() {
        val proxyResult = PatchProxy.proxy0Para(this, XYMapView::class.java, 24266)
        if (proxyResult.isSupported) {
            return proxyResult.result as XYLatLngBounds.XYBuilder
        }
        return delegate.latLngBoundsBuilder
    }

    override fun fromScreenLocation(screenLocation: Point): XYLatLng? {
        val proxyResult = PatchProxy.proxy1Para(screenLocation, this, XYMapView::class.java, 24259)
        if (proxyResult.isSupported) {
            return proxyResult.result as XYLatLng?
        }
        return delegate.fromScreenLocation(screenLocation)
    }

    /**
     * A null loc is forwarded unchanged rather than rejected here.
     */
    override fun toScreenLocation(loc: XYLatLng?): Point? {
        val proxyResult = PatchProxy.proxy1Para(loc, this, XYMapView::class.java, 24260)
        if (proxyResult.isSupported) {
            return proxyResult.result as Point?
        }
        return delegate.toScreenLocation(loc)
    }

    override fun takeMapScreenShot(listener: XYOnMapScreenShotListener) {
        if (PatchProxy.proxyVoid1Para(listener, this, XYMapView::class.java, 24267))
        {
            return
        }
        delegate.takeMapScreenShot(listener)
    }

    override fun setMiniZoomLevel(minZoom: Float) {
        if (PatchProxy.proxyVoid1Para(minZoom, this, XYMapView::class.java, 24261))
        {
            return
        }
        delegate.setMiniZoomLevel(minZoom)
    }

    override fun setMaxZoomLevel(maxZoom: Float) {
        if (PatchProxy.proxyVoid1Para(maxZoom, this, XYMapView::class.java, 24262))
        {
            return
        }
        delegate.setMaxZoomLevel(maxZoom)
    }

    override fun moveCameraLatLngBounds(bounds: XYLatLngBounds, padding: XYBoundsPadding) {
        if (PatchProxy.proxyVoid2Para(bounds, padding, this, XYMapView::class.java, 24278))
        {
            return
        }
        delegate.moveCameraLatLngBounds(bounds, padding)
    }

    /**
     * The nullable bounds and the fit mode are handed to the delegate as given.
     */
    override fun setRestrictBounds(bounds: XYLatLngBounds?, fitMode: XYRestrictBoundsFitMode) {
        if (PatchProxy.proxyVoid2Para(bounds, fitMode, this, XYMapView::class.java, 24268))
        {
            return
        }
        delegate.setRestrictBounds(bounds, fitMode)
    }

    /**
     * minimumZoomLevel may be null and is passed through unchanged. A handled result must be a
     * non-null Double, or the cast throws.
     */
    override fun getZoomLevel(minimumZoomLevel: Double?): Double {
        val proxyResult = PatchProxy.proxy1Para(minimumZoomLevel, this, XYMapView::class.java, 24269)
        if (proxyResult.isSupported) {
            return proxyResult.result as Double
        }
        return delegate.getZoomLevel(minimumZoomLevel)
    }

    /**
     * Both arguments are nullable and forwarded as a pair. createMapView instead uses the
     * single-argument setMapCustomStyle overload.
     */
    override fun setMapCustomStyle(bundleId: Int?, path: String?) {
        if (PatchProxy.proxyVoid2Para(bundleId, path, this, XYMapView::class.java, 24270))
        {
            return
        }
        delegate.setMapCustomStyle(bundleId, path)
    }

    override fun setMapType(type: XYMapType) {
        if (PatchProxy.proxyVoid1Para(type, this, XYMapView::class.java, 24271))
        {
            return
        }
        delegate.setMapType(type)
    }

    /**
     * The generic cast is unchecked at runtime: only the List type is verified, so elements of the
     * wrong type fail later, when they are read.
     */
    override fun getMapScreenMarkers(): List<XYMarker>? {
        val proxyResult = PatchProxy.proxy0Para(this, XYMapView::class.java, 24272)
        if (proxyResult.isSupported) {
            return proxyResult.result as List<XYMarker>?
        }
        return delegate.getMapScreenMarkers()
    }

    override val cameraPosition: XYCameraPosition? get() {
        val proxyResult = PatchProxy.proxy0Para(this, XYMapView::class.java, 24274)
        if (proxyResult.isSupported) {
            return proxyResult.result as XYCameraPosition?
        }
        return delegate.cameraPosition
    }

    override fun clearMap() {
        if (PatchProxy.proxyVoid0Para(this, XYMapView::class.java, 24273))
        {
            return
        }
        delegate.clearMap()
    }

    override fun moveCameraLatLng(target: XYLatLng) {
        if (PatchProxy.proxyVoid1Para(target, this, XYMapView::class.java, 24275))
        {
            return
        }
        delegate.moveCameraLatLng(target)
    }

    override fun setZoom(zoom: Float) {
        if (PatchProxy.proxyVoid1Para(zoom, this, XYMapView::class.java, 24276))
        {
            return
        }
        delegate.setZoom(zoom)
    }

    override fun animateCameraLatLngZoom(target: XYLatLng, zoom: Float) {
        if (PatchProxy.proxyVoid2Para(target, zoom, this, XYMapView::class.java, 24277))
        {
            return
        }
        delegate.animateCameraLatLngZoom(target, zoom)
    }

    override fun animateCameraLatLng(target: XYLatLng) {
        if (PatchProxy.proxyVoid1Para(target, this, XYMapView::class.java, 24281))
        {
            return
        }
        delegate.animateCameraLatLng(target)
    }

    /**
     * duration and callback are optional and passed on unchanged; all four arguments also go to
     * proxyVoid4Para.
     */
    override fun animateCameraLatLngBoundsRect(
        bounds: XYLatLngBounds,
        padding: XYBoundsPadding,
        duration: Long?,
        callback: XYCancelableCallback?
    ) {
        if (PatchProxy.proxyVoid4Para(bounds, padding, duration, callback, this, XYMapView::class.java, 24284))
        {
            return
        }
        delegate.animateCameraLatLngBoundsRect(bounds, padding, duration, callback)
    }
}

/**
 * The explicit arguments win, XML attributes fill the gaps, and the factory falls back to
 * XYMap.config. The XYMapView constructor calls this only when reusable is false.
 */
fun createMapView(context: Context, attrs: AttributeSet? = null, useMapScene: String, useTextureView: Boolean = false, factory: IXYMapFactory?): IXYMapViewInternal {
    // Top-level functions of this file live in the XYMapViewKt facade class
    val proxyResult = PatchProxy.proxy5Para(context, attrs, useMapScene, useTextureView, factory, null, Class.forName("com.lorvodex.xymap.XYMapViewKt"), 24297)
    // When handled, the proxied view is returned as it is, and none of the attribute or factory
    // logic runs.
    if (proxyResult.isSupported) {
        return proxyResult.result as IXYMapViewInternal
    }
    var isAMapUseTextureView = useTextureView
    var scene = useMapScene
    var customFactory = factory
    attrs?.also {
        // Attributes are read by resource id straight from the AttributeSet, not through
        // obtainStyledAttributes, so only values written on the tag itself are seen, not values
        // coming from styles or themes.
        for (index in 0 until it.attributeCount) {
            when (it.getAttributeNameResource(index)) {
                R.attr.isAMapUseTextureView -> {
                    // The two sources are OR-combined, so true from either one wins. For example,
                    // argument false with attribute true gives true, while argument true with
                    // attribute false stays true: XML can turn the flag on but never off.
                    isAMapUseTextureView = isAMapUseTextureView || it.getAttributeBooleanValue(index, false)
                }
                R.attr.useMapScene -> {
                    // The attribute only fills an empty scene. A non-empty useMapScene argument
                    // such as "a" keeps priority over the XML value.
                    if (scene.isEmpty()) {
                        scene = it.getAttributeValue(index)
                    }
                }
            }
        }
    }
    // The explicit factory is used if given, else the one in XYMap.config; when the config is null
    // too, the factory stays null.
    if (customFactory == null) {
        customFactory = XYMap.config?.factory
    }
    // A null factory and a factory that returns null both lead to the dummy view below.
    val mapView = customFactory?.createXYMapView(context, scene, isAMapUseTextureView)
    return if (mapView != null){
        // Only a view created by the factory gets setMapCustomStyle with XYMap.getLimit(); the
        // dummy view does not.
        mapView.setMapCustomStyle(XYMap.getLimit())
        mapView
    } else {
        // Built from the context alone, ignoring the scene and the TextureView flag, so callers
        // still receive a non-null IXYMapViewInternal.
        XYDummyMapView(context)
    }
}
