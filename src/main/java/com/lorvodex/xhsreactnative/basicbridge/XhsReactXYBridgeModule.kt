/*
 * Exposes a React Native native module that takes JavaScript bridge calls and either handles a few
 * method names itself or forwards them to a horizon bridge manager that holds several plugin
 * bridges. The constructor builds that manager, creates and registers the plugin bridges, and adds
 * lifecycle and activity-result listeners to the React context; reInit releases the manager and
 * repeats the same setup. JavaScript enters through invoke or invokeSync, which read the method
 * name, callback and args from the incoming map; invoke can route through a detection path that
 * records timing and return values. Download and cross-platform events go back to JavaScript
 * through a weakly held React context. remoteRequire locates a bundle manifest and starts a chunk
 * download for it.
 */
package com.lorvodex.xhsreactnative.basicbridge

import android.app.Activity
import android.content.Intent
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.CatalystInstance
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.bridge.WritableNativeMap
import com.facebook.react.bridge.extraInfo
import com.facebook.react.module.annotations.ReactModule
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.bridgecore.manager.IValueCallback
import com.lorvodex.bridgecore.manager.IXYHorizonBridgeManager
import com.lorvodex.bridgecore.manager.impl.EmptyHorizonAdapter
import com.lorvodex.bridgecore.manager.impl.XYHorizonBridgeManager
import com.lorvodex.configcenter.getDefaultCenter
import com.lorvodex.rn.bridge.ReactBridgeHelper
import com.lorvodex.rn.bridge.bridgedetect.RNBridgeExceptDetectManager
import com.lorvodex.rn.bridge.business.ICrossPlatformEventListener
import com.lorvodex.rn.bridge.entities.IDownloadEventCallback
import com.lorvodex.rn.bridge.plugin.XhsBasicHorizonBridge
import com.lorvodex.rn.bridge.plugin.XhsCustomBridgeManager
import com.lorvodex.rn.bridge.plugin.XhsExtHorizonBridge
import com.lorvodex.rn.bridge.plugin.XhsFetchFileHorizonBridge
import com.lorvodex.rn.bridge.plugin.XhsOldV2RnSchemaToHorizonBridge
import com.lorvodex.rn.bridge.react.ReactHorizonAdapter
import com.lorvodex.rn.bridge.react.VideoBridge
import com.lorvodex.rn.bridge.react.XhsOldRnV2BridgeProxy
import com.lorvodex.rn.bridge.xyrnbridge.ReactXYBridgeModule
import com.lorvodex.rn.tracker.ReactModuleTrack
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.core.AppUtils
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhsreactnative.entities.ReactManifest
import com.lorvodex.xhsreactnative.entities.TrackInfo
import com.lorvodex.xhsreactnative.resource.ReactFileManager
import com.lorvodex.xhsreactnative.ui.XhsReactActivity
import com.lorvodex.xhsreactnative.ui.XhsReactTranslucentActivity
import com.lorvodex.xhsreactnative.util.RemoteChunkDownload
import com.lorvodex.xhsreactnative.util.TriggerType
import org.json.JSONObject
import java.io.File
import java.lang.ref.WeakReference

/**
 * The module registers under this JavaScript name, and getName returns it to the detection manager
 * calls below.
 */
@ReactModule(name = "XYRNBridge")
class XhsReactXYBridgeModule(xhsReactContext: ReactApplicationContext) : ReactXYBridgeModule(xhsReactContext), ActivityEventListener {

    companion object {
        const val TAG = "XhsReactXYBridgeModule"
        /**
         * Keys that invoke and invokeSync read from the map JavaScript passes in.
         */
        const val METHOD = "method"
        const val CALLBACK = "callback"
        const val ARGS = "args"


        /**
         * Sends download progress strings to JavaScript as "backgroundFetchFileProgress" events.
         * The context is held through a WeakReference, so this callback does not keep it
         * reachable. If the reference or its context is null, the event is dropped. Null or empty
         * params become an empty JSON object. Malformed JSON makes the JSONObject constructor
         * throw, and that is logged instead of propagated.
         */
        class DownloadEventCallbackImpl(val reactContextRef: WeakReference<ReactContext>?) : IDownloadEventCallback {
            override fun onEvent(params: String?) {
                val reactRef = reactContextRef
                if (reactRef != null) {
                    val context = reactRef.get();
                    if (context != null) {
                        try {
                            ReactBridgeHelper.emitJsonEvent(context, "backgroundFetchFileProgress", if(params.isNullOrEmpty()) {JSONObject()} else{JSONObject(params)})
                        } catch (e: Exception) {
                            XHSLog.errorAppLogWithThrowable(TAG, "on download event", e)
                        }

                    }
                }
            }
        }

        /**
         * Sends cross-platform listener payloads to JavaScript as "crossPlatformEvent". Unlike the
         * download callback, params are not checked for emptiness, so an empty string throws
         * inside JSONObject and is logged.
         */
        class CrossPlatformEventImpl(val reactContextRef: WeakReference<ReactContext>?) : ICrossPlatformEventListener{
            override fun onCrossPlatformEvent(params: String) {
                val reactRef = reactContextRef
                if (reactRef != null) {
                    val context = reactRef.get();
                    if (context != null) {
                        try {
                            ReactBridgeHelper.emitJsonEvent(context, "crossPlatformEvent", JSONObject(params))
                        } catch (e: Exception) {
                            XHSLog.errorAppLogWithThrowable(TAG, "onCrossPlatformEvent", e)
                        }
                    }
                }
            }

        }
    }

    var xhsReactContext: ReactApplicationContext = xhsReactContext
    /**
     * Ensures the ext bridge is registered with the manager only once on the resume path, although
     * its listener is registered again on every resume.
     */
    private var mFirstResume = true
    /**
     * Public and not assigned in this class. Tracking calls pass whatever value it holds, possibly
     * null.
     */
    var mBundleType: String? = null
    /**
     * Assigned first thing in init, before any listener or call can reach it.
     */
    private lateinit var mBridgeManager: IXYHorizonBridgeManager<XYHorizonBridgeResult>
    private var mIsBridgeSubscribe = false
    /**
     * Read once at construction, defaulting to true. When true, init registers the ext bridge;
     * when false, the first onHostResume registers it.
     */
    val registryExtBridgeWhenInit = getDefaultCenter().getValueNotNull("android_rn_registry_ext_bridge_when_init", object : TypeToken<Boolean>() {}.type, true)
    private lateinit var listener: LifecycleEventListener
    /**
     * A single weak reference shared by both event callbacks. reInit replaces it together with the
     * callbacks.
     */
    private var mContextReference: WeakReference<ReactContext>? = null
    private lateinit var downloadEventListener: DownloadEventCallbackImpl
    private lateinit var mCPEventListener: CrossPlatformEventImpl
    /**
     * These bridges are nullable but always assigned in init, and the register calls rely on that
     * through !!.
     */
    private var reactContextBridgeHelper: ReactContextBridgeHelper? = null
    private var reactBaseBridge: XhsReactHorizonBridge? = null
    private var fetchFileBridge: XhsFetchFileHorizonBridge? = null
    private var extBridge: XhsExtHorizonBridge? = null
    private var basicBridge: XhsBasicHorizonBridge? = null

    /**
     * The order here matters: the weak context reference must exist before the two event
     * callbacks, and those callbacks must exist before the fetch-file and ext bridges that take
     * them.
     */
    init {
        // Thread safety is enabled on the manager, and the result is cast to the typed interface
        // that the rest of the class calls.
        mBridgeManager = XYHorizonBridgeManager(EmptyHorizonAdapter).apply {
            threadSafe = true
        } as IXYHorizonBridgeManager<XYHorizonBridgeResult>
        listener = object : LifecycleEventListener {
            // Attaches the current top activity, or the Application if there is none, so bridges
            // act on whichever host is in front. Any failure is logged and does not reach React.
            override fun onHostResume() {
                try {
                    mBridgeManager.attach(XYUtilsCenter.getTopActivityOrApp())
                    // Without early registration, the ext bridge is registered on the first resume
                    if (!registryExtBridgeWhenInit) {
                        extBridge?.registerListener()
                        if (mFirstResume) {
                            mFirstResume = false
                            // Relies on extBridge having been set in init.
                            mBridgeManager.register(extBridge!!)
                        }
                    }
                } catch (e: Throwable) {
                    XHSLog.errorAppLogWithThrowable(TAG, "onHostResume", e)
                }
            }

            override fun onHostPause() {

            }

            // Once the host is destroyed, the manager is re-attached to the Application instead of
            // an Activity.
            override fun onHostDestroy() {
                mBridgeManager.attach(XYUtilsCenter.getApp())
            }

        }
        mContextReference = WeakReference(xhsReactContext)
        downloadEventListener = DownloadEventCallbackImpl(mContextReference)
        mCPEventListener = CrossPlatformEventImpl(mContextReference)
        reactContextBridgeHelper = ReactContextBridgeHelper(xhsReactContext)
        reactBaseBridge = XhsReactHorizonBridge().apply { setReactContext(xhsReactContext) }
        fetchFileBridge =
            XhsFetchFileHorizonBridge().apply { eventCallback = downloadEventListener }
        extBridge = XhsExtHorizonBridge().apply { this.setListener(mCPEventListener) }
        basicBridge = XhsBasicHorizonBridge(reactContextBridgeHelper)

        val oldRNV2Bridge = XhsOldV2RnSchemaToHorizonBridge().apply {
            setReactContext(xhsReactContext)
            setSchemaMethod(XhsOldRnV2BridgeProxy(xhsReactContext))
        }
        oldRnV2Bridge = oldRNV2Bridge
        // Custom bridges from XhsCustomBridgeManager are registered together with the built-in
        // ones. oldRnV2Bridge must hold the bridge set just above, or the !! throws.
        mBridgeManager.register(
            basicBridge!!,
            reactBaseBridge!!,
            fetchFileBridge!!,
            oldRnV2Bridge!!,
            *XhsCustomBridgeManager.getBridges().toTypedArray()
        )
        // Listeners are added only after the bridges are registered, so a resume callback always
        // finds a populated manager.
        xhsReactContext.addLifecycleEventListener(listener)
        xhsReactContext.addActivityEventListener(this)
        // The early path. Because the flag is true here, onHostResume skips its own ext bridge
        // registration.
        if (registryExtBridgeWhenInit) {
            extBridge?.registerListener()
            mBridgeManager.register(extBridge!!)
        }
    }

    private fun getBundleType(): String? {
        if (mBundleType == null && reactContext.hasActiveCatalystInstance()) {
        }
        return mBundleType
    }

    /**
     * Resolves a fixed list of seven event names as {result: 0, value: [...], message: "success"}
     * and tracks the call as successful. Nothing is read from the bridge manager.
     */
    private fun getSupportedEvents(promise: Promise) {
        val param = WritableNativeArray()
        param.pushString("resume")
        param.pushString("pause")
        param.pushString("viewDidAppear")
        param.pushString("viewDidDisappear")
        param.pushString("uploadProgress")
        param.pushString("uploadError")
        param.pushString("uploadCompleted")
        val callbackArgs = WritableNativeMap().apply {
            putInt("result", 0)
            putArray("value", param)
            putString("message", "success")
        }
        promise.resolve(callbackArgs)
        ReactModuleTrack.trackBridge("getSupportedEvents", getBundleType(), true)
    }

    /**
     * Records the invoke time and checks the arguments, then runs invokeInner with a wrapping
     * promise. On resolve, the wrapper checks the returned params, passes the value on, and
     * records the cost. Every reject overload is forwarded unchanged, and no cost is recorded for
     * it.
     */
    private fun invokeInDetect(method: String, callback: String, map: HashMap<String, Any>, promise: Promise) {
        val beforeTime = System.currentTimeMillis()
        val detectBridgeManager = RNBridgeExceptDetectManager
        detectBridgeManager.recordBridgeApiInvokeInfo(reactContext, name, method, beforeTime)
        detectBridgeManager.startDetectBridgeReturnParams(
            reactContext,
            name,
            method,
            map
        )
        invokeInner(method, callback, map, object : Promise {
            override fun resolve(value: Any?) {
                value?.let {
                    if(it is WritableMap){
                        // The detector inspects a copy, not the map that goes on to JavaScript.
                        val newParams = it.copy()
                        detectBridgeManager.startDetectBridgeReturnParams(
                            reactContext,
                            name,
                            method,
                            newParams
                        )
                    }
                }
                promise.resolve(value)
                // The cost is taken after promise.resolve, so it includes the resolve itself. For
                // example, invoked at 1000 ms and resolved at 1040 ms records 40.
                detectBridgeManager.recordBridgeApiCost(reactContext, name, method, beforeTime, System.currentTimeMillis() - beforeTime)
            }

            override fun reject(code: String?, message: String?) {
                promise.reject(code, message)
            }

            override fun reject(code: String?, throwable: Throwable?) {
                promise.reject(code, throwable)
            }

            override fun reject(code: String?, message: String?, throwable: Throwable?) {
                promise.reject(code, message, throwable)
            }

            override fun reject(throwable: Throwable?) {
                promise.reject(throwable)
            }

            override fun reject(throwable: Throwable?, userInfo: WritableMap?) {
                promise.reject(throwable, userInfo)
            }

            override fun reject(code: String?, userInfo: WritableMap) {
                promise.reject(code, userInfo)
            }

            override fun reject(code: String?, throwable: Throwable?, userInfo: WritableMap?) {
                promise.reject(code, throwable, userInfo)
            }

            override fun reject(code: String?, message: String?, userInfo: WritableMap) {
                promise.reject(code, message, userInfo)
            }

            override fun reject(code: String?, message: String?, throwable: Throwable?, userInfo: WritableMap?) {
                promise.reject(code, message, throwable, userInfo)
            }

            override fun reject(message: String?) {
                promise.reject(message)
            }

        })
    }

    /**
     * Four method names are handled locally. Every other name, including the "" that invoke
     * produces for a missing method, goes to mBridgeManager.
     */
    private fun invokeInner(method: String, callback: String, map: HashMap<String, Any>, promise: Promise) {
        when (method) {
            "getCoverFromLocalVideo" -> VideoBridge.getCoverFromLocalVideo(this.reactContext, callback, map, promise, getBundleType())
            "upload" -> VideoBridge.uploadFile(this.reactContext, callback, map, promise, getBundleType())
            "getSupportedEvents" -> getSupportedEvents(promise)
            "closeHalfShadowView" -> {
                // Only the translucent activity has a shadow view to remove, but the promise is
                // resolved with null in every case.
                if (reactContext.currentActivity is XhsReactTranslucentActivity) {
                    (reactContext.currentActivity as XhsReactTranslucentActivity).removeShadowView()
                }
                promise.resolve(null)
            }
            else -> {
                // The manager's result is converted for JavaScript by ReactHorizonAdapter. It
                // counts as success for tracking only when its code is 0.
                mBridgeManager.call(method, map, object : IValueCallback<XYHorizonBridgeResult> {
                    override fun onReceiveValue(result: XYHorizonBridgeResult) {
                        promise.resolve(ReactHorizonAdapter.adapt(result))
                        val code = result.code
                        val errorMessage = result.message
                        // Uses the mBundleType field directly here, not getBundleType.
                        ReactModuleTrack.trackBridge(method, mBundleType, true, code == 0, map.toString(), errorMessage, XYHorizonBridgeResult.codeToString(code))
                    }

                })
            }
        }
    }

    /**
     * Runs only when the "android_rn_bridge_re_init" config is true (default true), and
     * synchronizes on the module. It rebuilds the weak reference, the callbacks and every bridge
     * but reuses the existing reactContextBridgeHelper. Unlike init, it attaches the top activity
     * and registers the ext bridge regardless of registryExtBridgeWhenInit. Exceptions are logged,
     * not thrown.
     */
    private fun reInit() {
        synchronized(this) {
            if (getDefaultCenter().getValueNotNull("android_rn_bridge_re_init", object : TypeToken<Boolean>() {}.type, true)) {
                val beginTime = System.currentTimeMillis()
                try {
                    // Listeners are removed before release and added again afterwards, so the same
                    // listener is never registered twice.
                    xhsReactContext.removeLifecycleEventListener(listener)
                    xhsReactContext.removeActivityEventListener(this)

                    mBridgeManager.release()
                    mContextReference = WeakReference(xhsReactContext)
                    downloadEventListener = DownloadEventCallbackImpl(mContextReference)
                    mCPEventListener = CrossPlatformEventImpl(mContextReference)

                    reactBaseBridge = XhsReactHorizonBridge().apply { setReactContext(xhsReactContext) }

                    fetchFileBridge = XhsFetchFileHorizonBridge().apply { eventCallback = downloadEventListener }

                    extBridge = XhsExtHorizonBridge().apply { this.setListener(mCPEventListener) }

                    basicBridge = XhsBasicHorizonBridge(reactContextBridgeHelper)

                    val oldRNV2Bridge = XhsOldV2RnSchemaToHorizonBridge().apply {
                        setReactContext(xhsReactContext)
                        setSchemaMethod(XhsOldRnV2BridgeProxy(xhsReactContext))
                    }
                    oldRnV2Bridge = oldRNV2Bridge

                    mBridgeManager.register(
                        basicBridge!!,
                        reactBaseBridge!!,
                        fetchFileBridge!!,
                        oldRnV2Bridge!!,
                        *XhsCustomBridgeManager.getBridges().toTypedArray()
                    )
                    xhsReactContext.addLifecycleEventListener(listener)
                    xhsReactContext.addActivityEventListener(this)

                    // Attaches immediately instead of waiting for a later onHostResume to do it.
                    mBridgeManager.attach(XYUtilsCenter.getTopActivityOrApp())
                    extBridge?.registerListener()
                    mBridgeManager.register(extBridge!!)
                } catch (e: Exception) {
                    XHSLog.errorAppLogWithThrowable(TAG, "reInit", e)
                }
                // The elapsed time is logged whether the rebuild succeeded or threw.
                XHSLog.debugAppLog(TAG, "bridge reInit cost:${System.currentTimeMillis() - beginTime}" )
            }
        }
    }

    /**
     * Exposes the app version name to JavaScript as the constant "appVersion". If reading it
     * throws, no constants are returned.
     */
    override fun getConstants(): MutableMap<String, Any>? {
        return try {
            mutableMapOf<String, Any>("appVersion" to AppUtils.getVersionName(this.reactContext.applicationContext))
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Parsing never throws: a missing or wrongly typed method or callback becomes "", and missing
     * args become an empty map. For example, {method: "share"} gives method "share", callback ""
     * and args {}. The detection flag then chooses which path runs.
     */
    @ReactMethod
    fun invoke(map: ReadableMap, promise: Promise) {
        val method = try {
            map.getString(METHOD) ?: ""
        } catch (e: Exception) {
            ""
        }
        val callback = try {
            map.getString(CALLBACK) ?: ""
        } catch (e: Exception) {
            ""
        }
        val args: HashMap<String, Any> = try {
            map.getMap(ARGS)?.toHashMap() ?: HashMap<String, Any>()
        } catch (e: Exception) {
            HashMap<String, Any>()
        }
        //检测开关开启时,走检测流程
        if (RNBridgeExceptDetectManager.isDetectEnabled()) {
            invokeInDetect(method, callback, args, promise)
        }else{
            invokeInner(method, callback, args, promise)
        }

    }

    /**
     * Skips the four local method names and ignores any callback. It always calls mBridgeManager,
     * and it always records detection info whatever isDetectEnabled returns. The raw bridge
     * result, not the adapted map, goes to the return-params check.
     */
    @ReactMethod
    fun invokeSync(map: ReadableMap, promise: Promise) {
        val beforeTime = System.currentTimeMillis()
        val method = try {
            map.getString(METHOD) ?: ""
        } catch (e: Exception) {
            ""
        }


        val args: HashMap<String, Any> = try {
            map.getMap(ARGS)?.toHashMap() ?: HashMap<String, Any>()
        } catch (e: Exception) {
            HashMap<String, Any>()
        }

        val detectBridgeManager = RNBridgeExceptDetectManager
        detectBridgeManager.recordBridgeApiInvokeInfo(reactContext, name, method, beforeTime)
        detectBridgeManager.startDetectBridgeReturnParams(reactContext, name, method, args)
        mBridgeManager.call(method, args, object : IValueCallback<XYHorizonBridgeResult> {
            override fun onReceiveValue(result: XYHorizonBridgeResult) {
                promise.resolve(ReactHorizonAdapter.adapt(result))
                val code = result.code
                val errorMessage = result.message
                ReactModuleTrack.trackBridge(method, mBundleType, true, code == 0, args.toString(), errorMessage, XYHorizonBridgeResult.codeToString(code))
                detectBridgeManager.startDetectBridgeReturnParams(reactContext, name, method, result)
                detectBridgeManager.recordBridgeApiCost(reactContext, name, method, beforeTime, System.currentTimeMillis() - beforeTime)
            }
        })

    }

    /**
     * Release is gated by the "android_rn_bridge_release" config, which defaults to true.
     */
    override fun onCatalystInstanceDestroy() {
        //React页面销毁的时候清除上下文字段
        RNBridgeExceptDetectManager.clearContextInfo(reactContext)
        if (getDefaultCenter().getValueNotNull("android_rn_bridge_release", object : TypeToken<Boolean>() {}.type, true)) {
            mBridgeManager.release()
        }
    }

    /**
     * The bundle type comes from XhsReactActivity when that is the current activity. Otherwise it
     * comes from the "bundleType" entry of the catalyst instance's extraInfo map when that entry
     * is a String, and falls back to "" otherwise.
     */
    @ReactMethod
    fun remoteRequire(id: Int, promise: Promise) {
        var bundleType = ""
        if (reactContext.currentActivity is XhsReactActivity) {
            bundleType = (reactContext.currentActivity as XhsReactActivity).bundleType ?: ""
        } else {
            val instance: CatalystInstance? = reactContext.catalystInstance
            if (instance?.extraInfo is Map<*, *> && (instance.extraInfo as Map<*, *>).get("bundleType") != null) {
                bundleType = ((instance.extraInfo as Map<*, *>).get("bundleType")) as? String ?: ""
            }
        }

        // For bundleType "home", the path is filesDir/rnbundle_072/home/manifest.json. An empty
        // type gives rnbundle_072//manifest.json.
        val manifestFile = File(reactContext.filesDir.absolutePath + "/rnbundle_072" + "/" + bundleType + "/manifest.json")
        if (manifestFile.exists()) {
            val instance: CatalystInstance? = reactContext.catalystInstance
            var manifest: ReactManifest? = null
            // A manifest already stored in extraInfo is preferred over reading the file.
            if (instance?.extraInfo is Map<*, *>) {
                manifest = (instance!!.extraInfo as Map<*, *>)["manifest"] as? ReactManifest
            }
            if (manifest == null) {
                val manifestJSONString = manifestFile.readText()
                // A parse failure from Gson is not caught in this method.
                manifest = Gson().fromJson(manifestJSONString, ReactManifest::class.java)
                manifest?.apply {

                    val bundle = ReactFileManager.getLocalBundle(bundleType)
                    val version = bundle?.version ?: ""
                    val pageName = (reactContext.currentActivity as? XhsReactActivity)?.getPageName() ?: ""
                    val matchedPath = (reactContext.currentActivity as? XhsReactActivity)?.getMatchedPath() ?: ""
                    // Tracking info is attached only to manifests parsed from the file, using the
                    // local bundle version and, when the current activity is XhsReactActivity, its
                    // page name and matched path. Otherwise these values default to "".
                    trackInfo = TrackInfo(bundleType, version, pageName, matchedPath)

                }
            }
            if (manifest != null) {
                // Ownership of the promise passes to downloadChunks, together with the requested
                // chunk id.
                RemoteChunkDownload.downloadChunks(manifest, id, promise, TriggerType.USED)
            }
        } else {
            // Without a manifest file, the call resolves with {code: 0} and downloads nothing.
            val callbackArgs = WritableNativeMap().apply {
                putInt("code", 0)
            }
            promise.resolve(callbackArgs)
        }

    }

    /**
     * Delegates to the superclass, which supplies the name the detection manager records.
     */
    override fun getName(): String {
        return super.getName()
    }

    override val reactContext: ReactApplicationContext
        get() = super.reactContext

    /**
     * Forwards activity results to the manager, where the registered bridges can receive them. The
     * activity argument is not used.
     */
    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        mBridgeManager.onActivityResult(requestCode, resultCode, data)
    }

    override fun onNewIntent(intent: Intent?) {

    }


}
