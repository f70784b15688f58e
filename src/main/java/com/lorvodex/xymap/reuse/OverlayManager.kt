/*
 * Keeps a registry of overlay proxies with one insertion-ordered map per overlay kind, keyed by
 * overlay id, so proxies can outlive the engine overlays behind them. The create methods build a
 * proxy through a kind-specific OverlayProxyFactory, optionally bind it to a real engine overlay
 * at once, register it, and hand the proxy back as the overlay. unbindAllProxies and
 * captureOverlayStates detach the proxies and record their states while keeping them registered.
 * restoreOverlayStates then has an engine recreate the overlays and rebinds the surviving proxies
 * by id. Every public method and removeProxy lock the instance, and every method first defers to
 * PatchProxy when it reports isSupported.
 */
package com.lorvodex.xymap.reuse

import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xymap.core.interfaces.IXYMapViewInternal
import com.lorvodex.xymap.core.interfaces.reuse.IOverlayProxy
import com.lorvodex.xymap.core.model.XYCircle
import com.lorvodex.xymap.core.model.XYCircleOptions
import com.lorvodex.xymap.core.model.XYGroundOverlay
import com.lorvodex.xymap.core.model.XYGroundOverlayOptions
import com.lorvodex.xymap.core.model.XYMarker
import com.lorvodex.xymap.core.model.XYMarkerOptions
import com.lorvodex.xymap.core.model.XYPolygon
import com.lorvodex.xymap.core.model.XYPolygonOptions
import com.lorvodex.xymap.core.model.XYPolyline
import com.lorvodex.xymap.core.model.XYPolylineOptions
import com.lorvodex.xymap.core.model.XYScatterPlotOverlay
import com.lorvodex.xymap.core.model.XYScatterPlotOverlayOptions
import com.lorvodex.xymap.reuse.proxy.XYCircleProxy
import com.lorvodex.xymap.reuse.proxy.XYGroundOverlayProxy
import com.lorvodex.xymap.reuse.proxy.XYMarkerProxy
import com.lorvodex.xymap.reuse.proxy.XYPolygonProxy
import com.lorvodex.xymap.reuse.proxy.XYPolylineProxy
import com.lorvodex.xymap.reuse.proxy.XYScatterPlotOverlayProxy

internal class OverlayManager() {
    companion object
    /**
     * Marker proxies by overlay id. LinkedHashMap keeps creation order, which sets the order of
     * unbind, capture and restore. Entries stay here, bound or not, until their destroy callback
     * or clearAllProxies removes them.
     */
    private val markerProxies: MutableMap<String, XYMarkerProxy> = LinkedHashMap()
    /**
     * The other five maps follow the same rules for their own overlay kind.
     */
    private val polylineProxies: MutableMap<String, XYPolylineProxy> = LinkedHashMap()
    private val polygonProxies: MutableMap<String, XYPolygonProxy> = LinkedHashMap()
    private val circleProxies: MutableMap<String, XYCircleProxy> = LinkedHashMap()
    private val groundOverlayProxies: MutableMap<String, XYGroundOverlayProxy> = LinkedHashMap()
    private val scatterPlotOverlayProxies: MutableMap<String, XYScatterPlotOverlayProxy> = LinkedHashMap()
    /**
     * Shared creation path for all six kinds. A proxy whose id already exists replaces the old
     * entry in proxyMap. This method takes no lock of its own; each caller already holds the
     * instance lock.
     */
    private fun <O, P : IOverlayProxy<R, *>, R> addOverlay(
        options: O,
        proxyMap: MutableMap<String, P>,
        factory: OverlayProxyFactory<O, P, R>,
        engine: IXYMapViewInternal?,
        bindNow: Boolean
    ): P {
        val patchProxyResult = PatchProxy.proxy5Para(
            options,
            proxyMap,
            factory,
            engine,
            bindNow,
            this,
            OverlayManager::class.java,
            24607
        )
        if (patchProxyResult.isSupported) return patchProxyResult.result as P
        val createProxy = factory.createProxy(factory.copyOptions(options))
        // Drop the proxy from its map once the proxy reports it is gone
        factory.attachCallback(createProxy, object : (P) -> Unit {
            // Runs when the proxy fires its destroy listener. Removal goes through removeProxy,
            // which takes the instance lock.
            override fun invoke(p: P) {
                if (PatchProxy.proxyVoid1Para(p, this, javaClass, 24604)) return
                removeProxy(proxyMap, p.getOverlayId())
            }
        })
        // With bindNow false or a null engine, the proxy is registered and returned without an
        // engine overlay; in this class only restoreOverlayStates binds it later.
        if (bindNow && engine != null) createProxy.setOverlayData(factory.createOverlay(engine, options))
        // Registration comes after the callback and the binding and uses the id the proxy reports.
        proxyMap[createProxy.getOverlayId()] = createProxy
        return createProxy
    }

    /**
     * Uses the same monitor as the public methods. Removing an absent id, for example after
     * clearAllProxies, does nothing.
     */
    @Synchronized
    private fun <P> removeProxy(
        proxyMap: MutableMap<String, P>,
        overlayId: String
    ) {
        if (PatchProxy.proxyVoid2Para(
                proxyMap,
                overlayId,
                this,
                OverlayManager::class.java,
                24608
            )
        ) return
        proxyMap.remove(overlayId)
    }

    /**
     * Returns the XYMarkerProxy itself as the XYMarker, so callers hold the proxy rather than the
     * engine marker. As with the other create methods, the result is non-null unless PatchProxy
     * supplies one.
     */
    @Synchronized
    fun createMarker(
        options: XYMarkerOptions,
        engine: IXYMapViewInternal?,
        bindNow: Boolean
    ): XYMarker? {
        val patchProxyResult = PatchProxy.proxy3Para(
            options,
            engine,
            bindNow,
            this,
            OverlayManager::class.java,
            24612
        )
        return if (patchProxyResult.isSupported) patchProxyResult.result as XYMarker?
        else this.addOverlay<XYMarkerOptions, XYMarkerProxy, XYMarker>(
            options,
            markerProxies,
            MarkerProxyFactory,
            engine,
            bindNow
        )
    }

    /**
     * Scans in creation order and returns the first proxy whose isBoundTo accepts the marker, or
     * null when none does, including when no proxy is bound.
     */
    @Synchronized
    fun findMarkerProxy(marker: XYMarker): XYMarkerProxy? {
        val patchProxyResult = PatchProxy.proxy1Para(
            marker,
            this,
            OverlayManager::class.java,
            24656
        )
        if (patchProxyResult.isSupported) return patchProxyResult.result as XYMarkerProxy?
        for (markerProxy in markerProxies.values) {
            if (markerProxy.isBoundTo(marker)) return markerProxy
        }
        return null
    }

    /**
     * Same path as createMarker, using the polyline map and factory. The next four methods differ
     * only in their map and factory.
     */
    @Synchronized
    fun createPolyline(
        options: XYPolylineOptions,
        engine: IXYMapViewInternal?,
        bindNow: Boolean
    ): XYPolyline? {
        val patchProxyResult = PatchProxy.proxy3Para(
            options,
            engine,
            bindNow,
            this,
            OverlayManager::class.java,
            24614
        )
        return if (patchProxyResult.isSupported) patchProxyResult.result as XYPolyline?
        else addOverlay<XYPolylineOptions, XYPolylineProxy, XYPolyline>(
            options, polylineProxies,
            PolylineProxyFactory, engine, bindNow
        )
    }

    @Synchronized
    fun createPolygon(
        options: XYPolygonOptions,
        engine: IXYMapViewInternal?,
        bindNow: Boolean
    ): XYPolygon? {
        val patchProxyResult = PatchProxy.proxy3Para(
            options,
            engine,
            bindNow,
            this,
            OverlayManager::class.java,
            24618
        )
        return if (patchProxyResult.isSupported) patchProxyResult.result as XYPolygon?
        else addOverlay<XYPolygonOptions, XYPolygonProxy, XYPolygon>(
            options, polygonProxies,
            PolygonProxyFactory, engine, bindNow
        )
    }

    @Synchronized
    fun createCircle(
        options: XYCircleOptions,
        engine: IXYMapViewInternal?,
        bindNow: Boolean
    ): XYCircle? {
        val patchProxyResult = PatchProxy.proxy3Para(
            options,
            engine,
            bindNow,
            this,
            OverlayManager::class.java,
            24622
        )
        return if (patchProxyResult.isSupported) patchProxyResult.result as XYCircle?
        else addOverlay<XYCircleOptions, XYCircleProxy, XYCircle>(
            options, circleProxies,
            CircleProxyFactory, engine, bindNow
        )
    }

    @Synchronized
    fun createGroundOverlay(
        options: XYGroundOverlayOptions,
        engine: IXYMapViewInternal?,
        bindNow: Boolean
    ): XYGroundOverlay? {
        val patchProxyResult = PatchProxy.proxy3Para(
            options,
            engine,
            bindNow,
            this,
            OverlayManager::class.java,
            24624
        )
        return if (patchProxyResult.isSupported) patchProxyResult.result as XYGroundOverlay?
        else addOverlay<XYGroundOverlayOptions, XYGroundOverlayProxy, XYGroundOverlay>(
            options, groundOverlayProxies,
            GroundOverlayProxyFactory, engine, bindNow
        )
    }

    @Synchronized
    fun createScatterPlotOverlay(
        options: XYScatterPlotOverlayOptions,
        engine: IXYMapViewInternal?,
        bindNow: Boolean
    ): XYScatterPlotOverlay? {
        val patchProxyResult = PatchProxy.proxy3Para(
            options,
            engine,
            bindNow,
            this,
            OverlayManager::class.java,
            24626
        )
        return if (patchProxyResult.isSupported) patchProxyResult.result as XYScatterPlotOverlay?
        else addOverlay<XYScatterPlotOverlayOptions, XYScatterPlotOverlayProxy, XYScatterPlotOverlay>(
            options,
            scatterPlotOverlayProxies,
            ScatterPlotOverlayProxyFactory,
            engine,
            bindNow
        )
    }

    /**
     * Calls unbind on every proxy of all six kinds but keeps each one registered, so its id
     * remains for captureOverlayStates and restoreOverlayStates. The log reports only the marker
     * and polyline counts.
     */
    @Synchronized
    fun unbindAllProxies() {
        if (PatchProxy.proxyVoid0Para(
                this,
                OverlayManager::class.java,
                24628
            )
        ) return
        XHSLog.infoAppLog(
            "OverlayManager", "unbindAllProxies()-->" +
                    "markers=${markerProxies.size}, polylines=${polylineProxies.size}"
        )
        markerProxies.values.forEach { it.unbind() }
        polylineProxies.values.forEach { it.unbind() }
        polygonProxies.values.forEach { it.unbind() }
        circleProxies.values.forEach { it.unbind() }
        groundOverlayProxies.values.forEach { it.unbind() }
        scatterPlotOverlayProxies.values.forEach { it.unbind() }
    }

    /**
     * Affects only scatter plot proxies and calls removeRealOverlayForReuse on each of them. These
     * proxies stay in their map, and the other kinds are untouched.
     */
    @Synchronized
    fun removeAllScatterPlotOverlays() {
        if (PatchProxy.proxyVoid0Para(
                this,
                OverlayManager::class.java,
                24633
            )
        ) return
        XHSLog.infoAppLog(
            "OverlayManager", "removeAllScatterPlotOverlaysForReuse()-->" +
                    "count=${scatterPlotOverlayProxies.size}"
        )
        scatterPlotOverlayProxies.values.forEach { it.removeRealOverlayForReuse() }
    }

    /**
     * Empties all six maps without calling unbind on any proxy. After this, restoreOverlayStates
     * finds no proxy for any id and recreates nothing, and later destroy callbacks have nothing to
     * remove.
     */
    @Synchronized
    fun clearAllProxies() {
        if (PatchProxy.proxyVoid0Para(
                this,
                OverlayManager::class.java,
                24636
            )
        ) return
        XHSLog.infoAppLog("OverlayManager", "clearAllProxies()")
        markerProxies.clear()
        polylineProxies.clear()
        polygonProxies.clear()
        circleProxies.clear()
        groundOverlayProxies.clear()
        scatterPlotOverlayProxies.clear()
    }

    /**
     * mapValues builds new maps with the same ids and order, so the snapshot does not follow later
     * additions or removals here. Every registered proxy's toState() is taken, bound or not.
     */
    @Synchronized
    fun captureOverlayStates(): OverlayStatesSnapshot {
        val patchProxyResult = PatchProxy.proxy0Para(
            this,
            OverlayManager::class.java,
            24638
        )
        if (patchProxyResult.isSupported) return patchProxyResult.result as OverlayStatesSnapshot
        XHSLog.infoAppLog(
            "OverlayManager", "captureOverlayStates()-->" +
                    "markers=${markerProxies.size}, polylines=${polylineProxies.size}, scatterPlots=${scatterPlotOverlayProxies.size}"
        )
        return OverlayStatesSnapshot(
            markerStates = markerProxies.mapValues { it.value.toState() },
            polylineStates = polylineProxies.mapValues { it.value.toState() },
            polygonStates = polygonProxies.mapValues { it.value.toState() },
            circleStates = circleProxies.mapValues { it.value.toState() },
            groundOverlayStates = groundOverlayProxies.mapValues { it.value.toState() },
            scatterPlotOverlayStates = scatterPlotOverlayProxies.mapValues { it.value.toState() }
        )
    }

    /**
     * For each snapshot id whose proxy is still registered, asks the engine to add a new overlay
     * from the state's copyOptions() and binds that proxy to it. Ids whose proxy was removed after
     * capture add nothing. Kinds are restored in a fixed order: markers, polylines, polygons,
     * circles, ground overlays, then scatter plots. Proxies registered after the snapshot are left
     * as they are.
     */
    @Synchronized
    fun restoreOverlayStates(
        snapshot: OverlayStatesSnapshot,
        engine: IXYMapViewInternal
    ): List<XYMarkerProxy> {
        val patchProxyResult = PatchProxy.proxy2Para(
            snapshot,
            engine,
            this,
            OverlayManager::class.java,
            24646
        )
        if (patchProxyResult.isSupported) return patchProxyResult.result as List<XYMarkerProxy>
        XHSLog.infoAppLog(
            "OverlayManager", "restoreOverlayStates()-->" +
                    "markers=${snapshot.markerStates.size}"
        )
        // Holds marker proxies whose state had isInfoWindowShowing and is returned once all kinds
        // are re-added. Example: states for ids a (window showing) and b, where b's proxy was
        // removed after capture, give one addMarker call and the list [proxy a].
        val openedInfoWindowProxies = mutableListOf<XYMarkerProxy>()
        snapshot.markerStates.forEach { (overlayId, markerState) ->
            val markerProxy = markerProxies[overlayId]
            if (markerProxy != null) {
                val marker = engine.addMarker(markerState.copyOptions())
                markerProxy.setOverlayData(marker)
                if (markerState.isInfoWindowShowing) openedInfoWindowProxies.add(markerProxy)
            }
        }
        // With ?. the engine call in the argument runs only when a proxy exists for the id, so an
        // id with no proxy creates no engine overlay.
        snapshot.polylineStates.forEach { (overlayId, polylineState) ->
            polylineProxies[overlayId]?.setOverlayData(engine.addPolyline(polylineState.copyOptions()))
        }
        snapshot.polygonStates.forEach { (overlayId, polygonState) ->
            polygonProxies[overlayId]?.setOverlayData(engine.addPolygon(polygonState.copyOptions()))
        }
        snapshot.circleStates.forEach { (overlayId, circleState) ->
            circleProxies[overlayId]?.setOverlayData(engine.addCircle(circleState.copyOptions()))
        }
        snapshot.groundOverlayStates.forEach { (overlayId, groundOverlayState) ->
            groundOverlayProxies[overlayId]?.setOverlayData(engine.addGroundOverlay(groundOverlayState.copyOptions()))
        }
        snapshot.scatterPlotOverlayStates.forEach { (overlayId, scatterPlotOverlayState) ->
            scatterPlotOverlayProxies[overlayId]?.setOverlayData(engine.addScatterPlotOverlay(scatterPlotOverlayState.copyOptions()))
        }
        return openedInfoWindowProxies
    }
    /**
     * Counts registered marker proxies, bound or not.
     */
    @Synchronized
    fun getMarkerProxyCount(): Int {
        val patchProxyResult = PatchProxy.proxy0Para(
            this,
            OverlayManager::class.java,
            24660
        )
        return if (patchProxyResult.isSupported) patchProxyResult.result as Int else markerProxies.size
    }

    /**
     * Sums all six maps, including unbound proxies; for example, 3 markers and 2 circles give 5.
     */
    @Synchronized
    fun getTotalProxyCount(): Int {
        val patchProxyResult = PatchProxy.proxy0Para(
            this,
            OverlayManager::class.java,
            24671
        )
        return if (patchProxyResult.isSupported) patchProxyResult.result as Int
        else markerProxies.size + polylineProxies.size + polygonProxies.size + circleProxies.size + groundOverlayProxies.size + scatterPlotOverlayProxies.size
    }
}
