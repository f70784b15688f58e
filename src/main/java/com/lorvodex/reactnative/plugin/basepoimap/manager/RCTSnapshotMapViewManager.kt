/*
 * Exposes a React Native view that hosts a map, and maps two JS command names to numeric ids that
 * are dispatched to either a snapshot or a render on that view. Both commands give the view a
 * callback that encodes the resulting bitmap as Base64 and reports it through the view's event
 * listener, with code 0 on success and 1 when the bitmap is null. The render command also rebuilds
 * clickable marker hotspots just before the snapshot, so marker taps reach JS as map events. Event
 * names exported to JS come from SnapshotMapEvents plus one first-draw event.
 */
package com.lorvodex.reactnative.plugin.basepoimap.manager

import android.graphics.Bitmap
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.google.gson.reflect.TypeToken
import com.lorvodex.reactnative.plugin.basepoimap.mapview.RCTSnapshotMapView
import com.lorvodex.reactnative.plugin.basepoimap.utils.XYRCTUtil
import com.lorvodex.redmap.basepoimap.model.CommonCallbackModel
import com.lorvodex.redmap.basepoimap.model.MarkerInfo
import com.lorvodex.redmap.basepoimap.model.RenderMapInfo
import com.lorvodex.redmap.basepoimap.model.setMarkerHotSpots
import com.lorvodex.redmap.basepoimap.utils.LoadImageUtil
import com.lorvodex.redmap.basepoimap.utils.MapLog
import com.lorvodex.redmap.snapshotmap.IXYSnapshotCallback
import com.lorvodex.redmap.snapshotmap.strategy.RCTRenderMapStrategy
import com.lorvodex.thread_lib.utils.GsonUtils
import com.lorvodex.xhs.log.XHSLog
import org.json.JSONObject

class RCTSnapshotMapViewManager : SimpleViewManager<RCTSnapshotMapView>() {
    companion object {
        internal val TAG = RCTSnapshotMapViewManager::class.java.simpleName
        private const val REACT_CLASS = "RCTSnapshotMapView"
        /**
         * Each id must equal the value paired with its name in getCommandsMap, because
         * receiveCommand switches on the id alone.
         */
        private const val CMD_ID_SET_MARKERS_AND_TAKE_SNAPSHOT = 1
        private const val CMD_SET_MARKERS_AND_TAKE_SNAPSHOT = "setMarkersAndTakeSnapshot"
        private const val CMD_ID_RENDER_MAP = 2
        private const val CMD_RENDER_MAP = "renderMap"
    }

    /**
     * This string must match the component name the JS side uses for the native view.
     */
    override fun getName(): String {
        return REACT_CLASS
    }

    // intial the mapView
    override fun createViewInstance(context: ThemedReactContext): RCTSnapshotMapView {
        XHSLog.debugAppLog(TAG, "createViewInstance")

        // Any tap on the view is forwarded to its listener as a map-loaded notification.
        return RCTSnapshotMapView(context).apply {
            setOnClickListener {
                getOnMapRnEventListener().onMapLoaded()
            }
        }
    }

    /**
     * 和Manager中返回的key保持一致，用于js传入的command名字和command id的映射
     */
    override fun getCommandsMap(): MutableMap<String, Int> {
        // Keys are the command strings sent from JS, and the values are the ids that
        // receiveCommand dispatches on.
        return MapBuilder.newHashMap<String, Int>().apply {
            put(CMD_SET_MARKERS_AND_TAKE_SNAPSHOT, CMD_ID_SET_MARKERS_AND_TAKE_SNAPSHOT)
            put(CMD_RENDER_MAP, CMD_ID_RENDER_MAP)
        }
    }

    /**
     * receive the RN Command
     */
    @Deprecated(
        "暴露RN 老版本 Embeded Map功能用于对比，后续功能稳定可能会移除",
        ReplaceWith("receiveCommand(view, commandId, args)"))

    override fun receiveCommand(
        view: RCTSnapshotMapView,
        commandId: Int,
        args: ReadableArray?,
    ) {
        // The base handler runs first; an id other than 1 or 2 matches no branch and does nothing
        // more.
        super.receiveCommand(view, commandId, args)
        when (commandId) {
            CMD_ID_SET_MARKERS_AND_TAKE_SNAPSHOT -> {
                view.takeSnapshotByStrategy(
                    iXYSnapshotCallback = object : IXYSnapshotCallback {
                        override fun onSnapshotReady(bitmap: Bitmap?) {
                            // A null bitmap means the snapshot failed and gives code 1, "fail" and
                            // an empty string; otherwise the result is code 0, "success" and the
                            // encoded image.
                            val code = if (bitmap == null)  1 else 0
                            val msg = if (bitmap == null)  "fail" else "success"
                            val base64String = if (bitmap != null) {
                                LoadImageUtil.encodeBitmapToBase64(bitmap)
                            } else {
                                ""
                            }
                            // The legacy command puts base64String directly in data, while the
                            // render command nests it under snapshotImage.
                            val data = JSONObject().apply {
                                put("base64String", base64String)
                            }
                            // Legacy results go out through onLegacyMapEvent, not onMapRnEvent.
                            view.getOnMapRnEventListener().onLegacyMapEvent(
                                CommonCallbackModel(
                                    code = code,
                                    msg = msg,
                                    data = data
                                )
                            )
                        }

                        // A legacy snapshot needs no preparation, so this hook is left empty.
                        override fun beforeSnapshot() {
                        }
                    },
                    entranceMapCardInfo = XYRCTUtil.parseEntranceMapCardInfo(args?.getMap(0))
                )
            }
            CMD_ID_RENDER_MAP -> {
                // info may be null; it is still passed to renderMap, but the hotspot step in
                // beforeSnapshot is then skipped.
                val info: RenderMapInfo? = XYRCTUtil.parseRenderMapInfo(args?.getMap(0))
                val mapView = view.getXYMapView()
                // Without the underlying map the render strategy cannot be built, so the command
                // is logged and dropped and JS gets no callback.
                if (mapView == null) {
                    MapLog.logInfo("CMD_ID_RENDER_MAP", "real map is null")
                    return
                }
                // The strategy wraps the inner map, and beforeSnapshot runs before the bitmap is
                // taken, so the hotspots match the new render.
                view.renderMap(
                    renderMapInfo = info,
                    mapEntranceStrategy = RCTRenderMapStrategy(mapView),
                    iXYSnapshotCallback = object : IXYSnapshotCallback {
                        override fun onSnapshotReady(bitmap: Bitmap?) {
                            val code = if (bitmap == null)  1 else 0
                            val msg = if (bitmap == null)  "fail" else "success"
                            val base64String = if (bitmap != null) {
                                LoadImageUtil.encodeBitmapToBase64(bitmap)
                            } else {
                                ""
                            }
                            // The result is shaped as {"snapshotImage":{"base64String":"..."}}.
                            val data = JSONObject().apply {
                                put("snapshotImage", JSONObject().apply {
                                    put("base64String", base64String)
                                })
                            }
                            view.getOnMapRnEventListener().onMapRnEvent(
                                CommonCallbackModel(
                                    code,
                                    msg,
                                    data
                                )
                            )
                        }

                        override fun beforeSnapshot() {
                            // Reset the hotspots, then lay out clickable markers for the new render
                            view.clearHotspots()
                            if (info != null) {
                                info.setMarkerHotSpots(
                                    mapView = view,
                                    context = view.context,
                                    onMarkerClick = { marker ->
                                        try {
                                            val data = JSONObject().apply {
                                                // isPin is 1 for a mini marker and 0 for a full one.
                                                put("isPin", if (marker.isMini) 1 else 0)
                                                // The marker info is serialized with Gson using an
                                                // explicit MarkerInfo type and then parsed back into
                                                // a JSONObject, so it nests as an object rather than
                                                // a string.
                                                put("marker", JSONObject(marker.markerInfo?.let {
                                                    GsonUtils.gson.toJson(it, object :
                                                        TypeToken<MarkerInfo>() {}.type)
                                                } ?: "null"))
                                            }
                                            view.getOnMapRnEventListener().onMapEvent(CommonCallbackModel(
                                                code = 0, msg ="success", data = data))
                                        } catch (e: Exception) {
                                            XHSLog.errorAppLogWithThrowable(TAG,
                                                "onClickMarker error",
                                                e
                                            )
                                        }
                                    }
                                )
                            }
                        }
                    }
                )
            }
        }
    }

    /**
     * 用于js注册事件到native组件，一般都是统一的 onEventName 或者固定的函数名(initialImageLoad)，这里用驼峰命名的
     */
    override fun getExportedCustomDirectEventTypeConstants(): Map<String, Any>? {
        return MapBuilder.builder<String, Any>().apply {
            SnapshotMapEvents.values().forEach {
                // Each enum event is registered under its own name, so the JS prop has the same
                // camel-case name as the event.
                put(it.eventName, MapBuilder.of("registrationName", it.eventName))
            }
            // The first-draw event is the only one whose key, topFirstDrawFinished, differs from
            // its prop name, onFirstDrawFinished.
            put("topFirstDrawFinished", MapBuilder.of("registrationName", "onFirstDrawFinished"))
        }.build()
    }
}
