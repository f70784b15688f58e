/*
 * Exposes phone features, stored values, config lookups and page state to a hybrid page's script
 * layer through one bridge object. The base bridge gets two name-to-function tables from
 * getSyncMethods and getASyncMethods. Synchronous entries read a HashMap of arguments and return
 * an XYHorizonBridgeResult at once. Asynchronous entries answer later through an
 * IXYHorizonBridgeCallback, often after posting work to the main thread or handing the callback to
 * a utility or to the page. Most page-specific calls go through the activity property: when it is
 * an IHybridPageProxy they forward to the page, otherwise they fail or fall back to app-wide
 * state. The callback and disposables fields carry state between calls, and onActivityResult and
 * release tie the bridge to the page's lifecycle.
 */
package com.lorvodex.rn.bridge.plugin

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.util.Log
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.reflect.TypeToken
import com.lorvodex.bridgecore.bridge.IXYHorizonBridgeCallback
import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.configcenter.defaultCenter
import com.lorvodex.prefetch.external.XyLottiePrefetchApi
import com.lorvodex.rn.bridge.BaseBridge
import com.lorvodex.rn.bridge.BridgeHostProxy
import com.lorvodex.rn.bridge.business.AppSessionStoreBridge
import com.lorvodex.rn.bridge.business.StoreBridge
import com.lorvodex.rn.bridge.utils.XhsBridgeUtils
import com.lorvodex.rn.bridge.utils.XhsCalendarBridgeUtils
import com.lorvodex.rn.bridge.utils.XhsClipboardUtil
import com.lorvodex.rn.bridge.utils.XhsContactUtils
import com.lorvodex.rn.bridge.utils.XhsLocationBridgeUtil
import com.lorvodex.rn.common.permission.PermissionPreMapUtil
import com.lorvodex.rn.common.utils.NotificationUtils
import com.qualenex.common.utils.StatusBarUtils
import com.lorvodex.rn.common.utils.VibrateUtils
import com.lorvodex.rn.common.utils.VolumeUtils
import com.lorvodex.rn.common.utils.device.DeviceInfoContainer
import com.lorvodex.rn.spi.IHybridPageProxy
import com.lorvodex.rn.spi.IRNManager
import com.lorvodex.rn.spi.IRNRequestPreload
import com.lorvodex.rn.spi.IReactBridgeHelper
import com.lorvodex.rn.spi.IReactNonBlockViewInterface
import com.lorvodex.rn.spi.IRnProxy
import com.lorvodex.rn.tracker.FeClientTracker
import com.lorvodex.rn.tracker.whitepagemonitor.HybridWhitePageMonitorErrorMsgManager
import com.lorvodex.spi.service.ServiceLoader
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.core.AppUtils
import com.lorvodex.utils.core.CUtils
import com.lorvodex.utils.core.UIHandler
import com.lorvodex.utils.devicelevel.DeviceLevelUtils
import com.lorvodex.xhs.log.BusinessType
import com.lorvodex.xhs.log.XHSLog
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The optional helper is read only by getContainerInfo, where it supplies the session id for a
 * context that is not an IHybridPageProxy.
 */
open class XhsBasicHorizonBridge(@JvmField val helper: IReactBridgeHelper? = null) : XYKeepProcessHorizonBridge() {

    /**
     * Disposed, if still live, and then emptied in release; a CopyOnWriteArrayList lets that loop
     * run over a snapshot while other threads add to it.
     */
    @JvmField
    val disposables: CopyOnWriteArrayList<Disposable> = CopyOnWriteArrayList<Disposable>()

    /**
     * Read by onActivityResult: while it is set, request code 4001 answers it and then clears it,
     * and every other result is ignored instead of going to XhsContactUtils.
     */
    @JvmField
    var callback: IXYHorizonBridgeCallback? = null

    @JvmField
    @Volatile
    var destroyed: Boolean = false

    // the context the bridge manager attached: the page's activity
    val activity: Context?
        get() = getContext()

    // 定义同步方法
    override fun getSyncMethods(): Map<String, (map: HashMap<String, Any>) -> XYHorizonBridgeResult> {
        // Each call builds a new map. Most bridge names match the method name, but
        // "requestPreload" runs loadCachedResource and "cny2024DeviceInfo" runs
        // getCny2024DeviceInfo, so search by the bridge name when tracing a call from script.
        return mapOf(
            "getDeviceInfo" to this::getDeviceInfo,
            "getItem" to this::getItem,
            "setItem" to this::setItem,
            "setAppSessionItem" to this::setAppSessionItem,
            "getAppSessionItem" to this::getAppSessionItem,
            "removeItem" to this::removeItem,
            "getTrackEnv" to this::getTrackEnv,
            "getXhsLogUrl" to this::getXhsLogUrl,
            "saveCalendarEvent" to this::saveCalendarEvent,
            "findCalendarEvent" to ::findCalendarEvent,
            "removeCalendarEvent" to ::removeCalendarEvent,
            "getABFlag" to this::getABFlag,
            "getConfig" to this::getConfig,
            "getNetworkType" to this::getNetworkType,
            "getUserInfo" to this::getUserInfo,
            "isAppInstalled" to this::isAppInstalled,
            "openThirdApp" to this::openThirdApp,
            "openXhsNotificationSettings" to this::openXhsNotificationSettings,
            "getPasteBoard" to this::getPasteBoard,
            "getHardWareLevel" to this::getHardWareLevel,
            "getHardWareLevelV2" to this::getHardWareLevelV2,
            "shortVibrate" to this::shortVibrate,
            "vibrate" to this::vibrate,
            "requestPreload" to this::loadCachedResource,
            "updateReactNonBlockContainer" to this::updateReactNonBlockContainer,
            "removeReactNonBlockContainer" to this::removeReactNonBlockContainer,
            "writeJSErrorMessage" to this::writeJSErrorMessage,
            "cny2024DeviceInfo" to this::getCny2024DeviceInfo,
            "getContainerInfo" to this::getContainerInfo,
            "triggerRnPreRequest" to this::triggerRnPreRequest,
            "apmFeReport" to this::apmFeReport,
            "syncPerformanceTiming" to this::syncPerformanceTiming,
            "getRingerMode" to this::getRingerMode,
            "setSoftInputMode" to this::setSoftInputMode,
        )

    }

    /**
     * 含义: 获取静音模式
     * func: getRingerMode
     */
    internal fun getRingerMode(map: HashMap<String, Any>): XYHorizonBridgeResult {
        // The map ignores its arguments and returns the value from VolumeUtils unchanged under the
        // "ringerMode" key.
        val result = mapOf(
            "ringerMode" to VolumeUtils.getRingerMode()
        )

        return XYHorizonBridgeResult.success(result)
    }

    /**
     * 含义: 同步容器打点状态信息
     * func: syncPerformanceTiming
     **/
    @Suppress("UNCHECKED_CAST")
    internal fun syncPerformanceTiming(map: HashMap<String, Any>): XYHorizonBridgeResult {
        // When the context is not a hybrid page nothing is reported, but the call still returns
        // success.
        if (activity is IHybridPageProxy) {
            (activity as? IHybridPageProxy)?.let {
                // Script numbers arrive as Double, so they are cast to Double and narrowed: 1234.9
                // becomes 1234L for firstMeaningfulPaint. A missing or non-Double value becomes 0.
                val data = map["data"] as? Map<String, Any?>
                val firstMeaningfulPaint = (data?.get("firstMeaningfulPaint") as? Double)?.toLong() ?: 0L
                val fmpLoad = (data?.get("fmpLoad") as? Double)?.toInt() ?: 0
                val extraInfo = (data?.get("extraInfo") as? Map<String, Any>) ?: emptyMap()
                it.reportEvent(fmpLoad, extraInfo, firstMeaningfulPaint)
            }
        }
        return XYHorizonBridgeResult.success(null)
    }

    /**
     * 含义：由混合容器通过回调返回设备度量信息
     * func：getDeviceMetrics
     */
    internal fun getDeviceMetrics(map: HashMap<String, Any>, callback: IXYHorizonBridgeCallback) {
        // No answer is sent from here: the page keeps the callback and answers it later. Only a
        // non-hybrid context fails at once.
        if (activity is IHybridPageProxy) {
            (activity as? IHybridPageProxy)?.addCallback(callback)
        } else {
            callback.onValue(XYHorizonBridgeResult.fail(-1, "no hybrid context alive"))
        }
    }

    /**
     * 含义：获取容器上下文信息
     * func: getContainerInfo
     */
    internal fun getContainerInfo(map: HashMap<String, Any>): XYHorizonBridgeResult {
        // The result always has context_pageSessionId, which is "" outside a hybrid page.
        // context_sdkSessionId comes from the route params on a hybrid page and from helper
        // otherwise. When helper is null or returns null, that key is left out.
        val result = HashMap<String, Any?>()
        if (activity is IHybridPageProxy) {
            val params = (activity as? IHybridPageProxy)?.getRouteParams()
            val sdkSessionId = params?.get("KEY_CONTAINER_INFO_SESSION_ID") as? String ?: ""
            result["context_sdkSessionId"] = sdkSessionId
        } else {
            val sessionId = helper?.getSessionId()
            if (sessionId != null) {
                result["context_sdkSessionId"] = sessionId
            }
        }

        // Each getRouteParams call is a new lookup; the three keys below are added only when the
        // params hold a non-null value, and are copied as they are.
        result["context_pageSessionId"] = (activity as? IHybridPageProxy)?.getRouteParams()
            ?.get("KEY_CONTAINER_INFO_PAGE_SESSION_ID") as? String ?: ""

        (activity as? IHybridPageProxy)?.getRouteParams()
            ?.get("KEY_CONTAINER_INFO_WEBVIEW_TIMING")?.let {
                result["webviewTiming"] = it
            }

        (activity as? IHybridPageProxy)?.getRouteParams()
            ?.get("KEY_CONTAINER_INFO_TECH_TYPE")?.let {
                result["techType"] = it
            }

        // 回传容器的RN性能打点数据
        (activity as? IHybridPageProxy)?.getRouteParams()
            ?.get("KEY_CONTAINER_INFO_RN_TIMING")?.let {
                result["rnTiming"] = it
            }

        return XYHorizonBridgeResult.success(result)
    }

    /**
     * 含义: 获取设备信息（是否折叠屏、是否平板）
     * func: cny2024DeviceInfo
     */
    internal fun getCny2024DeviceInfo(map: HashMap<String, Any>): XYHorizonBridgeResult {
        // The whole argument map is written to the app log; the arguments do not affect the
        // result.
        XHSLog.infoAppLog("XhsBasicHorizonBridge", "cny2024DeviceInfo:$map")
        val result = HashMap<String, Any?>()
        val device = DeviceInfoContainer
        result["isFoldableScreen"] = device.isAnyFoldDevice()
        result["isTablet"] = device.isPad()
        return XYHorizonBridgeResult.success(result)
    }

    /**
     * 含义: 获取配置信息
     * func: getConfig
     */
    @Suppress("UNCHECKED_CAST")
    fun getConfig(map: HashMap<String, Any>): XYHorizonBridgeResult {
        // configKeys must be an ArrayList, or the safe cast yields null and the result is an empty
        // map. noCache picks getValue over getValueJustOnce for every key.
        val configKeys = map["configKeys"] as? ArrayList<String>
        val noCache = map["noCache"] as? Boolean ?: false
        val result = HashMap<String, Any?>()

        configKeys?.forEach { configKey ->
            val config: Any? = if (noCache) {
                defaultCenter.getValue(configKey, object : TypeToken<Any>() {}.type, null)
            } else {
                defaultCenter.getValueJustOnce(configKey, object : TypeToken<Any>() {}.type, null)
            }
            // Keys whose config is null are left out, so for ["a","b"] with only "a" configured
            // the result is {"a": value}.
            if (config != null) {
                result[configKey] = config
            }
        }

        return XYHorizonBridgeResult.success(result)
    }

    /**
     * 含义: 获取RN容器指定索引数据
     * func: getItem
     */
    fun getItem(map: HashMap<String, Any>): XYHorizonBridgeResult {
        // A missing or non-String key makes this cast throw instead of returning a fail result.
        val key = map["key"] as String
        // A key with no stored value returns success carrying null.
        val value = StoreBridge.getValue(key, null)
        return XYHorizonBridgeResult.success(value)
    }

    /**
     * 含义: 向RN容器插入指定索引数据
     * func: setItem
     */
    fun setItem(map: HashMap<String, Any>): XYHorizonBridgeResult {
        // Both casts throw on a missing or non-String argument, so only String values can be
        // stored.
        val key = map["key"] as String
        val value = map["value"] as String
        StoreBridge.putValue(key, value)
        return XYHorizonBridgeResult.success(null)
    }

    /**
     * 含义: 向业务共用层插入指定索引&数据
     * func: setAppSessionItem
     */
    fun setAppSessionItem(map: HashMap<String, Any>): XYHorizonBridgeResult {
        // The switch defaults to true when the config has no value. getAppSessionItem reads the
        // same key.
        val isSupportSessionBridge = defaultCenter.getValueJustOnceNotNull(
            "andr_support_app_session_item_bridge",
            object : TypeToken<Boolean>() {}.type,
            true,
        )
        // When switched off the call still reports success, but nothing is stored.
        if (!isSupportSessionBridge) {
            XHSLog.info(BusinessType.BRIDGE, "setAppSessionItem", "failed to set session item, bridge is disabled")
            return XYHorizonBridgeResult.success(null)
        }
        val key = map["key"] as String
        val value = map["value"] as String
        AppSessionStoreBridge.putSessionValue(key, value)
        return XYHorizonBridgeResult.success(null)
    }

    /**
     * 含义: 从业务共用层获取指定索引数据
     * func: getAppSessionItem
     */
    fun getAppSessionItem(map: HashMap<String, Any>): XYHorizonBridgeResult {
        val isSupportSessionBridge = defaultCenter.getValueJustOnceNotNull(
            "andr_support_app_session_item_bridge",
            object : TypeToken<Boolean>() {}.type,
            true,
        )

        if (!isSupportSessionBridge) {
            XHSLog.info(BusinessType.BRIDGE, "getAppSessionItem", "failed to get session item, bridge is disabled")
            return XYHorizonBridgeResult.success(null)
        }

        // As in getItem, a missing or non-String key makes the cast throw. A disabled switch
        // returns success(null), the same result as an absent value.
        val key = map["key"] as String
        val value = AppSessionStoreBridge.getSessionValue(key, null)
        return XYHorizonBridgeResult.success(value)
    }

    /**
     * 含义: 从RN容器中移除指定索引数据
     * func: removeItem
     */
    fun removeItem(map: HashMap<String, Any>): XYHorizonBridgeResult {
        val key = map["key"] as String
        StoreBridge.removeValue(key)
        return XYHorizonBridgeResult.success(null)
    }

    /**
     * 含义: 获取设备信息及状态栏高度
     * func: getDeviceInfo
     */
    fun getDeviceInfo(map: HashMap<String, Any>): XYHorizonBridgeResult {
        // Null values from getCommonInfo are stored as "", so each key it returns is present in
        // the result.
        val result = HashMap<String, Any?>()
        val applicationContext = XYUtilsCenter.getApp()
        val metrics = XhsBridgeUtils.getCommonInfo(applicationContext)
        metrics.forEach { (key, value) ->
            if (value == null) {
                result[key] = ""
            } else {
                result[key] = value
            }
        }
        // 状态栏高度由 px 换算为 dp，四舍五入
        val notificationStatusBarHeight = StatusBarUtils.getStatusBarHeight(XYUtilsCenter.getTopActivityOrApp())
        // Height in px comes from the top activity, density from the system resources; for
        // example, 72 px at density 2.75 gives 26.18 + 0.5 = 26.68, which toInt truncates to 26.
        val statusBarHeight =
            (notificationStatusBarHeight / Resources.getSystem().displayMetrics.density + 0.5f)
        result["statusBarHeight"] = statusBarHeight.toInt()
        return XYHorizonBridgeResult.success(result)
    }

    /**
     * 含义: 获取埋点环境信息
     * func: getTrackEnv
     */
    fun getTrackEnv(map: HashMap<String, Any>): XYHorizonBridgeResult {
        // Only boolean and string primitives are copied, so numeric host values are dropped.
        // Gson's asJsonPrimitive throws if any value is an object, array or JSON null.
        val hostInfo: JsonObject = BridgeHostProxy.hostInfoJson
        val result = HashMap<String, Any>()
        for (entry in hostInfo.entrySet()) {
            var key = entry.key
            val element = hostInfo.get(key)
            // 对外统一使用驼峰命名
            if (key == "session_id") {
                key = "sessionId"
            }
            val primitive: JsonPrimitive = element.asJsonPrimitive
            if (primitive.isBoolean) {
                result[key] = primitive.asBoolean
                continue
            }
            if (primitive.isString) {
                result[key] = primitive.asString
            }
        }
        return XYHorizonBridgeResult.success(result)
    }

    /**
     * 含义: 获取日志地址
     * func: getXhsLogUrl
     */
    fun getXhsLogUrl(map: HashMap<String, Any>): XYHorizonBridgeResult {
        // The value is returned as it is, without a check or conversion.
        val domain = BridgeHostProxy.hybridFeedbackConfig
        return XYHorizonBridgeResult.success(domain)
    }

    /**
     * 含义: 保存日历事件
     * func: saveCalendarEvent
     */
    fun saveCalendarEvent(map: HashMap<String, Any>): XYHorizonBridgeResult {
        // The page context is passed even when it is null, so the utility must deal with a
        // detached bridge.
        return XhsCalendarBridgeUtils.addEventFromArgs(activity, map)
    }

    /**
     * 含义: 移除日历事件
     * func: removeCalendarEvent
     */
    fun removeCalendarEvent(map: HashMap<String, Any>): XYHorizonBridgeResult {
        return XhsCalendarBridgeUtils.deleteEvent(activity, map)
    }

    /**
     * 含义: 查找日历事件
     * func: findCalendarEvent
     */
    fun findCalendarEvent(map: HashMap<String, Any>): XYHorizonBridgeResult {
        return XhsCalendarBridgeUtils.getEvent(activity, map)
    }

    /**
     * 含义: 短振动，id 为 1521 时按固定节奏振动
     * func: shortVibrate
     */
    fun shortVibrate(map: HashMap<String, Any>): XYHorizonBridgeResult {
        // Script numbers arrive as Double, so Number plus toInt lets 1521.0 match. A missing id or
        // any other id gives the single 50 ms vibration.
        val id = map["id"] as? Number
        if (id != null && id.toInt() == 1521) {
            VibrateUtils.vibratePattern(
                XYUtilsCenter.getApp(), longArrayOf(
                    0L,
                    30L,
                    30L,
                    30L,
                    30L,
                    30L,
                ),
            )
        } else {
            VibrateUtils.vibrate(XYUtilsCenter.getApp(), 50L)
        }
        return XYHorizonBridgeResult.success(null)
    }

    /**
     * 含义: 振动
     * func: vibrate
     */
    fun vibrate(map: HashMap<String, Any>): XYHorizonBridgeResult {
        // Arguments are ignored; every call vibrates once for 300 ms.
        VibrateUtils.vibrate(XYUtilsCenter.getApp(), 300L)

        return XYHorizonBridgeResult.success(null)
    }

    /**
     * 含义: 获取日历授权状态
     * func: authorizeCalendarStatus
     */
    fun authorizeCalendarStatus(map: HashMap<String, Any>, callback: IXYHorizonBridgeCallback) {
        // The utility owns the callback and answers it when the status is known.
        XhsCalendarBridgeUtils.authorizeCalendarStatus(map, callback)
    }

    /**
     * 含义: 获取剪切板内容
     * func: getPasteBoard
     */
    fun getPasteBoard(map: HashMap<String, Any>): XYHorizonBridgeResult {
        val applicationContext = XYUtilsCenter.getApp()
        // Uses the application context, so it does not depend on the page's activity being alive.
        val clipboardText = XhsClipboardUtil.getClipboardText(applicationContext)
        return XYHorizonBridgeResult.success(clipboardText)
    }

    /**
     * 含义: 用于获取通讯录内容
     * func: getContact
     */
    fun getContact(map: HashMap<String, Any>, callback: IXYHorizonBridgeCallback) {
        // Contact picking needs a real Activity. Any other context, including null, fails at once
        // with -1.
        val curActivity = activity
        if (curActivity is Activity) {
            XhsContactUtils.getContact(curActivity, map, callback)
        } else {
            callback.onValue(XYHorizonBridgeResult.fail(-1, "activity is null"))
        }
    }

    /**
     * 含义: 获取当前地理位置
     * func: getCurrentGeolocation
     */
    fun getCurrentGeolocation(map: HashMap<String, Any>, callback: IXYHorizonBridgeCallback) {
        val curActivity = activity
        // This local shadows the activity property for the rest of the method, and is null unless
        // the page context is an Activity.
        val activity = if (curActivity is Activity) {
            curActivity
        } else {
            null
        }
        val realtime = map["realtime"] as? Boolean ?: false
        // A mode that is missing or not a number falls back to 1, and realtime defaults to false.
        val mode = (map["mode"] as? Number)?.toInt() ?: 1
        if (activity != null) {
            // The request is posted to the main thread and the utility answers the callback; this
            // method returns before any location is known.
            UIHandler.post { XhsLocationBridgeUtil.requestGeoLocation(activity, callback, realtime, mode) }
        } else {
            callback.onValue(XYHorizonBridgeResult.fail(-1, "activity is null"))
        }
    }

    /**
     * 含义: 用于获取硬件等级信息
     * func: getHardWareLevel
     */
    @Deprecated("")
    fun getHardWareLevel(map: HashMap<String, Any>): XYHorizonBridgeResult {
        val applicationContext = XYUtilsCenter.getApp()
        // Returns the level's value; getHardWareLevelV2 reads deviceScore from the same
        // DeviceLevelUtils result.
        val result = DeviceLevelUtils.getDeviceLevel(applicationContext).level.value
        return XYHorizonBridgeResult.success(result)
    }

    /**
     * 含义: 用于获取硬件等级
     * func: getHardWareLevelV2
     */
    fun getHardWareLevelV2(map: HashMap<String, Any>): XYHorizonBridgeResult {
        val applicationContext = XYUtilsCenter.getApp()
        val result = DeviceLevelUtils.getDeviceLevel(applicationContext).deviceScore
        return XYHorizonBridgeResult.success(result)
    }

    /**
     * 含义: 用于获取当前ABInfo
     * func: getABFlag
     */
    fun getABFlag(map: HashMap<String, Any>): XYHorizonBridgeResult {
        // The key is required; a missing or non-String key makes the cast throw.
        val key = map["key"] as String
        val value = XhsBridgeUtils.getConfigValue(key)
        return XYHorizonBridgeResult.success(value)
    }

    /**
     * 含义: 用于获取当前网络类型
     * func: getNetworkType
     */
    fun getNetworkType(map: HashMap<String, Any>): XYHorizonBridgeResult {
        // The top activity is tried first, then the application. A fail result comes only when
        // both are null.
        val context = XYUtilsCenter.getTopActivityOrApp()
        return if (context != null) {
            XYHorizonBridgeResult.success(CUtils.getNetworkName(context))
        } else {
            XYHorizonBridgeResult.fail(-1, "activity is null")
        }
    }

    /**
     * 含义: 用于获取当前用户会话信息
     * func: getUserInfo
     */
    fun getUserInfo(map: HashMap<String, Any>): XYHorizonBridgeResult {
        val applicationContext = XYUtilsCenter.getApp()
        return XYHorizonBridgeResult.success(BaseBridge.getUserInfo(applicationContext))
    }

    /**
     * 含义: 调起第三方app
     * func: openThirdApp
     */
    fun openThirdApp(map: HashMap<String, Any>): XYHorizonBridgeResult {
        // A non-String packageName makes the cast throw; a missing one becomes "" and ends in the
        // fail result below.
        val packageName = (map["packageName"] as String?) ?: ""
        if (packageName.isNotEmpty()) {
            val intent = XYUtilsCenter.getApp().packageManager.getLaunchIntentForPackage(packageName)
            // false means the package manager gave no launch intent for the package, for example
            // when it is not installed or has no launcher entry.
            if (intent != null) {
                XYUtilsCenter.getApp().startActivity(intent)
                return XYHorizonBridgeResult.success(true)
            }
            return XYHorizonBridgeResult.success(false)
        }

        return XYHorizonBridgeResult.fail(-1, "packageName is null")
    }

    /**
     * Returns success at once; the settings screen opens later on the main thread, and only if the
     * page context or the top activity is an Activity.
     */
    fun openXhsNotificationSettings(map: HashMap<String, Any>): XYHorizonBridgeResult {
        UIHandler.runOnMain {
            val ctx = if (activity is Activity) activity else XYUtilsCenter.getTopActivityOrApp()
            if (ctx is Activity) {
                NotificationUtils.openNotificationSettings(ctx)
            }
        }

        return XYHorizonBridgeResult.success(null)
    }

    /**
     * 含义: 触发RN预请求
     * func: triggerRnPreRequest
     */
    internal fun triggerRnPreRequest(map: HashMap<String, Any>): XYHorizonBridgeResult {
        // The deepLink cast runs only when an IRNRequestPreload service exists, so a missing
        // deepLink throws only in that case. Without the service the call does nothing and still
        // succeeds.
        ServiceLoader.create(IRNRequestPreload::class.java).getService()?.run {
            val deepLink = map["deepLink"] as String
            preRequest(deepLink)
        }
        return XYHorizonBridgeResult.success(null)
    }

    /**
     * 含义: 用于获取当前是否已经安装应用
     * func: isAppInstalled
     */
    fun isAppInstalled(map: HashMap<String, Any>): XYHorizonBridgeResult {
        // A non-String packageName makes the cast throw; a missing or empty one returns fail(-1).
        val packageName = map["packageName"] as String? ?: ""

        if (packageName.isEmpty()) {
            return XYHorizonBridgeResult.fail(-1, "packageName is null")
        }

        return XYHorizonBridgeResult.success(AppUtils.isAppInstalled(packageName))
    }

    /**
     * 记录JS错误信息，已记录过时返回 true
     */
    internal fun writeJSErrorMessage(map: HashMap<String, Any>): XYHorizonBridgeResult {
        // On a hybrid page, isReady() returning true returns success(true) with no log. Otherwise
        // the page shows the error. Elsewhere, an error already recorded for the same deepLink
        // returns true, and a new one is stored. Both new-error paths log rawError and return
        // false.
        val errorDeepLink = map["deepLink"] as? String ?: ""
        val errorMessage = map["errorMessage"] as? String ?: ""
        val rawError = "deepLink: $errorDeepLink, errorMessage: $errorMessage"
        if (activity is IHybridPageProxy) {
            if ((activity as IHybridPageProxy).isReady()) {
                return XYHorizonBridgeResult.success(true)
            } else {
                (activity as IHybridPageProxy).showError(errorDeepLink, errorMessage)
            }
        } else {
            if (HybridWhitePageMonitorErrorMsgManager.Holder.hasError(errorDeepLink)) {
                return XYHorizonBridgeResult.success(true)
            } else {
                HybridWhitePageMonitorErrorMsgManager.Holder.putErrorMessage(errorDeepLink, errorMessage)
            }
        }
        XHSLog.errorAppLogWithThrowable("XhsBasicHorizonBridge", "writeJSErrorMessage", Throwable(rawError))
        return XYHorizonBridgeResult.success(false)
    }

    /**
     * 含义: 前端APM上报
     * func: apmFeReport
     */
    internal fun apmFeReport(map: HashMap<String, Any>): XYHorizonBridgeResult {
        // With no page context the report is dropped and success is still returned.
        activity?.let {
            FeClientTracker.trackWithContext(map, it)
        }
        return XYHorizonBridgeResult.success(null)
    }

    // 更新容器
    private fun updateReactNonBlockContainer(map: HashMap<String, Any>): XYHorizonBridgeResult {
        // Success(true) is returned even when no IReactNonBlockViewInterface service is found;
        // only a missing Activity fails.
        val currentActivity = activity as? Activity
            ?: return XYHorizonBridgeResult.fail(-1, "activity is null")
        val iModules = ServiceLoader.create(IReactNonBlockViewInterface::class.java)
        iModules?.getService()?.let { module ->
            module.openNonBlockView(currentActivity, map)
        }
        return XYHorizonBridgeResult.success(true)
    }

    // 移除容器
    private fun removeReactNonBlockContainer(map: HashMap<String, Any>): XYHorizonBridgeResult {
        // Same rules as updateReactNonBlockContainer, but the module's shouldBlockView is called.
        val currentActivity = activity as? Activity
            ?: return XYHorizonBridgeResult.fail(-1, "activity is null")
        val iModules = ServiceLoader.create(IReactNonBlockViewInterface::class.java)
        iModules?.getService()?.let { module ->
            module.shouldBlockView(currentActivity, map)
        }
        return XYHorizonBridgeResult.success(true)
    }

    //region 异步方法
    override fun getASyncMethods(): Map<String, (map: HashMap<String, Any>, callback: IXYHorizonBridgeCallback) -> Unit> {
        // Each entry must answer its callback itself; sendLog and rnBundleDiffUpdate answer before
        // they return, while the rest answer on a later main-thread task or through another
        // object.
        return mapOf(
            "authorizeCalendarStatus" to ::authorizeCalendarStatus,
            "getCurrentGeolocation" to ::getCurrentGeolocation,
            // 含义: 日志打印(统一RN 副作用方法)
            "sendLog" to ::sendLog,
            "getContact" to ::getContact,
            // 含义: 请求Android系统权限
            "requestAppPermission" to ::requestAppPermission,
            // 含义: 缓存RN引擎
            "cacheEngine" to ::cacheEngine,
            // 含义: RN bundle 增量更新
            "rnBundleDiffUpdate" to ::rnBundleDiffUpdate,
            "startFrameMonitorScene" to ::startFrameMonitorScene,
            "endFrameMonitorScene" to ::endFrameMonitorScene,
            "getDeviceMetrics" to ::getDeviceMetrics,
        )
    }

    /**
     * 含义: 日志打印(统一RN 副作用方法)
     */
    fun sendLog(map: HashMap<String, Any>, callback: IXYHorizonBridgeCallback) {
        // Non-String arguments make these casts throw; missing ones become "".
        val tag = map["tag"] as String? ?: ""
        val content = map["content"] as String? ?: ""
        val level = map["level"] as String? ?: ""

        // Blank content is not logged, but the callback still gets success. Levels other than
        // info, warn and error are logged as debug.
        if (content.isNotBlank()) {
            when (level) {
                "info" -> XHSLog.info(BusinessType.BRIDGE, tag, content)
                "warn" -> XHSLog.warn(BusinessType.BRIDGE, tag, content)
                "error" -> XHSLog.error(BusinessType.BRIDGE, tag, content)
                else -> XHSLog.debug(BusinessType.BRIDGE, tag, content)
            }
        }
        callback.onValue(XYHorizonBridgeResult.success(null))
    }

    internal fun cacheEngine(map: HashMap<String, Any>, callback: IXYHorizonBridgeCallback) {
        // The posted task holds the page only weakly, so a queued task does not keep a finished
        // page in memory. If the page is gone it uses the top activity or the application.
        val activityRef = WeakReference(activity as? Activity)
        UIHandler.post {
            val bundleName = (map["bundleName"] as? String).orEmpty()
            val context = activityRef.get() ?: XYUtilsCenter.getTopActivityOrApp()
            val result = ServiceLoader.create(IRNManager::class.java).getService()
                ?.cacheEngine(context, bundleName)
            // The result is null when no IRNManager service is registered, and it is still sent as
            // success.
            callback.onValue(XYHorizonBridgeResult.success(result))
        }
    }

    // 含义: 应用权限申请
    internal fun requestAppPermission(map: HashMap<String, Any>, callback: IXYHorizonBridgeCallback) {
        (map["name"] as? List<*>).orEmpty().map {
            // Each name must be a String, or the cast throws before any request is made. A missing
            // list becomes an empty array and is still passed on.
            it as String
        }.toTypedArray().let {
            // The first lambda answers true and the second answers false; which outcome calls
            // which is decided by PermissionPreMapUtil.
            PermissionPreMapUtil.requestWithDialogText(
                any = XYUtilsCenter.getTopActivityOrApp(),
                permissions = it,
                function = { callback.onValue(XYHorizonBridgeResult.success(true)) },
                function1 = { callback.onValue(XYHorizonBridgeResult.success(false)) },
                titleStr = (map["title"] as? String).orEmpty(),
                msgStr = (map["content"] as? String).orEmpty(),
            )
        }
    }

    /**
     * 含义: 执行增量更新逻辑
     */
    @Suppress("UNCHECKED_CAST")
    fun rnBundleDiffUpdate(map: HashMap<String, Any>, callback: IXYHorizonBridgeCallback) {
        // moduleNames must be an ArrayList; a null or empty list returns fail(-1) with no message.
        val moduleNames = map["moduleNames"] as ArrayList<String>?

        if (moduleNames.isNullOrEmpty()) {
            callback.onValue(XYHorizonBridgeResult.fail(-1))
            return
        }

        // An exception from removeBundles is caught and its stack trace is returned as the fail
        // message.
        try {
            val array = moduleNames.toTypedArray()
            ServiceLoader.create(IRnProxy::class.java).getService()?.let {
                it.removeBundles(array)
            }
        } catch (e: Exception) {
            callback.onValue(XYHorizonBridgeResult.fail(-1, Log.getStackTraceString(e)))
            return
        }

        // Success is also sent when no IRnProxy service is registered and nothing was removed.
        callback.onValue(XYHorizonBridgeResult.success(null))
    }

    /**
     * 含义: 开始帧率监控场景
     */
    internal fun startFrameMonitorScene(map: HashMap<String, Any>, callback: IXYHorizonBridgeCallback) {
        // The return inside run leaves the whole method, so an empty scene answers fail only once
        // and never binds.
        if (activity is IHybridPageProxy) {
            (activity as? IHybridPageProxy)?.run {
                val scene = (map["scene"] as? String).orEmpty()
                if (scene.isEmpty()) {
                    callback.onValue(XYHorizonBridgeResult.fail(-1, "scene is empty"))
                    return
                }
                bindSceneCallback(scene, callback)
            }
        } else {
            callback.onValue(XYHorizonBridgeResult.fail(-1, "no hybrid context alive"))
        }
    }

    /**
     * 含义: 结束帧率监控场景
     */
    internal fun endFrameMonitorScene(map: HashMap<String, Any>, callback: IXYHorizonBridgeCallback) {
        if (activity is IHybridPageProxy) {
            (activity as? IHybridPageProxy)?.run {
                // Same rules as startFrameMonitorScene, but it calls requestScene.
                val scene = map["scene"] as? String ?: ""
                if (scene.isEmpty()) {
                    callback.onValue(XYHorizonBridgeResult.fail(-1, "scene is empty"))
                    return
                }
                // The page keeps the callback and answers it with the scene's data; an empty scene
                // has already answered fail above.
                requestScene(scene, callback)
            }
        } else {
            callback.onValue(XYHorizonBridgeResult.fail(-1, "no hybrid context alive"))
        }
    }

    //endregion

    //region Activity 生命周期的监听

    override val keepProcessNames: List<String>
        get() = listOf(
            "scanQrcode",
            "getPasteBoard",
            "getContact",
        )

    /**
     * The base class handles the result first. While callback is set, only request code 4001 is
     * acted on: an OK result sends the "content" extra, which may be null, and any other code
     * sends fail(-2). The callback is then cleared so it cannot be answered twice.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            if (callback != null) {
                when (requestCode) {
                    4001 -> {
                        if (resultCode == Activity.RESULT_OK) {
                            callback?.onValue(XYHorizonBridgeResult.success(data?.getStringExtra("content")))
                        } else {
                            callback?.onValue(XYHorizonBridgeResult.fail(-2, "Exited"))
                        }
                        callback = null
                    }
                }
            } else {
                XhsContactUtils.onActivityResult(requestCode, resultCode, data)
            }
        } catch (e: Exception) {
            // Exceptions from either path are logged and do not reach the caller.
            XHSLog.errorAppLogWithThrowable("XhsBasicHorizonBridge", "onActivityResult", e)
        }
    }

    /**
     * destroyed is set before the disposables are torn down. Each live disposable is disposed,
     * then the list is cleared so a second release has nothing left to dispose.
     */
    override fun release() {
        super.release()
        destroyed = true
        disposables.forEach { disposable ->
            if (disposable?.isDisposed == false) {
                disposable.dispose()
            }
        }
        disposables.clear()
    }

    //endregion

    /**
     * 含义: 读取预取缓存的资源
     * func: requestPreload
     */
    @Suppress("UNCHECKED_CAST")
    private fun loadCachedResource(map: HashMap<String, Any>): XYHorizonBridgeResult {
        // loadTime is measured from here, so it covers the cache lookup and the file read.
        val start = System.currentTimeMillis()
        val url = map["url"] as? String ?: ""
        // options must be a Map or absent; any other non-null value makes the cast throw.
        // responseType defaults to "text".
        val options = (map["options"] as Map<String, Any>?) ?: HashMap()
        val responseType = options["responseType"] as String? ?: "text"
        var success = true
        var data: String = ""
        val cahceFile = XyLottiePrefetchApi.getCachedFile(url)
        // A cached file with a responseType other than "text" gives success true with empty data.
        // No cached file gives success false. For example, url "x" with a cached file and no
        // options returns the file's text.
        if (cahceFile != null) {
            if (responseType == "text") {
                data = cahceFile.readText()
            }
        } else {
            success = false
        }
        val result = HashMap<String, Any>().apply {
            put("success", success)
            put("loadTime", System.currentTimeMillis() - start)
            put("data", data)
        }
        // The bridge result is always success; script code must check the inner success field.
        return XYHorizonBridgeResult.success(result)
    }

    internal fun setSoftInputMode(map: HashMap<String, Any>): XYHorizonBridgeResult {
        val curActivity = activity
        val activity = if (curActivity is Activity) {
            curActivity
        } else {
            null
        }
        if (activity != null) {
            // 0/16/32/48 对应 SOFT_INPUT_ADJUST_UNSPECIFIED/RESIZE/PAN/NOTHING
            val validModes = setOf(0, 16, 32, 48)
            // Script numbers arrive as Double; an absent or non-Double mode becomes 0.0, which is
            // in the set, so mode 0 is applied. toInt truncates, so 16.7 counts as 16.
            val mode = map["mode"] as? Double ?: 0.0
            if (mode.toInt() in validModes) {
                // The window change is run on the main thread, and success is returned without
                // waiting for it.
                LightExecutor.runOnMainThread { activity.window.setSoftInputMode(mode.toInt()) }
            } else {
                return XYHorizonBridgeResult.fail(-1, "Invalid soft input mode: $mode.")
            }
        }
        // When the page context is not an Activity, nothing is changed but success is still
        // returned.
        return XYHorizonBridgeResult.success(null)
    }

    companion object
}
