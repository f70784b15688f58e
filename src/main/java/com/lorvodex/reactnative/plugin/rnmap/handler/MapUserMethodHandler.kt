/*
 * Answers a React Native map plugin's "requestLocationPermission" call and reports every outcome
 * as an event through the emitter instead of returning a value. It checks two things, the runtime
 * location permission and whether GPS is on. When both are present, the map view locates and the
 * coordinates are sent. When either is missing, the "showModal" flag decides between asking for
 * permission through the dependency proxy and failing at once. The proxy is looked up once, when
 * the handler is created. Failure paths send code -1 with a message that lists the flags checked.
 */
package com.lorvodex.reactnative.plugin.rnmap.handler

import android.Manifest
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableMap
import com.lorvodex.reactnative.plugin.basepoimap.utils.XYRCTUtil
import com.lorvodex.reactnative.plugin.rnmap.RCTXYMapView
import com.lorvodex.reactnative.plugin.rnmap.utils.RCTXYEventEmitter
import com.lorvodex.redmap.basepoimap.interfaces.IDependencyProxy
import com.lorvodex.redmap.basepoimap.utils.hasLocationPermission
import com.lorvodex.spi.service.ServiceLoader
import com.lorvodex.utils.core.DeviceUtils
import com.lorvodex.xhs.log.XHSLog

internal class MapUserMethodHandler: IMapMethodHandler {

    companion object {
        private const val TAG = "MapUserMethodHandler"
    }
    
    // 通过ServiceLoader获取依赖代理
    private val dependencyProxy: IDependencyProxy? = ServiceLoader.with(IDependencyProxy::class.java).getService()


    /**
     * Names in this list are the only method strings that handle acts on.
     */
    override fun getMethods(): List<String> {
        return listOf("requestLocationPermission")
    }

    override fun handle(
        root: RCTXYMapView,
        pageId: String?,
        plugin: String,
        method: String,
        map: ReadableMap?,
        emitter: RCTXYEventEmitter?
    ) {
        // Any other method name is ignored and no event is sent, so the caller gets no answer.
        if (method == "requestLocationPermission") {
            handleRequestLocationPermission(root, pageId, plugin, method, map, emitter)
        }
    }

    private fun handleRequestLocationPermission(
        root: RCTXYMapView,
        pageId: String?,
        plugin: String?,
        method: String?,
        map: ReadableMap?,
        emitter: RCTXYEventEmitter?
    ) {
        // This is read outside the try, so an exception thrown here is not turned into an error
        // event by the catch below.
        val showModal = XYRCTUtil.isShowModal(map)
        try {
            XHSLog.info(TAG, "handleRequestLocationPermission(): $showModal")
            
            // If the view has no context, !! throws NullPointerException, which the catch below
            // reports as a -1 event.
            val context = root.getContext()!!
            val hasPermission = hasLocationPermission(context)
            // Both flags are captured once here. The permission callbacks below reuse these values
            // rather than checking them again after the dialog.
            val hasGps = DeviceUtils.isGpsEnabled(context);
            
            // There are four outcomes. With both flags true, it locates. With showModal and no
            // permission, it requests permission. With showModal and permission but no GPS, it
            // sends a GPS error. Without showModal, it fails immediately.
            if (hasPermission && hasGps) {
                // 已有权限，直接执行定位
                root.locateWithCallback { location ->
                    val success = (location?.errorCode ?: 0) == 0

                    // 通过event回调返回最终结果
                    val callbackResult = Arguments.createMap().apply {
                        // A null location counts as success, because the missing errorCode
                        // defaults to 0. It is then reported as code 0 with coordinates 0.0, 0.0.
                        putInt("code", if (success) 0 else 1)
                        putString("msg", if (success) "success" else location?.errorInfo)
                        // Status stays 1 even when locating fails (code 1), because permission is
                        // already held on this path.
                        putInt("status", 1) // 权限已授予

                        // 定位结果的坐标
                        val coordinate = Arguments.createMap().apply {
                            // 确保传递的是实际的数值而不是null
                            val lat = location?.latitude ?: 0.0
                            val lng = location?.longitude ?: 0.0
                            putDouble("latitude", lat)
                            putDouble("longitude", lng)
                        }
                        putMap("coordinate", coordinate)
                    }

                    // 发送事件回调
                    emitter?.sendEvent(
                        0,
                        null,
                        RCTXYEventEmitter.createEventParams(pageId, plugin, method),
                        callbackResult
                    )
                }
            } else if (showModal) {
                // 权限不足，但需要展示权限申请弹窗
                if (!hasPermission) {
                    // 使用依赖代理模块进行权限请求
                    if (dependencyProxy != null) {
                        // Fine and coarse location are requested together in one call.
                        val locationPermissions = arrayOf(
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                        )
                        
                        // The first lambda runs when permission is granted and the second when it
                        // is denied.
                        dependencyProxy.execWithPermission(
                            context,
                            locationPermissions,
                            {
                                // 权限获取成功，有gps时执行定位
                                XHSLog.debug(TAG, "**** execWithPermission success gps=$hasGps");
                                // hasGps was captured before the dialog appeared, so switching GPS
                                // on while it is showing does not change this branch.
                                if (hasGps) {
                                    // This builds the same payload as the locate block above. A
                                    // change to the result shape must be made in both places.
                                    root.locateWithCallback { location ->
                                        val success = (location?.errorCode ?: 0) == 0

                                        // 通过event回调返回最终结果
                                        val callbackResult = Arguments.createMap().apply {
                                            putInt("code", if (success) 0 else 1)
                                            putString("msg", if (success) "success" else location?.errorInfo)
                                            putInt("status", 1) // 权限已授予

                                            // 定位结果的坐标
                                            val coordinate = Arguments.createMap().apply {
                                                // 确保传递的是实际的数值而不是null
                                                val lat = location?.latitude ?: 0.0
                                                val lng = location?.longitude ?: 0.0
                                                putDouble("latitude", lat)
                                                putDouble("longitude", lng)
                                            }
                                            putMap("coordinate", coordinate)
                                        }

                                        // 发送事件回调
                                        emitter?.sendEvent(
                                            0,
                                            null,
                                            RCTXYEventEmitter.createEventParams(pageId, plugin, method),
                                            callbackResult
                                        )
                                    }
                                } else {
                                    emitter?.sendEvent(
                                        -1,
                                        "未开启gps服务, hasPermission:$hasPermission, showModal:$showModal",
                                        RCTXYEventEmitter.createEventParams(pageId, plugin, method),
                                        Arguments.createMap()
                                    )
                                    // This passes true because permission was just granted. The
                                    // denial path below passes false.
                                    root.updateDependencyProxy(true)
                                }
                            },
                            {
                                // 权限获取失败
                                XHSLog.debug(TAG, "**** execWithPermission fail");

                                // hasPermission in this message is always false, because this path
                                // is reached only when permission was not held.
                                emitter?.sendEvent(
                                    -1,
                                    "请求定位权限失败, hasPermission:$hasPermission, hasGps:$hasGps, showModal:$showModal",
                                    RCTXYEventEmitter.createEventParams(pageId, plugin, method),
                                    Arguments.createMap()
                                )
                                root.updateDependencyProxy(false)
                            }
                        )
                    } else {
                        // Without a proxy, no dialog can be shown, so the request fails here and
                        // updateDependencyProxy is not called.
                        emitter?.sendEvent(
                            -1,
                            "请求定位权限失败, dependencyProxy is null, hasPermission:$hasPermission, hasGps:$hasGps, showModal:$showModal",
                            RCTXYEventEmitter.createEventParams(pageId, plugin, method),
                            Arguments.createMap()
                        )
                    }
                }else{
                    // 有权限，gps开关没开启
                    emitter?.sendEvent(
                        -1,
                        "未开启gps服务, hasPermission:$hasPermission, showModal:$showModal",
                        RCTXYEventEmitter.createEventParams(pageId, plugin, method),
                        Arguments.createMap()
                    )
                    // Permission is held, so true is passed, matching the GPS-off case after a
                    // grant.
                    root.updateDependencyProxy(true)

                }
            } else {

                // 不展示弹窗，直接返回失败
                emitter?.sendEvent(
                    -1,
                    "hasPermission:$hasPermission, hasGps:$hasGps, showModal:$showModal",
                    RCTXYEventEmitter.createEventParams(pageId, plugin, method),
                    Arguments.createMap()
                )
            }

        } catch (e: Exception) {

            // This catches only exceptions thrown while the try block runs. If the locate or
            // permission callbacks run after this method returns, their exceptions are not
            // reported here.
            emitter?.sendEvent(
                -1,
                "获取权限异常:$e",
                RCTXYEventEmitter.createEventParams(pageId, plugin, method),
                Arguments.createMap()
            )
        }
    }

    /**
     * This is the module name reported alongside the method list from getMethods.
     */
    override fun getModuleName(): String {
        return "MapUser";
    }
}
