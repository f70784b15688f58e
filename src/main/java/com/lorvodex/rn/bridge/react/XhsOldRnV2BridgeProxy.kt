/*
 * Implements the native handlers for an older React Native bridge protocol, named "ReactJSBridge"
 * to JS. Each handler reads its arguments from a HashMap and reports back through an
 * IXYHorizonBridgeCallback, mostly as XYHorizonBridgeResult.success or as error(-1, message).
 * initialize and onCatalystInstanceDestroy attach and detach a lifecycle listener; that listener
 * registers three receivers on host resume, tracks visibility, and unregisters the receivers on
 * host destroy. getPreResponse is the longest path: getBundleInfo parses the page URL into
 * queryMap, mBundlePath and mRawUrl, getReplacedUrlCacheInfo runs the prefetch step, and
 * XhsReactPreRequestCache.takeCache supplies the stored response, with every failure routed
 * through trackPreResponseFail. Most methods first ask PatchProxy and return its result, or return
 * early, when it reports the call as handled.
 */
package com.lorvodex.rn.bridge.react

import com.facebook.react.bridge.imageCallerContext
import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import androidx.core.app.NotificationManagerCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.extraInfo
import com.google.gson.JsonParser
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ScopeProvider
import com.lorvodex.android.xhscomm.router.Routers
import com.lorvodex.bridgecore.bridge.IXYHorizonBridgeCallback
import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.rn.bridge.BaseBridge
import com.lorvodex.rn.bridge.DataFreeEventListener
import com.lorvodex.rn.bridge.ReactBridgeEvents
import com.lorvodex.rn.bridge.ReactJSBridgeModule
import com.lorvodex.rn.bridge.entities.ProxyRequest
import com.lorvodex.rn.bridge.plugin.IOldRnV2SchemaMethod
import com.lorvodex.rn.bridge.prerequest.XhsReactPreRequestCache
import com.lorvodex.rn.bridge.prerequest.XhsReactPreRequestProvider
import com.lorvodex.rn.bridge.prerequest.entities.PreRequestsStepCache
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
import com.lorvodex.rn.spi.IHybridPageProxy
import com.lorvodex.rn.spi.ui.IReactPageView
import com.lorvodex.rn.tracker.RNPagePerfMonitor
import com.lorvodex.rn.tracker.ReactModuleTrack
import com.lorvodex.rn.tracker.stability.HybridDataPrefetchTrack
import com.lorvodex.robust.PatchProxy
import com.lorvodex.skynet.gson.GsonHelper
import com.lorvodex.spi.service.ServiceLoader
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.core.AppUtils
import com.lorvodex.widgets.toast.XHSToast
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.xhsstorage.XhsKV
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.lang.ref.SoftReference
import java.lang.ref.WeakReference
import org.json.JSONObject

/**
 * React module that is also the activity-event listener for its context and the implementation of
 * IOldRnV2SchemaMethod. The handlers share the current activity of xhsReactContext, the isVisible
 * flag kept by the lifecycle listener, and the URL-derived fields filled by getBundleInfo.
 */
@SuppressLint("CodeCommentClass", "CodeCommentMethod")
class XhsOldRnV2BridgeProxy(private var xhsReactContext: ReactApplicationContext) :
        ReactJSBridgeModule(xhsReactContext), ActivityEventListener, IOldRnV2SchemaMethod {

    companion object {
        private const val TAG = "ReactJSBridgeModule"
    }

    /**
     * Weak holder for the same context as the constructor parameter. It is read only by
     * addPageSessionIdToDataPrefetch, which then finds nothing once the context has been
     * collected.
     */
    internal val mContextReference: WeakReference<ReactApplicationContext> = WeakReference(xhsReactContext)

    /**
     * Module name under which JS looks up this bridge. It is "ReactJSBridge" unless PatchProxy
     * supplies another string.
     */
    override fun getName(): String {
        val patchResult = PatchProxy.proxy0Para(this, XhsOldRnV2BridgeProxy::class.java, 63827)
        if (patchResult.isSupported) {
            return patchResult.result as String
        }

        return "ReactJSBridge"
    }

    /**
     * Set to true on host resume and to false on host pause. isModuleVisible reports its value to
     * JS.
     */
    private var isVisible: Boolean = false
    private val dataFreeEventListener = DataFreeEventListener()
    /**
     * The receiver fields below stay null until the first resume and are set back to null on
     * destroy. The null checks in onHostResume rely on that to register each receiver only once
     * per resume/destroy cycle.
     */
    private var nativeToReactReceiver: NativeToReactUtils.Receiver? = null
    private var darkModelBroadcastReceiver: BroadcastReceiver? = null
    private var faceRecognitionBroadcastReceiver: BroadcastReceiver? = null

    /**
     * Registered in initialize and removed in onCatalystInstanceDestroy, so it runs only while the
     * catalyst instance is alive.
     */
    private val xhsReactJsLifecycleEventListener = object : LifecycleEventListener {
        // Repeated resumes reattach the data-free listener every time, but each receiver is added
        // only while its field is still null. The theme receiver listens for
        // "com.lorvodex.xhs.BROADCAST_ACTION_CHANGE_THEME" and the face-recognition receiver for
        // "face_recognition_broadcast", both through LocalBroadcastManager, so only in-process
        // broadcasts reach them.
        override fun onHostResume() {
            if (PatchProxy.proxyVoid0Para(this, javaClass, 63768)) {
                return
            }

            isVisible = true
            dataFreeEventListener.attach(reactContext)
            if (nativeToReactReceiver == null) {
                nativeToReactReceiver = HostResumeReceiver(this@XhsOldRnV2BridgeProxy)
                nativeToReactReceiver?.let {
                    NativeToReactUtils.addReceiver(it)
                }
            }

            if (darkModelBroadcastReceiver == null) {
                darkModelBroadcastReceiver = ThemeChangeReceiver(this@XhsOldRnV2BridgeProxy)
                darkModelBroadcastReceiver?.let {
                    LocalBroadcastManager
                            .getInstance(reactContext)
                            .registerReceiver(it, IntentFilter("com.lorvodex.xhs.BROADCAST_ACTION_CHANGE_THEME"))
                }
            }

            if (faceRecognitionBroadcastReceiver == null) {
                faceRecognitionBroadcastReceiver = FaceRecognitionReceiver(this@XhsOldRnV2BridgeProxy)
                faceRecognitionBroadcastReceiver?.let {
                    LocalBroadcastManager
                            .getInstance(reactContext)
                            .registerReceiver(it, IntentFilter("face_recognition_broadcast"))
                }
            }
        }

        // Pause only clears the visibility flag. The receivers stay registered until
        // onHostDestroy.
        override fun onHostPause() {
            if (PatchProxy.proxyVoid0Para(this, javaClass, 63771)) {
                return
            }

            isVisible = false
        }

        // Undoes everything onHostResume set up. Each field is nulled after removal, so a later
        // resume registers fresh receivers instead of skipping them.
        override fun onHostDestroy() {
            if (PatchProxy.proxyVoid0Para(this, javaClass, 63773)) {
                return
            }

            dataFreeEventListener.detach()
            if (nativeToReactReceiver != null) {
                NativeToReactUtils.removeReceiver(nativeToReactReceiver!!)
            }
            nativeToReactReceiver = null

            if (darkModelBroadcastReceiver != null) {
                LocalBroadcastManager
                        .getInstance(reactContext)
                        .unregisterReceiver(darkModelBroadcastReceiver!!)
            }
            darkModelBroadcastReceiver = null

            if (faceRecognitionBroadcastReceiver != null) {
                LocalBroadcastManager
                        .getInstance(reactContext)
                        .unregisterReceiver(faceRecognitionBroadcastReceiver!!)
            }
            faceRecognitionBroadcastReceiver = null

            // Called on every host destroy, even when no receiver had been registered.
            UtilBridge.releaseResources()
        }
    }

    /**
     * Filled by getBundleInfo from the query of the page URL: parameter name to first value. It is
     * passed to the prefetch step in getReplacedUrlCacheInfo.
     */
    private val queryMap = HashMap<String, String>()
    /**
     * The page URL with the "<scheme>://rn/" prefix removed, where the scheme comes from
     * getAppSchemeOrDefault. Set by getBundleInfo.
     */
    private var mRawUrl: String? = null
    /**
     * Set by getBundleInfo to the intercepted bundle type, followed by "/" and the sub path when
     * there is one. Used as the RNPagePerfMonitor key and as the prefetch route.
     */
    private var mBundlePath: String? = null
    /**
     * Filled lazily by getBundleType. It stays null until that method finds FrescoParams on the
     * catalyst instance.
     */
    private var mBundleType: String? = null

    /**
     * Copies two container values from the route params of the current activity into the track. It
     * does this only when that activity implements IHybridPageProxy. Any value that is missing or
     * not a String becomes "".
     */
    private fun addPageSessionIdToDataPrefetch(track: HybridDataPrefetchTrack) {
        if (PatchProxy.proxyVoid1Para(track, this, XhsOldRnV2BridgeProxy::class.java, 64028)) {
            return
        }

        val hybridPageProxy = mContextReference.get()?.currentActivity as? IHybridPageProxy
        val sessionIdKey = "KEY_CONTAINER_INFO_SESSION_ID"
        val pageSessionIdKey = "KEY_CONTAINER_INFO_PAGE_SESSION_ID"
        track.pageName = hybridPageProxy?.getRouteParams()?.get(sessionIdKey) as? String ?: ""
        track.trackName = hybridPageProxy?.getRouteParams()?.get(pageSessionIdKey) as? String ?: ""
    }

    /**
     * Parses the current page URL into queryMap, mBundlePath and mRawUrl. For example,
     * "<scheme>://rn/shop/detail?id=7" has the path "/shop/detail". After the leading "/" is
     * dropped and the first segment is split off, mBundlePath becomes interceptRnType("shop") +
     * "/detail", queryMap becomes {id=7} and mRawUrl becomes "shop/detail?id=7". The context
     * argument is used only for the fallback URL.
     */
    private fun getBundleInfo(context: ReactApplicationContext) {
        if (PatchProxy.proxyVoid1Para(context, this, XhsOldRnV2BridgeProxy::class.java, 63954)) {
            return
        }

        val activity = XYUtilsCenter.currentContext()
        // When the current context is not an Activity, the method returns before clearing
        // anything. The fields then keep whatever an earlier call stored.
        if (activity !is Activity) return
        val url = activity.intent?.extras?.getString("key_raw_url") ?: ""
        var uri = Uri.parse(url)
        // With no "key_raw_url" extra, the URL falls back to the "url" entry of the catalyst
        // instance's extraInfo map. It falls back only when that entry is a non-empty String;
        // otherwise the empty URI is kept and the fields end up empty.
        if (uri.toString() == "") {
            val isExist = context.catalystInstance.extraInfo is Map<*, *>
            if (isExist) {
                val urlStr = (context.catalystInstance.extraInfo as Map<*, *>).get("url") as? String ?: ""
                if(urlStr.isNotEmpty()){
                    uri = Uri.parse(urlStr)
                }

            }
        }
        // queryMap is cleared first, so keys from earlier calls do not stay. For a key repeated
        // inside one query, getQueryParameter returns only its first value.
        queryMap.clear()
        uri.queryParameterNames.forEach {
            queryMap.put(it, uri.getQueryParameter(it))
        }
        var bundlePath = uri.path ?: ""
        if (bundlePath.indexOf("/") == 0) {
            bundlePath = bundlePath.substring(1)
        }
        // the sub path is taken from the current uri only
        mBundlePath = null
        // Only the first segment counts as the bundle type. For "a/b/c" the type is "a" and the
        // sub path is "b/c". A path without "/" keeps mBundlePath null here, so no suffix is
        // appended below.
        if (bundlePath.contains("/")) {
            val index = bundlePath.indexOf("/")
            mBundlePath = bundlePath.substring(index + 1)
            bundlePath = bundlePath.substring(0, index)
        }
        val type = bundlePath
        mBundlePath = "${ReactBundleType.interceptRnType(type)}${if (!TextUtils.isEmpty(mBundlePath)) "/$mBundlePath" else ""}"
        // The replace is case-sensitive. A URL with another scheme or host keeps its full text in
        // mRawUrl.
        mRawUrl = uri.toString().replace("${getAppSchemeOrDefault()}://rn/", "", false)
    }

    /**
     * Reads the bundle type once and caches it. For FrescoParams content "shop|2.1" the result is
     * "shop"; content without "|" is used whole. The method returns null while the catalyst
     * instance is inactive or the caller context is not FrescoParams, and in that case it retries
     * on the next call.
     */
    private fun getBundleType(): String? {
        val patchResult = PatchProxy.proxy0Para(this, XhsOldRnV2BridgeProxy::class.java, 63947)
        if (patchResult.isSupported) {
            return patchResult.result as String?
        }

        if (mBundleType == null && reactContext.hasActiveCatalystInstance()) {
            val imageCallerContext = reactContext.catalystInstance?.imageCallerContext
            if (imageCallerContext != null && imageCallerContext is FrescoParams) {
                mBundleType = imageCallerContext.content.split("|")[0]
            }
        }
        return mBundleType
    }

    /**
     * Builds a fresh step cache for one getPreResponse call. It refreshes the URL fields, records
     * mBundlePath as afterReplaceQuery, and then lets XhsReactPreRequestProvider.prefetch work on
     * the same object. The matchRule and errorMessage that getPreResponse checks next are read
     * from this object.
     */
    private fun getReplacedUrlCacheInfo(): PreRequestsStepCache {
        val patchResult = PatchProxy.proxy0Para(this, XhsOldRnV2BridgeProxy::class.java, 63943)
        if (patchResult.isSupported) {
            return patchResult.result as PreRequestsStepCache
        }

        val cacheInfo = PreRequestsStepCache()
        getBundleInfo(xhsReactContext)
        cacheInfo.afterReplaceQuery = mBundlePath
        // Passes the mBundleType field rather than calling getBundleType(). It is therefore null
        // unless getBundleType has already cached a value.
        XhsReactPreRequestProvider.prefetch(mBundlePath, mRawUrl, mBundleType, null, queryMap, cacheInfo)
        return cacheInfo
    }

    /**
     * Only the PatchProxy hook runs. Activity results are not otherwise handled here.
     */
    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        if (PatchProxy.proxyVoid4Para(activity, requestCode, resultCode, data, this, XhsOldRnV2BridgeProxy::class.java, 63831)) {
            return
        }
    }

    override fun onNewIntent(intent: Intent?) {
    }

    /**
     * Must run for this module to receive the host lifecycle and activity events;
     * super.initialize() comes first.
     */
    override fun initialize() {
        if (PatchProxy.proxyVoid0Para(this, XhsOldRnV2BridgeProxy::class.java, 63828)) {
            return
        }

        super.initialize()
        xhsReactContext.addLifecycleEventListener(xhsReactJsLifecycleEventListener)
        xhsReactContext.addActivityEventListener(this)
    }

    /**
     * Mirrors initialize so that the context no longer calls back into this module after teardown.
     */
    override fun onCatalystInstanceDestroy() {
        if (PatchProxy.proxyVoid0Para(this, XhsOldRnV2BridgeProxy::class.java, 63830)) {
            return
        }

        super.onCatalystInstanceDestroy()
        xhsReactContext.removeLifecycleEventListener(xhsReactJsLifecycleEventListener)
        xhsReactContext.removeActivityEventListener(this)
    }

    /**
     * The toast is posted 150 ms later on the main looper, but success is sent at once. The JS
     * side therefore gets its reply before the toast appears, and an error thrown while showing
     * the toast happens outside this try.
     */
    override fun toast(map: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback) {
        if (PatchProxy.proxyVoid2Para(map, callback, this, XhsOldRnV2BridgeProxy::class.java, 63864)) {
            return
        }

        try {
            val message = map.get("message") as? String
            Handler(Looper.getMainLooper()).postDelayed({
                XHSToast.i(message)
            }, 150)

            callback.onValue(XYHorizonBridgeResult.success(null))
        } catch (ex: Exception) {
            callback.onValue(XYHorizonBridgeResult.error(-1, "exception happened"))
        }
    }

    /**
     * Replies with the app version code as a decimal string, for example "7020000" for version
     * code 7020000.
     */
    override fun getXHSVersion(map: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback) {
        if (PatchProxy.proxyVoid2Para(map, callback, this, XhsOldRnV2BridgeProxy::class.java, 63844)) {
            return
        }

        try {
            val versionString = AppUtils.getVersionCode(xhsReactContext).toString()
            callback.onValue(XYHorizonBridgeResult.success(versionString))
        } catch (ex: Exception) {
            callback.onValue(XYHorizonBridgeResult.error(-1, "exception happened"))
        }
    }

    /**
     * Expects a "data" map and treats a missing or non-map value as empty. An empty string from
     * RnProxy.getUrlFromParams is reported as "signResult is null" instead of success.
     */
    override fun getIMSign(map: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback) {
        if (PatchProxy.proxyVoid2Para(map, callback, this, XhsOldRnV2BridgeProxy::class.java, 63859)) {
            return
        }

        try {
            val params = map.get("data") as? HashMap<String, Any> ?: HashMap<String, Any>()
            val signData = RnProxy.getUrlFromParams(params)
            if (signData.isEmpty()) {
                callback.onValue(XYHorizonBridgeResult.error(-1, "signResult is null"))
                return
            }
            callback.onValue(XYHorizonBridgeResult.success(signData))
        } catch (ex: Exception) {
            callback.onValue(XYHorizonBridgeResult.error(-1, "exception happened"))
        }
    }

    /**
     * The session id may be null when no userInfoProvider is registered. It is still returned as a
     * success value.
     */
    override fun getSession(map: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback) {
        if (PatchProxy.proxyVoid2Para(map, callback, this, XhsOldRnV2BridgeProxy::class.java, 64001)) {
            return
        }

        try {
            val session = AppProviderManager.getInstance().userInfoProvider?.getSessionId()
            callback.onValue(XYHorizonBridgeResult.success(session))
        } catch (ex: Exception) {
            callback.onValue(XYHorizonBridgeResult.error(-1, "exception happened"))
        }
    }

    override fun getApiHost(map: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback) {
        if (PatchProxy.proxyVoid2Para(map, callback, this, XhsOldRnV2BridgeProxy::class.java, 63835)) {
            return
        }

        try {
            val domain = RnProxy.getHostString()
            callback.onValue(XYHorizonBridgeResult.success(domain))
        } catch (ex: Exception) {
            callback.onValue(XYHorizonBridgeResult.error(-1, "exception happened"))
        }
    }

    /**
     * Reads "rn_base_url" from the default KV store and answers "" when that key was never
     * written.
     */
    override fun getRNBaseUrl(map: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback) {
        if (PatchProxy.proxyVoid2Para(map, callback, this, XhsOldRnV2BridgeProxy::class.java, 63862)) {
            return
        }

        try {
            val rnbaseUrl = XhsKV.getDefaultKV().getString("rn_base_url", "")
            callback.onValue(XYHorizonBridgeResult.success(rnbaseUrl))
        } catch (ex: Exception) {
            callback.onValue(XYHorizonBridgeResult.error(-1, "exception happened"))
        }
    }

    /**
     * Without a current activity the elvis branch reports "exception happened". Otherwise the
     * callback is handed to CheckAppPermissionCallback, which answers once the check finishes.
     */
    override fun checkAppPermission(map: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback) {
        if (PatchProxy.proxyVoid2Para(map, callback, this, XhsOldRnV2BridgeProxy::class.java, 64026)) {
            return
        }

        try {
            xhsReactContext.currentActivity?.let {
                val type = map.get("type") as? String
                ReactBridgeUtils.checkPermission(it, type, CheckAppPermissionCallback(callback))
            }
                    ?: callback.onValue(XYHorizonBridgeResult.error(-1, "exception happened"))
        } catch (ex: Exception) {
            callback.onValue(XYHorizonBridgeResult.error(-1, "exception happened"))
        }
    }

    /**
     * Success is sent before finish(), so JS receives the reply while the activity still exists.
     * Without a current activity the reply is still success and nothing closes.
     */
    override fun closeReactView(map: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback) {
        if (PatchProxy.proxyVoid2Para(map, callback, this, XhsOldRnV2BridgeProxy::class.java, 63833)) {
            return
        }

        try {
            callback.onValue(XYHorizonBridgeResult.success(null))
            xhsReactContext.currentActivity?.finish()
        } catch (ex: Exception) {
            callback.onValue(XYHorizonBridgeResult.error(-1, "exception happened"))
        }
    }

    /**
     * Round-trips the arguments through Gson so that the "data" entry can be read as a JsonObject.
     * A missing "data" entry, or one that is not an object, throws inside the try and is reported
     * as "exception happened".
     */
    override fun broadcastNative(map: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback) {
        if (PatchProxy.proxyVoid2Para(map, callback, this, XhsOldRnV2BridgeProxy::class.java, 64006)) {
            return
        }

        try {
            val json = GsonHelper.createGson().toJson(map)
            val jsonObj = JsonParser().parse(json).getAsJsonObject().get("data").asJsonObject
            jsonObj?.let {
                RnProxy.reportJson(it)
            }
            callback.onValue(XYHorizonBridgeResult.success(null))
        } catch (ex: Exception) {
            callback.onValue(XYHorizonBridgeResult.error(-1, "exception happened"))
        }
    }

    /**
     * "data" must be a non-empty string even though its content is not used. The reply is
     * {hasPermission: true|false}, taken from NotificationManagerCompat for the current activity.
     */
    override fun areNotificationsEnabled(map: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback) {
        if (PatchProxy.proxyVoid2Para(map, callback, this, XhsOldRnV2BridgeProxy::class.java, 64027)) {
            return
        }

        try {
            val activity = xhsReactContext.currentActivity
            val data = map.get("data") as? String
            if (data.isNullOrEmpty() || activity == null) {
                callback.onValue(XYHorizonBridgeResult.error(-1, "activity or data is null"))
                return
            }
            val hasPermission = NotificationManagerCompat.from(activity!!).areNotificationsEnabled()
            val resultMap = HashMap<String, Any>()
            resultMap["hasPermission"] = hasPermission
            callback.onValue(XYHorizonBridgeResult.success(resultMap))
        } catch (ex: Exception) {
            callback.onValue(XYHorizonBridgeResult.error(-1, "exception happened"))
        }
    }

    /**
     * The network check runs on a short IO scheduler and the result comes back on the main thread.
     * Without a current activity the method returns without calling the callback at all.
     */
    override fun checkNetwork(map: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback) {
        if (PatchProxy.proxyVoid2Para(map, callback, this, XhsOldRnV2BridgeProxy::class.java, 63880)) {
            return
        }

        xhsReactContext.currentActivity?.let {
            try {
                // The callback is held only softly while the check runs. The success and failure
                // callbacks receive the reference and can find it already cleared.
                val softReferenceCallback = SoftReference<IXYHorizonBridgeCallback>(callback)
                // UNBOUND ties the subscription to no lifecycle, so it runs to completion even if
                // the page goes away. The completion action is empty.
                Observable.just(it.applicationContext)
                        .map(CheckNetworkMapper()::invoke)
                        .subscribeOn(LightExecutor.createShortIoScheduler())
                        .observeOn(AndroidSchedulers.mainThread())
                        .`as`(AutoDispose.autoDisposable(ScopeProvider.UNBOUND))
                        .subscribe(CheckNetworkSuccessCallback(softReferenceCallback)::invoke, CheckNetworkFailureCallback(softReferenceCallback)::invoke, {})
            } catch (ex: Exception) {
                callback.onValue(XYHorizonBridgeResult.error(-1, "exception happened"))
            }

        }
    }

    /**
     * Asks RnProxy to clear its cache and replies with success and no value.
     */
    override fun didRefreshedStore(map: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback) {
        if (PatchProxy.proxyVoid2Para(map, callback, this, XhsOldRnV2BridgeProxy::class.java, 63852)) {
            return
        }

        try {
            RnProxy.clearCache()
            callback.onValue(XYHorizonBridgeResult.success(null))
        } catch (ex: Exception) {
            callback.onValue(XYHorizonBridgeResult.error(-1, "exception happened"))
        }
    }

    /**
     * Reports the last value set by the lifecycle listener: false before the first resume and
     * after any pause.
     */
    override fun isModuleVisible(map: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback) {
        if (PatchProxy.proxyVoid2Para(map, callback, this, XhsOldRnV2BridgeProxy::class.java, 63891)) {
            return
        }

        try {
            val isVisibleModule = isVisible
            val resultMap = HashMap<String, Any>()
            resultMap["isModuleVisible"] = isVisibleModule
            callback.onValue(XYHorizonBridgeResult.success(resultMap))
        } catch (ex: Exception) {
            callback.onValue(XYHorizonBridgeResult.error(-1, "exception happened"))
        }
    }

    /**
     * The comparison is true whenever the scheme differs from BuildType.DEBUG.type. That includes
     * the case where no appInfoProvider is registered and the left side is null.
     */
    override fun isRelease(map: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback) {
        if (PatchProxy.proxyVoid2Para(map, callback, this, XhsOldRnV2BridgeProxy::class.java, 63837)) {
            return
        }

        try {
            val isRelease = (AppProviderManager.getInstance().appInfoProvider?.getScheme() != BuildType.DEBUG.type)
            val resultMap = HashMap<String, Any>()
            resultMap["isRelease"] = isRelease!!
            callback.onValue(XYHorizonBridgeResult.success(resultMap))
        } catch (ex: Exception) {
            callback.onValue(XYHorizonBridgeResult.error(-1, "exception happened"))
        }
    }

    /**
     * Replies {isSSL: value}, where the value comes from RnProxy.isHostEnabled.
     */
    override fun isSSL(map: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback) {
        if (PatchProxy.proxyVoid2Para(map, callback, this, XhsOldRnV2BridgeProxy::class.java, 63841)) {
            return
        }

        try {
            val isSSL = RnProxy.isHostEnabled()
            val resultMap = HashMap<String, Any>()
            resultMap["isSSL"] = isSSL
            callback.onValue(XYHorizonBridgeResult.success(resultMap))
        } catch (ex: Exception) {
            callback.onValue(XYHorizonBridgeResult.error(-1, "exception happened"))
        }
    }

    /**
     * Matches methodName exactly against the type of each ReactBridgeEvents value. For example,
     * "toast" yields {isSupport: true} only if some event's type is exactly "toast". A missing
     * name becomes "" and usually yields false. Only the positive answer is tracked.
     */
    override fun isSupport(map: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback) {
        if (PatchProxy.proxyVoid2Para(map, callback, this, XhsOldRnV2BridgeProxy::class.java, 63847)) {
            return
        }

        try {
            val methodName = map.get("methodName") as? String ?: ""
            val result = HashMap<String, Any>()
            ReactBridgeEvents.values().forEach { event ->
                if (event.type == methodName) {
                    result["isSupport"] = true
                    callback.onValue(XYHorizonBridgeResult.success(result))
                    ReactModuleTrack.trackBridge(
                            bridgeName = "isSupport",
                            bundleType = getBundleType(),
                            success = true
                    )
                    return
                }
            }
            result["isSupport"] = false
            callback.onValue(XYHorizonBridgeResult.success(result))
        } catch (ex: Exception) {
            callback.onValue(XYHorizonBridgeResult.error(-1, "exception happened"))
        }
    }

    /**
     * Replies {isTrackTestOn: value}, where the value comes from RnProxy.isHostReady.
     */
    override fun isTrackTestOn(map: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback) {
        if (PatchProxy.proxyVoid2Para(map, callback, this, XhsOldRnV2BridgeProxy::class.java, 63855)) {
            return
        }

        try {
            val isTrackTestOn = RnProxy.isHostReady()
            val hashMap = HashMap<String, Any>()
            hashMap["isTrackTestOn"] = isTrackTestOn
            callback.onValue(XYHorizonBridgeResult.success(hashMap))
        } catch (ex: Exception) {
            callback.onValue(XYHorizonBridgeResult.error(-1, "exception happened"))
        }
    }

    /**
     * Not wrapped in try, so an exception from UtilBridge.openUri reaches the caller instead of
     * the callback. A false result is reported with the link in the message; a missing link shows
     * as "null".
     */
    override fun openInstationLink(map: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback) {
        if (PatchProxy.proxyVoid2Para(map, callback, this, XhsOldRnV2BridgeProxy::class.java, 63876)) {
            return
        }

        val link = map.get("link") as? String
        val openResult = UtilBridge.openUri(xhsReactContext.currentActivity, link)
        if (!openResult) {
            callback.onValue(XYHorizonBridgeResult.error(-1, "open $link failed"))
        } else {
            callback.onValue(XYHorizonBridgeResult.success(null))
        }
    }

    /**
     * The snapshot result is delivered later through TakeSnapshotCallback. With tag 0 the capture
     * target depends on UtilBridge.captureViewAsync.
     */
    override fun takeSnapshot(map: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback) {
        if (PatchProxy.proxyVoid2Para(map, callback, this, XhsOldRnV2BridgeProxy::class.java, 63977)) {
            return
        }

        // JS numbers arrive as Double; a missing or non-number tag becomes 0.
        val tag = (map.get("tag") as? Number)?.toInt() ?: 0
        UtilBridge.captureViewAsync(tag, xhsReactContext, xhsReactContext.currentActivity, TakeSnapshotCallback(callback))
    }

    /**
     * Replies with brightness in the 0..1 range and tracks only the success case.
     */
    override fun getBrightness(map: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback) {
        if (PatchProxy.proxyVoid2Para(map, callback, this, XhsOldRnV2BridgeProxy::class.java, 63867)) {
            return
        }

        val currentActivity = xhsReactContext.currentActivity
        if (currentActivity != null) {
            val screenBrightness = currentActivity.window.attributes.screenBrightness
            // -1 means the window follows the system brightness
            val brightness = if (screenBrightness == -1f) {
                // The system setting ranges from 0 to 255. For example, 128 / 255f gives about
                // 0.502, so the reply uses the same scale as a window override.
                Settings.System.getInt(currentActivity.contentResolver, Settings.System.SCREEN_BRIGHTNESS) / 255f
            } else {
                screenBrightness
            }
            callback.onValue(XYHorizonBridgeResult.success(brightness))
            ReactModuleTrack.trackBridge(
                    bridgeName = "getBrightness",
                    bundleType = getBundleType(),
                    success = true
            )
        } else {
            callback.onValue(XYHorizonBridgeResult.error(-1, "activity is null"))
        }
    }

    /**
     * The value is passed on unclamped. Window brightness uses 0..1, and a negative value such as
     * -1 makes the window follow the system setting again.
     */
    override fun setBrightness(map: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback) {
        if (PatchProxy.proxyVoid2Para(map, callback, this, XhsOldRnV2BridgeProxy::class.java, 63872)) {
            return
        }

        // JS numbers arrive as Double; a missing or non-number value becomes 0f.
        val brightness = (map.get("brightness") as? Number)?.toFloat() ?: 0f
        val currentActivity = xhsReactContext.currentActivity
        if (currentActivity != null) {
            // Window attributes are changed on the UI thread, and the callback is answered from
            // there.
            currentActivity.runOnUiThread {
                applyBrightness(currentActivity, brightness, callback)
            }
        } else {
            callback.onValue(XYHorizonBridgeResult.error(-1, "activity is null"))
        }
    }


    /**
     * Reads the keys "engaingType" and "engaingMessage" as spelled there, with 0 and "" as
     * defaults. Any numeric JS value is truncated to Int, so 2.0 becomes 2.
     */
    override fun requestNotificationPermission(map: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback) {
        if (PatchProxy.proxyVoid2Para(map, callback, this, XhsOldRnV2BridgeProxy::class.java, 64023)) {
            return
        }

        try {
            val engagingType = (map["engaingType"] as? Number)?.toInt() ?: 0
            val engagingMessage = map["engaingMessage"] as? String ?: ""
            RnProxy.notifyEngaging(engagingType, engagingMessage)
            callback.onValue(XYHorizonBridgeResult.success(null))
        } catch (ex: Exception) {
            callback.onValue(XYHorizonBridgeResult.error(-1, "exception happened"))
        }
    }

    /**
     * A missing or non-string payload is passed on as null. emitTrack, by contrast, defaults to
     * "".
     */
    override fun emitApmTrack(map: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback) {
        if (PatchProxy.proxyVoid2Para(map, callback, this, XhsOldRnV2BridgeProxy::class.java, 63969)) {
            return
        }

        try {
            val base64String = map["base64String"] as? String
            TrackDisplayBridge.reportApm(base64String)
            callback.onValue(XYHorizonBridgeResult.success(null))
        } catch (exception: Exception) {
            callback.onValue(XYHorizonBridgeResult.error(-1, "exception happened"))
        }
    }

    /**
     * Replies with the headers map of the IHostProxy service. When no service is found or its map
     * is null or empty, the reply is the error "map is null".
     */
    override fun getCrashFilePath(map: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback) {
        if (PatchProxy.proxyVoid2Para(map, callback, this, XhsOldRnV2BridgeProxy::class.java, 63995)) {
            return
        }

        try {
            val headerProvider = ServiceLoader.create(IHostProxy::class.java).service
            val header = headerProvider?.headers
            if (header.isNullOrEmpty()) {
                callback.onValue(XYHorizonBridgeResult.error(-1, "map is null"))
            } else {
                callback.onValue(XYHorizonBridgeResult.success(header))
            }
        } catch (ex: Exception) {
            callback.onValue(XYHorizonBridgeResult.error(-1, "exception happened"))
        }
    }

    /**
     * Inverts the JS flag into the inherited shouldInterceptKeyBack field. A missing or
     * non-boolean "canDragBack" counts as false, so back-key interception is turned on.
     */
    override fun setDragBack(map: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback) {
        if (PatchProxy.proxyVoid2Para(map, callback, this, XhsOldRnV2BridgeProxy::class.java, 63983)) {
            return
        }

        val canDrag = map.get("canDragBack") as? Boolean ?: false
        shouldInterceptKeyBack = !canDrag
        callback.onValue(XYHorizonBridgeResult.success(null))
    }

    /**
     * Missing values become "", so Uri.parse("") reaches FontUtils.registerFont. Success or
     * failure is reported later through LoadFontFromFileCallback.
     */
    override fun loadFontFromFile(map: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback) {
        if (PatchProxy.proxyVoid2Para(map, callback, this, XhsOldRnV2BridgeProxy::class.java, 63988)) {
            return
        }

        val fileUri = (map.get("fileUri") as? String) ?: ""
        val fontFamily = (map.get("fontFamily") as? String) ?: ""
        FontUtils.registerFont(Uri.parse(fileUri), fontFamily, reactContext, LoadFontFromFileCallback(callback))
    }

    /**
     * Calls RnProxy.setRnFlag and replies with success and no value.
     */
    override fun logout(map: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback) {
        if (PatchProxy.proxyVoid2Para(map, callback, this, XhsOldRnV2BridgeProxy::class.java, 64010)) {
            return
        }

        try {
            RnProxy.setRnFlag()
            callback.onValue(XYHorizonBridgeResult.success(null))
        } catch (ex: Exception) {
            callback.onValue(XYHorizonBridgeResult.error(-1, "exception happened"))
        }
    }

    /**
     * Replies with success even when there is no current activity and BaseBridge.checkAntiSpan is
     * not called.
     */
    override fun confirmAntiSpam(map: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback) {
        if (PatchProxy.proxyVoid2Para(map, callback, this, XhsOldRnV2BridgeProxy::class.java, 64025)) {
            return
        }

        try {
            xhsReactContext.currentActivity?.let {
                BaseBridge.checkAntiSpan(it)
            }

            callback.onValue(XYHorizonBridgeResult.success(null))
        } catch (ex: Exception) {
            callback.onValue(XYHorizonBridgeResult.error(-1, "exception happened"))
        }
    }


    /**
     * Forwards the content and the new-track flag to TrackDisplayBridge; a missing flag counts as
     * false.
     */
    override fun showTrack(map: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback) {
        if (PatchProxy.proxyVoid2Para(map, callback, this, XhsOldRnV2BridgeProxy::class.java, 64020)) {
            return
        }

        try {
            val content = map.get("content") as? String ?: ""
            val isNewTrack = map.get("isNewTrack") as? Boolean ?: false
            TrackDisplayBridge.logContentWithFlag(content, isNewTrack)
            callback.onValue(XYHorizonBridgeResult.success(null))
        } catch (ex: Exception) {
            callback.onValue(XYHorizonBridgeResult.error(-1, "exception happened"))
        }
    }

    /**
     * Not wrapped in try. A missing content is sent as "" and the reply is always success.
     */
    override fun showApmTrack(map: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback) {
        if (PatchProxy.proxyVoid2Para(map, callback, this, XhsOldRnV2BridgeProxy::class.java, 64021)) {
            return
        }

        val content = map.get("content") as? String ?: ""
        TrackDisplayBridge.logContent(content)
        callback.onValue(XYHorizonBridgeResult.success(null))
    }

    /**
     * Needs a current activity and a non-empty link. Success is sent first, then the activity is
     * finished and the link is routed with that finishing activity as the context.
     */
    override fun replaceSelfWithLink(map: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback) {
        if (PatchProxy.proxyVoid2Para(map, callback, this, XhsOldRnV2BridgeProxy::class.java, 64022)) {
            return
        }

        val activity = xhsReactContext.currentActivity
        if (activity == null) {
            callback.onValue(XYHorizonBridgeResult.error(-1, "Activity is null"))
        } else {
            val link = map.get("link") as? String ?: ""
            if (link.length > 0) {
                callback.onValue(XYHorizonBridgeResult.success(null))
                activity.finish()
                Routers
                        .build(link)
                        .open(activity)
            } else {
                callback.onValue(XYHorizonBridgeResult.error(-1, "link is nulll"))
            }
        }
    }

    /**
     * Forwards the base64 payload, or "" when it is missing, to TrackDisplayBridge.reportTracker.
     */
    override fun emitTrack(map: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback) {
        if (PatchProxy.proxyVoid2Para(map, callback, this, XhsOldRnV2BridgeProxy::class.java, 64024)) {
            return
        }

        try {
            val base64String = map.get("base64String") as? String ?: ""
            TrackDisplayBridge.reportTracker(base64String)
            callback.onValue(XYHorizonBridgeResult.success(null))
        } catch (ex: Exception) {
            callback.onValue(XYHorizonBridgeResult.error(-1, "exception happened"))
        }
    }

    /**
     * Proxies an HTTP call for JS. For example, {type: "GET", url: ".../x", data: {id: "7"}} leads
     * to getCall(url, {id="7"}). The type must be exactly "GET", "POST", "PUT" or "DELETE"; "get"
     * or a missing network delegate gives "http method is not supported".
     */
    override fun sendClientRequest(map: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback) {
        if (PatchProxy.proxyVoid2Para(map, callback, this, XhsOldRnV2BridgeProxy::class.java, 64013)) {
            return
        }

        try {
            // The argument map is converted to ProxyRequest by serialising it to JSON and parsing
            // it back, so the map keys must match the ProxyRequest fields.
            val json = GsonHelper.createGson().toJson(map)
            val gson = GsonHelper.createGson()
            val proxyRequest = gson.fromJson(json, ProxyRequest::class.java)
            val urlBuilder = ReactBridgeUtils.toHttpUrlBuilder(proxyRequest.url)
            // Every body value is flattened to a string with a string template. Nested objects
            // therefore arrive as their toString text, not as JSON.
            val bodyMap: Map<String, Any>? = ReactBridgeUtils.jsonObjectToMap(proxyRequest.data)
            val tempBodyMap = HashMap<String, String>()
            bodyMap?.let {
                it.entries.forEach { entry ->
                    tempBodyMap.put(entry.key, "${entry.value}")
                }
            }

            val request = when (proxyRequest.type) {
                "GET" -> {
                    val service = AppProviderManager.getInstance()
                            .networkDelegate
                            ?.createService(RnBridgeService::class.java)
                    service?.getCall(urlBuilder.build(), tempBodyMap)
                }
                "POST" -> {
                    val service = AppProviderManager.getInstance()
                            .networkDelegate
                            ?.createService(RnBridgeService::class.java)
                    service?.postCall(urlBuilder.build(), tempBodyMap)
                }
                "PUT" -> {
                    val service = AppProviderManager.getInstance()
                            .networkDelegate
                            ?.createService(RnBridgeService::class.java)
                    service?.putCall(urlBuilder.build(), tempBodyMap)
                }
                "DELETE" -> {
                    val service = AppProviderManager.getInstance()
                            .networkDelegate
                            ?.createService(RnBridgeService::class.java)
                    service?.deleteCall(urlBuilder.build(), tempBodyMap)
                }
                else -> null
            }

            if (request == null) {
                callback.onValue(XYHorizonBridgeResult.error(-1, "http method is not supported"))
                return
            }

            // The response and any error are delivered through SendClientRequestObserver. UNBOUND
            // keeps the request alive regardless of the page lifecycle.
            request.`as`(AutoDispose.autoDisposable(ScopeProvider.UNBOUND))
                    .subscribe(SendClientRequestObserver(callback))
        } catch (ex: Exception) {
            callback.onValue(XYHorizonBridgeResult.error(-1, "exception happened"))
        }
    }

    /**
     * Returns the prefetched response for request.url. The checks run in this order, and the first
     * one that fails stops the call: missing url (INVALID_BRIDGE_ARG), an error left by prefetch,
     * no page rule (NO_PAGE_RULE), an error from takeCache, no cache (NO_MATCH_URL), a cache with
     * an error (NETWORK_FAILED), and a null body (INTERFACE_BUFFER_NULL). JS receives only
     * "NOT_SEND" for all of these; the specific reason goes to tracking.
     */
    override fun getPreResponse(map: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback) {
        if (PatchProxy.proxyVoid2Para(map, callback, this, XhsOldRnV2BridgeProxy::class.java, 63895)) {
            return
        }

        XHSLog.infoAppLog("preRequest", "getPreResponse start")
        // Runs before the perf-monitor writes so that mBundlePath is current for their keys.
        // getReplacedUrlCacheInfo parses the URL again right after.
        getBundleInfo(xhsReactContext)
        RNPagePerfMonitor.putForUrl(mBundlePath, "dataPrefetchStart", RNPagePerfMonitor.now())
        RNPagePerfMonitor.putForUrl(mBundlePath, "useDataPrefetch", 0)
        RNPagePerfMonitor.putForUrl(mBundlePath, "dataPrefetchStartInner", RNPagePerfMonitor.now())

        var replaceUrlCacheInfo = getReplacedUrlCacheInfo()
        val requestDataMap = map.get("request") as? HashMap<String, Any> ?: HashMap()
        val inputUrl = requestDataMap.get("url") as? String ?: ""
        if (TextUtils.isEmpty(inputUrl)) {
            replaceUrlCacheInfo.errorMessage = "INVALID_BRIDGE_ARG"
            trackPreResponseFail(replaceUrlCacheInfo, map, callback)
            return
        }
        replaceUrlCacheInfo.beforeReplaceQuery = inputUrl
        // The prefetch step may already have set an error on the step cache. That error is
        // reported as it stands, before any rule or cache lookup.
        if (!TextUtils.isEmpty(replaceUrlCacheInfo.errorMessage)) {
            trackPreResponseFail(replaceUrlCacheInfo, map, callback)
            return
        }

        if (TextUtils.isEmpty(replaceUrlCacheInfo.matchRule)) {
            replaceUrlCacheInfo.errorMessage = "NO_PAGE_RULE"
            trackPreResponseFail(replaceUrlCacheInfo, map, callback)
            return
        }

        try {
            // takeCache can also write errorMessage into the step cache, and that is checked
            // before its return value.
            var preRequestCache = XhsReactPreRequestCache.takeCache(inputUrl, replaceUrlCacheInfo)
            if (!TextUtils.isEmpty(replaceUrlCacheInfo.errorMessage)) {
                trackPreResponseFail(replaceUrlCacheInfo, map, callback)
                return
            }

            if (preRequestCache == null) {
                replaceUrlCacheInfo.errorMessage = "NO_MATCH_URL"
                trackPreResponseFail(replaceUrlCacheInfo, map, callback)
                return
            }

            if (!TextUtils.isEmpty(preRequestCache.errorMessage)) {
                replaceUrlCacheInfo.errorMessage = "NETWORK_FAILED"
                trackPreResponseFail(replaceUrlCacheInfo, map, callback)
                return
            } else {
                // Set before the body check. A cache with a null body still leaves useDataPrefetch
                // at 1.
                RNPagePerfMonitor.putForUrl(mBundlePath, "useDataPrefetch", 1)
                preRequestCache.resourceConfig?.let {
                    XhsReactNetworkUtils.setCookies(inputUrl, it.cookie)
                }
                val bodyText = preRequestCache.bodyText
                if (bodyText == null) {
                    replaceUrlCacheInfo.errorMessage = "INTERFACE_BUFFER_NULL"
                    trackPreResponseFail(replaceUrlCacheInfo, map, callback)
                    return
                }
                // The reply carries status, headers, body and requestHeader. It passes through
                // mapToJsonObject, a JSON string and JSONObject before ReactNativeJson turns it
                // into React data.
                val bodyJsonElement = XhsReactPreRequestProvider.parseJson(bodyText)
                val preRollUpResultMap = HashMap<String, Any?>()
                preRollUpResultMap.put("status", preRequestCache.resourceConfig?.status)
                preRollUpResultMap.put("headers", preRequestCache.resourceConfig?.header)
                preRollUpResultMap.put("body", bodyJsonElement)
                preRollUpResultMap.put("requestHeader", preRequestCache.rawRequestHeader)
                val jsonObjectString = ReactBridgeUtils.mapToJsonObject(preRollUpResultMap).toString()
                val reactResponseData = ReactNativeJson.convertJsonObject(JSONObject(jsonObjectString))
                XHSLog.infoAppLog("preRequest", "getPreResponse success url=$inputUrl")
                // On success the track, if one exists for this URL, is marked with usedStatus 1
                // and the response status, or 0 when there is none.
                var track = HybridDataPrefetchTrack.find(inputUrl)
                track?.let {
                    addPageSessionIdToDataPrefetch(it)
                }
                track?.usedTime = System.currentTimeMillis()
                track?.usedStatus = 1
                track?.httpStatus = preRequestCache.resourceConfig?.status ?: 0
                track?.track(
                        type = "rnT"
                )
                RNPagePerfMonitor.putForUrl(mBundlePath, "url", inputUrl)
                RNPagePerfMonitor.putForUrl(mBundlePath, "prefetchState", 1)
                RNPagePerfMonitor.putForUrl(mBundlePath, "dataPrefetchEnd", RNPagePerfMonitor.now())
                callback.onValue(XYHorizonBridgeResult.success(reactResponseData))
                ReactModuleTrack.trackBridge(
                        bridgeName = "getPreResponse",
                        bundleType = getBundleType(),
                        success = true
                )
            }

            // Reached only on success, because every failure branch above returns first.
            ReactModuleTrack.trackPreResponse(
                    bundleType = getBundleType(),
                    success = true,
                    errorMessage = replaceUrlCacheInfo.errorMessage,
                    preResRequestFullPath = replaceUrlCacheInfo.beforeReplaceQuery,
                    preResRouteMatchRule = replaceUrlCacheInfo.afterReplaceQuery,
                    preResRequestMatchRule = replaceUrlCacheInfo.matchRule
            )
        } catch (ex: Exception) {
            // Any exception in the lookup or conversion lands here. JS gets "exception happened",
            // and the stack trace replaces errorMessage for tracking.
            callback.onValue(XYHorizonBridgeResult.error(-1, "exception happened"))
            ReactModuleTrack.trackBridge(
                    bridgeName = "getPreResponse",
                    bundleType = getBundleType(),
                    success = false,
                    args = GsonHelper.getGson().toJson(map),
                    errorMessage = Log.getStackTraceString(ex),
                    errorType = XYHorizonBridgeResult.codeMessage(-1)
            )
            replaceUrlCacheInfo.errorMessage = Log.getStackTraceString(ex)
            // Unlike the success path, a track is created if none exists. The failure is therefore
            // always recorded, with usedStatus 3.
            var track = HybridDataPrefetchTrack.find(inputUrl) ?: HybridDataPrefetchTrack.getOrCreate(inputUrl)
            addPageSessionIdToDataPrefetch(track)
            val resourceProvider = XYUtilsCenter.currentContext()
            // Bundle type and version are added only when the current context implements
            // IReactPageView; otherwise the track keeps its defaults.
            if(resourceProvider is IReactPageView){
                val resourceInfo = resourceProvider
                track.artifactName = resourceInfo.bundleType ?: ""
                track.artifactVersion = resourceInfo.bundleVersion ?: ""
            }
            track.apiFullPath = inputUrl
            track.usedTime = System.currentTimeMillis()
            track.usedStatus = 3
            track.markError(ex.message ?: "")
            track.track(
                    type = "rnT"
            )

            ReactModuleTrack.trackPreResponse(
                    bundleType = getBundleType(),
                    success = false,
                    errorMessage = replaceUrlCacheInfo.errorMessage,
                    preResRequestFullPath = replaceUrlCacheInfo.beforeReplaceQuery,
                    preResRouteMatchRule = replaceUrlCacheInfo.afterReplaceQuery,
                    preResRequestMatchRule = replaceUrlCacheInfo.matchRule
            )
        }
    }

    /**
     * Common failure exit for getPreResponse. It replies "NOT_SEND", then logs a bridge-failure
     * event and a pre-response event built from the same step cache.
     */
    private fun trackPreResponseFail(cache: PreRequestsStepCache, map: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback) {
        if (PatchProxy.proxyVoid3Para(cache, map, callback, this, XhsOldRnV2BridgeProxy::class.java, 63937)) {
            return
        }

        callback.onValue(XYHorizonBridgeResult.error(-1, "NOT_SEND"))

        ReactModuleTrack.trackBridge(
                bridgeName = "getPreResponse",
                bundleType = getBundleType(),
                success = false,
                args = GsonHelper.getGson().toJson(map),
                errorMessage = cache.errorMessage,
                errorType = XYHorizonBridgeResult.codeMessage(-1)
        )
        ReactModuleTrack.trackPreResponse(
                bundleType = getBundleType(),
                success = false,
                errorMessage = cache.errorMessage,
                preResRequestFullPath = cache.beforeReplaceQuery,
                preResRouteMatchRule = cache.afterReplaceQuery,
                preResRequestMatchRule = cache.matchRule
        )
    }

    /**
     * Runs on the UI thread through setBrightness. The attributes object is assigned back to the
     * window because changing its fields alone does not apply them.
     */
    private fun applyBrightness(activity: Activity, brightness: Float, callback: IXYHorizonBridgeCallback) {
        if (PatchProxy.proxyVoid3Para(activity, brightness, callback, null, XhsOldRnV2BridgeProxy::class.java, 64030)) {
            return
        }

        val lp = activity.window.attributes
        lp.screenBrightness = brightness
        activity.window.attributes = lp
        callback.onValue(XYHorizonBridgeResult.success(null))
    }

}
