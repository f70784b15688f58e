/*
 * Serves the map bridge's "requestLocationPermission" call. It checks location permission and
 * whether a GPS or network provider is on, then locates the user through the map view, asks for
 * permission, or reports why it cannot. Every outcome is sent back through the optional event
 * emitter with a bridge context built from nodeId, plugin and method, so the caller can match the
 * reply to its request. Failures pass code -1 and a message listing the flags that were checked. A
 * location result instead keeps the emitter's default code and msg, and carries its own code
 * inside the data map.
 */
package com.lorvodex.xymap.rn_components.rnmap.handler

import android.Manifest
import android.content.Context
import android.location.LocationManager
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableMap
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xymap.XYMap
import com.lorvodex.xymap.components.rnmap.utils.hasLocationPermission
import com.lorvodex.xymap.rn_components.rnmap.RCTXYMapView
import com.lorvodex.xymap.rn_components.rnmap.utils.MapDataParser
import com.lorvodex.xymap.rn_components.rnmap.utils.RCTXYEventEmitter

class MapUserMethodHandler : IMapMethodHandler {

    companion object {
        private const val TAG = "MapUserMethodHandler"
    }

    override val moduleName: String
        get() = "MapUser"

    override val methodNames: List<String>
        get() = listOf("requestLocationPermission")

    override fun handleMethod(
        root: RCTXYMapView,
        nodeId: String?,
        plugin: String,
        method: String,
        params: ReadableMap?,
        eventEmitter: RCTXYEventEmitter?
    ) {
        // A method name other than "requestLocationPermission" matches no branch, so nothing runs
        // and no event is sent.
        when (method) {
            "requestLocationPermission" -> handleRequestLocationPermission(root, nodeId, plugin, method, params, eventEmitter)
        }
    }

    private fun handleRequestLocationPermission(
        view: RCTXYMapView,
        nodeId: String?,
        plugin: String,
        method: String,
        params: ReadableMap?,
        eventEmitter: RCTXYEventEmitter?
    ) {
        // This is parsed before the try block, so the catch below does not cover it.
        val showModal = MapDataParser.parseShowModal(params)
        try {
            XHSLog.infoAppLog(TAG, "handleRequestLocationPermission(): $showModal")

            // If the view has no context, the !! throws before any check runs, and the catch
            // reports it as an exception event.
            val reactContext = view.context!!
            val hasPermission = hasLocationPermission(reactContext)
            // True when either the GPS or the network provider is enabled, so network-only
            // location counts as enabled.
            val hasGps = isLocationEnabled(reactContext)
            if (hasPermission && hasGps) {
                // A null errorCode or a null result counts as success. For example, errorCode 0
                // gives code 0 and msg "success", errorCode 12 gives code 1 with errorInfo as msg,
                // and a null result gives code 0 with coordinate 0.0, 0.0.
                view.locateWithCallback { locationResult ->

                    val isSuccess = (locationResult?.errorCode ?: 0) == 0
                    val resultMap = Arguments.createMap()
                    resultMap.putInt("code", if (isSuccess) 0 else 1)
                    resultMap.putString("msg", if (isSuccess) "success" else locationResult?.errorInfo)
                    resultMap.putInt("status", 1)
                    val coordinateMap = Arguments.createMap()
                    coordinateMap.putDouble("latitude", locationResult?.latitude ?: 0.0)
                    coordinateMap.putDouble("longitude", locationResult?.longitude ?: 0.0)
                    resultMap.putMap("coordinate", coordinateMap)

                    // code and msg keep the emitter's defaults
                    eventEmitter?.sendEvent(context = RCTXYEventEmitter.createBridgeContext(nodeId, plugin, method), data = resultMap)
                }
            } else {
                // Without showModal the user is never prompted: the call answers at once with code
                // -1 and the current permission, GPS and showModal flags.
                if (!showModal) {
                    eventEmitter?.sendEvent(-1, "hasPermission:$hasPermission, hasGps:$hasGps, showModal:$showModal", RCTXYEventEmitter.createBridgeContext(nodeId, plugin, method), Arguments.createMap())
                    return
                }
                val permissionArrays =
                    arrayOf<String>(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    )

                // Permission is requested only when it is missing. In the else branch permission
                // is held, so only the location service can be off.
                if (!hasPermission) {
                    // The hasGps checked in both callbacks is the value captured before the prompt
                    // and is not read again after the user answers.
                    XYMap.getPermissionService().requestPermissions(
                        reactContext, permissionArrays,
                        onGranted = {
                            XHSLog.debugAppLog(TAG, "**** execWithPermission success gps=$hasGps")

                            if (hasGps) {
                                // Builds the same reply as the direct path above, so both paths
                                // return the same map shape.
                                view.locateWithCallback { locationResult ->

                                    val isSuccess = (locationResult?.errorCode ?: 0) == 0
                                    val resultMap = Arguments.createMap()
                                    resultMap.putInt("code", if (isSuccess) 0 else 1)
                                    resultMap.putString("msg", if (isSuccess) "success" else locationResult?.errorInfo)
                                    resultMap.putInt("status", 1)
                                    val coordinateMap = Arguments.createMap()
                                    coordinateMap.putDouble("latitude", locationResult?.latitude ?: 0.0)
                                    coordinateMap.putDouble("longitude", locationResult?.longitude ?: 0.0)
                                    resultMap.putMap("coordinate", coordinateMap)

                                    // code and msg keep the emitter's defaults
                                    eventEmitter?.sendEvent(context = RCTXYEventEmitter.createBridgeContext(nodeId, plugin, method), data = resultMap)
                                }
                            } else {
                                eventEmitter?.sendEvent(-1, "未开启gps服务, hasPermission:$hasPermission, showModal:$showModal", RCTXYEventEmitter.createBridgeContext(nodeId, plugin, method), Arguments.createMap())
                                // The GPS-off paths pass true here, while the denial path passes
                                // false.
                                view.setWindowPrivacy(true)
                            }
                        },
                        onDenied = {
                            XHSLog.debugAppLog(TAG, "**** requestPermissions denied")


                            eventEmitter?.sendEvent(-1, "请求定位权限失败, hasPermission:$hasPermission, hasGps:$hasGps, showModal:$showModal", RCTXYEventEmitter.createBridgeContext(nodeId, plugin, method), Arguments.createMap())

                            view.setWindowPrivacy(false)
                        }
                    )
                } else {
                    // Permission is already held but no location provider is enabled, so this
                    // answers with code -1 without prompting.
                    eventEmitter?.sendEvent(-1, "未开启gps服务, hasPermission:$hasPermission, showModal:$showModal", RCTXYEventEmitter.createBridgeContext(nodeId, plugin, method), Arguments.createMap())
                    view.setWindowPrivacy(true)
                }
            }
        } catch (e: Exception) {
            // Exceptions thrown by the steps run directly in this method are turned into a code -1
            // event that carries the exception's text.
            eventEmitter?.sendEvent(-1, "获取权限异常:$e", RCTXYEventEmitter.createBridgeContext(nodeId, plugin, method), Arguments.createMap())
        }
    }

    /**
     * Returns false for a null context. Otherwise it is true if either the GPS or the network
     * provider is enabled, and false only when both are off.
     */
    fun isLocationEnabled(context: Context?): Boolean {
        if (context == null) return false
        val locationMode: Boolean
        val locationProviders: Boolean
        val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        locationMode =
            lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
        locationProviders =
            lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        return locationMode || locationProviders
    }
}
