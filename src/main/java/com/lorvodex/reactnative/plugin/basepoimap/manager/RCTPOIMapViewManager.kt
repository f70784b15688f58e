/*
 * Registers a native map view with React Native under the name RCTCNYMapView and routes JS props,
 * commands and events to it. createViewInstance builds an RCTPOICNYMapView and stores how long its
 * construction took. getExportedCustomDirectEventTypeConstants and getCommandsMap tell JS which
 * events it may listen to and which command ids it may send. receiveCommand turns each numeric id
 * and its first argument map into a typed request through XYRCTUtil and calls the matching method
 * on the view, and the three @ReactProp setters do the same for props. Each method, and the
 * sourceType getter, first passes its arguments to PatchProxy and returns at once if that call
 * reports it handled them, with the proxy's result where there is one.
 */
package com.lorvodex.reactnative.plugin.basepoimap.manager

import android.os.Build
import android.os.SystemClock
import android.view.View
import androidx.annotation.RequiresApi
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.lorvodex.reactnative.plugin.basepoimap.mapview.RCTPOICNYMapView
import com.lorvodex.reactnative.plugin.basepoimap.mapview.RCTPOIMapBaseView
import com.lorvodex.reactnative.plugin.basepoimap.utils.XYRCTUtil
import com.lorvodex.redmap.basepoimap.interfaces.IMapMarker
import com.lorvodex.redmap.basepoimap.model.MapTypeEnum
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog

/**
 *RCT自定义View的创建工厂，来创建RCT的Java和JS的View
 * 1. 将RCT自定义View注册到RCT的ViewManager
 *
 */
open class RCTPOIMapViewManager : SimpleViewManager<View>() {

    companion object {
        /**
         * Name React Native uses to match this manager with the JS component; getName returns it
         * unless PatchProxy supplies another.
         */
        private const val REACT_CLASS = "RCTCNYMapView"
        private val TAG: String = RCTPOIMapViewManager::class.java.simpleName
    }

    override fun createViewInstance(reactContext: ThemedReactContext): View {
        val proxyResult = PatchProxy.proxy1Para(reactContext, this, RCTPOIMapViewManager::class.java, 132)
        @Suppress("UNCHECKED_CAST")
        if (proxyResult.isSupported) {
            return proxyResult.result as View
        }
        // Only the RCTPOICNYMapView constructor is timed, using elapsedRealtime, which is
        // monotonic, so wall-clock changes cannot skew the cost; for example, begin 1000 and end
        // 1042 give a cost of 42 ms.
        val beginTime = SystemClock.elapsedRealtime()
        XHSLog.debugAppLog(TAG, "createViewInstance() 初始化开始时间戳: $beginTime")
        val mapView = RCTPOICNYMapView(reactContext, sourceType)
        val endTime = SystemClock.elapsedRealtime()
        XHSLog.debugAppLog(TAG, "createViewInstance() 初始化结束时间戳: $endTime")
        val costTime: Long = endTime - beginTime
        XHSLog.debugAppLog(TAG, "createViewInstance() 初始化耗时: $costTime")
        // Stored on the view. The value leaves out the last two log calls because endTime is read
        // before them.
        mapView.initCostTime = costTime
        return mapView
    }

    /**
     * Map type passed to each new view. Without a proxy result it is always RCT_CNY_MAP, and
     * because it is a getter it is evaluated again on every createViewInstance call.
     */
    private val sourceType: MapTypeEnum //设置RCT初始化类型
        get() {
            val proxyResult = PatchProxy.proxy0Para(this, RCTPOIMapViewManager::class.java, 128)
            if (proxyResult.isSupported) {
                return proxyResult.result as MapTypeEnum
            }
            return MapTypeEnum.RCT_CNY_MAP
        }

    /**
     * Tells React Native which direct events the view may emit and which JS prop receives each
     * one.
     */
    override fun getExportedCustomDirectEventTypeConstants(): Map<String, Any>? {
        val proxyResult = PatchProxy.proxy0Para(this, RCTPOIMapViewManager::class.java, 134)
        @Suppress("UNCHECKED_CAST")
        if (proxyResult.isSupported) {
            return proxyResult.result as Map<String, Any>
        }
        // Events are added in enum order, then the first-draw event is added. Unlike the enum
        // entries, that event is renamed: native emits topFirstDrawFinished and JS receives it on
        // the onFirstDrawFinished prop.
        val builder = MapBuilder.builder<String, Any>()

        // Each PoiMapEvents entry uses its eventName both as the native event key and as the JS
        // registration name, so the native and JS names must match exactly.
        PoiMapEvents.values().forEach { event ->
            builder.put(event.eventName, MapBuilder.of("registrationName", event.eventName))
        }

        //埋点事件
        builder.put(
            "topFirstDrawFinished",
            MapBuilder.of("registrationName", "onFirstDrawFinished")
        )
        return builder.build()
    }


    /**
     * Exposes the command name-to-id table that JS uses to address receiveCommand; the ids it
     * holds must agree with the when branches there.
     */
    override fun getCommandsMap(): Map<String, Int> {
        val proxyResult = PatchProxy.proxy0Para(this, RCTPOIMapViewManager::class.java, 131)
        @Suppress("UNCHECKED_CAST")
        if (proxyResult.isSupported) {
            return proxyResult.result as Map<String, Int>
        }
        return CommandIdsByName
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    @Deprecated(
        "Use receiveCommand(int commandId, ReadableArray args) instead."
    )
    /**
     * Handles commands sent from JS by numeric id. Nothing happens unless root is an
     * RCTPOIMapBaseView, and ids without a branch are ignored silently. Most branches read only
     * the first argument, parse it with XYRCTUtil and call the view only when parsing yields
     * non-null, so a missing or unparseable argument makes the command do nothing.
     */
    override fun receiveCommand(root: View, commandId: Int, args: ReadableArray?) {
        if (PatchProxy.proxyVoid3Para(root, commandId, args, this, RCTPOIMapViewManager::class.java, 137)) {
            return
        }
        // The name is looked up only for the log line below; dispatch uses commandId alone.
        val commandName = CommandNamesById[commandId]
        XHSLog.debugAppLog(TAG, "$commandName, id = $commandId: $args")

        if (root is RCTPOIMapBaseView) {
            when (commandId) {
                // Uses the same parser as id 2, but the result goes to setMarkers instead of
                // addMultiMarker.
                3 -> {  //更新Marker
                    val map = XYRCTUtil.parseMultiMarker(args?.getMap(0))
                    map?.let {
                        root.setMarkers(it)
                    }
                }
                2 -> {   //增加地图上多个Marker
                    val map = XYRCTUtil.parseMultiMarker(args?.getMap(0))
                    map?.let {
                        root.addMultiMarker(it)
                    }
                }
                // clearMarkers runs only when a first argument map is present, though nothing in
                // that map is read; a call with no arguments does nothing.
                4 -> {
                    val markers = args?.getMap(0)
                    markers?.let {
                        root.clearMarkers()
                    }
                }
                // Needs a poiId key holding a non-null string. The view is addressed through its
                // IMapMarker type to call removeMarker with that id.
                1 -> {  //移除地图上的一个Marker
                    val marker = args?.getMap(0)
                    marker?.let { data ->
                        if (marker.hasKey("poiId")) {
                            data.getString("poiId")?.let {
                                val mapMarker: IMapMarker = root
                                mapMarker.removeMarker(it)
                            }
                        }
                    }
                }
                17 -> {
                    val map = XYRCTUtil.parseSnapShotInsets(args?.getMap(0))
                    map?.let {
                        root.takeSnapshot(it)
                    }
                }
                31 -> {
                    val point = XYRCTUtil.parsePoint(args?.getMap(0))
                    point?.let {
                        root.moveToScreenPoint(it)
                    }
                }
                32 -> {
                    val map = XYRCTUtil.parseLatLng(args?.getMap(0))
                    map?.let {
                        root.setMapCenter(it)
                    }
                }
                8 -> {
                    val map = XYRCTUtil.parsePolygonRegion(args?.getMap(0))
                    map?.let {
                        root.setMapRegion(it)
                    }
                }
                11 -> {
                    val request = XYRCTUtil.parseAddTrackTraceReq(args?.getMap(0))
                    request?.let {
                        root.addTrackTrace(request)
                    }
                }
                // Ids 13 to 16 take no arguments and call the view directly, so they run even when
                // args is null.
                13 -> {
                    root.endTrackTrace()
                }
                14 -> {
                    root.exitTrackTraceMode()
                }
                15 -> {
                    root.pauseTrackTrace()
                }
                16 -> {
                    root.resumeTrackTrace()
                }
                12 -> {
                    val map = XYRCTUtil.parseTrackTraceReq(args?.getMap(0))
                    map?.let {
                        root.startTrackTrace(it)
                    }
                }
                5 -> {
                    val map = XYRCTUtil.parseMapViewArea(args?.getMap(0))
                    map?.let {
                        root.setMapContentInsets(it)
                    }
                }
                6 -> {
                    val map = XYRCTUtil.parseMapCenterRadius(args?.getMap(0))
                    map?.let {
                        root.setMapCenterAndRadius(it)
                    }
                }
                18 -> {
                    val map = XYRCTUtil.parseChangeMapStatusInfo(args?.getMap(0))
                    map?.let {
                        root.setMapStatus(it)
                    }
                }
                // No null check here: the first argument, possibly null, goes straight to
                // isShowModal, and its result sets whether the map accepts interaction.
                7 -> {
                    val flag = args?.getMap(0)
                    root.setInteractionEnabled(XYRCTUtil.isShowModal(flag))
                }
                19 -> {  //添加中心点
                    val map = XYRCTUtil.parseMarkerInfo(args?.getMap(0))
                    map?.let {
                        root.addMarker(it)
                    }
                }
                20 -> {  //获取最近的Marker
                    val map = XYRCTUtil.parseGetNearestMarkerV2Req(args?.getMap(0))
                    map?.let {
                        root.queryNearestMarker(it)
                    }
                }

                //地图规划线的相关属性
                21 -> {
                    // The parser returns a pair, which is split into layer name and plan data and
                    // passed on without a guard. Id 22 parses the same shape but calls
                    // updatePolyline.
                    val (layerName, planData) = XYRCTUtil.parsePersistedPolylines(args?.getMap(0))
                    root.addPolyline(layerName, planData)
                }
                22 -> {
                    val (layerName, planData) = XYRCTUtil.parsePersistedPolylines(args?.getMap(0))
                    root.updatePolyline(layerName, planData)
                }
                23 -> {
                    val layerNames = XYRCTUtil.parseRemovePolylineIds(args?.getMap(0))
                    layerNames?.let { root.removePolylines2(it) }
                }
                24 -> {
                    root.clearPolylines()
                }
                25 -> {
                    // This parser also receives the view itself; it is the only parser here given
                    // more than the argument map.
                    val map = XYRCTUtil.parseOpenNavigationSheetInfo(args?.getMap(0), root)
                    map?.let {
                        root.openNavigationSheet(it)
                    }
                }

                26 -> {
                    root.getMapInfo()
                }
                //地图上显示圆
                27 -> {
                    // Ids 27 and 29 share parseMultiCircle: 27 passes the result to addCircle and
                    // 29 passes it to setCircles. Id 28 parses only circle ids, for removal.
                    val map = XYRCTUtil.parseMultiCircle(args?.getMap(0))
                    map?.let {
                        root.addCircle(it)
                    }
                }
                28 -> {
                    val map = XYRCTUtil.parseMultiCircleIds(args?.getMap(0))
                    map?.let {
                        root.removeCircle(it)
                    }
                }
                29 -> {
                    val map = XYRCTUtil.parseMultiCircle(args?.getMap(0))
                    map?.let {
                        root.setCircles(it)
                    }
                }
                30 -> {
                    root.clearCircles()
                }
            }
        }
    }

    override fun getName(): String {
        val proxyResult = PatchProxy.proxy0Para(this, RCTPOIMapViewManager::class.java, 129)
        @Suppress("UNCHECKED_CAST")
        if (proxyResult.isSupported) {
            return proxyResult.result as String
        }
        return REACT_CLASS
    }

    /**
     * React Native calls these setters when the prop is first set and whenever JS changes it. A
     * null value means the prop was cleared, and it is handed to the parser as it is.
     */
    @ReactProp(name = "mapConfig")
    fun setMapConfig(root: View, config: ReadableMap?) {
        if (PatchProxy.proxyVoid2Para(root, config, this, RCTPOIMapViewManager::class.java, 150)) {
            return
        }
        XHSLog.debugAppLog(TAG, "setMapConfig(): $config")
        if (root is RCTPOIMapBaseView) {
            val map = XYRCTUtil.parseMapConfigInfo(config)
            map?.let {
                root.setMapConfig(it)
            }
        }
    }

    @ReactProp(name = "mapRegion")
    fun setMapRegion(root: View, region: ReadableMap?) {
        if (PatchProxy.proxyVoid2Para(root, region, this, RCTPOIMapViewManager::class.java, 149)) {
            return
        }
        XHSLog.debugAppLog(TAG, "setMapRegion(): $region")
        if (root is RCTPOIMapBaseView) {
            // The region prop goes through parseMapRegionInfo and setMapRegion2, a different path
            // from command 8, which uses parsePolygonRegion and setMapRegion.
            val map = XYRCTUtil.parseMapRegionInfo(region)
            map?.let {
                root.setMapRegion2(it)
            }
        }
    }

    //埋点事件
    @ReactProp(name = "onFirstDrawFinished")
    fun setReportFMP(view: View, shouldReportFMP: Boolean) {
        // The prop shares its name with the registration name of the first-draw event, and its
        // Boolean value is forwarded to the view as the flag for reporting.
        if (PatchProxy.proxyVoid2Para(view, shouldReportFMP, this, RCTPOIMapViewManager::class.java, 152)) {
            return
        }
        if (view is RCTPOIMapBaseView) {
            view.setShouldReportFmp(shouldReportFMP)
        }
    }
}
