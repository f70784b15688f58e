/*
 * Presents a map view whose rendering engine is borrowed from MapEnginePool and can be taken back
 * and later reattached, while callers keep using one stable object. Setters store their values in
 * nullable cache fields and forward them to the engine only when one is present.
 * applyPendingSettings replays the cache after every attach. Overlays are created through
 * OverlayManager, which receives the current engine and attach flag. When the pool calls
 * takeSnapshot, the view saves a MapStateSnapshot, clears and detaches; the next onStart or
 * onResume reacquires an engine and restores any state MapStateStore holds under holderId.
 */
package com.lorvodex.xymap.reuse

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xymap.XYMap
import com.lorvodex.xymap.common.DimensionUtil
import com.lorvodex.xymap.core.interfaces.IXYMapFactory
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
import com.lorvodex.xymap.core.model.XYMapMotionEvent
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
import com.lorvodex.xymap.reuse.model.MapStateSnapshot
import java.util.UUID

/**
 * Serves callers as IXYMapViewInternal and the pool as IEngineHolder. The engine's view is
 * inserted into hostView at index 0, so other children of hostView, such as the badge, draw above
 * it. useMapScene, reusable and mapFactory are only passed unchanged to
 * MapEnginePool.acquireEngine.
 */
class ReusableMapView(
    private val context: Context,
    private val hostView: FrameLayout,
    private val useMapScene: String,
    private val reusable: Boolean,
    private val mapFactory: IXYMapFactory?
) : IXYMapViewInternal, IEngineHolder {

    /**
     * Random per instance and returned by getHolderId; it is the key used with MapStateStore in
     * ensureEngineAttached and onDestroy.
     */
    private val holderId = UUID.randomUUID().toString()
    private val overlayManager = OverlayManager()
    /**
     * Assigned in ensureEngineAttached just before attachEngineView sets engineAttached, and
     * cleared together with that flag in detachEngine; while it is null, every forwarding call
     * below does nothing.
     */
    private var engine: IXYMapViewInternal? = null
    private var engineAttached = false
    private var engineStatusListener: IXYMapViewReusable.OnEngineStatusListener? = null
    private var mapEventListener: XYMapEventListener? = null
    /**
     * Set to true once onMapLoaded has been posted, which blocks further dispatches; only
     * setMapEventListener resets it, so repeated onResume calls do not notify the same listener
     * twice.
     */
    private var loadedDispatchPending = false
    private var engineBadgeView: TextView? = null

    // 缓存的地图设置，挂载引擎后重新应用
    private var uiSettings: XYUISettings? = null
    /**
     * Null means never set: applyPendingSettings skips null fields, and restoreState fills only
     * the fields that are still null.
     */
    private var miniZoomLevel: Float? = null
    private var maxZoomLevel: Float? = null
    private var mapTagId: Int? = null
    private var mapTagName: String? = null
    private var trafficEnabled: Boolean? = null
    private var indoorEnabled: Boolean? = null
    private var mapType: XYMapType? = null
    private var restrictBounds: XYLatLngBounds? = null
    private var restrictBoundsFitMode: XYRestrictBoundsFitMode? = null
    private var overlayFlag: Boolean? = null
    private var infoWindowAdapter: XYInfoWindowAdapter? = null

    override fun getView(): View = hostView
    override fun getHolderId(): String = holderId
    /**
     * Detached reads fall back to defaults: null here, 0.0 from getZoomLevel and false from
     * isMyLocationEnabled.
     */
    override val visibleRegion: XYVisibleRegion? get() = engine?.visibleRegion
    override fun getZoomLevel(latitude: Double?): Double = engine?.getZoomLevel(latitude) ?: 0.0
    /**
     * Unlike the settings below, this value is not cached, so a value set while detached is not
     * replayed on attach.
     */
    override var isMyLocationEnabled: Boolean
        get() = engine?.isMyLocationEnabled ?: false
        set(enabled) {
            engine?.isMyLocationEnabled = enabled
        }
    override fun getMapScreenMarkers(): List<XYMarker>? = engine?.getMapScreenMarkers()
    override val cameraPosition: XYCameraPosition? get() = engine?.cameraPosition
    override fun fromScreenLocation(point: Point): XYLatLng? = engine?.fromScreenLocation(point)
    override fun toScreenLocation(lng: XYLatLng?): Point? = engine?.toScreenLocation(lng)

    /**
     * Unlike the other getters, this throws instead of returning a default when no engine is
     * attached.
     */
    override val latLngBoundsBuilder: XYLatLngBounds.XYBuilder get() {
        return engine?.latLngBoundsBuilder
            ?: throw IllegalStateException("Engine not available")
    }

    override val mapName: String get() = engine?.mapName ?: "ReusableEngine"

    /**
     * Each cached setter follows the same pattern: store the value first so a later attach can
     * replay it, then forward it to the engine if there is one.
     */
    override fun setUISettings(settings: XYUISettings) {
        uiSettings = settings
        engine?.setUISettings(settings)
    }

    override fun setMiniZoomLevel(zoomLevel: Float) {
        miniZoomLevel = zoomLevel
        engine?.setMiniZoomLevel(zoomLevel)
    }

    override fun setMaxZoomLevel(zoomLevel: Float) {
        maxZoomLevel = zoomLevel
        engine?.setMaxZoomLevel(zoomLevel)
    }

    override fun setTrafficEnabled(enabled: Boolean) {
        trafficEnabled = enabled
        engine?.setTrafficEnabled(enabled)
    }

    override fun setIndoorEnabled(enabled: Boolean) {
        indoorEnabled = enabled
        engine?.setIndoorEnabled(enabled)
    }

    /**
     * The value is cached in overlayFlag; applyPendingSettings replays that field through
     * setBuildingsEnabled.
     */
    override fun setBuildingsEnabled(enabled: Boolean) {
        overlayFlag = enabled
        engine?.setBuildingsEnabled(enabled)
    }

    /**
     * Listener setters like this one are forwarded only and not cached, so they take effect only
     * if an engine is attached at call time.
     */
    override fun setOnMyLocationChangeListener(listener: (XYLocation) -> Unit) {
        engine?.setOnMyLocationChangeListener(listener)
    }

    override fun setInfoWindowAdapter(adapter: XYInfoWindowAdapter) {
        infoWindowAdapter = adapter
        engine?.setInfoWindowAdapter(adapter)
    }

    /**
     * Clearing the flag lets a newly set listener receive onMapLoaded even if a previous listener
     * already got it. If the pool already reports the engine as loaded, the dispatch is posted
     * immediately.
     */
    override fun setMapEventListener(listener: XYMapEventListener) {
        mapEventListener = listener
        loadedDispatchPending = false
        dispatchMapLoadedIfReady()
    }

    override fun setOnEngineStatusListener(listener: IXYMapViewReusable.OnEngineStatusListener?) {
        engineStatusListener = listener
    }

    override fun setOnLocationChangedListener(listener: (XYLocation) -> Unit) {
        engine?.setOnLocationChangedListener(listener)
    }

    override fun setMyLocationStyle(style: XYMyLocationStyle) {
        engine?.setMyLocationStyle(style)
    }

    override fun setMyLocationStyleWithListener(style: XYMyLocationStyle, listener: (XYLocation) -> Unit) {
        engine?.setMyLocationStyleWithListener(style, listener)
    }

    override fun setMapType(type: XYMapType) {
        mapType = type
        engine?.setMapType(type)
    }

    /**
     * A null bounds value is still forwarded here, but applyPendingSettings replays bounds only
     * when they are non-null.
     */
    override fun setRestrictBounds(bounds: XYLatLngBounds?, fitMode: XYRestrictBoundsFitMode) {
        restrictBounds = bounds
        restrictBoundsFitMode = fitMode
        engine?.setRestrictBounds(bounds, fitMode)
    }

    /**
     * Null arguments leave the cached id or name untouched, so a call like (null, "x") keeps the
     * earlier id for replay while still forwarding the null id to the engine.
     */
    override fun setMapCustomStyle(id: Int?, name: String?) {
        if (id != null) mapTagId = id
        if (name != null) mapTagName = name
        engine?.setMapCustomStyle(id, name)
    }

    /**
     * Camera commands are not cached; while the view is detached they are dropped, and the camera
     * is brought back only from a snapshot's cameraPosition.
     */
    override fun moveCameraLatLng(latLng: XYLatLng) {
        engine?.moveCameraLatLng(latLng)
    }

    override fun setZoom(zoom: Float) {
        engine?.setZoom(zoom)
    }

    override fun animateCameraLatLngZoom(target: XYLatLng, zoom: Float) {
        engine?.animateCameraLatLngZoom(target, zoom)
    }

    override fun moveCameraLatLngBounds(bounds: XYLatLngBounds, padding: XYBoundsPadding) {
        engine?.moveCameraLatLngBounds(bounds, padding)
    }

    override fun animateCameraLatLng(cameraPosition: XYLatLng) {
        engine?.animateCameraLatLng(cameraPosition)
    }

    override fun animateCameraLatLngBoundsRect(
        cameraPosition: XYLatLngBounds,
        padding: XYBoundsPadding,
        duration: Long?,
        callback: XYCancelableCallback?
    ) {
        engine?.animateCameraLatLngBoundsRect(cameraPosition, padding, duration, callback)
    }

    override fun takeMapScreenShot(listener: XYOnMapScreenShotListener) {
        engine?.takeMapScreenShot(listener)
    }

    /**
     * Creation is delegated with the live engine and attach flag; the internal listener later maps
     * engine markers back to these returned objects through findMarkerProxy.
     */
    override fun addMarker(options: XYMarkerOptions): XYMarker? {
        return overlayManager.createMarker(options, engine, engineAttached)
    }

    override fun addCircle(options: XYCircleOptions): XYCircle? {
        return overlayManager.createCircle(options, engine, engineAttached)
    }

    override fun addPolygon(options: XYPolygonOptions): XYPolygon? {
        return overlayManager.createPolygon(options, engine, engineAttached)
    }

    override fun addPolyline(options: XYPolylineOptions): XYPolyline? {
        return overlayManager.createPolyline(options, engine, engineAttached)
    }

    override fun addGroundOverlay(options: XYGroundOverlayOptions): XYGroundOverlay? {
        return overlayManager.createGroundOverlay(options, engine, engineAttached)
    }

    override fun addScatterPlotOverlay(options: XYScatterPlotOverlayOptions): XYScatterPlotOverlay? {
        return overlayManager.createScatterPlotOverlay(options, engine, engineAttached)
    }

    /**
     * The engine is cleared first; then the proxies are unbound and dropped, so none of them
     * survives to be restored later.
     */
    override fun clearMap() {
        engine?.clearMap()
        overlayManager.unbindAllProxies()
        overlayManager.clearAllProxies()
    }

    /**
     * Teardown order: clear the engine, remove scatter plots, unbind proxies and detach while
     * still attached, then release to the pool. The saved state is then removed so nothing is
     * restored for this holderId, and every cache field is reset to null.
     */
    override fun onDestroy() {
        XHSLog.infoAppLog(TAG, "onMapDestroy()-->holderId=$holderId, isEngineAttached=$engineAttached")
        if (engineAttached) {
            engine?.clearMap()
            overlayManager.removeAllScatterPlotOverlays()
            overlayManager.unbindAllProxies()
            detachEngine()
        }
        MapEnginePool.releaseEngine(this)

        MapStateStore.removeState(holderId)
        XHSLog.infoAppLog(TAG, "onMapDestroy()-->state removed, stateMapSize=${MapStateStore.getStateCount()}")

        overlayManager.clearAllProxies()
        mapEventListener = null
        uiSettings = null
        infoWindowAdapter = null
        engineStatusListener = null
        engineBadgeView = null
        miniZoomLevel = null
        maxZoomLevel = null
        mapTagId = null
        mapTagName = null
        trafficEnabled = null
        indoorEnabled = null
        mapType = null
        restrictBounds = null
        restrictBoundsFitMode = null
        overlayFlag = null
    }

    /**
     * Attaches an engine on start; if one is already attached, ensureEngineAttached logs and
     * returns.
     */
    override fun onStart() {
        XHSLog.infoAppLog(TAG, "onMapCreate()-->holderId=$holderId")
        ensureEngineAttached("onMapCreate")
    }

    override fun onStop() {
        if (engineAttached) engine?.onStop()
    }

    /**
     * A detached view reattaches here, and attachEngineView then sends onStart or onResume to the
     * engine. An attached view only forwards onResume. Both paths then try the loaded dispatch.
     */
    override fun onResume() {
        XHSLog.infoAppLog(TAG, "onMapResume()-->holderId=$holderId, isEngineAttached=$engineAttached")
        if (!engineAttached) {
            ensureEngineAttached("onMapResume")
        } else {
            engine?.onResume()
        }
        dispatchMapLoadedIfReady()
    }

    override fun onPause() {
        XHSLog.infoAppLog(TAG, "onMapPause()-->holderId=$holderId")
        if (engineAttached) engine?.onPause()
    }

    /**
     * Called when another holder, identified by newHolderId, wants the engine. It returns null
     * when nothing is attached. saveState has to run before clearMap because it reads the camera
     * and overlay states from the live engine.
     */
    override fun takeSnapshot(newHolderId: String): MapStateSnapshot? {
        XHSLog.infoAppLog(TAG, "onEngineRequested()-->newHolderId:$newHolderId, attached:$engineAttached")
        if (!engineAttached) {
            val proxyCount = overlayManager.getTotalProxyCount()
            if (proxyCount > 0) {
                XHSLog.warnAppLog(TAG, "onEngineRequested()-->engine not attached but has $proxyCount unbound proxies")
            }
            return null
        }
        val state = saveState()
        engine?.clearMap()
        overlayManager.removeAllScatterPlotOverlays()
        overlayManager.unbindAllProxies()
        detachEngine()
        return state
    }

    /**
     * Only unbinds proxies; the engine field and engineAttached are left unchanged.
     */
    override fun onEngineDestroyed() {
        XHSLog.infoAppLog(TAG, "onEngineReclaimed()")
        overlayManager.unbindAllProxies()
    }

    // ==================== 内部方法 ====================

    private fun ensureEngineAttached(reason: String) {
        // Attach sequence: acquire from the pool, report new versus reused, mount the view,
        // register the internal listener, replay cached settings, update the badge, and finally
        // restore any stored snapshot. The restore runs last because it merges snapshot values
        // into the cache and replays them again.
        if (engineAttached) {
            XHSLog.infoAppLog(TAG, "ensureEngineAttached($reason)-->already attached, skip")
            return
        }
        // Passes this view as the holder together with the scene, reuse flag and factory;
        // result.isNewlyCreated drives both the status callback and the lifecycle call in
        // attachEngineView.
        val result = MapEnginePool.acquireEngine(context, this, useMapScene, reusable, mapFactory)
        engine = result.engine

        engineStatusListener?.onEngineStatusChanged(result.isNewlyCreated)
        XHSLog.infoAppLog(TAG, "ensureEngineAttached($reason)-->engine ${if (result.isNewlyCreated) "newly created" else "reused"}")

        attachEngineView(result.isNewlyCreated)
        setupInternalEventListener()
        applyPendingSettings()
        updateEngineBadge(result.isNewlyCreated)

        // 恢复状态快照
        val state = MapStateStore.takeState(holderId)
        XHSLog.infoAppLog(TAG, "ensureEngineAttached($reason)-->savedState=${state != null}, markerCount=${overlayManager.getMarkerProxyCount()}")
        // takeState is called on every attach, including the first, and a null result simply skips
        // restoring.
        if (state != null) {
            restoreStateSafely(state)
        }
    }

    /**
     * An Android View can have only one parent, so a reused engine view is first removed from its
     * previous container. Index 0 with MATCH_PARENT places it under all other children of
     * hostView.
     */
    private fun attachEngineView(newlyCreated: Boolean) {
        engine?.getView()?.let { engineView ->
            (engineView.parent as? ViewGroup)?.removeView(engineView)
            hostView.addView(
                engineView,
                0,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            )
        }
        engineAttached = true
        // A new engine gets onStart; a reused one gets onResume, the same call onResume sends to
        // an already attached engine.
        if (newlyCreated) {
            engine?.onStart()
        } else {
            engine?.onResume()
        }
    }

    /**
     * Dropping the engine reference turns every forwarding method into a no-op until the next
     * attach.
     */
    private fun detachEngine() {
        engine?.getView()?.let { engineView ->
            hostView.removeView(engineView)
        }
        engine = null
        engineAttached = false
    }

    /**
     * Registered on each attached engine. Forwarded events read mapEventListener at the moment
     * they fire, so replacing the caller's listener does not require registering again.
     */
    private fun setupInternalEventListener() {
        engine?.setMapEventListener(object : XYMapEventListener {
            override fun onMapLoaded() {
                // Marks the pool as loaded, which is the flag dispatchMapLoadedIfReady checks
                // through isEngineLoaded.
                MapEnginePool.markLoaded()
                dispatchMapLoadedIfReady()
            }

            override fun onCameraChange(cameraPosition: XYCameraPosition) {
                mapEventListener?.onCameraChange(cameraPosition)
            }

            override fun onMapClick() {
                mapEventListener?.onMapClick()
            }

            override fun onMapLongClick(point: XYLatLng) {
                mapEventListener?.onMapLongClick(point)
            }

            override fun onMapMotion(motionEvent: XYMapMotionEvent) {
                mapEventListener?.onMapMotion(motionEvent)
            }

            override fun onMapTouch() {
                mapEventListener?.onMapTouch()
            }

            override fun onMarkerDragStart(marker: XYMarker) {
                // If OverlayManager has a proxy for the engine's marker, the caller receives that
                // proxy, the same object addMarker returned; otherwise it receives the raw engine
                // marker.
                val proxy = overlayManager.findMarkerProxy(marker)
                if (proxy != null) {
                    mapEventListener?.onMarkerDragStart(proxy)
                } else {
                    mapEventListener?.onMarkerDragStart(marker)
                }
            }

            override fun onMarkerClick(marker: XYMarker) {
                val proxy = overlayManager.findMarkerProxy(marker)
                if (proxy != null) {
                    mapEventListener?.onMarkerClick(proxy)
                } else {
                    mapEventListener?.onMarkerClick(marker)
                }
            }
        })
    }

    /**
     * Three gates: not already dispatched, a listener is present, and the pool reports the engine
     * as loaded. The flag is set before posting, so several calls in the same frame schedule only
     * one post.
     */
    private fun dispatchMapLoadedIfReady() {
        if (loadedDispatchPending) return
        if (mapEventListener == null) return
        if (!MapEnginePool.isEngineLoaded()) return

        loadedDispatchPending = true
        // The callback runs on a later main-thread pass and reads the listener at that point, so
        // it does nothing if onDestroy has since nulled the listener.
        hostView.post {
            mapEventListener?.onMapLoaded()
        }
    }

    /**
     * Replays every non-null cached field onto the newly attached engine.
     */
    private fun applyPendingSettings() {
        uiSettings?.let { engine?.setUISettings(it) }
        miniZoomLevel?.let { engine?.setMiniZoomLevel(it) }
        maxZoomLevel?.let { engine?.setMaxZoomLevel(it) }
        // The style name is replayed only together with an id; a name cached without an id is not
        // reapplied.
        mapTagId?.let { engine?.setMapCustomStyle(it, mapTagName) }
        trafficEnabled?.let { engine?.setTrafficEnabled(it) }
        infoWindowAdapter?.let { engine?.setInfoWindowAdapter(it) }
        indoorEnabled?.let { engine?.setIndoorEnabled(it) }
        mapType?.let { engine?.setMapType(it) }
        // If bounds were restored from a snapshot without a fit mode, FIT_WIDTH is used.
        restrictBounds?.let { engine?.setRestrictBounds(it, restrictBoundsFitMode ?: XYRestrictBoundsFitMode.FIT_WIDTH) }
        overlayFlag?.let { engine?.setBuildingsEnabled(it) }
    }

    /**
     * Shown only when XYMap.isCacheEnabled() is true. The badge is created once per view and then
     * updated for each attach. The top margin is 200dp converted to pixels, and bringToFront keeps
     * it above the engine view at index 0.
     */
    private fun updateEngineBadge(newlyCreated: Boolean) {
        if (!XYMap.isCacheEnabled()) {
            return
        }
        if (engineBadgeView == null) {
            val badge = TextView(context).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                setPadding(16, 8, 16, 8)
                gravity = android.view.Gravity.CENTER
            }
            engineBadgeView = badge
            val lp = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = android.view.Gravity.END or android.view.Gravity.TOP
                val top = DimensionUtil.dpToPx(context, 200f)
                val margin = 16
                setMargins(0, top, margin, 0)
            }
            hostView.addView(badge, lp)
        }
        engineBadgeView?.let { badge ->
            if (newlyCreated) {
                badge.text = "🆕 引擎新建"
                badge.setBackgroundColor(Color.parseColor("#E8F5E9"))
                badge.setTextColor(Color.parseColor("#2E7D32"))
            } else {
                badge.text = "♻️ 引擎复用"
                badge.setBackgroundColor(Color.parseColor("#E3F2FD"))
                badge.setTextColor(Color.parseColor("#1565C0"))
            }
            badge.bringToFront()
        }
    }

    /**
     * The camera position comes from the live engine; the other settings come from the cache
     * fields, and the overlays from OverlayManager.
     */
    private fun saveState(): MapStateSnapshot {
        val overlays = overlayManager.captureOverlayStates()
        XHSLog.infoAppLog(
            TAG,
            "saveState()-->markers=${overlays.markerStates.size}, polylines=${overlays.polylineStates.size}, scatterPlots=${overlays.scatterPlotOverlayStates.size}"
        )
        return MapStateSnapshot(
            cameraPosition = engine?.cameraPosition,
            overlayStates = overlays,
            uiSettings = uiSettings,
            minZoom = miniZoomLevel,
            maxZoom = maxZoomLevel,
            mapStyleId = mapTagId,
            mapOverseaEnabled = trafficEnabled,
            showBuildings = indoorEnabled,
            mapType = mapType,
            restrictBounds = restrictBounds,
            restrictBoundsFitMode = restrictBoundsFitMode,
            enableMultipleInfoWindow = overlayFlag
        )
    }

    /**
     * If restoring fails, the proxies are unbound and dropped, and the loaded dispatch is still
     * attempted so the listener is notified anyway.
     */
    private fun restoreStateSafely(state: MapStateSnapshot) {
        try {
            restoreState(state)
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable(TAG, "restoreStateSafely()-->failed to restore state", e)
            overlayManager.unbindAllProxies()
            overlayManager.clearAllProxies()
            dispatchMapLoadedIfReady()
        }
    }

    private fun restoreState(state: MapStateSnapshot) {
        XHSLog.infoAppLog(TAG, "restoreState: markerCount=${state.overlayStates.markerStates.size}")

        // Snapshot values only fill settings the cache lacks, so values set on this view before
        // reattaching take precedence over the snapshot.
        if (uiSettings == null) state.uiSettings?.let { uiSettings = it }
        // Snapshot zoom values are converted with toFloat to match the Float cache fields.
        if (miniZoomLevel == null) state.minZoom?.let { miniZoomLevel = it.toFloat() }
        if (maxZoomLevel == null) state.maxZoom?.let { maxZoomLevel = it.toFloat() }
        if (mapTagId == null) state.mapStyleId?.let { mapTagId = it }
        if (trafficEnabled == null) state.mapOverseaEnabled?.let { trafficEnabled = it }
        if (indoorEnabled == null) state.showBuildings?.let { indoorEnabled = it }
        if (mapType == null) state.mapType?.let { mapType = it }
        if (restrictBounds == null) state.restrictBounds?.let { restrictBounds = it }
        if (restrictBoundsFitMode == null) state.restrictBoundsFitMode?.let { restrictBoundsFitMode = it }
        if (overlayFlag == null) state.enableMultipleInfoWindow?.let { overlayFlag = it }

        // Replays the merged cache, which may now hold values taken from the snapshot.
        applyPendingSettings()

        state.cameraPosition?.let {
            // The camera is restored with an animation to the saved target and zoom; bearing and
            // tilt, if the position has them, are not passed.
            engine?.animateCameraLatLngZoom(it.target, it.zoom)
        }

        val realEngine = engine
        if (realEngine == null) {
            XHSLog.warnAppLog(TAG, "restoreState()-->realEngine is null, overlays will not be restored")
            return
        }

        // Returns the marker proxies whose info windows need to be shown again; they are shown in
        // a post, after the restored overlays have been added.
        val markerProxiesToShowInfo = overlayManager.restoreOverlayStates(state.overlayStates, realEngine)
        if (markerProxiesToShowInfo.isNotEmpty()) {
            hostView.post {
                markerProxiesToShowInfo.forEach { it.showInfoWindow() }
            }
        }
    }

    companion object {
        private const val TAG = "ReusableMapView"
    }
}
