/*
 * Exposes a native map view to React Native. It creates the view, passes JS props to it and routes
 * "callMapPlugin" commands to method handlers held in a shared registry. Tracking and
 * user-location events go back to JS through each view's event emitter. createViewInstance
 * attaches track callbacks before addEventEmitters gives the view its emitter, so every send
 * checks the emitter for null first. Child views are stored as map features through the feature
 * methods of the view.
 */
package com.lorvodex.reactnative.plugin.rnmap

import android.view.View
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.uimanager.annotations.ReactProp
import com.lorvodex.reactnative.plugin.basepoimap.manager.XYRNMapEvent
import com.lorvodex.reactnative.plugin.basepoimap.utils.optDouble
import com.lorvodex.reactnative.plugin.basepoimap.utils.optInt
import com.lorvodex.reactnative.plugin.basepoimap.utils.optString
import com.lorvodex.reactnative.plugin.rnmap.handler.IMapMethodHandler
import com.lorvodex.reactnative.plugin.rnmap.handler.MapBasicMethodHandler
import com.lorvodex.reactnative.plugin.rnmap.handler.MapConvertMethodHandler
import com.lorvodex.reactnative.plugin.rnmap.handler.MapMethodHandlerRegistry
import com.lorvodex.reactnative.plugin.rnmap.handler.MapSportMethodHandler
import com.lorvodex.reactnative.plugin.rnmap.handler.MapToolsMethodHandler
import com.lorvodex.reactnative.plugin.rnmap.handler.MapUserMethodHandler
import com.lorvodex.reactnative.plugin.rnmap.utils.OverlayRenderMode
import com.lorvodex.reactnative.plugin.rnmap.utils.RCTXYEventEmitter
import com.lorvodex.redmap.basepoimap.config.RedMapConfigManager
import com.lorvodex.redmap.basepoimap.model.MapViewArea
import com.lorvodex.redmap.basepoimap.sport.track.client.ITrackLifecycleCallback
import com.lorvodex.redmap.basepoimap.sport.track.draw.TrackDrawInfo
import com.lorvodex.redmap.basepoimap.sport.track.model.RedMapPoint
import com.lorvodex.redmap.basepoimap.sport.track.model.TrackError
import com.lorvodex.redmap.basepoimap.sport.track.model.TrackErrorType
import com.lorvodex.redmap.basepoimap.utils.MapLog
import com.lorvodex.redmap.dynamic.manager.XYMapLoaderManager
import com.lorvodex.redmap.utils.RnMapEnv
import com.lorvodex.ui.tablayout.ext.pxToDp
import com.lorvodex.xymap.core.model.XYLatLng
import kotlin.Pair

/**
 * Maps the "RCTXYMap" component to RCTXYMapView. Each new instance also re-registers the default
 * handlers into the shared MapMethodHandlerRegistry.
 */
@Suppress("unused")
class RCTXYMapManager : ViewGroupManager<RCTXYMapView>() {

    /**
     * Runs on every construction of a manager, so registerAll is called again on the same shared
     * registry each time.
     */
    init {
        // 提前注册所有默认的方法处理器
        registerDefaultHandlers()
    }

    companion object {
        private const val TAG = "RCTXYMapManager"
        private const val REACT_CLASS = "RCTXYMap"
        /**
         * The id that getCommandsMap publishes under CMD_NAME_CALL_PLUGIN; receiveCommand handles
         * only this id.
         */
        private const val CMD_ID_CALL_PLUGIN = 1
        private const val CMD_NAME_CALL_PLUGIN = "callMapPlugin"

        /**
         * True only when RnMapEnv reports a debug environment and the system property
         * "debug.xymap.tools" reads true. It is a mutable var, so other code can change it at
         * runtime.
         */
        var OPEN_DEBUG: Boolean = RnMapEnv.isDebugEnv() && "debug.xymap.tools".readBooleanProperty(false)

        /**
         * 通过反射读取系统属性，读取失败时返回默认值
         */
        private fun String.readBooleanProperty(defaultValue: Boolean): Boolean {
            // Holds the default unless the reflective call succeeds, so any failure falls back to
            // defaultValue.
            var result = defaultValue
            try {
                // SystemProperties is not public API, so it is looked up and invoked by reflection
                // as a static method with the receiver string as the key.
                result = Class.forName("android.os.SystemProperties")
                    .getMethod("getBoolean", String::class.java, Boolean::class.javaPrimitiveType)
                    .invoke(null, this, defaultValue) as Boolean
            } catch (e: Exception) {
            }
            // A missing class or method, an invocation error or a failed Boolean cast all end here
            // with the default value.
            return result
        }
    }

    override fun createViewInstance(reactContext: ThemedReactContext): RCTXYMapView {
        MapLog.debug(TAG, "createViewInstance()")

        // A failed plugin load is only logged; the view is still created and returned.
        if (!XYMapLoaderManager.loadPlugin("poi_map", false)) {
            MapLog.error(TAG, "createViewInstance(): 插件/so加载失败")
        }

        val view = RCTXYMapView(reactContext)
        // Callbacks are attached before addEventEmitters runs, so events that arrive before then
        // find a null emitter and are dropped.
        initListeners(view)
        return view
    }

    override fun onDropViewInstance(view: RCTXYMapView) {
        super.onDropViewInstance(view)
        MapLog.debug(TAG, "onDropViewInstance:$view")
        // Detaches the view's map listeners once React has dropped the instance.
        view.clearMapEventListeners()
    }

    override fun getName(): String {
        return REACT_CLASS
    }

    override fun getCommandsMap(): Map<String, Int>? {
        return MapBuilder.of(CMD_NAME_CALL_PLUGIN, CMD_ID_CALL_PLUGIN)
    }

    override fun receiveCommand(root: RCTXYMapView, commandId: Int, args: ReadableArray?) {
        // Calls the base implementation first, then handles only CMD_ID_CALL_PLUGIN; any other id
        // is logged as an error.
        super.receiveCommand(root, commandId, args)
        if (commandId == CMD_ID_CALL_PLUGIN) {
            handleCallPlugin(root, args)
        } else {
            MapLog.error(TAG, "receiveCommand()-->unexpected command!!! commandId: $commandId, args: $args")
        }
    }

    override fun addEventEmitters(reactContext: ThemedReactContext, view: RCTXYMapView) {
        super.addEventEmitters(reactContext, view)
        // The emitter is bound to the view's React tag, so events it sends are delivered to this
        // view's JS component.
        view.eventEmitter = RCTXYEventEmitter(reactContext, view.id)
    }

    override fun getExportedCustomDirectEventTypeConstants(): MutableMap<String, Any>? {
        // Starts from the base constants or an empty map. It then registers every XYRNMapEvent as
        // a direct event whose registrationName equals its eventName, so the JS prop name is the
        // event name itself.
        val exported = super.getExportedCustomDirectEventTypeConstants() ?: mutableMapOf()
        XYRNMapEvent.values().forEach {
            exported[it.eventName] = MapBuilder.of(
                "registrationName",
                it.eventName
            )
        }
        return exported
    }

    /**
     * 处理插件调用
     */
    private fun handleCallPlugin(view: RCTXYMapView, args: ReadableArray?) {
        // Only the first element of args is read. If args is null or holds no map there, the
        // command does nothing and logs nothing.
        val callBridge = args?.getMap(0)
        callBridge?.let {
            // Missing "plugin", "method" or "requestId" keys become empty strings, and the
            // registry lookup still runs with them.
            val moduleName = it.optString("plugin", "")
            val methodName = it.optString("method", "")
            val requestId = it.optString("requestId", "")
            // params is null when the key is absent, so handlers must accept null params.
            val params = if (it.hasKey("params")) it.getMap("params") else null

            MapLog.debug(TAG, "RN方法调用 --> module:$moduleName, method:$methodName, params:$params")

            // 使用注册表查找处理器
            val handler = MapMethodHandlerRegistry.findHandler(moduleName, methodName)

            if (handler != null) {
                // The handler gets the requestId to tag its reply and the view's current emitter,
                // which can still be null.
                handler.handle(view, requestId, moduleName, methodName, params, view.eventEmitter)
            } else {
                // An unmatched plugin/method pair is only logged; JS gets no reply for that
                // requestId.
                MapLog.error(TAG, "未找到方法处理器: module=$moduleName, method=$methodName")
            }
        }
    }

    /**
     * 注册默认处理器
     */
    private fun registerDefaultHandlers() {
        // 使用批量注册
        MapMethodHandlerRegistry.registerAll(
            MapBasicMethodHandler(),
            MapConvertMethodHandler(),
            MapUserMethodHandler(),
            MapToolsMethodHandler(),
            MapSportMethodHandler()
        )
    }

    /**
     * 注册自定义处理器
     */
    fun registerCustomHandler(handler: IMapMethodHandler) {
        // Adds to the same shared registry as the default handlers, so the new handler is looked
        // up for every map view, not just one.
        MapLog.verbose(TAG, "registerCustomHandler()-->$handler")
        MapMethodHandlerRegistry.register(handler)
    }

    private fun initListeners(view: RCTXYMapView) {
        // The anonymous callback captures this view, so each view gets its own instance; it is
        // attached at the end of initListeners.
        val trackLifecycleCallback = object : ITrackLifecycleCallback {
            override fun onTrackingUpdate(drawInfo: TrackDrawInfo) {
                // Each tracking update becomes a "MapSport"/"onTrackingTrace" event with the
                // current track id and draw metrics. Energy is sent as its toString() text rather
                // than as a number.
                view.eventEmitter?.let { emitter ->
                    val event = RCTXYEventEmitter.createEventMap(
                        "MapSport",
                        "onTrackingTrace"
                    )
                    val param = Arguments.createMap().apply {
                        putString("trackId", view.currentTrackId)
                        putInt("gpsAccuracyStatus", drawInfo.gpsAccuracyStatus)
                        putDouble("speed", drawInfo.speed)
                        putDouble("distance", drawInfo.distance)
                        putString("energy", drawInfo.energy.toString())
                    }
                    emitter.sendEvent(
                        event = event,
                        params = param
                    )
                }
            }

            // newPoints and trackLastSectionPair are not read here; the update only recenters the
            // map.
            override fun onLocationUpdate(
                newPoints: MutableList<RedMapPoint>,
                trackLastSectionPair: Pair<Int, ArrayList<RedMapPoint>>
            ) {
                // With no current location known yet, the map is left where it is.
                val currentLocation = view.getCurrentLocation()
                if (currentLocation != null) {
                    view.moveCenter(
                        XYLatLng(
                            currentLocation.latitude,
                            currentLocation.longitude
                        )
                    )
                }
            }

            override fun onLifecycleError(
                error: TrackError,
                drawInfo: TrackDrawInfo
            ) {
                // Only LOCATION_ERROR is reported; every other error type is ignored here.
                if (error.type == TrackErrorType.LOCATION_ERROR) {
                    view.eventEmitter?.let { emitter ->
                        val event = RCTXYEventEmitter.createEventMap(
                            "MapSport",
                            "onTrackingTrace"
                        )
                        // Carries the same payload shape as onTrackingUpdate, so JS reads both
                        // through one "onTrackingTrace" event name.
                        val param = Arguments.createMap().apply {
                            putString("trackId", view.currentTrackId)
                            putInt("gpsAccuracyStatus", drawInfo.gpsAccuracyStatus)
                            putDouble("speed", drawInfo.speed)
                            putDouble("distance", drawInfo.distance)
                            putString("energy", drawInfo.energy.toString())
                        }
                        val errorInfo = "no location permission"
                        // Unlike the normal update, this send uses code -1 and the fixed message
                        // "no location permission", whatever the error's own details are.
                        emitter.sendEvent(
                            -1,
                            errorInfo,
                            event,
                            param
                        )
                    }
                }
            }
        }
        view.addTrackLifecycleCallback(trackLifecycleCallback)
    }

    override fun removeAllViews(parent: RCTXYMapView) {
        MapLog.debug(TAG, "removeAllViews() count=${parent.childCount}")
        // Calls the Android removeAllViews on the parent, while adding, reading, counting and
        // removing single children go through the feature methods of RCTXYMapView.
        parent.removeAllViews()
    }

    override fun addView(parent: RCTXYMapView, child: View?, index: Int) {
        MapLog.verbose(TAG, "addView()-->c:$child, i: $index")
        // React's child index is passed through unchanged as the feature position.
        parent.addFeatureAt(child, index)
    }

    override fun getChildAt(parent: RCTXYMapView, index: Int): View? {
        // May return null, which is passed straight back to React.
        val child = parent.getFeatureView(index)
        MapLog.verbose(TAG, "getChildAt()-->i:$index, c:${child?.javaClass}")
        return child
    }

    override fun getChildCount(parent: RCTXYMapView): Int {
        // React takes the feature count as the number of children, so it must agree with
        // getFeatureView and removeFeatureAt.
        val count = parent.getFeatureCount()
        MapLog.verbose(TAG, "getChildCount()-->s:$count")
        return count
    }

    override fun removeViewAt(parent: RCTXYMapView, index: Int) {
        MapLog.verbose(TAG, "removeViewAt()-->i:$index")
        parent.removeFeatureAt(index)
    }

    @ReactProp(name = "source")
    fun setSource(mapView: RCTXYMapView, source: String?) {
        MapLog.debug(TAG, "[ReactProp]: setSource:$source")
        // A null source, which React sends when the prop is removed, is turned into an empty
        // string instead of being skipped.
        mapView.setSource(source ?: "")
    }

    @ReactProp(name = "style")
    fun setMapStyle(mapView: RCTXYMapView, mapStyle: ReadableMap?) {
        MapLog.debug(TAG, "[ReactProp]: setMapStyle")
        mapStyle?.let {
            // If the style map has no "qmapStyleId" key, RedMapConfigManager's default style id is
            // used. A null style map changes nothing.
            val styleId = if (mapStyle.hasKey("qmapStyleId")) {
                mapStyle.getInt("qmapStyleId")
            } else {
                RedMapConfigManager.getDefaultStyleId()
            }
            MapLog.verbose(TAG, "styleId:$styleId")
            mapView.setMapStyle(styleId)
        }
    }

    @ReactProp(name = "zoomLevel")
    fun setZoomLevel(mapView: RCTXYMapView, zoomLevel: Float) {
        MapLog.debug(TAG, "[ReactProp]: setZoomLevel:$zoomLevel")
        // The parameter is a non-null Float, so a removed prop reaches the view as React's default
        // float of 0 rather than being skipped.
        mapView.setZoomLevel(zoomLevel)
    }

    @ReactProp(name = "minZoomLevel")
    fun setMinZoomLevel(mapView: RCTXYMapView, minZoomLevel: Float) {
        MapLog.debug(TAG, "[ReactProp]: setMinZoomLevel:$minZoomLevel")
        mapView.setMinZoomLevel(minZoomLevel)
    }

    @ReactProp(name = "maxZoomLevel")
    fun setMaxZoomLevel(mapView: RCTXYMapView, maxZoomLevel: Float) {
        MapLog.debug(TAG, "[ReactProp]: setMaxZoomLevel:$maxZoomLevel")
        mapView.setMaxZoomLevel(maxZoomLevel)
    }


    @ReactProp(name = "showsUserLocation")
    fun setShowUserLocation(mapView: RCTXYMapView, show: Boolean?) {
        MapLog.debug(TAG, "[ReactProp]: setShowUserLocation:$show")
        // This and the other nullable Boolean props ignore null, so removing the prop keeps the
        // map's last state.
        show?.let { mapView.setShowUserLocation(it) }
    }


    @ReactProp(name = "centerCoordinate")
    fun setCenterCoordinate(mapView: RCTXYMapView, center: ReadableMap?) {
        MapLog.debug(TAG, "[ReactProp]: setCenterCoordinate")
        center?.let {
            val latitude = it.optDouble("latitude")
            val longitude = it.optDouble("longitude")
            // A missing latitude or longitude takes optDouble's default value, and the map is
            // still recentered on the result.
            mapView.setCenterCoordinate(XYLatLng(latitude, longitude))
        }
    }

    @ReactProp(name = "scrollEnabled")
    fun setScrollEnabled(mapView: RCTXYMapView, enabled: Boolean?) {
        MapLog.debug(TAG, "[ReactProp]: setScrollEnabled:$enabled")
        enabled?.let { mapView.setScrollEnabled(it) }
    }

    @ReactProp(name = "zoomEnabled")
    fun setZoomEnabled(mapView: RCTXYMapView, enabled: Boolean?) {
        MapLog.debug(TAG, "[ReactProp]: setZoomEnabled:$enabled")
        enabled?.let { mapView.setZoomEnabled(it) }
    }

    @ReactProp(name = "rotateEnabled")
    fun setRotateEnabled(mapView: RCTXYMapView, enabled: Boolean?) {
        MapLog.debug(TAG, "[ReactProp]: setRotateEnabled:$enabled")
        enabled?.let { mapView.setRotateEnabled(it) }
    }

    @ReactProp(name = "showsBuildings")
    fun setShowBuildings(mapView: RCTXYMapView, enabled: Boolean?) {
        MapLog.debug(TAG, "[ReactProp]: setShowBuildings:$enabled")
        enabled?.let { mapView.setShowBuildings(it) }
    }

    @ReactProp(name = "showsCompass")
    fun setShowCompass(mapView: RCTXYMapView, enabled: Boolean?) {
        MapLog.debug(TAG, "[ReactProp]: setShowCompass:$enabled")
        enabled?.let { mapView.setShowCompass(it) }
    }

    @ReactProp(name = "showsScale")
    fun setShowScale(mapView: RCTXYMapView, enabled: Boolean?) {
        MapLog.debug(TAG, "[ReactProp]: setShowScale:$enabled")
        enabled?.let { mapView.setShowScale(it) }
    }

    @ReactProp(name = "worldMapEnabled")
    fun enableWorldMap(mapView: RCTXYMapView, enabled: Boolean?) {
        MapLog.debug(TAG, "[ReactProp]: enableWorldMap:$enabled")
        // The "worldMapEnabled" prop is applied by turning map gestures on or off.
        enabled?.let { mapView.setMapGesturesEnabled(it) }
    }

    @ReactProp(name = "overlayType")
    fun setOverlayType(mapView: RCTXYMapView, overlayType: Int?) {
        MapLog.debug(TAG, "[ReactProp]: setOverlayType:$overlayType")
        overlayType?.let {
            // Only the value 2 selects bitmap rendering; every other value, such as 0, 1 or 3,
            // selects view rendering.
            mapView.setOverlayRenderMode(if (it == 2) OverlayRenderMode.MODE_BITMAP else OverlayRenderMode.MODE_VIEW)
        }
    }

    @ReactProp(name = "contentInsets")
    fun setContentInsets(mapView: RCTXYMapView, contentInsets: ReadableMap?) {
        MapLog.debug(TAG, "[ReactProp]: setContentInsets")
        contentInsets?.let {
            // Keys that are absent take optInt's default value.
            val top: Int = it.optInt("top")
            val left: Int = it.optInt("left")
            val bottom: Int = it.optInt("bottom")
            val right: Int = it.optInt("right")
            // The insets are passed to MapViewArea in left, top, bottom, right order, followed by
            // two false flags.
            mapView.setMapContentInsets(MapViewArea(left, top, bottom, right, false, false))
        }
    }

    @ReactProp(name = "privacyMode")
    fun enablePrivacyMode(mapView: RCTXYMapView, enabled: Boolean?) {
        MapLog.debug(TAG, "[ReactProp]: enablePrivacyMode:$enabled")
        enabled?.let { mapView.setPrivacyMode(it) }
    }


    @ReactProp(name = "listenUserLocation")
    fun setListenUserLocation(mapView: RCTXYMapView, enabled: Boolean?) {
        MapLog.debug(TAG, "[ReactProp]: setListenUserLocation:$enabled")
        enabled?.let {
            // The enabled flag and the listener go to the view together. Each location the
            // listener receives is converted to a screen point and sent as a
            // "MapUser"/"onUserLocationChanged" event.
            mapView.setLocationCallback(it) { location ->
                val screenPoint = mapView.latLngToScreen(XYLatLng(location.latitude, location.longitude))
                mapView.eventEmitter?.let { emitter ->
                    val event = RCTXYEventEmitter.createEventMap(
                        "MapUser",
                        "onUserLocationChanged"
                    )
                    // The payload holds the raw coordinate and its screen position, so JS can
                    // place UI at the user's location.
                    val param = Arguments.createMap().apply {

                        putMap(
                            "coordinate",
                            Arguments.createMap().apply {
                                putDouble("latitude", location.latitude)
                                putDouble("longitude", location.longitude)
                            }
                        )

                        putMap(
                            "viewPoint",
                            Arguments.createMap().apply {
                                // The screen point's pixel coordinates are converted with pxToDp
                                // before sending. If the point is null, both x and y are sent as
                                // 0.
                                putInt("x", screenPoint?.x?.pxToDp() ?: 0)
                                putInt("y", screenPoint?.y?.pxToDp() ?: 0)
                            }
                        )
                    }
                    emitter.sendEvent(
                        event = event,
                        params = param
                    )
                }
            }
        }
    }
}
