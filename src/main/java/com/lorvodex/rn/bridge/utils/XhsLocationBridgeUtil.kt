/*
 * Answers geolocation requests from the React Native bridge and extracts bundle identifiers from
 * the launch URI of the current page. requestGeoLocation first stops the request when both GPS and
 * network providers are off. Otherwise it either returns a cached fix or calls
 * requestGeoLocationWithPermission. That method asks for location permission and then uses the
 * cache or calls realtimeRequestGeoLocation. Results reach the caller through callback.onValue,
 * with failures packed by buildResult into bizCode and bizMsg entries, and getLocationProxy
 * supplies the location backend for every path.
 */
package com.lorvodex.rn.bridge.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.CountDownTimer
import android.text.TextUtils
import androidx.core.app.ActivityCompat
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.extraInfo
import com.google.gson.JsonObject
import com.lorvodex.bridgecore.bridge.IXYHorizonBridgeCallback
import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.rn.bridge.R
import com.lorvodex.rn.common.entities.ILocationCallback
import com.lorvodex.rn.common.entities.ILocationManagerProxy
import com.lorvodex.rn.common.entities.LBSBaseResult
import com.lorvodex.rn.common.entities.LBSError
import com.lorvodex.rn.common.entities.ReactBundleType
import com.lorvodex.rn.common.permission.PermissionPreMapUtil
import com.lorvodex.rn.common.provider.AppProviderManager
import com.lorvodex.rn.common.provider.getAppSchemeOrDefault
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.rxpermission.PermissionUtils
import com.lorvodex.widgets.toast.XHSToast
import com.lorvodex.xhs.log.XHSLog

object XhsLocationBridgeUtil {

    /**
     * Failure bizCodes used across this object are -4 for both providers off, -2 or -3 for denied
     * permission, -5 for a real-time timeout and -1 for a failed real-time fix.
     */
    @JvmStatic
    fun requestGeoLocation(
        activity: Activity,
        callback: IXYHorizonBridgeCallback,
        forceRequest: Boolean,
        requestType: Int
    ) {
        // Check GPS がOFF
        try {
            // The request stops with bizCode -4 only when both providers report disabled. If
            // either lookup throws SecurityException or IllegalArgumentException, the exception is
            // only logged and the request continues as though location were on.
            val locationManager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            val gpsEnableStatus = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            val networkEnableStatus = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            if (!gpsEnableStatus && !networkEnableStatus) {
                val resultJson = null
                XHSLog.infoAppLog("XhsLocationBridgeUtil", "GPS OFF，resultJson = $resultJson")
                callback.onValue(buildResult(-4, "gps is off", resultJson))
                return
            }
        } catch (e: SecurityException) {
            XHSLog.errorAppLogThrowable("XhsLocationBridgeUtil", e)
        } catch (e: IllegalArgumentException) {
            XHSLog.errorAppLogThrowable("XhsLocationBridgeUtil", e)
        }

        // 强制请求
        if (forceRequest) {
            // forceRequest skips the cache shortcut below and is passed on, so the permission path
            // also ignores the cache and always goes real-time.
            requestGeoLocationWithPermission(activity, callback, forceRequest, requestType)
            return
        }

        // 缓存 判断
        if (hasLocationPermission(activity)) {
            // A cached fix whose latitude or longitude is exactly 0.0 counts as absent and falls
            // through to the permission path.
            val location = getLocationProxy().getLatestLocation(activity.application)
            if (location != null && location.latitude != 0.0 && location.longtitude != 0.0) {
                val resultJson = JsonObject()
                resultJson.addProperty("lon", location.longtitude)
                resultJson.addProperty("lat", location.latitude)
                callback.onValue(XYHorizonBridgeResult.success(resultJson))
                XHSLog.infoAppLog("XhsLocationBridgeUtil", "granted permission，resultJson = $resultJson")
                return
            }
        }

        // 兜底 发起权限请求、RealTime 请求
        requestGeoLocationWithPermission(activity, callback, false, requestType)
    }

    fun requestGeoLocationWithPermission(
        activity: Activity,
        callback: IXYHorizonBridgeCallback,
        forceRequest: Boolean,
        requestType: Int
    ) {
        // The first lambda reuses a cached non-zero fix unless forceRequest is set, and otherwise
        // starts a real-time request. The second lambda shows a toast and reports "permission
        // deny" with bizCode -2. It uses -3 instead when shouldShowRequestPermissionRationale
        // returns false for fine location, which the inline comment reads as the user having
        // chosen not to be asked again.
        PermissionPreMapUtil.requestWithDialog(
            activity,
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ),
            function = {
                val location = getLocationProxy().getLatestLocation(activity.application)
                if (location != null && location.latitude != 0.0 && location.longtitude != 0.0 && !forceRequest) {
                    // 使用老缓存
                    val resultJson = JsonObject()
                    resultJson.addProperty("lon", location.longtitude)
                    resultJson.addProperty("lat", location.latitude)
                    callback.onValue(XYHorizonBridgeResult.success(resultJson))
                    XHSLog.infoAppLog("XhsLocationBridgeUtil", "cache location，resultJson = $resultJson")
                    return@requestWithDialog
                } else {
                    // 发起实时请求
                    realtimeRequestGeoLocation(activity, callback, requestType)
                    return@requestWithDialog
                }
            },
            function1 = {
                var errorCode = -2
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    // 可能用户选择了不再提示
                    // 通过shouldShowRequestPermissionRationale再次检测是否用户选中了“不再提示”
                    errorCode = -3
                }

                XHSToast.show(activity.getString(R.string.react_bridge_open_location_permission))
                val resultJson = null
                callback.onValue(buildResult(errorCode, "permission deny", resultJson))
                XHSLog.infoAppLog("XhsLocationBridgeUtil", "deny permission，resultJson = $resultJson")
            }
        )
    }

    /**
     * 构建数据
     */
    fun buildResult(bizCode: Int, message: String, extraData: Map<String, String>?): XYHorizonBridgeResult {
        // extraData is copied first, so bizCode and bizMsg overwrite any keys of the same name.
        // For example, (-4, "gps is off", null) yields {bizCode=-4, bizMsg=gps is off}. The outer
        // result code is always 0, so failure shows only through bizCode.
        val map = mutableMapOf<String, String>()
        if (extraData != null) {
            map.putAll(extraData)
        }
        map["bizCode"] = bizCode.toString()
        map["bizMsg"] = message
        return XYHorizonBridgeResult(0, map, "")
    }

    /**
     * 真实定位请求（缓存无效/强制请求）
     */
    fun realtimeRequestGeoLocation(
        activity: Activity,
        callback: IXYHorizonBridgeCallback,
        requestType: Int
    ) {
        // Races one location request against a 5-second CountDownTimer. isFinish and isMakeTimeOut
        // are captured by both the timer and the listener, so whichever side fires first answers
        // and the other returns without calling back.
        val locationManagerProxy = getLocationProxy()
        // requestId holds -1 until the request call in the when block returns, and
        // removeUpdatesListener receives whatever value it holds at the moment it runs.
        var requestId = -1
        // 定位超时标识，onFail、onSuccess回调失效，交由onFinish处理
        var isMakeTimeOut = false
        var isFinish = false
        // The interval equals the total and onTick is empty, so only onFinish matters; it fires
        // once at 5000 ms unless cancel() ran first.
        val countDownTimer = object : CountDownTimer(5000, 5000) {

            override fun onTick(millisUntilFinished: Long) {}

            override fun onFinish() {
                if (!isFinish) {
                    locationManagerProxy.removeUpdatesListener(activity.application, requestId)
                    val resultJson = null
                    callback.onValue(buildResult(-5, "请求位置超时！超过了5s", resultJson))
                    XHSLog.infoAppLog("XhsLocationBridgeUtil", "请求位置超时！超过了5s")
                    // Once this is set, any later onSuccess or onFail returns immediately; for
                    // example, a fix arriving at 6 s is dropped.
                    isMakeTimeOut = true
                    cancel()
                }
            }
        }
        countDownTimer.start()

        val lbsListener = object : ILocationCallback {
            override fun onFail(lbsError: LBSError) {
                if (isMakeTimeOut) {
                    return
                }
                // 注销监听
                locationManagerProxy.removeUpdatesListener(activity.application, requestId)

                val resultJson = null
                callback.onValue(buildResult(-1, "request location fail", resultJson))
                XHSLog.infoAppLog("XhsLocationBridgeUtil", "request location fail，resultJson = $resultJson")
                isFinish = true
                // Setting isFinish and cancelling the timer keep onFinish from also reporting -5
                // after this failure.
                countDownTimer.cancel()
            }

            override fun onSuccess(lbsBaseResult: LBSBaseResult) {
                if (isMakeTimeOut) {
                    return
                }

                val resultJson = JsonObject()
                // The keys lon and lat match the cached-location responses, so callers receive the
                // same shape whether the fix is cached or real-time.
                resultJson.addProperty("lon", lbsBaseResult.longtitude)
                resultJson.addProperty("lat", lbsBaseResult.latitude)
                // 注销监听
                locationManagerProxy.removeUpdatesListener(activity.application, requestId)
                callback.onValue(XYHorizonBridgeResult.success(resultJson))
                XHSLog.infoAppLog("XhsLocationBridgeUtil", "request location success，resultJson = $resultJson")
                isFinish = true
                countDownTimer.cancel()
            }
        }
        // Type 2 forces GPS, while 1 and any other value use requestLocationOnce with identical
        // arguments.
        when (requestType) {
            // 单次定位
            1 -> requestId = locationManagerProxy.requestLocationOnce(activity.application, 4, lbsListener)
            // 强制gps定位
            2 -> requestId = locationManagerProxy.requestLocationByForceGPS(activity.application, lbsListener)
            else -> requestId = locationManagerProxy.requestLocationOnce(activity.application, 4, lbsListener)
        }
    }

    /**
     * 解析得到rnbundle信息
     */
    fun parseBundleInfo(reactApplicationContext: ReactApplicationContext): Triple<String, String, String>? {
        // Returns null only when neither the current activity of the React context nor the top
        // activity is an Activity. The URI comes from the intent extras rn_raw_uri, then
        // key_raw_url, and falls back to the url entry of the catalyst extraInfo when both are
        // missing.
        val bundleInfoMap = hashMapOf<String, String?>()
        var openUri = ""
        var activity: Context? = reactApplicationContext.currentActivity
        // 始终使用最上层activity当做bundle信息
        if (activity == null) {
            activity = XYUtilsCenter.getTopActivity()
        }
        if (activity !is Activity) {
            return null
        } else {
            val bundle = activity.intent?.extras
            openUri = bundle?.getString("rn_raw_uri") ?: bundle?.getString("key_raw_url") ?: ""
        }
        var uri = Uri.parse(openUri)

        // 若从intent得到uri为空, 则尝试从RN.catalystInstance.extraInfo得到url
        if (uri.toString() == "" && reactApplicationContext.catalystInstance.extraInfo is Map<*, *>) {
            @Suppress("UNCHECKED_CAST")
            val extraInfo =
                reactApplicationContext.catalystInstance.extraInfo as Map<String, Any>
            val extraUrl = extraInfo["url"] as? String ?: ""
            if (extraUrl.isNotEmpty()) {
                uri = Uri.parse(extraUrl)
            }
        }

        // 解析url上参数信息
        val queryNamesSet = uri.queryParameterNames.toMutableSet()
        for (name in queryNamesSet) {
            bundleInfoMap[name] = uri.getQueryParameter(name)
        }

        // For example, path "/lives/detail" loses its leading slash and splits at the first
        // remaining slash into path "lives" and page "detail". A type returned as T then yields
        // pageType "T/detail", and without a page pageType equals type.
        var path = uri.path ?: ""
        if (path.indexOf("/") == 0) {
            path = path.substring(1)
        }
        var page = ""
        if (path.contains("/")) {
            val index = path.indexOf("/")
            page = path.substring(index + 1)
            path = path.substring(0, index)
        }

        val type = ReactBundleType.interceptRnType(path)

        var pageType = type
        if (!TextUtils.isEmpty(page)) {
            pageType = "$type/$page"
        }

        // bundleName is taken from openUri, not from the extraInfo fallback, with the prefix
        // "<scheme>://rn/" removed. For example, "<scheme>://rn/lives/detail?id=1" becomes
        // "lives/detail?id=1".
        val bundleName = openUri.replace("${getAppSchemeOrDefault()}://rn/", "", false)
        return Triple(bundleName, type, pageType)
    }

    fun hasLocationPermission(context: Context): Boolean {
        // On API 31 and later, both the fine and the coarse grant are required; below 31, the fine
        // grant alone counts.
        return if (Build.VERSION.SDK_INT >= 31) {
            PermissionUtils.isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION) &&
                    PermissionUtils.isGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION)
        } else {
            PermissionUtils.isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)
        }
    }

    fun getLocationProxy(): ILocationManagerProxy {
        // Falls back to DefaultLocationManagerProxy when the app provider supplies no proxy, so
        // callers always get a non-null backend.
        return AppProviderManager.getInstance().locationManagerProxy ?: DefaultLocationManagerProxy
    }
}
