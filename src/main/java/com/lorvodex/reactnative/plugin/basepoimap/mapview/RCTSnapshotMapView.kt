/*
 * A React Native snapshot map view that extends XYSnapshotMapView, follows the host's lifecycle
 * and turns map callbacks into named React events. Each event is sent to the React view whose tag
 * is this view's id. The event emitter is fetched on first use. The callback object is only handed
 * out by getOnMapRnEventListener, so events reach JavaScript only after a caller registers it with
 * the map.
 */
package com.lorvodex.reactnative.plugin.basepoimap.mapview

import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.lorvodex.reactnative.plugin.basepoimap.manager.SnapshotMapEvents
import com.lorvodex.reactnative.plugin.basepoimap.utils.toWritableMap
import com.lorvodex.redmap.basepoimap.model.CommonCallbackModel
import com.lorvodex.redmap.snapshotmap.OnMapRnEventListener
import com.lorvodex.redmap.snapshotmap.XYSnapshotMapView
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog

open class RCTSnapshotMapView constructor(private val reactContext: ThemedReactContext) :
    XYSnapshotMapView(reactContext.baseContext), LifecycleEventListener {

    companion object {
        private const val TAG = "RCTSnapshotMapView"
    }

    /**
     * getXYMapView may return null, and then the map step is skipped. Removing the listener stops
     * further lifecycle calls to this view.
     */
    override fun onHostDestroy() {
        if (PatchProxy.proxyVoid0Para(this, RCTSnapshotMapView::class.java, 869)) return
        getXYMapView()?.onDestroy()
        reactContext.removeLifecycleEventListener(this)
    }

    override fun onHostPause() {
        if (PatchProxy.proxyVoid0Para(this, RCTSnapshotMapView::class.java, 868)) return
        getXYMapView()?.onPause()
    }

    override fun onHostResume() {
        if (PatchProxy.proxyVoid0Para(this, RCTSnapshotMapView::class.java, 867)) return
        getXYMapView()?.onResume()
    }


    /**
     * The module is looked up on first access and kept. A null result is kept as well, and every
     * event call then does nothing.
     */
    private val eventEmitterLazy: Lazy<RCTEventEmitter?> = lazy {
        reactContext.getJSModule(RCTEventEmitter::class.java)
    }

    /**
     * When PatchProxy reports the call as supported, its result is used instead of the lazy
     * emitter.
     */
    private fun getEventEmitter(): RCTEventEmitter? {
        val result = PatchProxy.proxy0Para(this, RCTSnapshotMapView::class.java, 866)
        if (result.isSupported) return result.result as RCTEventEmitter?
        return eventEmitterLazy.value
    }


    /**
     * Inside this object, id is the enclosing view's id, used as the event target, while javaClass
     * is the listener's own class. onMapLoaded sends a null payload; the other three convert the
     * CommonCallbackModel with toWritableMap.
     */
    private val mapRnEventListener = object : OnMapRnEventListener {
        override fun onMapLoaded() {
            if (PatchProxy.proxyVoid0Para(this, javaClass, 837)) return
            XHSLog.debugAppLog(TAG, "onClickMap")
            getEventEmitter()?.receiveEvent(id, SnapshotMapEvents.EVENT_ON_MAP_CLICK.eventName, null)
        }

        override fun onMapEvent(model: CommonCallbackModel) {
            if (PatchProxy.proxyVoid1Para(model, this, javaClass, 838)) return
            XHSLog.debugAppLog(TAG, "onClickMarker:${model.data}")
            getEventEmitter()?.receiveEvent(id, SnapshotMapEvents.EVENT_ON_CLICK_MARKER.eventName, toWritableMap(model))
        }

        override fun onLegacyMapEvent(model: CommonCallbackModel) {
            if (PatchProxy.proxyVoid1Para(model, this, javaClass, 835)) return
            getEventEmitter()?.receiveEvent(id, SnapshotMapEvents.EVENT_ON_SET_MARKERS_AND_TAKE_SNAPSHOT.eventName, toWritableMap(model))
        }

        override fun onMapRnEvent(model: CommonCallbackModel) {
            if (PatchProxy.proxyVoid1Para(model, this, javaClass, 836)) return
            XHSLog.debugAppLog(TAG, "onMapRendered:${model.data}")
            getEventEmitter()?.receiveEvent(id, SnapshotMapEvents.EVENT_ON_MAP_RENDERED.eventName, toWritableMap(model))
        }
    }

    fun getOnMapRnEventListener(): OnMapRnEventListener {
        return mapRnEventListener
    }

    /**
     * This registration is undone in onHostDestroy.
     */
    init {
        XHSLog.debugAppLog(TAG, "RCTSnapshotMapView init")
        reactContext.addLifecycleEventListener(this)
    }
}
