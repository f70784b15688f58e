/*
 * Exposes native services to React Native JavaScript as the module named ReactJSBridge. Each
 * @ReactMethod either answers through a Promise or fires a one-way call, and most of them record
 * the outcome with ReactModuleTrack.trackBridge, tagged with the lazily derived bundleType. A
 * LifecycleEventListener added in initialize registers receivers on resume and removes them on
 * destroy; these receivers forward native-to-React payloads, skin changes, face-recognition local
 * broadcasts and ringer-mode broadcasts to JS through ReactBridgeHelper.emitJsonEvent.
 * getPreResponse parses the page URL into mRawUrl, mBundlePath and queryMap while holding the
 * queryMap lock. It then looks up a prefetched response on a pool thread and either resolves it as
 * a JS map or rejects with NOT_SEND after tracking the failure reason.
 */
package com.lorvodex.rn.bridge.react

import com.facebook.react.bridge.imageCallerContext
import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.text.TextUtils
import android.util.Log

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.example.reds_color.R
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeMap
import com.facebook.react.bridge.extraInfo
import com.facebook.react.module.annotations.ReactModule
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ScopeProvider
import com.lorvodex.android.xhscomm.router.Routers
import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.rn.bridge.BaseBridge
import com.lorvodex.rn.bridge.DataFreeEventListener
import com.lorvodex.rn.bridge.ReactBridgeEvents
import com.lorvodex.rn.bridge.ReactBridgeHelper
import com.lorvodex.rn.bridge.ReactJSBridgeModule
import com.lorvodex.rn.bridge.business.StoreBridge
import com.lorvodex.rn.bridge.entities.ProxyRequest
import com.lorvodex.rn.bridge.prerequest.XhsReactPreRequestCache
import com.lorvodex.rn.bridge.prerequest.XhsReactPreRequestProvider
import com.lorvodex.rn.bridge.prerequest.entities.PreRequestsStepCache
import com.lorvodex.rn.bridge.prerequest.entities.ResourceCache
import com.lorvodex.rn.bridge.utils.FontUtils
import com.lorvodex.rn.bridge.utils.XhsReactNetworkUtils
import com.lorvodex.rn.common.NativeToReactUtils
import com.lorvodex.rn.common.ReactNativeJson
import com.lorvodex.rn.common.RnProxy
import com.lorvodex.rn.common.entities.FrescoParams
import com.lorvodex.rn.common.entities.ReactBundleType
import com.lorvodex.rn.common.provider.AppProviderManager
import com.lorvodex.rn.common.provider.BuildType
import com.lorvodex.rn.common.provider.IHostProxy
import com.lorvodex.rn.common.provider.getAppSchemeOrDefault
import com.lorvodex.rn.common.utils.VolumeUtils
import com.lorvodex.rn.spi.IHybridPageProxy
import com.lorvodex.rn.spi.ui.IRNReactTransparent
import com.lorvodex.rn.spi.ui.IReactPageView
import com.lorvodex.rn.tracker.RNPagePerfMonitor
import com.lorvodex.rn.tracker.ReactModuleTrack
import com.lorvodex.rn.tracker.stability.HybridDataPrefetchTrack
import com.lorvodex.skynet.Skynet
import com.lorvodex.skynet.gson.GsonHelper
import com.lorvodex.spi.service.ServiceLoader
import com.lorvodex.thread_lib.thread_pool.XYThreadPools
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.core.AppUtils
import com.lorvodex.widgets.toast.XHSToast
import com.lorvodex.xhs.log.BusinessType
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.xhsstorage.XhsKV
import com.lorvodex.xhstheme.SkinManager
import com.lorvodex.xhstheme.skin.base.SkinThemeIndex
import com.lorvodex.xhstheme.utils.SkinResourcesUtils

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Response

import java.lang.ref.WeakReference

import kotlin.jvm.internal.Ref

import org.json.JSONException
import org.json.JSONObject

/**
 * One instance serves one ReactApplicationContext. It also registers itself as an
 * ActivityEventListener in initialize, although both activity callbacks are empty. The name in the
 * annotation and the value returned by getName must stay equal, since JS looks the module up by
 * that string.
 */
@ReactModule(name = "ReactJSBridge")
@SuppressLint("ClassTooLong")
open class XhsReactJSBridgeModule(
    private var xhsReactContext: ReactApplicationContext
) : ReactJSBridgeModule(xhsReactContext), ActivityEventListener {
    /**
     * Set to true on host resume and to false on pause, and reported by isModuleVisible. It starts
     * false, so a call made before the first resume reports false.
     */
    private var isVisible = false
    /**
     * Each receiver field below is null while its receiver is unregistered. onHostResume creates
     * and registers a receiver only when its field is null, so repeated resumes without a destroy
     * in between do not register duplicates.
     */
    private var darkModelBroadcastReceiver: SkinManager.OnSkinChangeListener? = null
    private var faceRecognitionBroadcastReceiver: BroadcastReceiver? = null
    private var ringerModeChangeBroadcastReceiver: BroadcastReceiver? = null

    /**
     * Created on the first resume with the weak context reference and added to NativeToReactUtils.
     * It is removed and set back to null on host destroy.
     */
    private var nativeToReactReceiver: NativeToReactUtils.Receiver? = null
    /**
     * Serves checkAppPermission and areNotificationsEnabled; both pass the current activity, which
     * may be null, straight through to it.
     */
    private val permissionUtilBridge = PermissionUtilBridge()
    /**
     * Attached with reactContext on every resume, not only the first one, and detached on host
     * destroy.
     */
    private val dataFreeEventListener = DataFreeEventListener()

    /**
     * mRawUrl, mBundlePath and queryMap are written by getBundleInfo and read by
     * getReplacedUrlCacheInfo. Callers hold the queryMap monitor around both, so the three values
     * stay consistent between the JS thread and the prefetch pool thread.
     */
    private var mRawUrl: String? = null
    /**
     * Filled only by the bundleType getter once a FrescoParams caller context is found; nothing
     * else in this class assigns it.
     */
    private var mBundleType: String? = null
    private var mBundlePath: String? = null
    /**
     * This map also serves as the lock object for the URL-derived fields. It is cleared and
     * refilled on every parse.
     */
    private val queryMap: HashMap<String, String> = HashMap()

    /**
     * Points at the same context the constructor received. It is handed to the nested receivers
     * and used wherever an Activity is looked up, so those paths see null once the context has
     * been collected.
     */
    private var mContextReference = WeakReference(xhsReactContext)

    /**
     * 移除在Activity消亡后可能导致内存泄露的资源
     */
    private val xhsReactJsLifecycleEventListener = object : LifecycleEventListener {
        // Runs on every resume. Besides marking the module visible and reattaching the data-free
        // listener, it registers four receivers. Each registration is guarded by a null check, so
        // after the first resume the receiver steps are skipped until onHostDestroy clears the
        // fields.
        override fun onHostResume() {
            isVisible = true
            dataFreeEventListener.attach(reactContext)

            // The receiver holds only the weak reference. A payload is dropped when the context
            // has been collected or has no active catalyst instance.
            if (nativeToReactReceiver == null) {
                nativeToReactReceiver = NativeToReactReceiver(mContextReference)
                nativeToReactReceiver?.let { NativeToReactUtils.addReceiver(it) }
            }

            // Each skin change emits THEME_CHANGE. The theme is read from
            // SkinManager.getDefaultInstance rather than from the listener's own parameters, which
            // are not used.
            if (darkModelBroadcastReceiver == null) {
                darkModelBroadcastReceiver =
                    SkinManager.OnSkinChangeListener { skinManager, lastSkinTheme, currentSkinTheme ->
                        val data = JSONObject().apply {
                            put("result", 0)
                        }
                        // For the night theme the event body becomes {result:0, message:"dark",
                        // themeType:"dark"}. Any other theme, including a null default instance,
                        // gives "default".
                        data.put(
                            "message",
                            if (SkinManager.getDefaultInstance()?.skinTheme == SkinThemeIndex.SKIN_THEME_NIGHT) {
                                "dark"
                            } else {
                                "default"
                            }
                        )

                        // themeType copies message, so JS may read either key and both carry the
                        // same value.
                        data.put("themeType", data.get("message"))
                        ReactBridgeHelper.emitJsonEvent(
                            reactApplicationContext,
                            ReactBridgeEvents.THEME_CHANGE.type,
                            data
                        )
                        // 设置页面底部白线是全亮，会随着页面全局暗黑模式开关改变颜色
                        reactContext.currentActivity
                            ?.window
                            ?.setNavigationBarColor(SkinResourcesUtils.getSkinColor(R.color.reds_Bg))
                    }
                // Registered on SkinManager.getInstance(reactContext), the same instance that
                // onHostDestroy removes the listener from.
                darkModelBroadcastReceiver?.let {
                    SkinManager.getInstance(reactContext)
                        .addSkinChangeListener(it)
                }
            }

            // Registered through LocalBroadcastManager for the action face_recognition_broadcast,
            // so only in-process local broadcasts reach it. Unregistering must go through the same
            // manager, as onHostDestroy does.
            if (faceRecognitionBroadcastReceiver == null) {
                faceRecognitionBroadcastReceiver =
                    FaceRecognitionBroadcast(mContextReference)
                faceRecognitionBroadcastReceiver?.let {
                    LocalBroadcastManager.getInstance(reactContext)
                        .registerReceiver(
                            it,
                            IntentFilter("face_recognition_broadcast")
                        )
                }
            }

            // Registered directly on the context for the platform action
            // android.media.RINGER_MODE_CHANGED, so it receives system broadcasts rather than
            // local ones. The unregister call uses the same xhsReactContext.
            if (ringerModeChangeBroadcastReceiver == null) {
                ringerModeChangeBroadcastReceiver = RingerModeBroadcast(mContextReference)
                ringerModeChangeBroadcastReceiver?.let {
                    xhsReactContext.registerReceiver(
                        it,
                        IntentFilter("android.media.RINGER_MODE_CHANGED")
                    )
                }
            }
        }

        // Pause only clears the visibility flag. The receivers stay registered until destroy, so
        // events keep reaching JS while the host is paused.
        override fun onHostPause() {
            isVisible = false
        }

        // The order is to detach the data-free listener, remove the native-to-React receiver,
        // remove the skin listener, unregister the local face broadcast, and unregister the
        // ringer mode receiver from the context. Each field is then
        // nulled so the next resume registers again.
        override fun onHostDestroy() {
            dataFreeEventListener.detach()
            // 清理 nativeToReactReceiver
            nativeToReactReceiver?.let {
                NativeToReactUtils.removeReceiver(it)
            }
            nativeToReactReceiver = null
            darkModelBroadcastReceiver?.let {
                SkinManager.getInstance(reactContext)
                    .removeSkinChangeListener(it)
            }
            darkModelBroadcastReceiver = null
            faceRecognitionBroadcastReceiver?.let {
                LocalBroadcastManager.getInstance(reactContext)
                    .unregisterReceiver(it)
            }
            faceRecognitionBroadcastReceiver = null
            ringerModeChangeBroadcastReceiver?.let {
                xhsReactContext.unregisterReceiver(it)
            }
            ringerModeChangeBroadcastReceiver = null
            // UtilBridge.releaseResources runs last, after every receiver has been removed and its
            // field cleared.
            UtilBridge.releaseResources()
        }
    }

    /**
     * Reads two route params from the current activity when it implements IHybridPageProxy. A
     * missing activity, an activity that is not a proxy, or a value that is missing or not a
     * string all fall back to an empty string. The track fields are therefore always overwritten,
     * possibly with blanks. The session id goes into pageName and the page session id into
     * trackName.
     */
    private fun addPageSessionIdToDataPrefetch(hdDataPrefetch: HybridDataPrefetchTrack) {
        val hybridPageProxy =
            mContextReference.get()?.currentActivity as? IHybridPageProxy
        val sessionId =
            hybridPageProxy?.getRouteParams()?.get("KEY_CONTAINER_INFO_SESSION_ID") as? String ?: ""
        val pageSessionId =
            hybridPageProxy?.getRouteParams()?.get(
                "KEY_CONTAINER_INFO_PAGE_SESSION_ID"
            ) as? String ?: ""

        hdDataPrefetch.pageName = sessionId
        hdDataPrefetch.trackName = pageSessionId
    }

    /**
     * 解析 url 的 host
     */
    private fun getBundleInfo(activity: Activity?) {
        // Without an activity argument the app-wide context is tried. If that is not an Activity
        // either, the method returns without touching mRawUrl, mBundlePath or queryMap, so the
        // previous parse stays in effect.
        val context = activity ?: XYUtilsCenter.getContext()
        if (context !is Activity) return

        // Prefers the extra rn_raw_uri and then key_raw_url. A missing intent, missing extras or
        // missing keys give an empty string.
        var url = context.intent?.extras?.let { bundle ->
            bundle.getString("rn_raw_uri")
                ?: bundle.getString("key_raw_url")
        }.orEmpty()

        // 获取rn url, 如果解析不到url, 那么尝试从reactContext里面获取
        if (url.isEmpty() || !url.startsWith("${getAppSchemeOrDefault()}://rn/")) {
            // The intent URL is replaced only when it is empty or lacks the scheme's rn/ prefix,
            // and only when the catalyst extraInfo is a Map holding a non-empty string url.
            // Otherwise the original value is parsed as it is, even when empty.
            if (xhsReactContext.catalystInstance.extraInfo is Map<*, *>) {
                val extraInfoMap = xhsReactContext.catalystInstance.extraInfo as Map<*, *>
                val extraInfoUrl = extraInfoMap["url"] as? String
                if (!extraInfoUrl.isNullOrEmpty()) {
                    url = extraInfoUrl
                }
            }
        }

        val uri = Uri.parse(url)

        // 获取query
        queryMap.clear()
        // Each query key is stored with its first value only; a later duplicate key does not
        // replace it.
        uri.queryParameterNames?.forEach { key ->
            queryMap[key] = uri.getQueryParameter(key)
        }

        var host = uri.path.orEmpty()
        if (host.indexOf("/") == 0) {
            host = host.substring(1)
        }

        // The bundle path is reset here so that a URL with a single segment does not keep the
        // previous page's path.
        mBundlePath = null
        if (host.contains("/")) {
            val paramsSplit = host.indexOf("/")
            val realHost = host.substring(0, paramsSplit)
            mBundlePath = host.substring(paramsSplit + 1)
            host = realHost
        }
        // interceptRnType may rewrite the host, and the final mBundlePath is rebuilt from the
        // rewritten value. In the example it gives demo/page/sub, or just demo when there is no
        // second segment.
        host = ReactBundleType.interceptRnType(host)
        mBundlePath = if (!TextUtils.isEmpty(mBundlePath)) {
            "$host/$mBundlePath"
        } else {
            host
        }

        // The whole URI string with every occurrence of the scheme's rn/ prefix removed, for
        // example demo/page/sub?x=1. A URL from any other scheme stays whole.
        mRawUrl = uri.toString().replace("${getAppSchemeOrDefault()}://rn/", "")
    }

    /**
     * 获取当前 bundleType
     */
    internal val bundleType: String?
        get() {
            // The value is derived once. The first call that finds an active catalyst instance
            // with a FrescoParams image caller context stores the text before the first | of its
            // content, so alpha|1.2 gives alpha. Until then the getter returns null and tries
            // again on every call.
            if (mBundleType == null && reactContext.hasActiveCatalystInstance()) {
                reactContext.catalystInstance?.imageCallerContext?.let { imageCaller ->
                    if (imageCaller is FrescoParams) {
                        mBundleType = (imageCaller.content).split("|")[0]
                    }
                }
            }
            return mBundleType
        }

    /**
     * Runs on a pool thread. The checks go in order: an empty url gives INVALID_BRIDGE_ARG, an
     * error already set during prefetch matching is passed on unchanged, an empty matchRule gives
     * NO_PAGE_RULE, and then the cache is consulted. Every failure goes through
     * trackPreResponseFail, which rejects the promise, and the method returns right away so that
     * nothing after it settles the promise again.
     */
    private fun getPreResponseInner(map: ReadableMap, promise: Promise) {
        val activity = mContextReference.get()?.currentActivity
        val stepCache = getReplacedUrlCacheInfo(activity)
        val requestUrl = map.getString("url").orEmpty()
        if (TextUtils.isEmpty(requestUrl)) {
            // 参数错误
            stepCache.errorMessage = "INVALID_BRIDGE_ARG"
            trackPreResponseFail(stepCache, map, promise)
            return
        }
        // 匹配失败不用走网络
        stepCache.beforeReplaceQuery = requestUrl
        if (!TextUtils.isEmpty(stepCache.errorMessage)) {
            trackPreResponseFail(stepCache, map, promise)
            return
        }
        // 业务方没有接线预加载
        if (TextUtils.isEmpty(stepCache.matchRule)) {
            stepCache.errorMessage = "NO_PAGE_RULE"
            trackPreResponseFail(stepCache, map, promise)
            return
        }
        try {
            // takeCache can set errorMessage on the step cache itself, and that message is kept as
            // is. A null entry becomes NO_MATCH_URL, and an entry carrying its own errorMessage
            // becomes NETWORK_FAILED.
            val resourceCache =
                XhsReactPreRequestCache.takeCache(requestUrl, stepCache)
            if (!TextUtils.isEmpty(stepCache.errorMessage)) {
                // 参数错误
                trackPreResponseFail(stepCache, map, promise)
                return
            }
            if (resourceCache == null) {
                stepCache.errorMessage = "NO_MATCH_URL"
                trackPreResponseFail(stepCache, map, promise)
                return
            }
            if (!TextUtils.isEmpty(resourceCache.errorMessage)) {
                stepCache.errorMessage = "NETWORK_FAILED"
                trackPreResponseFail(stepCache, map, promise)
                return
            }
            // Set to 1 only once a usable cache entry exists; getPreResponse writes 0 before the
            // lookup starts.
            RNPagePerfMonitor.putForUrl(mBundlePath, "useDataPrefetch", 1)
            getPreResponseResolveSuccess(resourceCache, requestUrl, stepCache, map, promise)
        } catch (e: Exception) {
            // An exception rejects with the exception itself and tracks the stack trace as the
            // errorMessage. Unlike the coded failures, this path does not touch the prefetch track
            // or the perf monitor entries.
            promise.reject(e)
            ReactModuleTrack.trackBridge(
                "getPreResponse",
                bundleType,
                success = false,
                args = map.toString(),
                errorMessage = Log.getStackTraceString(e),
                errorType = XYHorizonBridgeResult.errorCode(-1)
            )
            stepCache.errorMessage = Log.getStackTraceString(e)
            ReactModuleTrack.trackPreResponse(
                bundleType = bundleType,
                success = false,
                errorMessage = stepCache.errorMessage,
                preResRequestFullPath = stepCache.beforeReplaceQuery,
                preResRouteMatchRule = stepCache.afterReplaceQuery,
                preResRequestMatchRule = stepCache.matchRule
            )
        }
    }

    /**
     * Turns a cache entry into the JS response {status, headers, body, requestHeader}. The body is
     * the cached text parsed by parseJson. The map is converted to a JSON string by
     * mapToJsonObject and back into a WritableMap through JSONObject and ReactNativeJson. Cookies
     * from the resource config are set for the request URL before the body is checked, so they are
     * written even when INTERFACE_BUFFER_NULL follows.
     */
    private fun getPreResponseResolveSuccess(
        resourceCache: ResourceCache,
        requestUrl: String,
        stepCache: PreRequestsStepCache,
        map: ReadableMap,
        promise: Promise
    ) {
        XHSLog.infoAppLog(
            "preRequest",
            "getPreResponseResolveSuccess url=$requestUrl"
        )
        resourceCache.resourceConfig?.let {
            XhsReactNetworkUtils.setCookies(requestUrl, it.cookie)
        }
        // 目前默认直接走String的
        val bodyText = resourceCache.bodyText
        // Only a null body counts as failure here; an empty string still goes on to parseJson.
        if (bodyText == null) {
            // 数据为空，认为是失败
            stepCache.errorMessage = "INTERFACE_BUFFER_NULL"
            trackPreResponseFail(stepCache, map, promise)
            return
        }
        val result: JsonElement? = XhsReactPreRequestProvider.parseJson(bodyText)
        val resultMap = HashMap<String, Any?>().also {
            it["status"] = resourceCache.resourceConfig?.status
            it["headers"] = resourceCache.resourceConfig?.header
            it["body"] = result
            it["requestHeader"] = resourceCache.rawRequestHeader
        }
        val responseJson = ReactBridgeUtils.mapToJsonObject(resultMap).toString()
        val response = ReactNativeJson.convertJsonObject(JSONObject(responseJson))
        // If a prefetch track exists for this URL, it is marked used with status 1 and the HTTP
        // status, which is 0 when the config is absent, and then sent under rnT.
        HybridDataPrefetchTrack.find(requestUrl)?.let {
            addPageSessionIdToDataPrefetch(it)
            it.usedTime = System.currentTimeMillis()
            it.usedStatus = 1
            it.httpStatus = resourceCache.resourceConfig?.status ?: 0
            it.track("rnT")
        }
        // These entries pair with the failure path, where trackPreResponseFail writes
        // prefetchState 0 together with errMsg.
        RNPagePerfMonitor.putForUrl(mBundlePath, "url", requestUrl)
        RNPagePerfMonitor.putForUrl(mBundlePath, "prefetchState", 1)
        RNPagePerfMonitor.putForUrl(mBundlePath, "dataPrefetchEnd", RNPagePerfMonitor.now())
        promise.resolve(response)
        ReactModuleTrack.trackBridge("getPreResponse", bundleType)
        ReactModuleTrack.trackPreResponse(
            bundleType = bundleType,
            success = true,
            errorMessage = stepCache.errorMessage,
            preResRequestFullPath = stepCache.beforeReplaceQuery,
            preResRouteMatchRule = stepCache.afterReplaceQuery,
            preResRequestMatchRule = stepCache.matchRule
        )
    }

    /**
     * Builds a fresh step cache and lets XhsReactPreRequestProvider.prefetch fill matchRule or
     * errorMessage from the current URL fields. The queryMap lock stops a parse on another thread
     * from clearing the map while prefetch reads it. The URL is parsed again here only when
     * RNPagePerfMonitor is not enabled; otherwise the values parsed in getPreResponse are used.
     * The raw mBundleType field is passed, so it is null until the bundleType getter has
     * succeeded.
     */
    private fun getReplacedUrlCacheInfo(activity: Activity?): PreRequestsStepCache {
        val stepCache = PreRequestsStepCache()
        synchronized(queryMap) {
            if (!RNPagePerfMonitor.isEnabled()) {
                getBundleInfo(activity)
            }
            // afterReplaceQuery records the bundle path, not a URL. It is later tracked as
            // preResRouteMatchRule.
            stepCache.afterReplaceQuery = mBundlePath
            XhsReactPreRequestProvider.prefetch(
                mBundlePath,
                mRawUrl,
                mBundleType,
                null,
                queryMap,
                stepCache
            )
        }
        return stepCache
    }

    /**
     * Shared failure exit. It fetches or creates the prefetch track for the url argument, marks it
     * used with status 3 and the error, records the perf entries, rejects the promise, and then
     * sends the bridge and pre-response tracks. The artifact fields are filled only when the
     * app-wide context from XYUtilsCenter implements IReactPageView.
     */
    private fun trackPreResponseFail(
        stepCache: PreRequestsStepCache,
        map: ReadableMap,
        promise: Promise
    ) {
        XHSLog.infoAppLog("preRequest", "trackPreResponseFail" + stepCache.errorMessage)
        val url = map.getString("url").orEmpty()
        val rawUrl = HybridDataPrefetchTrack.find(url) ?: HybridDataPrefetchTrack.getOrCreate(url)
        addPageSessionIdToDataPrefetch(rawUrl)
        val activity = XYUtilsCenter.getContext()
        if (activity is IReactPageView) {
            rawUrl.artifactName = (activity as IReactPageView).bundleType.orEmpty()
            rawUrl.artifactVersion = (activity as IReactPageView).bundleVersion.orEmpty()
        }
        rawUrl.apiFullPath = url
        rawUrl.usedTime = System.currentTimeMillis()
        rawUrl.usedStatus = 3
        rawUrl.markError(stepCache.errorMessage.orEmpty())
        rawUrl.track("rnT")

        RNPagePerfMonitor.putForUrl(mBundlePath, "dataPrefetchEnd", RNPagePerfMonitor.now())
        RNPagePerfMonitor.putForUrl(mBundlePath, "prefetchState", 0)
        RNPagePerfMonitor.putForUrl(mBundlePath, "errMsg", stepCache.errorMessage.orEmpty())
        RNPagePerfMonitor.putForUrl(mBundlePath, "url", stepCache.beforeReplaceQuery.orEmpty())

        // JS always receives code and message NOT_SEND whatever the cause; the actual reason
        // exists only in the tracked errorMessage and errMsg.
        promise.reject("NOT_SEND", "NOT_SEND")

        ReactModuleTrack.trackBridge(
            "getPreResponse",
            bundleType,
            success = false,
            args = map.toString(),
            errorMessage = stepCache.errorMessage,
            errorType = XYHorizonBridgeResult.errorCode(-1)
        )
        ReactModuleTrack.trackPreResponse(
            bundleType = bundleType,
            success = false,
            errorMessage = stepCache.errorMessage,
            preResRequestFullPath = stepCache.beforeReplaceQuery,
            preResRouteMatchRule = stepCache.afterReplaceQuery,
            preResRequestMatchRule = stepCache.matchRule
        )
    }

    /**
     * 将RN传入的参数转为JSON交给原生处理
     */
    @ReactMethod
    fun broadcastNative(param: ReadableMap, rtnModel: Promise) {
        // The readable map becomes a HashMap, Gson serializes it, and the text is parsed back into
        // a Gson JsonObject for RnProxy.reportJson. The promise resolves with null once reportJson
        // returns.
        try {
            val data = GsonHelper.createGson().toJson(param.toHashMap())
            val jsonData = JsonParser().parse(data).asJsonObject
            RnProxy.reportJson(jsonData)
            rtnModel.resolve(null)
            ReactModuleTrack.trackBridge("broadcastNative", bundleType)
        } catch (e: Exception) {
            rtnModel.reject(e)
            ReactModuleTrack.trackBridge(
                "broadcastNative",
                bundleType,
                success = false,
                args = param.toString(),
                errorMessage = Log.getStackTraceString(e),
                errorType = XYHorizonBridgeResult.errorCode(-1)
            )
        }
    }

    /**
     * 获取rn和原生配置的url
     */
    @ReactMethod
    fun getRNBaseUrl(rtnModel: Promise) {
        try {
            // Resolves the stored rn_base_url, or an empty string when it was never set.
            rtnModel.resolve(XhsKV.getDefaultKV().getString("rn_base_url", ""))
            ReactModuleTrack.trackBridge("getRNBaseUrl", bundleType)
        } catch (e: Exception) {
            rtnModel.reject(e)
            ReactModuleTrack.trackBridge(
                "getRNBaseUrl",
                bundleType,
                success = false,
                errorMessage = Log.getStackTraceString(e),
                errorType = XYHorizonBridgeResult.errorCode(-1)
            )
        }
    }

    @ReactMethod
    fun closeReactView() {
        // Has no promise, so JS gets no result either way. Exceptions are only tracked.
        try {
            if (xhsReactContext.currentActivity is IRNReactTransparent) {
                (xhsReactContext.currentActivity as IRNReactTransparent).closeAnimator()
            } else {
                xhsReactContext.currentActivity?.finish()
            }
            xhsReactContext.currentActivity?.finish()
            ReactModuleTrack.trackBridge("closeReactView", bundleType)
        } catch (e: Exception) {
            ReactModuleTrack.trackBridge(
                "closeReactView",
                bundleType,
                success = false,
                errorMessage = Log.getStackTraceString(e),
                errorType = XYHorizonBridgeResult.errorCode(-1)
            )
        }
    }

    /**
     * 检查反作弊请求
     */
    @ReactMethod
    fun confirmAntiSpam() {
        try {
            // Without a current activity this does nothing but is still tracked as a success.
            xhsReactContext.currentActivity?.let { BaseBridge.checkAntiSpan(it) }
            ReactModuleTrack.trackBridge("confirmAntiSpam", bundleType)
        } catch (e: Exception) {
            ReactModuleTrack.trackBridge(
                "confirmAntiSpam",
                bundleType,
                success = false,
                errorMessage = Log.getStackTraceString(e),
                errorType = XYHorizonBridgeResult.errorCode(-1)
            )
        }
    }

    /**
     * IM SIGN获取
     */
    @ReactMethod
    fun getIMSign(paramMap: ReadableMap, rtnModel: Promise) {
        // Resolves {result:0, sign} when RnProxy.getUrlFromParams returns a value and {result:-1}
        // when it returns null. Only an exception rejects.
        try {
            val urlMap = paramMap.toHashMap()
            val sign = RnProxy.getUrlFromParams(urlMap)
            val resultMap = WritableNativeMap()
            if (sign != null) {
                resultMap.putInt("result", 0)
                resultMap.putString("sign", sign)
            } else {
                resultMap.putInt("result", -1)
            }
            rtnModel.resolve(resultMap)
            ReactModuleTrack.trackBridge("getIMSign", bundleType)
        } catch (e: Exception) {
            rtnModel.reject(e)
            ReactModuleTrack.trackBridge(
                "getIMSign",
                bundleType,
                success = false,
                errorMessage = Log.getStackTraceString(e),
                args = paramMap.toString(),
                errorType = XYHorizonBridgeResult.errorCode(-1)
            )
        }
    }

    /**
     * 设置RN端是否拦截物理返回键
     *
     * @param dragBack true => 不拦截
     *
     */
    @ReactMethod
    fun setDragBack(dragBack: Boolean, rtnModel: Promise) {
        // The flag is inverted on the way into the base class field, so setDragBack(false) sets
        // shouldInterceptKeyBack to true.
        val shouldIntercept = !dragBack
        shouldInterceptKeyBack = shouldIntercept
        rtnModel.resolve(null)
        ReactModuleTrack.trackBridge("setDragBack", bundleType)
    }

    override fun onActivityResult(
        activity: Activity,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // nothing to do
    }

    override fun onNewIntent(intent: Intent?) {
        //nothing to do
    }

    /**
     * 模块初始化
     */
    override fun initialize() {
        // The listeners are added after the base initialization and removed in
        // onCatalystInstanceDestroy. The receivers themselves are unregistered by onHostDestroy,
        // not by that teardown.
        super.initialize()
        xhsReactContext.addLifecycleEventListener(xhsReactJsLifecycleEventListener)
        xhsReactContext.addActivityEventListener(this)
    }

    /**
     * 清理模块资源
     */
    override fun onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy()
        xhsReactContext.removeLifecycleEventListener(xhsReactJsLifecycleEventListener)
        xhsReactContext.removeActivityEventListener(this)
    }

    /**
     * RN模块命名
     */
    override fun getName(): String {
        // Must match the @ReactModule name for JS to resolve the module.
        return "ReactJSBridge"
    }

    /**
     * RN模块是否可见
     */
    @ReactMethod
    fun isModuleVisible(rtnModel: Promise) {
        try {
            // Reports the flag as of the last resume or pause callback.
            rtnModel.resolve(isVisible)
            ReactModuleTrack.trackBridge("isModuleVisible", bundleType)
        } catch (e: Exception) {
            rtnModel.resolve(e)
            ReactModuleTrack.trackBridge(
                "isModuleVisible",
                bundleType,
                success = false,
                errorMessage = Log.getStackTraceString(e),
                errorType = XYHorizonBridgeResult.errorCode(-1)
            )
        }
    }

    /**
     * 手机信息获取
     */
    @ReactMethod
    fun getDeviceInfo(rtnModel: Promise) {
        try {
            // BaseBridge settles the promise itself. The call is tracked as a success as soon as
            // it returns without throwing.
            BaseBridge.resolveDeviceInfo(rtnModel, xhsReactContext)
            ReactModuleTrack.trackBridge("getDeviceInfo", bundleType)
        } catch (e: Exception) {
            rtnModel.reject(e)
            ReactModuleTrack.trackBridge(
                "getDeviceInfo",
                bundleType,
                success = false,
                errorMessage = Log.getStackTraceString(e),
                errorType = XYHorizonBridgeResult.errorCode(-1)
            )
        }
    }

    /**
     * 用户信息获取
     */
    @ReactMethod
    fun getUserInfo(rtnModel: Promise) {
        try {
            // As with device info, BaseBridge resolves the promise and this method only tracks and
            // catches.
            BaseBridge.resolveUserInfo(rtnModel, xhsReactContext)
            ReactModuleTrack.trackBridge("getUserInfo", bundleType)
        } catch (e: Exception) {
            rtnModel.reject(e)
            ReactModuleTrack.trackBridge(
                "getUserInfo",
                bundleType,
                success = false,
                errorMessage = Log.getStackTraceString(e),
                errorType = XYHorizonBridgeResult.errorCode(-1)
            )
        }
    }

    /**
     * 系统工具获取信息
     */
    @ReactMethod
    fun getNetworkType(rtnModel: Promise) {
        try {
            // Delegates to resolveCommonUtilsInfo, which fills the promise; this method's own name
            // does not restrict what that helper returns.
            BaseBridge.resolveCommonUtilsInfo(xhsReactContext, rtnModel)
            ReactModuleTrack.trackBridge("getNetworkType", bundleType)
        } catch (e: Exception) {
            rtnModel.reject(e)
            ReactModuleTrack.trackBridge(
                "getNetworkType",
                bundleType,
                success = false,
                errorMessage = Log.getStackTraceString(e),
                errorType = XYHorizonBridgeResult.errorCode(-1)
            )
        }
    }

    /**
     * 网络状态获取
     */
    @ReactMethod
    fun checkNetwork(rtnModel: Promise) {
        // No try/catch and no tracking here. bundleType is handed to BaseBridge together with a
        // possibly null activity.
        BaseBridge.checkNetwork(xhsReactContext.currentActivity, rtnModel, bundleType)
    }

    /**
     * 获取session id
     */
    @ReactMethod
    fun getSession(rtnModel: Promise) {
        try {
            // Resolves null when no user info provider is registered.
            rtnModel.resolve(AppProviderManager.getInstance().userInfoProvider?.getSessionId())
            ReactModuleTrack.trackBridge("getSession", bundleType)
        } catch (e: Exception) {
            rtnModel.reject(e)
            ReactModuleTrack.trackBridge(
                "getSession",
                bundleType,
                success = false,
                errorMessage = Log.getStackTraceString(e),
                errorType = XYHorizonBridgeResult.errorCode(-1)
            )
        }
    }

    /**
     * 通知原生store已刷新
     */
    @ReactMethod
    fun didRefreshedStore(rtnModel: Promise) {
        try {
            // Clears the RnProxy cache and then resolves true.
            RnProxy.clearCache()
            rtnModel.resolve(true)
            ReactModuleTrack.trackBridge("didRefreshedStore", bundleType)
        } catch (e: Exception) {
            rtnModel.reject(e)
            ReactModuleTrack.trackBridge(
                "didRefreshedStore",
                bundleType,
                success = false,
                errorMessage = Log.getStackTraceString(e),
                errorType = XYHorizonBridgeResult.errorCode(-1)
            )
        }
    }

    /**
     * 获取_as系列接口
     */
    @ReactMethod
    fun getItem(key: String, rtnModel: Promise) {
        try {
            // The null default makes a missing key resolve to null.
            rtnModel.resolve(StoreBridge.getValue(key, null))
            ReactModuleTrack.trackBridge("getItem", bundleType)
        } catch (e: Exception) {
            rtnModel.reject(e)
            ReactModuleTrack.trackBridge(
                "getItem",
                bundleType,
                success = false,
                errorMessage = Log.getStackTraceString(e),
                args = "{key=$key}",
                errorType = XYHorizonBridgeResult.errorCode(-1)
            )
        }
    }

    /**
     * 设置_as系列接口
     */
    @ReactMethod
    fun setItem(param: ReadableMap, rtnModel: Promise) {
        try {
            // A missing key becomes an empty string. The value may be null and is passed to
            // StoreBridge unchanged.
            val key = param.getString("key").orEmpty()
            val value = param.getString("value")
            StoreBridge.putValue(key, value)
            rtnModel.resolve("success")
            ReactModuleTrack.trackBridge("setItem", bundleType)
        } catch (e: Exception) {
            rtnModel.reject(e)
            ReactModuleTrack.trackBridge(
                "setItem",
                bundleType,
                success = false,
                errorMessage = Log.getStackTraceString(e),
                args = param.toString(),
                errorType = XYHorizonBridgeResult.errorCode(-1)
            )
        }
    }

    /**
     * 移除_as系列接口
     */
    @ReactMethod
    fun removeItem(key: String, rtnModel: Promise) {
        try {
            StoreBridge.removeValue(key)
            rtnModel.resolve("success")
            ReactModuleTrack.trackBridge("removeItem", bundleType)
        } catch (e: Exception) {
            rtnModel.reject(e)
            ReactModuleTrack.trackBridge(
                "removeItem",
                bundleType,
                success = false,
                errorMessage = Log.getStackTraceString(e),
                args = "{key=$key}",
                errorType = XYHorizonBridgeResult.errorCode(-1)
            )
        }
    }

    /**
     * 手机权限申请
     */
    @ReactMethod
    fun checkAppPermission(name: String, rtnModel: Promise) {
        try {
            permissionUtilBridge.getPermissionStatus(xhsReactContext.currentActivity, name, rtnModel)
            ReactModuleTrack.trackBridge("checkAppPermission", bundleType)
        } catch (e: Exception) {
            rtnModel.reject(e)
            ReactModuleTrack.trackBridge(
                "checkAppPermission",
                bundleType,
                success = false,
                errorMessage = Log.getStackTraceString(e),
                args = "{name=$name}",
                errorType = XYHorizonBridgeResult.errorCode(-1)
            )
        }
    }

    /**
     * 请求通知权限
     */
    @ReactMethod
    fun requestNotificationPermission(param: ReadableMap, rtnModel: Promise) {
        try {
            // Reads the keys engaingType and engaingMessage exactly as spelled. The promise
            // resolves with 0 once RnProxy.notifyEngaging returns.
            val engagingType = param.getInt("engaingType")
            val engagingMessage = param.getString("engaingMessage").orEmpty()
            RnProxy.notifyEngaging(engagingType, engagingMessage)
            rtnModel.resolve(0)
            ReactModuleTrack.trackBridge("requestNotificationPermission", bundleType)
        } catch (e: Exception) {
            rtnModel.reject(e)
            ReactModuleTrack.trackBridge(
                "requestNotificationPermission",
                bundleType,
                success = false,
                errorMessage = Log.getStackTraceString(e),
                args = param.toString(),
                errorType = XYHorizonBridgeResult.errorCode(-1)
            )
        }
    }

    /**
     * 获取通知权限
     */
    @ReactMethod
    fun areNotificationsEnabled(rtnModel: Promise) {
        try {
            val activity = xhsReactContext.currentActivity
            permissionUtilBridge.getNotificationStatus(activity, rtnModel)
            ReactModuleTrack.trackBridge("areNotificationsEnabled", bundleType)
        } catch (e: Exception) {
            rtnModel.reject(e)
            ReactModuleTrack.trackBridge(
                "areNotificationsEnabled",
                bundleType,
                success = false,
                errorMessage = Log.getStackTraceString(e),
                errorType = XYHorizonBridgeResult.errorCode(-1)
            )
        }
    }

    /**
     * 跳转页面
     */
    @ReactMethod
    fun openInstationLink(deepLink: String, rtnModel: Promise) {
        val activity = xhsReactContext.currentActivity
        // Rejects whenever UtilBridge.openUri returns false. The tracked errorMessage is the fixed
        // window text, whatever the cause.
        if (!UtilBridge.openUri(activity, deepLink)) {
            rtnModel.reject(Exception("openLink " + deepLink + " fail"))
            ReactModuleTrack.trackBridge(
                "openInstationLink",
                bundleType,
                success = false,
                args = "openLink " + deepLink + " fail",
                errorMessage = "Unable to access the current window",
                errorType = XYHorizonBridgeResult.errorCode(-1)
            )
        } else {
            rtnModel.resolve(0)
            ReactModuleTrack.trackBridge("openInstationLink", bundleType)
        }
    }

    /**
     * 关闭当前页面并跳转到指定链接
     */
    @ReactMethod
    fun replaceSelfWithLink(param: ReadableMap, rtnModel: Promise) {
        // Never rejects: both failure cases resolve {result:-1, message}. A missing link key
        // counts as an empty link.
        val activity = xhsReactContext.currentActivity
        if (activity == null) {
            val resultMap = WritableNativeMap()
            resultMap.putInt("result", -1)
            resultMap.putString("message", "Activity is null")
            rtnModel.resolve(resultMap)
            ReactModuleTrack.trackBridge(
                "replaceSelfWithLink",
                bundleType,
                success = false,
                args = param.toString(),
                errorMessage = "Activity is null",
                errorType = XYHorizonBridgeResult.errorCode(-1)
            )
            return
        }
        val link = param.getString("link").orEmpty()
        if (link.isNotEmpty()) {
            // The activity is finished before Routers opens the link, and the same activity is
            // still used as the launch context.
            activity.finish()
            Routers.build(link).open(activity)
            ReactModuleTrack.trackBridge("replaceSelfWithLink", bundleType)
            val resultMap = WritableNativeMap()
            resultMap.putInt("result", 0)
            resultMap.putString("message", "success")
            rtnModel.resolve(resultMap)
        } else {
            val resultMap = WritableNativeMap()
            resultMap.putInt("result", -1)
            resultMap.putString("message", "link is null")
            rtnModel.resolve(resultMap)
            ReactModuleTrack.trackBridge(
                "replaceSelfWithLink",
                bundleType,
                success = false,
                args = param.toString(),
                errorMessage = "link is null",
                errorType = XYHorizonBridgeResult.errorCode(-1)
            )
        }
    }

    /**
     * 通用发送请求
     */
    @ReactMethod
    fun sendClientRequest(paramMap: ReadableMap, rtnModel: Promise) {
        try {
            // The JS map goes through Gson into a ProxyRequest. Its data object becomes a field
            // map in which every value is stringified with toString before it is sent.
            val data = GsonHelper.createGson().toJson(paramMap.toHashMap())
            val proxyRequest =
                GsonHelper.createGson().fromJson<ProxyRequest>(data, ProxyRequest::class.java)
            val httpUrlBuilder = ReactBridgeUtils.toHttpUrlBuilder(proxyRequest.url)
            val params = ReactBridgeUtils.jsonObjectToMap(proxyRequest.data)
            val fieldMap = HashMap<String, String>()
            params?.forEach { (key, value) ->
                fieldMap[key] = value.toString()
            }
            // type must be exactly GET, POST, PUT or DELETE. Any other text, including lowercase,
            // gives null, and the call resolves {result:-1, status:-1} without sending a request.
            val observable: Observable<Response<ResponseBody>>? = when (proxyRequest.type) {
                "GET" -> Skynet.getMainService(RnBridgeService::class.java)
                    .getCall(httpUrlBuilder.build(), fieldMap)

                "POST" -> Skynet.getMainService(RnBridgeService::class.java)
                    .postCall(httpUrlBuilder.build(), fieldMap)

                "PUT" -> Skynet.getMainService(RnBridgeService::class.java)
                    .putCall(httpUrlBuilder.build(), fieldMap)

                "DELETE" -> Skynet.getMainService(RnBridgeService::class.java)
                    .deleteCall(httpUrlBuilder.build(), fieldMap)

                else -> null
            }

            var resultMap: WritableNativeMap = WritableNativeMap()
            if (observable == null) {
                resultMap.putInt("result", -1)
                resultMap.putInt("status", -1)
                rtnModel.resolve(resultMap)
                ReactModuleTrack.trackBridge(
                    "sendClientRequest",
                    bundleType,
                    success = false,
                    args = paramMap.toString(),
                    errorMessage = "observable is null",
                    errorType = XYHorizonBridgeResult.errorCode(-1)
                )
                return
            }
            // The subscription uses ScopeProvider.UNBOUND, so it is not disposed with the page.
            // ClientRequestCallback receives the promise, this module, the arguments and a holder
            // pre-filled with the empty result map, and success tracking is left to it.
            observable.`as`(AutoDispose.autoDisposable(ScopeProvider.UNBOUND))
                .subscribe(ClientRequestCallback(rtnModel, this, paramMap, Ref.ObjectRef<WritableMap>().apply {
                    element = resultMap
                }))
        } catch (e: Exception) {
            rtnModel.reject(e)
            ReactModuleTrack.trackBridge(
                "sendClientRequest",
                bundleType,
                success = false,
                args = paramMap.toString(),
                errorMessage = Log.getStackTraceString(e),
                errorType = XYHorizonBridgeResult.errorCode(-1)
            )
        }
    }

    /**
     * rn-setBrightness
     */
    @ReactMethod
    fun setBrightness(brightness: Float, promise: Promise) {
        val activity = xhsReactContext.currentActivity
        // Without a current activity the promise is rejected with an Error and the call is tracked
        // as failed. Otherwise BaseBridge settles the promise.
        if (activity != null) {
            BaseBridge.setBrightness(brightness, activity, promise)
            ReactModuleTrack.trackBridge("setBrightness", bundleType)
        } else {
            promise.reject(Error("Unable to access the current window"))
            ReactModuleTrack.trackBridge(
                "setBrightness",
                bundleType,
                success = false,
                args = "{brightness=$brightness}",
                errorMessage = "Unable to access the current window",
                errorType = XYHorizonBridgeResult.errorCode(-1)
            )
        }
    }

    /**
     * rn-getBrightness
     */
    @ReactMethod
    fun getBrightness(promise: Promise) {
        val activity = xhsReactContext.currentActivity
        // Same activity guard as setBrightness. BaseBridge reads the brightness and resolves the
        // promise.
        if (activity != null) {
            BaseBridge.getScreenBrightness(activity, promise)
            ReactModuleTrack.trackBridge("getBrightness", bundleType)
        } else {
            promise.reject(Error("Unable to access the current window"))
            ReactModuleTrack.trackBridge(
                "getBrightness",
                bundleType,
                success = false,
                errorMessage = "Unable to access the current window",
                errorType = XYHorizonBridgeResult.errorCode(-1)
            )
        }
    }

    /**
     * rn-toast
     */
    @ReactMethod
    fun toast(param: ReadableMap, rtnModel: Promise) {
        try {
            // The message may be null; it is passed to XHSToast as is.
            XHSToast.show(param.getString("message"))
            rtnModel.resolve(null)
            ReactModuleTrack.trackBridge("toast", bundleType)
        } catch (e: Exception) {
            rtnModel.reject(e)
            ReactModuleTrack.trackBridge(
                "toast",
                bundleType,
                success = false,
                args = param.toString(),
                errorMessage = Log.getStackTraceString(e),
                errorType = XYHorizonBridgeResult.errorCode(-1)
            )
        }
    }

    /**
     * 获取App版本
     */
    @ReactMethod
    fun getXHSVersion(rtnModel: Promise) {
        try {
            // Resolves the version name as a string.
            rtnModel.resolve(AppUtils.getVersionName(xhsReactContext).toString())
            ReactModuleTrack.trackBridge("getXHSVersion", bundleType)
        } catch (e: Exception) {
            rtnModel.reject(e)
            ReactModuleTrack.trackBridge(
                "getXHSVersion",
                bundleType,
                success = false,
                errorMessage = Log.getStackTraceString(e),
                errorType = XYHorizonBridgeResult.errorCode(-1)
            )
        }
    }

    /**
     * 埋点测试开关是否开启
     */
    @ReactMethod
    fun isTrackTestOn(rtnModel: Promise) {
        try {
            // Resolves whatever RnProxy.isHostReady returns.
            rtnModel.resolve(RnProxy.isHostReady())
            ReactModuleTrack.trackBridge("isTrackTestOn", bundleType)
        } catch (e: Exception) {
            rtnModel.reject(e)
            ReactModuleTrack.trackBridge(
                "isTrackTestOn",
                bundleType,
                success = false,
                errorMessage = Log.getStackTraceString(e),
                errorType = XYHorizonBridgeResult.errorCode(-1)
            )
        }
    }

    /**
     * 是否开启SSL
     */
    @ReactMethod
    fun isSSL(rtnModel: Promise) {
        try {
            // Resolves whatever RnProxy.isHostEnabled returns.
            rtnModel.resolve(RnProxy.isHostEnabled())
            ReactModuleTrack.trackBridge("isSSL", bundleType)
        } catch (e: Exception) {
            rtnModel.reject(e)
            ReactModuleTrack.trackBridge(
                "isSSL",
                bundleType,
                success = false,
                errorMessage = Log.getStackTraceString(e),
                errorType = XYHorizonBridgeResult.errorCode(-1)
            )
        }
    }

    /**
     * 是否为release包
     */
    @ReactMethod
    fun isRelease(rtnModel: Promise) {
        try {
            // True whenever the scheme differs from the DEBUG type string. That includes a null
            // appInfoProvider, since null compared with the type is not equal.
            rtnModel.resolve(AppProviderManager.getInstance().appInfoProvider?.getScheme() !=
                    BuildType.DEBUG.type)
            ReactModuleTrack.trackBridge("isRelease", bundleType)
        } catch (e: Exception) {
            rtnModel.reject(e)
            ReactModuleTrack.trackBridge(
                "isRelease",
                bundleType,
                success = false,
                errorMessage = Log.getStackTraceString(e),
                errorType = XYHorizonBridgeResult.errorCode(-1)
            )
        }
    }

    /**
     * 获取接口host
     */
    @ReactMethod
    fun getApiHost(rtnModel: Promise) {
        try {
            rtnModel.resolve(RnProxy.getHostString())
            ReactModuleTrack.trackBridge("getApiHost", bundleType)
        } catch (e: Exception) {
            rtnModel.reject(e)
            ReactModuleTrack.trackBridge(
                "getApiHost",
                bundleType,
                success = false,
                errorMessage = Log.getStackTraceString(e),
                errorType = XYHorizonBridgeResult.errorCode(-1)
            )
        }
    }

    /**
     * 获取埋点环境
     */
    @ReactMethod
    fun getTrackEnv(rtnModel: Promise) {
        try {
            TrackDisplayBridge.getTrackInfo(rtnModel)
            ReactModuleTrack.trackBridge("getTrackEnv", bundleType)
        } catch (e: Exception) {
            rtnModel.reject(e)
            ReactModuleTrack.trackBridge(
                "getTrackEnv",
                bundleType,
                success = false,
                errorMessage = Log.getStackTraceString(e),
                errorType = XYHorizonBridgeResult.errorCode(-1)
            )
        }
    }

    /**
     * 获取crash文件路径
     */
    @ReactMethod
    fun getCrashFilePath(rtnModel: Promise) {
        try {
            val headers = ServiceLoader.create(IHostProxy::class.java).getService()?.headers
            val resultMap = WritableNativeMap()
            // Null or empty headers resolve {result:-1, message:"map is null"}. Otherwise the
            // headers' toString text is parsed by JSONObject, and a JSONException from that parse
            // is rejected through the catch.
            if (headers == null || headers.isEmpty()) {
                resultMap.putInt("result", -1)
                resultMap.putString("message", "map is null")
                rtnModel.resolve(resultMap)
            } else {
                resultMap.putInt("result", 0)
                resultMap.putMap("value", ReactNativeJson.convertJsonObject(JSONObject(headers.toString())))
                rtnModel.resolve(resultMap)
            }
            ReactModuleTrack.trackBridge("getCrashFilePath", bundleType)
        } catch (e: Exception) {
            rtnModel.reject(e)
            ReactModuleTrack.trackBridge(
                "getCrashFilePath",
                bundleType,
                success = false,
                errorMessage = Log.getStackTraceString(e),
                errorType = XYHorizonBridgeResult.errorCode(-1)
            )
        }
    }

    /**
     * 主动登出app
     */
    @ReactMethod
    fun logout() {
        try {
            // Only calls RnProxy.setRnFlag; there is no promise to settle.
            RnProxy.setRnFlag()
            ReactModuleTrack.trackBridge("logout", bundleType)
        } catch (e: Exception) {
            ReactModuleTrack.trackBridge(
                "logout",
                bundleType,
                success = false,
                errorMessage = Log.getStackTraceString(e),
                errorType = XYHorizonBridgeResult.errorCode(-1)
            )
        }
    }

    /**
     * 获取数据预请求结果
     */
    @ReactMethod
    fun getPreResponse(param: ReadableMap, rtnModel: Promise) {
        // The work is split across threads. On the calling thread the URL is parsed again under
        // the queryMap lock, and the start timestamp is written with useDataPrefetch reset to 0,
        // keyed by that bundle path. The lookup then runs on XYThreadPools.fifthPool, where
        // getPreResponseInner settles the promise.
        val url = param.getString("url").orEmpty()
        XHSLog.info(BusinessType.RN_LOG, TAG, "getPreResponse url=$url")
        val bundlePath = synchronized(queryMap) {
            getBundleInfo(mContextReference.get()?.currentActivity)
            mBundlePath
        }
        RNPagePerfMonitor.putForUrl(bundlePath, "dataPrefetchStart", RNPagePerfMonitor.now())
        RNPagePerfMonitor.putForUrl(bundlePath, "useDataPrefetch", 0)
        XYThreadPools.fifthPool.execute {
            RNPagePerfMonitor.putForUrl(bundlePath, "dataPrefetchStartInner", RNPagePerfMonitor.now())
            getPreResponseInner(param, rtnModel)
        }
    }

    /**
     * 对指定 view 截图
     */
    @ReactMethod
    fun takeSnapshot(viewTag: Int, rtnModel: Promise) {
        // Capture runs asynchronously. SnapshotCallback receives the promise and this module, and
        // the current activity may be null.
        UtilBridge.captureViewAsync(
            viewTag,
            xhsReactContext,
            xhsReactContext.currentActivity,
            SnapshotCallback(rtnModel, this)
        )
    }

    /**
     * 展示埋点内容
     */
    @ReactMethod
    fun showTrack(param: ReadableMap, rtnModel: Promise) {
        try {
            // Passes the content text and the isNewTrack flag to TrackDisplayBridge. Exceptions
            // reject the promise.
            val timeString = param.getString("content").orEmpty()
            val needStringify = param.getBoolean("isNewTrack")
            TrackDisplayBridge.logContentWithFlag(timeString, needStringify)
            ReactModuleTrack.trackBridge("showTrack", bundleType)
        } catch (e: Exception) {
            rtnModel.reject(e)
            ReactModuleTrack.trackBridge(
                "showTrack",
                bundleType,
                success = false,
                args = param.toString(),
                errorMessage = Log.getStackTraceString(e),
                errorType = XYHorizonBridgeResult.errorCode(-1)
            )
        }
    }

    /**
     * RN接收apm
     */
    @ReactMethod
    fun emitApmTrack(base64String: String) {
        // One-way call: errors are logged and tracked with isEmit true instead of being returned
        // to JS.
        try {
            TrackDisplayBridge.reportApm(base64String)
            ReactModuleTrack.trackBridge("emitApmTrack", bundleType, isEmit = true)
        } catch (e: Exception) {
            XHSLog.errorAppLogThrowable(TAG, e)
            ReactModuleTrack.trackBridge(
                "emitApmTrack",
                bundleType,
                success = false,
                errorMessage = Log.getStackTraceString(e),
                errorType = XYHorizonBridgeResult.errorCode(-1),
                isEmit = true
            )
        }
    }

    /**
     * 展示apm埋点内容
     */
    @ReactMethod
    fun showApmTrack(param: ReadableMap) {
        // A missing content becomes an empty string before it is logged; there is no error
        // handling here.
        val result = param.getString("content").orEmpty()
        TrackDisplayBridge.logContent(result)
        ReactModuleTrack.trackBridge("showApmTrack", bundleType, isEmit = true)
    }

    /**
     * 埋点统一上报接口
     */
    @ReactMethod
    fun emitTrack(base64String: String) {
        // Same one-way pattern as emitApmTrack, but it goes to reportTracker.
        try {
            TrackDisplayBridge.reportTracker(base64String)
            ReactModuleTrack.trackBridge("emitTrack", bundleType, isEmit = true)
        } catch (e: Exception) {
            XHSLog.errorAppLogThrowable(TAG, e)
            ReactModuleTrack.trackBridge(
                "emitTrack",
                bundleType,
                success = false,
                errorMessage = Log.getStackTraceString(e),
                errorType = XYHorizonBridgeResult.errorCode(-1),
                isEmit = true
            )
        }
    }

    /**
     * 是否支持指定事件
     */
    @ReactMethod
    fun isSupport(name: String, rtnModel: Promise) {
        try {
            // Linear scan over ReactBridgeEvents with a case-sensitive comparison of type. The
            // first match resolves true and returns, so false is resolved only after every entry
            // has been checked.
            for (e in ReactBridgeEvents.values()) {
                if (e.type == name) {
                    rtnModel.resolve(true)
                    ReactModuleTrack.trackBridge("isSupport", bundleType)
                    return
                }
            }
            rtnModel.resolve(false)
            ReactModuleTrack.trackBridge("isSupport", bundleType)
        } catch (e: Exception) {
            rtnModel.reject(e)
            ReactModuleTrack.trackBridge(
                "isSupport",
                bundleType,
                success = false,
                errorMessage = Log.getStackTraceString(e),
                errorType = XYHorizonBridgeResult.errorCode(-1)
            )
        }
    }

    /**
     * 从文件加载字体并注册到 RN
     */
    @ReactMethod
    fun loadFontFromFile(fileUri: String, fontFamily: String, rtnModel: Promise) {
        // Uri.parse does not validate the string. FontLoadCallback receives the promise, this
        // module and both original arguments for reporting.
        val uri = Uri.parse(fileUri)
        FontUtils.registerFont(
            uri,
            fontFamily,
            reactContext,
            FontLoadCallback(rtnModel, this, fileUri, fontFamily)
        )
    }

    /**
     * The receiver classes are nested, not inner, so they hold no reference to the module. They
     * reach the context only through the WeakReference they are given.
     */
    companion object {
        private const val TAG = "ReactJSBridgeModule"

        class NativeToReactReceiver(val reactContextRef: WeakReference<ReactApplicationContext>) :
            NativeToReactUtils.Receiver {
            /**
             * A null payload is ignored. Otherwise the payload is emitted unchanged as the
             * NATIVE_TO_REACT event body, provided the context is alive with an active catalyst
             * instance.
             */
            override fun receive(payload: JSONObject?) {
                payload?.run {
                    reactContextRef.get()?.takeIf {
                        it.hasActiveCatalystInstance()
                    }?.let { context ->
                        ReactBridgeHelper.emitJsonEvent(
                            context,
                            ReactBridgeEvents.NATIVE_TO_REACT.type,
                            this
                        )
                    }
                }
            }
        }

        class FaceRecognitionBroadcast(private val reactContextRef: WeakReference<ReactApplicationContext>) :
            BroadcastReceiver() {

            @Suppress("NAME_SHADOWING")
            override fun onReceive(context: Context?, intent: Intent?) {
                // A missing result extra becomes fallback text that does not start with a brace,
                // so JSONObject throws and the broadcast is dropped. Any other non-JSON result is
                // dropped the same way.
                intent ?: return
                val faceResultString =
                    intent.getStringExtra("face_recognition_result")
                        ?: "receiver face result error"
                if ("face_recognition_broadcast" == intent.action) {
                    val result = try { JSONObject(faceResultString) } catch (e: JSONException) { return }
                    reactContextRef.get()?.let { context ->
                        ReactBridgeHelper.emitJsonEvent(
                            context,
                            ReactBridgeEvents.BROADCAST_FACE_RECONGNITION_RESULT.type,
                            result
                        )
                    } ?: return

                    // Logged only after a successful emit, because the elvis return skips it when
                    // the context has been collected.
                    XHSLog.info(BusinessType.RN_LOG, TAG, "face recognition broadcast $faceResultString")
                }

            }
        }

        class RingerModeBroadcast(private val reactContextRef: WeakReference<ReactApplicationContext>) :
            BroadcastReceiver() {

            @Suppress("NAME_SHADOWING")
            override fun onReceive(context: Context?, intent: Intent?) {
                intent ?: return
                // The ringer mode is read from VolumeUtils, not from the intent, and only for the
                // matching action. It is sent as {result:0, message:"success",
                // value:{ringerMode}}, and nothing is sent once the context has been collected.
                VolumeUtils.getRingerMode().takeIf {
                    "android.media.RINGER_MODE_CHANGED" == intent.action
                }?.let { ringerMode ->
                    reactContextRef.get()?.let { context ->
                        val data = JSONObject()
                        val value = JSONObject()
                        value.put("ringerMode", ringerMode)
                        data.put("result", 0)
                        data.put("message", "success")
                        data.put("value", value)
                        ReactBridgeHelper.emitJsonEvent(
                            context,
                            ReactBridgeEvents.RINGER_MODE_CHANGED.type,
                            data
                        )
                    } ?: return
                }

            }
        }
    }
}
