/*
 * Wraps one ReactInstanceManager as a pooled engine that is handed out, reference-counted and torn
 * down. Construction registers listeners and starts building the React context. When that context
 * is initialized, the status moves from NOT_INITIALIZED to IDLE, queued deferred tasks run and,
 * for any name other than "hammer-app", bundle metadata is attached to the catalyst instance.
 * loadBusinessBundle loads the business bundle from its path, from an asynchronously unzipped
 * local copy, or after a download, and records timings in the HybridContainerInitTrack held in
 * userData. acquire and onRelease adjust refCount and cancel or arm a CountDownTimer that destroys
 * the unused engine.
 */
package com.lorvodex.xhsreactnative.engine

import com.facebook.react.modules.core.setListener
import com.facebook.react.bridge.extraInfo
import android.os.CountDownTimer
import com.facebook.react.ReactInstanceEventListener
import com.facebook.react.ReactInstanceManager
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReactMarker
import com.facebook.react.bridge.ReactMarkerConstants
import com.facebook.react.infra.InfraMessageBridge
import com.facebook.react.infra.InfraMessageCallback
import com.facebook.react.modules.core.ExceptionsManagerModule
import com.facebook.react.uimanager.UIManagerModule
import com.google.gson.Gson
import com.lorvodex.rn.bridge.bridgedetect.RNBridgeExceptDetectManager
import com.lorvodex.rn.spi.INSTANCE_STATUS
import com.lorvodex.rn.spi.INSTANCE_TYPE
import com.lorvodex.rn.spi.IRNInstance
import com.lorvodex.rn.spi.RnErrorType
import com.lorvodex.rn.tracker.BundleFrom
import com.lorvodex.rn.tracker.ReactBundleApmTrack
import com.lorvodex.rn.tracker.ReactEnginePreloadTrack
import com.lorvodex.rn.tracker.RevanStartupLinkErrorType
import com.lorvodex.rn.tracker.RevanStartupLinkHelper
import com.lorvodex.rn.tracker.RevanStartupLinkRecordInfo
import com.lorvodex.rn.tracker.stability.HybridContainerInitTrack
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.xhs.log.BusinessType
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhsreactnative.XhsReactApplication
import com.lorvodex.xhsreactnative.entities.ReactManifest
import com.lorvodex.xhsreactnative.entities.TrackInfo
import com.lorvodex.xhsreactnative.entities.UpdateBundleState
import com.lorvodex.xhsreactnative.resource.ReactBundleManager
import com.lorvodex.xhsreactnative.resource.ReactFileManager
import com.lorvodex.xhsreactnative.ui.XhsReactActivity
import com.lorvodex.xhsreactnative.util.RemoteChunkDownload
import com.lorvodex.xhsreactnative.util.TriggerType
import com.lorvodex.xhsreactnative.utils.ReactInstanceUtil
import java.io.File
import java.util.HashMap

/**
 * type becomes the initial instanceName. instanceErrorRecord is returned unchanged by
 * createInstance, and the error paths below cast it to RevanStartupLinkRecordInfo, so callers are
 * expected to pass that type.
 */
open class XhsRNInstance(
    val reactInstanceManager: ReactInstanceManager,
    type: String,
    open var keepAlive: Boolean,
    private val instanceErrorRecord: Any
) :
    IRNInstance() {
    /**
     * Created only by startDestroyRunnable when it is null, and cleared by cancelDestroyTimer and
     * destroy; the two helpers touch it under synchronized(this).
     */
    var destroyTimer: CountDownTimer? = null
    /**
     * Refreshed after every business bundle load attempt, including a first attempt that returns
     * false.
     */
    var businessLoadTime: Long = 0L
    private var contextInitTime: Long = 0L
    /**
     * Holds the latest bridge message that arrives with localType 1; messages of other types are
     * only logged.
     */
    var lastMessage = ""
    /**
     * This class only ever sets it to true, once refCount exceeds 1 inside acquire.
     */
    var shared = false
    /**
     * Set when a download starts and reset only on a successful download, so after a failed
     * download it stays true and is reported in the error message.
     */
    private var loading = false
    /**
     * Captured in onReactContextReady; destroy detaches its listener.
     */
    var exceptionsModule: ExceptionsManagerModule? = null
        private set
    /**
     * Ensures bundleLoadEndTime is written only for the first matching RUN_JS_BUNDLE_END marker.
     */
    private var hbcReported: Boolean = false
    /**
     * Registered in the global callback list in init, and optionally keyed by context hash;
     * destroy removes both registrations.
     */
    private val instanceMessageCallback = object : InfraMessageCallback {
        override fun onMessage(message: String, localType: Int) {
            XHSLog.debugAppLog("XhsRNInstanceManager", "onMessage11: $message")
            if (localType == 1) {
                lastMessage = message
            }
        }

        // Module invocations are forwarded only while the current context is a
        // ReactApplicationContext; otherwise they are dropped.
        override fun onModuleInfo(moduleName: String, methodName: String) {
            (reactInstanceManager.currentReactContext as? ReactApplicationContext)?.let {
                RNBridgeExceptDetectManager.recordModuleInvokeInfo(it, moduleName, methodName)
            }
        }

    }
    override val payload: ReactInstanceManager
        get() = reactInstanceManager

    /**
     * Returns the record passed to the constructor rather than building a new object.
     */
    override fun createInstance(): Any {
        return instanceErrorRecord
    }

    override var instanceName: String = type
    /**
     * One tracker reused across acquires: fields are overwritten on each call and then reported,
     * so fields not set on a given path keep their earlier values.
     */
    private val preloadTrack: ReactEnginePreloadTrack = ReactEnginePreloadTrack()
    /**
     * Replaced on each loadBusinessBundle call; while it is null, the safe calls in
     * reportBundleTrack do nothing.
     */
    private var bundleApmTrack: ReactBundleApmTrack? = null

    /**
     * Cancelling first matters because startDestroyRunnable only creates a timer when none exists;
     * this way a fresh full-length countdown starts, and only if refCount is zero or below.
     */
    override fun onPrepare() {
        loadTime = System.currentTimeMillis()
        cancelDestroyTimer()
        startDestroyRunnable()
    }

    /**
     * Only an instance still named "hammer-app" can be renamed, and only once. For example,
     * "hammer-app" upgraded to "foo" writes extra info for "foo" and renames itself, then loads
     * now if IDLE or queues the load if NOT_INITIALIZED. Any other status only renames. Later
     * calls fail the name check and do nothing.
     */
    open fun upgradeInstance(bundleType: String) {
        if (instanceName != bundleType && instanceName == "hammer-app") {

            // Runs before the rename and does nothing if the catalyst instance does not exist yet.
            putBundleExtraInfo(bundleType)
            instanceName = bundleType
            if (this.status == INSTANCE_STATUS.IDLE) {
                loadBusinessBundle()
            }
            if (this.status == INSTANCE_STATUS.NOT_INITIALIZED) {
                // Drained in onReactInstanceInitialized once the context exists.
                deferredTasks.add {
                    loadBusinessBundle()
                }
            }
        }
    }

    /**
     * Listener removal happens at once on the caller's thread. Engine teardown runs on a new
     * thread when the instance never became active, and is otherwise posted to the main thread.
     */
    open fun destroy() {
        status = INSTANCE_STATUS.WAITING_DESTROY
        XHSLog.debugAppLog("XhsRNInstanceManager", "onDestroy: $instanceName status: $status")
        ReactMarker.removeListener(markerListener)
        // Uses the same context-hash key that onReactInstanceInitialized registers under; 0 when
        // there is no context.
        InfraMessageBridge.removeCallbackByHash(reactInstanceManager?.currentReactContext?.hashCode() ?: 0)
        InfraMessageBridge.removeCallback(instanceMessageCallback)
        val destroyFunc: () -> Unit = {
            try {
                // Records a preload that was thrown away unused; destroyRunnable sets preloading
                // for instances that were never acquired.
                if (preloading) {
                    XhsRNTrackerHelper.preloadStatusMap[instanceName] = PRELOAD_STATUS.PRELOAD_BUT_DESTROY
                }
                XhsRNInstancePool.removeInstance(this)
                reactInstanceManager.removeReactInstanceEventListener(mInstanceEventListener)
                reactInstanceManager.destroy()
                exceptionsModule?.setListener(null)
                exceptionListener = null
                if (destroyTimer != null) {
                    destroyTimer?.cancel()
                    destroyTimer = null
                }
            } catch (e: Exception) {
                // Any exception is logged, and the teardown steps after the failing one are
                // skipped.
                XHSLog.errorAppLog("XhsRNInstanceManager", "destroy error: $e")
            }
        }
        if (!active) {
            LightExecutor.submitNamedFunctionNewThread("destroyInstance") {
                XHSLog.debugAppLog("XhsRNInstanceManager", "onDestroy in new thread: $instanceName")
                destroyFunc.invoke()
            }
        } else {
            LightExecutor.postOnMain {
                destroyFunc.invoke()
            }
        }
    }



    /**
     * DIRTY instances ignore releases. With two holders, the first release leaves the count at 1
     * and nothing happens. The second brings it to 0, marks the instance IDLE, and either destroys
     * it now or arms the destroy timer.
     */
    override fun onRelease() {
        if (INSTANCE_STATUS.DIRTY == status) return
        if (refCount.decrementAndGet() <= 0) {
            status = INSTANCE_STATUS.IDLE
            loadTime = System.currentTimeMillis()
            if (shouldDestroyOnRelease()) {
                destroy()
            } else {
                startDestroyRunnable()
            }
        }
    }

    /**
     * DIRTY instances are never handed out again. Business instances report whether they came from
     * a preload or from reuse. Other instances report the recorded preload status and the top page
     * URL, or the activity class name.
     */
    open fun acquire() {
        if (INSTANCE_STATUS.DIRTY == status) return
        if (type === INSTANCE_TYPE.BUSSINESS) {
            if (preloading) {
                preloadTrack.type = "业务预热"
                XhsRNTrackerHelper.preloadStatusMap[instanceName] = PRELOAD_STATUS.PRELOAD_BUT_USED
            } else {
                preloadTrack.type = "引擎复用"
            }
            preloadTrack.isPreload = 1
        } else {
            preloadTrack.isPreload = 0
            preloadTrack.preloadErrorMsg =
                XhsRNTrackerHelper.preloadStatusMap[instanceName]?.str
                    ?: PRELOAD_STATUS.NO_PRELOAD.str
            val activity = XYUtilsCenter.getTopActivity()
            if (activity is XhsReactActivity) {
                preloadTrack.url = activity.getPageUrl()
            } else {
                preloadTrack.url = activity?.javaClass?.name ?: ""
            }
        }
        preloadTrack.report()
        status = INSTANCE_STATUS.USING
        // retryCount counts acquisitions and is compared against 6 in shouldDestroyOnRelease.
        retryCount += 1
        // toInt keeps only the low 32 bits of the millisecond clock, so the value can be negative.
        priority = System.currentTimeMillis().toInt()
        busy = false
        cancelDestroyTimer()
        // The increment happens after cancelling the timer; a count above 1 means the engine is
        // held by more than one user.
        if (refCount.incrementAndGet() > 1) {
            shared = true
        }
    }

    /**
     * Also reached from the delayed task in onReactInstanceInitialized when not yet started;
     * started prevents a second listener setup there. Every JS error sets paused, which forces
     * destruction on the next release. A fatal error additionally marks the instance DIRTY, which
     * makes acquire and onRelease no-ops.
     */
    override fun onReactContextReady(reactContext: Any) {
        if (reactContext is ReactContext) {
            started = true
            exceptionsModule = reactContext.getNativeModule(
                ExceptionsManagerModule::class.java
            )
            exceptionsModule?.setListener { isFatal, errorMessage ->
                XHSLog.warn(
                    BusinessType.RN_LOG, "RNStartLink_XhsRNInstance",
                    "registerJSErrorListener bundleType=$instanceName isFatal=$isFatal errorMessage=$errorMessage"
                )
                markJsError()
                exceptionListener?.onReceiveException(RnErrorType.JS_ERROR, isFatal, errorMessage)
                if (isFatal) {
                    status = INSTANCE_STATUS.DIRTY
                    (userData as HybridContainerInitTrack).putExtra("extraErrorMsg", "js error msg=$errorMessage")
                }
            }
        }
    }

    // 销毁定时器
    fun cancelDestroyTimer() {
        // Shares the instance monitor with startDestroyRunnable and loadBusinessBundle, so
        // cancelling cannot interleave with timer creation.
        synchronized(this) {
            destroyTimer?.cancel()
            destroyTimer = null
        }
    }

    /**
     * Runs only when an application is present. Equal built-in and downloaded names, including
     * both being null, report BUILD_IN; anything else reports DOWN_LOAD.
     */
    fun reportBundleTrack() {
        try {
            XhsReactApplication.currentApplication?.let {
                val buildInBundleName = ReactBundleManager.getBuildInBundleName(instanceName)
                val defaultBundleName = ReactBundleManager.getDownloadedBundleName(instanceName)
                (userData as HybridContainerInitTrack?)?.bizType = buildInBundleName ?: ""
                if (defaultBundleName == buildInBundleName) {
                    bundleApmTrack?.bundleFrom = BundleFrom.BUILD_IN
                } else {
                    bundleApmTrack?.bundleFrom = BundleFrom.DOWN_LOAD
                }
                bundleApmTrack?.report()
            }


        } catch (e: Exception) {
            XHSLog.errorAppLog("XhsRNInstanceManager", "reportBundleTrack error: $e")

        }

    }

    /**
     * For example, retryCount 6 returns true. retryCount 2, not paused, not visible but keepAlive
     * set returns false, so the timer is armed instead.
     */
    fun shouldDestroyOnRelease(): Boolean {
        return retryCount >= 6 || paused || !(visible || keepAlive)
    }

    /**
     * Does nothing while the instance is held or a timer already exists, so an existing countdown
     * is never restarted here. After destroyTimeoutMillis, onFinish runs destroyRunnable.
     */
    fun startDestroyRunnable() {
        synchronized(this) {
            if (refCount.get() <= 0) {
                // 定时销毁
                if (destroyTimer == null) {
                    destroyTimer = object : CountDownTimer(
                        XhsRNConstant.destroyTimeoutMillis,
                        XhsRNConstant.destroyTimeoutMillis
                    ) {
                        override fun onTick(millisUntilFinished: Long) {}
                        override fun onFinish() {
                            destroyRunnable.invoke()
                        }
                    }
                    destroyTimer?.start()
                }
            }
        }
    }

    /**
     * Does nothing without a catalyst instance. The version is empty when no local bundle or
     * application exists. The manifest is parsed only if its file exists; it then gets track info
     * and starts preload chunk downloads immediately and prefetch downloads later. bundleType,
     * bundleVersion and the manifest are then merged into the catalyst extraInfo.
     */
    fun putBundleExtraInfo(bundleType: String) {
        val catalystInstance = reactInstanceManager?.currentReactContext?.catalystInstance
        if (catalystInstance != null) {
            val localBundle =
                if (XhsReactApplication.currentApplication == null) null else ReactFileManager.getLocalBundle(
                    bundleType
                )
            val bundleVersion1: String = localBundle?.version.orEmpty()
            var manifest: ReactManifest? = null
            val manifestPath = ReactFileManager.getManifestPath(bundleType)
            val manifestFile = File(manifestPath)

            if (manifestFile.exists()) {
                val jsonStr = manifestFile.readText()
                val gson = Gson()
                manifest = gson.fromJson<ReactManifest>(jsonStr, ReactManifest::class.java)
                val currentActivity = reactInstanceManager?.currentReactContext?.currentActivity
                val sourcePageUrl =
                    if (currentActivity is XhsReactActivity) currentActivity.getPageUrl()
                        ?: "" else ""

                val currentActivity1 = reactInstanceManager?.currentReactContext?.currentActivity
                val sourcePageName =
                    if (currentActivity1 is XhsReactActivity) currentActivity1.getPageName() ?: "" else ""

                // Page URL and name are filled only when the current activity is an
                // XhsReactActivity; otherwise they are empty strings.
                manifest!!.trackInfo = TrackInfo(bundleType, bundleVersion1, sourcePageUrl, sourcePageName)

                if (manifest?.remote?.preload != null) {
                    for (chunkId in manifest.remote?.preload!!) {
                        RemoteChunkDownload.downloadChunks(
                            manifest,
                            chunkId,
                            null,
                            TriggerType.PRELOAD
                        )
                    }
                }
                // The 2000 ms delay puts prefetch chunk downloads behind the preload downloads
                // started above.
                LightExecutor.postNamedDelayed("rn chunk prefetch", {
                    prefetchChunks(manifest)
                }, 2000L)
            }
            var extraInfo = reactInstanceManager?.currentReactContext?.catalystInstance?.extraInfo

            if (extraInfo != null) {
                // An existing HashMap is updated in place; an extraInfo of any other type is left
                // untouched.
                if (extraInfo is HashMap<*, *>) {
                    val map = extraInfo as HashMap<String, Any>
                    map["bundleType"] = bundleType
                    map["bundleVersion"] = bundleVersion1
                    if (manifest != null) {
                        map["manifest"] = manifest
                    }
                    reactInstanceManager?.currentReactContext?.catalystInstance.let {
                        it?.extraInfo = map
                    }
                }
            } else {
                // With no existing extraInfo, a new map is built and attached.
                extraInfo = HashMap<String, Any>().apply {
                    this["bundleType"] = bundleType
                    this["bundleVersion"] = bundleVersion1
                    if (manifest != null) {
                        this["manifest"] = manifest
                    }
                    reactInstanceManager?.currentReactContext?.catalystInstance.let {
                        it?.extraInfo = this
                    }
                }
            }
        }
    }

    /**
     * Synchronized on the instance, the same monitor as the timer helpers. Skips destroyed
     * instances. A catalyst instance is required; without one, engineInitError is recorded.
     */
    @Synchronized
    open fun loadBusinessBundle() {
        if (destroyed) return
        try {
            (userData as HybridContainerInitTrack).pageName = instanceName
            bundleApmTrack = ReactBundleApmTrack(instanceName)
            // A var because a successful download recomputes the path.
            var bundlePath = ReactFileManager.getBusinessBundlePath(instanceName)
            val catalystInstance = reactInstanceManager?.currentReactContext?.catalystInstance
            if (catalystInstance != null) {
                (userData as HybridContainerInitTrack).errorType = 3
                (userData as HybridContainerInitTrack).bundleLoadStartTime = System.currentTimeMillis()
                val buildInLoadResult = ReactInstanceUtil.loadBusinessBundle(
                    reactInstanceManager.currentReactContext!!.catalystInstance,
                    bundlePath, instanceName, false
                )
                businessLoadTime = System.currentTimeMillis()
                // A failed first load retries after an async unzip when the bundle map cache knows
                // this name; otherwise it downloads.
                if (!buildInLoadResult) {
                    // 有历史版本直接加载不下载，没有才下载
                    if (ReactFileManager.getBundleMapCache()
                            ?.containsKey(instanceName) == true
                    ) {
                        bundleApmTrack?.hasLocalBundle = true
                        // 异步执行解压操作
                        ReactFileManager.checkAndUnZipBuildInBundleAsync {
                            // Runs inside the unzip callback. Failure records businessNotExist
                            // only if no earlier error was set, because setErrorIfAbsent keeps the
                            // first error.
                            val localDownloadLoadResult = ReactInstanceUtil.loadBusinessBundle(
                                reactInstanceManager.currentReactContext!!.catalystInstance,
                                bundlePath, instanceName, false, userData
                            )
                            businessLoadTime = System.currentTimeMillis()
                            if (!localDownloadLoadResult) {
                                RevanStartupLinkHelper.setErrorIfAbsent(
                                    createInstance() as RevanStartupLinkRecordInfo,
                                    RevanStartupLinkErrorType.businessNotExist,
                                    "业务内置包解压失败"
                                )
                            } else {
                                bundleLoaded = true
                            }
                        }
                    } else {
                        bundleApmTrack?.hasLocalBundle = false
                        loading = true
                        // The callback can fire more than once. Only a SUCCESS state with isStart
                        // false loads the bundle.
                        ReactBundleManager.downloadBundle(instanceName) { isStart: Boolean, state: UpdateBundleState ->
                            if (!isStart && state == UpdateBundleState.SUCCESS) {
                                bundlePath = ReactFileManager.getBusinessBundlePath(instanceName)
                                ReactInstanceUtil.loadBusinessBundle(
                                    reactInstanceManager.currentReactContext!!.catalystInstance,
                                    bundlePath, instanceName, false, userData
                                )
                                businessLoadTime = System.currentTimeMillis()
                                bundleLoaded = true
                                // completionTasks are drained only on this download path; other
                                // successful loads do not run them here.
                                loading = false

                                // 下载完成后执行队列中的所有任务
                                completionTasks.forEach { task -> task() }
                                completionTasks.clear()
                            } else if (state != UpdateBundleState.SUCCESS) {
                                // Any state other than SUCCESS, whether or not isStart is set, is
                                // recorded as a download failure.
                                val errMsg = "loadBusinessBundle downloadBundle fail isStart=$isStart state=${state.name} reactBundleInDownloading=${loading}"
                                (userData as HybridContainerInitTrack).putExtra("extraErrorMsg", errMsg)
                                XHSLog.info(
                                    BusinessType.RN_LOG, "RNStartLink_XhsRNInstance",
                                    "errMsg= $errMsg"
                                )
                                RevanStartupLinkHelper.setErrorIfAbsent(
                                    createInstance() as RevanStartupLinkRecordInfo,
                                    RevanStartupLinkErrorType.businessNotExist,
                                    "业务bundle下载失败"
                                )
                            }

                        }
                    }
                } else {
                    bundleLoaded = true
                    bundleApmTrack?.hasLocalBundle = true
                }
                // Reported right after the first attempt, before any async unzip or download
                // finishes.
                reportBundleTrack()

                // Instances in lancerBundles become visible, so shouldDestroyOnRelease stays false
                // for them unless paused or over the retry limit.
                for (bundle in XhsRNConstant.lancerBundles) {
                    if (instanceName == bundle) {
                        visible = true
                    }
                }
            } else {
                val errMsg =
                    "loadBusinessBundle catalystInstance is null instanceReadyToUse=${active}"
                (userData as HybridContainerInitTrack).putExtra("extraErrorMsg", errMsg)
                RevanStartupLinkHelper.setErrorIfAbsent(
                    createInstance() as RevanStartupLinkRecordInfo,
                    RevanStartupLinkErrorType.engineInitError,
                    errMsg
                )
                XHSLog.info(BusinessType.RN_LOG, "RNStartLink_XhsRNInstance", "errMsg= ${errMsg}")
            }
        } catch (e: Throwable) {
            // Catches every Throwable from the whole load, including the userData casts, and
            // records it as businessNotExist.
            val errMsg = "loadBusinessBundle exception msg=${e.message}"
            (userData as HybridContainerInitTrack).putExtra("extraErrorMsg", errMsg)
            XHSLog.info(BusinessType.RN_LOG, "RNStartLink_XhsRNInstance", "errMsg= ${errMsg}")
            RevanStartupLinkHelper.setErrorIfAbsent(
                createInstance() as RevanStartupLinkRecordInfo,
                RevanStartupLinkErrorType.businessNotExist,
                errMsg
            )
        }
    }

    companion object {
        /**
         * A null manifest or a missing prefetch list downloads nothing.
         */
        private fun prefetchChunks(manifest: ReactManifest?) {
            manifest?.remote?.prefetch?.let { prefetch ->
                for (chunkId in prefetch) {
                    RemoteChunkDownload.downloadChunks(
                        manifest,
                        chunkId,
                        null,
                        TriggerType.PREFETCH
                    )
                }
            }
        }
    }

    /**
     * Fired by the timer. preloading becomes true only if the instance was never acquired
     * (retryCount 0), so destroy marks such engines PRELOAD_BUT_DESTROY.
     */
    private val destroyRunnable: () -> Unit = {
        XHSLog.debugAppLog("XhsRNInstanceManager", "触发引擎自动销毁$instanceName")
        status = INSTANCE_STATUS.WAITING_DESTROY
        preloading = retryCount == 0
        destroy()
    }

    /**
     * paused makes shouldDestroyOnRelease true.
     */
    fun markJsError() {
        paused = true
    }

    // 业务 bundle 首次执行完成时记录结束时间
    private val markerListener = ReactMarker.MarkerListener { name, tag, _ ->
        if (ReactMarkerConstants.RUN_JS_BUNDLE_END == name) {
            val track = userData
            // Only the "/business.android.jsbundle.hbc" tag counts; other bundle-end markers are
            // ignored.
            if (track != null && tag == "/business.android.jsbundle.hbc" && hbcReported == false) {
                hbcReported = true
                (track as HybridContainerInitTrack).bundleLoadEndTime = System.currentTimeMillis()
            }

        }
    }

    /**
     * Added in init and removed in destroy.
     */
    private val mInstanceEventListener: ReactInstanceEventListener =
        ReactInstanceEventListener { context ->
            onReactInstanceInitialized(context)
        }

    /**
     * markerListener, mInstanceEventListener and instanceMessageCallback are declared above this
     * block, so they are already set when it registers them. Context creation starts directly on
     * the main thread; from other threads it is posted to the main thread.
     */
    init {
        reactInstanceManager.addReactInstanceEventListener(mInstanceEventListener)
        if (LightExecutor.isOnMainThread()) {
            reactInstanceManager.createReactContextInBackground()
        } else {
            LightExecutor.postOnMain {
                initReactInstance()
            }
        }

        // Every later cast of userData to HybridContainerInitTrack relies on this assignment.
        userData = HybridContainerInitTrack()
        val track = userData as HybridContainerInitTrack
        track.engineLoadStartTime = System.currentTimeMillis()
        track.errorType = 2
        ReactMarker.addListener(markerListener)
        InfraMessageBridge.mCallbacks.add(instanceMessageCallback)
    }

    private fun initReactInstance() {
        reactInstanceManager.createReactContextInBackground()
    }

    /**
     * Only NOT_INITIALIZED moves to IDLE; any other status is kept. Instances other than
     * "hammer-app" arm the destroy timer. After 1000 ms, the delayed task sets up the exception
     * listener if it is still missing and fetches UIManagerModule.
     */
    private fun onReactInstanceInitialized(context: ReactContext) {
        contextInitTime = System.currentTimeMillis()
        if (INSTANCE_STATUS.NOT_INITIALIZED == status) {
            this.status = INSTANCE_STATUS.IDLE
        }
        loadTime = System.currentTimeMillis()
        if (instanceName != "hammer-app") {
            startDestroyRunnable()
        }
        LightExecutor.scheduleDelayedNamed("initUIManagerModule", 1000L) {
            if (!started) {
                onReactContextReady(context)
            }
            context.getNativeModule(UIManagerModule::class.java)
        }
        this.active = true
        XHSLog.info(
            BusinessType.RN_LOG, "RNStartLink_XhsRNInstance",
            "引擎初始化完毕$instanceName"
        )
        (userData as HybridContainerInitTrack).engineLoadEndTime = System.currentTimeMillis()
        // Runs after active is set and the status is IDLE, so a loadBusinessBundle queued by
        // upgradeInstance now finds a catalyst instance.
        deferredTasks.forEach { task -> task() }
        deferredTasks.clear()
        if (instanceName != "hammer-app") {
            putBundleExtraInfo(instanceName)
        }
        // 按 ReactContext 注册消息回调，供桥接异常检测使用
        if (RNBridgeExceptDetectManager.isReturnDetectEnabled()) {
            // Keyed by the context hashCode, which destroy uses to remove the entry.
            InfraMessageBridge.mCallbackHashMap[context.hashCode()] = instanceMessageCallback
        }
    }
}
