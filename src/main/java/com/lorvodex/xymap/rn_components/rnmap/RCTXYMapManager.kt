/*
 * Acts as the React Native view manager for the map. It creates RCTXYMapView instances, turns JS
 * props into setter calls on the view, and routes the single "callMapPlugin" command to a handler
 * found in MapMethodHandlerRegistry by plugin and method name. Building a manager registers the
 * five default handlers in that registry, which is reached statically and so is shared across
 * instances; more handlers can be added later through registerCustomHandler. Events reach JS only
 * through the RCTXYEventEmitter attached in addEventEmitters, and until then view.eventEmitter is
 * null. React child views are stored as map features by index rather than as ordinary Android
 * children.
 */
package com.lorvodex.xymap.rn_components.rnmap

import android.content.Context
import android.view.View
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.uimanager.annotations.ReactProp
import com.lorvodex.xymap.XYMap
import com.lorvodex.xymap.XYMapView
import com.lorvodex.xymap.components.rnmap.utils.OverlayRenderMode
import com.lorvodex.xymap.core.model.XYLatLng
import com.lorvodex.xymap.rn_components.rnmap.handler.IMapMethodHandler
import com.lorvodex.xymap.rn_components.rnmap.handler.MapBasicMethodHandler
import com.lorvodex.xymap.rn_components.rnmap.handler.MapConvertMethodHandler
import com.lorvodex.xymap.rn_components.rnmap.handler.MapMethodHandlerRegistry
import com.lorvodex.xymap.rn_components.rnmap.handler.MapSportMethodHandler
import com.lorvodex.xymap.rn_components.rnmap.handler.MapToolsMethodHandler
import com.lorvodex.xymap.rn_components.rnmap.handler.MapUserMethodHandler
import com.lorvodex.xymap.rn_components.rnmap.model.MapViewArea
import com.lorvodex.xymap.rn_components.rnmap.model.UserLocationStyleData
import com.lorvodex.xymap.rn_components.rnmap.model.XYRNMapEvent
import com.lorvodex.xymap.rn_components.rnmap.utils.MapLog
import com.lorvodex.xymap.rn_components.rnmap.utils.RCTXYEventEmitter
import com.lorvodex.xymap.rn_components.rnmap.utils.getDoubleOrDefault
import com.lorvodex.xymap.rn_components.rnmap.utils.getIntOrDefault
import com.lorvodex.xymap.rn_components.rnmap.utils.getStringOrDefault
import com.lorvodex.xymap.rn_components.rnmap.utils.pxToDp

/**
 * 地图 ReactNative ViewManager (XYMap)
 * 核心方法调用使用Command对象来承载
 * @param mapViewFactory 地图视图工厂，用于创建地图引擎实例
 */
class RCTXYMapManager @JvmOverloads constructor(
        private val mapViewFactory: ((Context, String, Boolean) -> XYMapView)? = null
) :
        ViewGroupManager<RCTXYMapView>() {

    companion object {
        private const val TAG = "RCTXYMapManager"
        private const val REACT_CLASS = "RCTXYMap"

        /**
         * The command name and the id must stay paired: getCommandsMap exports this pair, and
         * receiveCommand dispatches on the id alone.
         */
        private const val CMD_NAME_CALL_PLUGIN = "callMapPlugin"
        private const val CMD_ID_CALL_PLUGIN = 1

        /**
         * Evaluated once, when the companion is initialised. It is true only if caching is enabled
         * and the system property "debug.xymap.tools" reads true.
         */
        private var OPEN_DEBUG = XYMap.isCacheEnabled() &&
                readSystemBoolean("debug.xymap.tools", false)

        /**
         * Uses reflection because android.os.SystemProperties is not part of the public SDK. Any
         * failure returns defaultValue instead of throwing, for example when the class or method
         * cannot be found.
         */
        private fun readSystemBoolean(key: String, defaultValue: Boolean): Boolean {
            return try {
                val clazz = Class.forName("android.os.SystemProperties")
                val method = clazz.getMethod("getBoolean", String::class.java, Boolean::class.java)
                method.invoke(null, key, defaultValue) as Boolean
            } catch (e: Exception) {
                defaultValue
            }
        }

        fun getOpenDebug(): Boolean = OPEN_DEBUG
    }

    /**
     * Runs on every construction. What a repeated registration of the same handler types does
     * depends on the registry.
     */
    init {
        registerDefaultHandlers()
    }

    override fun getName(): String {
        return REACT_CLASS
    }

    //region 注册方法调用处理器

    /**
     * 注册默认的方法处理器
     */
    private fun registerDefaultHandlers() {
        // Each handler serves its own group of plugin/method names, which handleCallPlugin later
        // looks up.
        MapMethodHandlerRegistry.registerAll(
                MapBasicMethodHandler(),    // 基础地图功能
                MapConvertMethodHandler(),   // 坐标转换
                MapUserMethodHandler(),     // 用户位置
                MapToolsMethodHandler(),     // 地图工具
                MapSportMethodHandler()      // 运动轨迹
        )
    }

    /**
     * 注册自定义方法处理器（可在外部调用此方法注册自定义处理器）
     */
    fun registerCustomHandler(handler: IMapMethodHandler) {
        MapLog.info(TAG, "registerCustomHandler()-->${handler}")
        // Goes into the same shared registry as the defaults, so the handler becomes visible to
        // every manager and view that dispatches commands.
        MapMethodHandlerRegistry.register(handler)
    }

    //region 导出UI类型
    override fun getExportedCustomDirectEventTypeConstants(): MutableMap<String, Any>? {
        // Starts from the superclass map or a new empty one. Each XYRNMapEvent is then exported
        // with its eventName used both as the key and as the registrationName, so the JS callback
        // prop has exactly the event's name.
        val baseEventTypeConstants = super.getExportedCustomDirectEventTypeConstants()
                ?: mutableMapOf<String, Any>()

        XYRNMapEvent.entries.forEach { event ->
            baseEventTypeConstants[event.eventName] = MapBuilder.of("registrationName", event.eventName)
        }

        return baseEventTypeConstants
    }

    //region 导出React属性
    @ReactProp(name = "source")
    fun setSource(view: RCTXYMapView, source: String?) {
        MapLog.debug(TAG, "[ReactProp]: setSource:$source")
        // A null or removed source is passed on as an empty string, not skipped.
        view.setSource(source ?: "")
    }

    /**
     * 启用世界地图
     */
    @ReactProp(name = "worldMapEnabled")
    fun enableWorldMap(view: RCTXYMapView, enable: Boolean?) {
        MapLog.debug(TAG, "[ReactProp]: enableWorldMap:$enable")
        // A null value, which React sends when the prop is removed, is ignored and leaves the
        // view's previous setting in place. Most of the nullable setters below use the same
        // pattern.
        enable?.let { view.enableWorldMap(it) }
    }

    /**
     * 启用隐私模式
     */
    @ReactProp(name = "privacyMode")
    fun enablePrivacyMode(view: RCTXYMapView, enable: Boolean?) {
        MapLog.debug(TAG, "[ReactProp]: enablePrivacyMode:$enable")
        enable?.let { view.enablePrivacyMode(it) }
    }

    /**
     * 启用复用
     */
    @ReactProp(name = "reuseable")
    fun enableReusable(view: RCTXYMapView, enable: Boolean) {
        MapLog.debug(TAG, "[ReactProp]: enableReusable:$enable")
        // The parameter is a primitive boolean, so when the prop is absent or removed React Native
        // passes the annotation's default, false.
        view.setReusable(enable)
    }

    @ReactProp(name = "minZoomLevel")
    fun setMinZoomLevel(view: RCTXYMapView, zoom: Float) {
        MapLog.debug(TAG, "[ReactProp]: setMinZoomLevel:$zoom")
        // With the ReactProp float default, a removed prop arrives here as 0.0 rather than being
        // skipped. The same holds for the max and current zoom setters.
        view.setMinZoomLevel(zoom)
    }

    @ReactProp(name = "maxZoomLevel")
    fun setMaxZoomLevel(view: RCTXYMapView, zoom: Float) {
        MapLog.debug(TAG, "[ReactProp]: setMaxZoomLevel:$zoom")
        view.setMaxZoomLevel(zoom)
    }

    @ReactProp(name = "zoomLevel")
    fun setZoomLevel(view: RCTXYMapView, zoom: Float) {
        MapLog.debug(TAG, "[ReactProp]: setZoomLevel:$zoom")
        view.setZoomLevel(zoom)
    }

    @ReactProp(name = "listenUserLocation")
    fun setListenUserLocation(view: RCTXYMapView, enable: Boolean?) {
        MapLog.debug(TAG, "[ReactProp]: setListenUserLocation:$enable")
        enable?.let {
            // The boolean switches listening on or off. Each location fix is projected to screen
            // coordinates and sent as "onUserLocationChanged" in the "MapUser" context, but only
            // if an emitter is already attached.
            view.setLocateCallback(it) { location ->
                val point = view.latLngToScreen(XYLatLng(location.latitude, location.longitude))
                val eventEmitter = view.eventEmitter
                eventEmitter?.let { emitter ->
                    val eventMap = RCTXYEventEmitter.createEventContext("MapUser", "onUserLocationChanged")
                    val params = Arguments.createMap().apply {
                        val coordinate = Arguments.createMap().apply {
                            putDouble("latitude", location.latitude)
                            putDouble("longitude", location.longitude)
                        }
                        putMap("coordinate", coordinate)
                        val viewPoint = Arguments.createMap().apply {
                            // Screen pixels are converted to dp for JS. If the projection returns
                            // null, both x and y are reported as 0.
                            putInt("x", point?.x?.pxToDp() ?: 0)
                            putInt("y", point?.y?.pxToDp() ?: 0)
                        }
                        putMap("viewPoint", viewPoint)
                    }
                    emitter.sendEvent(context = eventMap, data = params)
                }
            }
        }
    }

    @ReactProp(name = "centerCoordinate")
    fun setCenterCoordinate(view: RCTXYMapView, centerCoordinateMap: ReadableMap?) {
        MapLog.debug(TAG, "[ReactProp]: setCenterCoordinate")
        centerCoordinateMap?.let { map ->
            val latitude = map.getDoubleOrDefault("latitude")
            val longitude = map.getDoubleOrDefault("longitude")
            val centerCoordinate = XYLatLng(latitude, longitude)
            view.setCenterCoordinate(centerCoordinate)
        }
    }

    /**
     *  ({top:10,left:20,bottom:10,right:20})
     */
    @ReactProp(name = "contentInsets")
    fun setContentInsets(view: RCTXYMapView, contentInsetsMap: ReadableMap?) {
        MapLog.debug(TAG, "[ReactProp]: setContentInsets")
        contentInsetsMap?.let { map ->
            val top = map.getIntOrDefault("top")
            val left = map.getIntOrDefault("left")
            val bottom = map.getIntOrDefault("bottom")
            val right = map.getIntOrDefault("right")
            // The constructor takes left, top, bottom, right. For example,
            // {top:10,left:20,bottom:10,right:20} becomes MapViewArea(20f, 10f, 10f, 20f, false,
            // false).
            val contentInsets = MapViewArea(left.toFloat(), top.toFloat(), bottom.toFloat(), right.toFloat(), false, false)
            view.setMapContentInsets(contentInsets)
        }
    }

    @ReactProp(name = "overlayType")
    fun setOverlayType(view: RCTXYMapView, overlayType: Int?) {
        MapLog.debug(TAG, "[ReactProp]: setOverlayType:$overlayType")
        // Only 2 selects bitmap rendering. Every other integer, including 0 and 1, selects view
        // rendering.
        overlayType?.let { view.setOverlayRenderMode(if (it == 2) OverlayRenderMode.MODE_BITMAP else OverlayRenderMode.MODE_VIEW) }

    }

    @ReactProp(name = "zoomEnabled")
    fun setZoomEnabled(view: RCTXYMapView, enabled: Boolean?) {
        MapLog.debug(TAG, "[ReactProp]: setZoomEnabled:$enabled")
        enabled?.let { view.setZoomEnabled(it) }

    }

    @ReactProp(name = "scrollEnabled")
    fun setScrollEnabled(view: RCTXYMapView, enabled: Boolean?) {
        MapLog.debug(TAG, "[ReactProp]: setScrollEnabled:$enabled")
        enabled?.let { view.setScrollEnabled(it) }

    }

    @ReactProp(name = "rotateEnabled")
    fun setRotateEnabled(view: RCTXYMapView, enabled: Boolean?) {
        MapLog.debug(TAG, "[ReactProp]: setRotateEnabled:$enabled")
        enabled?.let { view.setRotateEnabled(it) }

    }

    @ReactProp(name = "showsUserLocation")
    fun setShowUserLocation(view: RCTXYMapView, showsUserLocation: Boolean?) {
        MapLog.debug(TAG, "[ReactProp]: setShowUserLocation:$showsUserLocation")
        showsUserLocation?.let { view.setShowUserLocation(it) }

    }

    @ReactProp(name = "userLocationStyle")
    fun setUserLocationStyle(view: RCTXYMapView, userLocationStyleMap: ReadableMap?) {
        MapLog.debug(TAG, "[ReactProp]: setUserLocationStyle")
        userLocationStyleMap?.let { map ->
            val zIndex = map.getDoubleOrDefault("zIndex", 3000.0)
            val anchorImageUrl = map.getStringOrDefault("anchorImageUrl", "")
            val userLocationStyleData = UserLocationStyleData(zIndex.toFloat(), anchorImageUrl)
            MapLog.info(TAG, "setUserLocationStyle-->${userLocationStyleData}")
            view.setUserLocationStyle(userLocationStyleData)
        }

    }

    @ReactProp(name = "showsBuildings")
    fun setShowBuildings(view: RCTXYMapView, showsBuildings: Boolean?) {
        MapLog.debug(TAG, "[ReactProp]: setShowBuildings:$showsBuildings")
        showsBuildings?.let { view.setShowBuildings(it) }

    }

    @ReactProp(name = "showsCompass")
    fun setShowCompass(view: RCTXYMapView, showsCompass: Boolean?) {
        MapLog.debug(TAG, "[ReactProp]: setShowCompass:$showsCompass")
        showsCompass?.let { view.setShowCompass(it) }

    }

    @ReactProp(name = "showsScale")
    fun setShowScale(view: RCTXYMapView, showsScale: Boolean?) {
        MapLog.debug(TAG, "[ReactProp]: setShowScale:$showsScale")
        showsScale?.let { view.setShowScale(it) }

    }

    @ReactProp(name = "mapStyle")
    fun setMapStyle(view: RCTXYMapView, mapStyle: ReadableMap?) {
        MapLog.debug(TAG, "[ReactProp]: setMapStyle")
        mapStyle?.let { map ->
            val styleId = if (map.hasKey("qmapStyleId"))
                map.getInt("qmapStyleId")
            else
                XYMap.getLimit()
            MapLog.info(TAG, "styleId:" + styleId)
            // Only the fallback can yield null, and in that case no style is applied.
            styleId?.let { view.setMapStyle(it) }
        }
    }
    //endregion

    //region 获取命令映射表
    override fun getCommandsMap(): Map<String, Int> {
        // Exports the single command, "callMapPlugin", with id 1.
        return MapBuilder.of(
                CMD_NAME_CALL_PLUGIN, CMD_ID_CALL_PLUGIN
        )
    }
    //endregion

    //region 接收命令
    override fun receiveCommand(view: RCTXYMapView, commandId: Int, args: ReadableArray?) {
        // The superclass runs first. Only CMD_ID_CALL_PLUGIN is handled, and any other id is just
        // logged.
        super.receiveCommand(view, commandId, args)
        when (commandId) {
            CMD_ID_CALL_PLUGIN -> {
                handleCallPlugin(view, args)
            }

            else -> {
                MapLog.error(TAG, "receiveCommand()-->unexpected command!!! commandId: $commandId, args: $args")
            }
        }
    }
    //endregion

    //region 处理命令
    private fun handleCallPlugin(view: RCTXYMapView, commandValues: ReadableArray?) {
        // 解析命令参数: { requestId, plugin, method, params }
        commandValues?.let { array ->
            array.getMap(0)
        }?.let { commandValue ->
            // 解析请求参数
            val pluginName = commandValue.getStringOrDefault("plugin", "")
            // Only element 0 of the command array is read, as a map. If args is null or that
            // element is missing, nothing happens. Missing plugin, method or requestId values
            // become empty strings, which then fail the handler lookup.
            val methodName = commandValue.getStringOrDefault("method", "")
            val requestId = commandValue.getStringOrDefault("requestId", "")
            // params is null when the key is absent, so handlers must accept a null params map.
            val params = if (commandValue.hasKey("params")) {
                commandValue.getMap("params")
            } else {
                null
            }

            // 记录调用日志
            MapLog.debug(TAG, "RN方法调用 --> module:$pluginName, method:$methodName, params:$params")
            // 查找并执行处理器
            val handled =
                    MapMethodHandlerRegistry.findHandler(pluginName, methodName)
            // The handler gets the requestId so it can tie its reply to the JS call. The emitter
            // it receives may be null if addEventEmitters has not run for this view.
            handled?.let { handler ->
                handler.handleMethod(
                        view,
                        requestId,
                        pluginName,
                        methodName,
                        params,
                        view.eventEmitter
                )
            } ?: run {
                // An unknown plugin/method pair is only logged; this code sends nothing back to
                // JS.
                MapLog.error(TAG, "未找到方法处理器: module=$pluginName, method=$methodName")
            }
        }
    }
    //endregion

    //region 子类生命周期相关
    override fun onAfterUpdateTransaction(view: RCTXYMapView) {
        // Called after all prop setters of one update batch, so the view can apply settings that
        // depend on several props together.
        super.onAfterUpdateTransaction(view)
        view.onAfterUpdateTransaction()
    }

    override fun addEventEmitters(reactContext: ThemedReactContext, view: RCTXYMapView) {
        super.addEventEmitters(reactContext, view)
        // The emitter is bound to the React context and this view's id, which is what routes
        // events to the matching JS component.
        view.eventEmitter = RCTXYEventEmitter(reactContext, view.id)
    }

    override fun onDropViewInstance(view: RCTXYMapView) {
        super.onDropViewInstance(view)
        MapLog.debug(TAG, "onDropViewInstance:$view")
        // The view's own teardown runs after the superclass has dropped the instance.
        view.onDrop()
    }

    override fun createViewInstance(reactContext: ThemedReactContext): RCTXYMapView {
        MapLog.debug(TAG, "createViewInstance()")
        // The factory may be null, and it is passed through unchanged for the view to handle.
        return RCTXYMapView(reactContext, mapViewFactory)
    }
    //endregion

    //region 子类View操作
    override fun removeAllViews(view: RCTXYMapView) {
        // The log reports the Android child count, while the removal itself is left to the view's
        // removeAllViews.
        MapLog.debug(TAG, "removeAllViews() count=${view.childCount}")
        view.removeAllViews()
    }

    override fun addView(view: RCTXYMapView, c: View?, i: Int) {
        MapLog.info(TAG, "addView()-->c:$c, i: $i")
        // React children are inserted as map features at index i instead of as normal Android
        // children.
        view.addFeatureAt(c, i)
    }

    override fun getChildAt(view: RCTXYMapView, i: Int): View? {
        val c = view.getFeatureAt(i)
        MapLog.info(TAG, "getChildAt()-->i:$i, c:${c?.javaClass}")
        return c
    }

    override fun getChildCount(view: RCTXYMapView): Int {
        // Returns the feature count, not childCount, so React's index arithmetic stays consistent
        // with getChildAt, addView and removeViewAt.
        val s = view.featureCount
        MapLog.info(TAG, "getChildCount()-->s:$s")
        return s
    }

    override fun removeViewAt(view: RCTXYMapView, i: Int) {
        MapLog.info(TAG, "removeViewAt()-->i:$i")
        // i indexes the feature list, the same one used by addFeatureAt and getFeatureAt.
        view.removeFeatureAt(i)
    }
    //endregion

}
