/*
 * Turns a request for a React Native page into a ReactViewAbs delivered through a callback, after
 * making sure the shared hammer-app bundle and the requested bundle are on disk. loadReactView
 * unzips built-in bundles asynchronously when needed, then hands off to createReactOrigin on the
 * main thread. createReactOrigin either builds the view at once from the local bundle or calls
 * loadBundle to fetch or reinitialise it. Requests waiting on a bundle are parked in pendingBeans
 * under their bundle type; a local broadcast receiver registered in init later takes the request
 * out and, on the UI thread, builds the view or reports failure. Along the way it records perf
 * stages, min-version hit data and startup-link errors.
 */
package com.lorvodex.xhsreactnative.util

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.uber.autodispose.ScopeProvider
import com.lorvodex.redreactnative.track.HybridRNMinVersionHitResult
import com.lorvodex.rn.tracker.HybridContainerContext
import com.lorvodex.rn.tracker.RNPagePerfMonitor
import com.lorvodex.rn.tracker.ReactModuleTrack
import com.lorvodex.rn.tracker.RevanStartupLinkErrorType
import com.lorvodex.rn.tracker.RevanStartupLinkHelper
import com.lorvodex.rn.tracker.RevanStartupLinkMonitor
import com.lorvodex.rn.tracker.RevanStartupLinkRecordInfo
import com.lorvodex.rn.tracker.RevanStartupStage
import com.lorvodex.rn.tracker.RnPageContainerContext
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.core.UIUtil
import com.lorvodex.xhs.log.BusinessType
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhsreactnative.XhsReactApplication
import com.lorvodex.xhsreactnative.config.ReactAbHelper
import com.lorvodex.xhsreactnative.engine.XhsRNInstanceManager
import com.lorvodex.xhsreactnative.extension.IXYReactNativeContainerHelper
import com.lorvodex.xhsreactnative.resource.ReactBundleManager
import com.lorvodex.xhsreactnative.resource.ReactFileManager
import com.lorvodex.xhsreactnative.utils.ssr.RenderType
import com.lorvodex.xhsreactnative.view.ReactViewNew
import com.lorvodex.xhsreactnative.view.abs.ReactViewAbs
import com.lorvodex.xhsreactnative.view.ReactView
import java.util.concurrent.ConcurrentHashMap

/**
 * Singleton whose init block registers the receiver once, on first use of the object, so bundle
 * broadcasts are only heard after something has touched ReactContainerHelper.
 */
object ReactContainerHelper : IXYReactNativeContainerHelper {
    /**
     * Waiting requests keyed by bundle type, one per type: a second loadBundle for the same type
     * replaces the first, whose callback then never fires from a broadcast. Entries leave through
     * invokeCallback or setBundleName.
     */
    private val pendingBeans = ConcurrentHashMap<String, CreateReactViewBean>()
    /**
     * The callback receives the view or null, a status flag, whether a bundle load was needed, and
     * the local bundle version read at the moment the callback runs.
     */
    override fun loadReactView(
        scopeProvider: ScopeProvider,
        bundleType: String,
        path: String,
        bundle: Bundle?,
        activity: Activity,
        renderType: RenderType,
        host: String?,
        isNonBlockContainer: Boolean?,
        minSupportBundleVersion: String?,
        revanStartupSessionId: String?,
        callback: (ReactViewAbs?, Boolean, Boolean, String?) -> Unit
    ) {
        // Second step, kept as a lambda so it can run at once or after the hammer-app unzip. A
        // type listed in the built-in bundle map but not yet initialised is unzipped first; any
        // other type goes straight to createReactOrigin, which sends uninitialised ones to
        // loadBundle.
        val checkAndCreateReact = {
            val bundleMap = ReactFileManager.getBundleMapCache()
            if(!ReactBundleManager.bundleHasInit(bundleType) && bundleMap != null && bundleMap.containsKey(bundleType)) {
                XHSLog.infoAppLog("ReactContainerHelper", "createReactOrigin checkAndUnZipBuildInBundleAsync")
                ReactFileManager.checkAndUnZipBuildInBundleAsync {
                    XHSLog.infoAppLog("ReactContainerHelper", "createReactOrigin checkAndUnZipBuildInBundleAsync Complete")
                    // Posting to the main thread keeps view creation there, whatever thread the
                    // unzip completion runs on.
                    LightExecutor.postOnMain {
                        createReactOrigin(bundleType, path, bundle, activity, renderType, host, isNonBlockContainer, minSupportBundleVersion, revanStartupSessionId, callback)
                    }
                }
            } else {
                createReactOrigin(bundleType, path, bundle, activity, renderType, host, isNonBlockContainer, minSupportBundleVersion, revanStartupSessionId, callback)
            }
        }

        // When hammer-app is missing, the built-in check runs only after its unzip, so a built-in
        // business bundle can pass through two async unzips before its view is built.
        if (!ReactBundleManager.bundleHasInit("hammer-app")) {
            XHSLog.infoAppLog("ReactContainerHelper", "发现hammer-app还未解压，进行解压")
            ReactFileManager.checkAndUnZipBuildInBundleAsync {
                LightExecutor.postOnMain {
                    XHSLog.infoAppLog("ReactContainerHelper", "hammer-app解压完毕，回调创建RN View")
                    checkAndCreateReact.invoke()
                }
            }
        } else {
            XHSLog.infoAppLog("ReactContainerHelper", "checkAndCreateReact")
            checkAndCreateReact.invoke()
        }
    }

    fun createReactOrigin(
        bundleType: String,
        path: String,
        bundle: Bundle?,
        activity: Activity,
        renderType: RenderType,
        host: String?,
        isNonBlockContainer: Boolean?,
        minSupportBundleVersion: String?,
        revanStartupSessionId: String?,
        callback: (ReactViewAbs?, Boolean, Boolean, String?) -> Unit
    ) {
        XHSLog.info(BusinessType.RN_LOG, "RNStartLink_ReactContainerHelper", "url=$host createReactView")
        // One hit record per bundle type, reused across calls; its string flags are overwritten on
        // every path below.
        val data = HybridRNMinVersionHitResult.getOrCreate(bundleType)
        data.moduleName = bundleType
        data.deeplink = host ?: ""
        if (ReactBundleManager.bundleHasInit(bundleType)) {
            val isOpenRnMinVersionUpdate = ReactAbHelper.instance.minVersionBlockList.contains(bundleType)
            val localBundle = ReactBundleManager.getLocalBundle(bundleType)
            data.originBundleVersion = localBundle?.version ?: ""
            val isRightNewer = XhsReactLibUtil.isRightNewer(localBundle?.version, minSupportBundleVersion)
            val blockVersionList = ReactAbHelper.instance.getBlockVersions(bundleType)
            val blockVersion = blockVersionList?.contains(localBundle?.version) == true
            // An update is forced when isRightNewer reports true and the type is not in
            // minVersionBlockList, or when the exact local version is in the block list. Example:
            // local 2.3.0 with block list [2.3.0] forces an update even for a type in
            // minVersionBlockList; with a null block list and isRightNewer false, the view is
            // built from the local bundle.
            if ((isRightNewer && !isOpenRnMinVersionUpdate) || blockVersion) {
                data.hitRnMinVersion = "1"
                data.hitRnBlockVersion = if(blockVersion) "1" else "0"
                //需要触发更新，先同步回收已有实例
                if (ReactBundleManager.bundleHasInit(bundleType)) {
                    XhsRNInstanceManager.recycleInstances(bundleType)
                }
                // forceDownload true makes loadBundle call downloadBundle even for a built-in
                // bundle, passing the minimum version along; the third callback argument is true
                // because a load took place.
                loadBundle(bundleType, { reactViewAbs, status ->
                    callback(reactViewAbs, status, true, ReactBundleManager.getLocalBundle(bundleType)?.version)
                },path, bundle, activity, isNonBlockContainer, true, minSupportBundleVersion, revanStartupSessionId)
            } else {
                // An empty block list is logged as an empty string, a null or non-empty one as 0.
                // hitMissReason is 1 whenever the type is in minVersionBlockList, otherwise 2.
                data.hitRnBlockVersion = if (blockVersionList != null && blockVersionList.isEmpty()) "" else "0"
                data.hitRnMinVersion = "0"
                data.hitMissReason = if (isOpenRnMinVersionUpdate) "1" else "2"
                val reactView = createView(bundleType, path, bundle, activity, renderType, isNonBlockContainer, revanStartupSessionId)
                // The perf context is looked up by the monitor key carried in the bundle and is
                // marked as served locally only when it is an RN page context.
                val trackBundleKey = RNPagePerfMonitor.getMonitorKeyFromBundle(bundle)
                val context = HybridContainerContext.findByTimestamp(trackBundleKey)
                if(context is RnPageContainerContext){
                    context.techType?.local = 1
                }

                val version = ReactBundleManager.getLocalBundle(bundleType)
                // Status true and load flag false: the view came from what was already on disk,
                // with no broadcast to wait for.
                callback.invoke(reactView, true, false, version?.version)
            }
        } else {
            // Bundle not initialised: hitMissReason 0, and loadBundle runs with no forcing and no
            // minimum version, so a built-in type takes the clearLocalBundles path instead of
            // downloadBundle.
            data.hitRnMinVersion = "0"
            data.hitMissReason = "0"

            loadBundle(bundleType, { reactViewAbs, status ->
                callback(reactViewAbs, status, true, ReactBundleManager.getLocalBundle(bundleType)?.version)
            }, path, bundle, activity, isNonBlockContainer, false, null, revanStartupSessionId)
        }
    }

    /**
     * Picks the view by download state: when isBundleDownloaded reports false the view is built on
     * an engine instance through createInstanceView, otherwise a plain ReactView only stores path,
     * type and bundle. Both paths stamp bundleCheckEnd and the rootViewCreate start and end stages
     * on the perf key.
     */
    fun createView(
        bundleType: String,
        path: String,
        bundle: Bundle?,
        activity: Activity,
        renderType: RenderType,
        isNonBlockContainer: Boolean?,
        revanStartupSessionId: String?
    ): ReactViewAbs? {
        XHSLog.info(BusinessType.RN_LOG, "RNStartLink_ReactContainerHelper", "createView bundleType=$bundleType")
        val trackBundleKey = RNPagePerfMonitor.getMonitorKeyFromBundle(bundle)
        RNPagePerfMonitor.putSubStage(trackBundleKey, "bundleCheckEnd", RNPagePerfMonitor.now())

        val isCheckBundleDownloaded = ReactBundleManager.isBundleDownloaded(bundleType)
        return if (!isCheckBundleDownloaded) {
            createInstanceView(bundleType, path, bundle, activity, renderType, isNonBlockContainer, revanStartupSessionId)
        } else{
            RNPagePerfMonitor.putSubStage(trackBundleKey, "rootViewCreateStart", RNPagePerfMonitor.now())
            val reactView = ReactView(activity)
            reactView.setBundle(path, bundleType, bundle)
            reactView.isNonBlockContainer = (isNonBlockContainer == true)
            RNPagePerfMonitor.putSubStage(trackBundleKey, "rootViewCreateEnd", RNPagePerfMonitor.now())
            reactView
        }
    }

    /**
     * Parks the request before starting work so the broadcast reporting the result can find it. A
     * type in the built-in map without forceDownload takes the clearLocalBundles path; any other
     * type, or any forced call, is downloaded with the parked bean handed to the bundle manager.
     */
    fun loadBundle(bundleType: String, callback: (ReactViewAbs?, Boolean) -> Unit, path: String, bundle: Bundle?, activity: Activity, isNonBlockContainer: Boolean?, forceDownload: Boolean?, minBundleVersion: String?, revanSessionStartId: String?) {
        val createReactViewBean = CreateReactViewBean(callback, bundleType, path, bundle, activity, isNonBlockContainer, revanSessionStartId)
        pendingBeans[bundleType] = createReactViewBean
        val isBuildInHammer = ReactFileManager.getBundleMapCache()?.let { bundleMap ->
            bundleMap.containsKey(bundleType)
        } ?: false
        if (isBuildInHammer && forceDownload != true) {
            XHSLog.info(BusinessType.RN_LOG, "RNStartLink_ReactContainerHelper", "getBundle bundleType=$bundleType initReactVersionFile")
            ReactBundleManager.clearLocalBundles()
        } else {
            XHSLog.info(BusinessType.RN_LOG, "RNStartLink_ReactContainerHelper", "getBundle bundleType=$bundleType downloadBundle")
            ReactBundleManager.downloadBundle(bundleType, activity, minBundleVersion, pendingBeans[bundleType])
        }
    }

    /**
     * Handles the three actions registered in init. Success carries no status extra and is mapped
     * to SUCCESS; failure and update-complete read the status extra with a default of -1, a value
     * none of the branches in invokeCallbackUI match. A missing type extra becomes an empty
     * string.
     */
    private val mBundleResourceReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            when (intent.action) {
                "broadcast_bundle_init_success" -> {
                    invokeCallback(intent.getStringExtra("broadcast_bundle_init_type") ?: "", ReactModuleTrack.BundleUpdateStatus.SUCCESS.ordinal, intent.getIntExtra("broadcast_bundle_update_type", 0), null)
                }
                "broadcast_bundle_init_fail" -> {
                    invokeCallback(intent.getStringExtra("broadcast_bundle_init_type") ?: "", intent.getIntExtra("broadcast_bundle_update_status", -1), intent.getIntExtra("broadcast_bundle_update_type", 0), intent.getStringExtra("errorMsg"))
                }
                "broadcast_bundle_update_complete" -> {
                    // Update-complete names its bundle in a different extra from the two init
                    // actions.
                    invokeCallback(intent.getStringExtra("broadcast_bundle_update_finish_bundle_type") ?: "", intent.getIntExtra("broadcast_bundle_update_status", -1), intent.getIntExtra("broadcast_bundle_update_type", 0), intent.getStringExtra("errorMsg"))
                }
            }
        }

        // Removing the bean here claims it atomically, so of two broadcasts for the same type only
        // the first reaches the callback, and a type with no waiting request is ignored. The
        // update type is stored on the perf key before the hop to the UI thread.
        fun invokeCallback(newType: String, status: Int, bundleUpdateType: Int, errorMsg: String?) {
            val bean = pendingBeans.remove(newType) ?: return
            XHSLog.debug(BusinessType.RN_LOG, "RNStartLink_ReactContainerHelper", "BroadcastReceiver invokeCallback newType=$newType status=$status bundleUpdateType=$bundleUpdateType errorMsg=$errorMsg")
            val trackBundleKey = RNPagePerfMonitor.getMonitorKeyFromBundle(bean.bundle)
            RNPagePerfMonitor.putValue(trackBundleKey, "bundleUpdateState", bundleUpdateType)
            UIUtil.runOnUiThread {
                invokeCallbackUI(newType, status, bean, errorMsg, trackBundleKey)
            }
        }

        // Maps status to callback flags: SUCCESS with the bundle present gives (view, true);
        // SUCCESS without it and download, diff or asset errors give (null, true);
        // BUNDLE_NOT_EXIST gives (null, false). Each failure records error 2000 on the perf key
        // and marks the RN_CONTAINER_INIT startup link as businessNotExist when a session id
        // exists.
        private fun invokeCallbackUI(newType: String, status: Int, bean: CreateReactViewBean, errorMsg: String?, trackBundleKey: Long?){
            XHSLog.debug(
                BusinessType.RN_LOG, "RNStartLink_ReactContainerHelper",
                "BroadcastReceiver invokeCallbackUI newType=${newType} status=${status}")
            if (status == ReactModuleTrack.BundleUpdateStatus.SUCCESS.ordinal) { // 下载成功或更新成功, 则再判断一次模块是否存在
                if (ReactBundleManager.bundleHasInit(newType)) {
                    // Unlike loadReactView, this path unzips hammer-app synchronously on the UI
                    // thread before building the view.
                    if (!ReactBundleManager.bundleHasInit("hammer-app")) {
                        ReactFileManager.unZip7zBundleIfPresent("hammer-app", false)
                    }
                    // The bean stores no render type, so a view built after a load is always
                    // created as CSR.
                    val reactView = createView(bean.bundleType, bean.path, bean.bundle, bean.activity, RenderType.CSR, bean.isNonBlockContainer, bean.revanStartupSessionId)
                    bean.callback.invoke(reactView, true)
                } else { // 如果下载和更新都成功后, 该模块还是不存在, 则算作失败
                    val errMsg = errorMsg ?: "BroadcastReceiver bundleType=$newType download success but bundleHasInit=false"
                    // The last recordError flag is true here and for download, diff and asset
                    // errors, and false only when the bundle does not exist.
                    RNPagePerfMonitor.recordError(trackBundleKey, 2000, errMsg, true)
                    bean.revanStartupSessionId?.let {
                        RevanStartupLinkMonitor.findMonitor(it, RevanStartupStage.RN_CONTAINER_INIT)?.apply {
                            markErrorType(RevanStartupLinkErrorType.businessNotExist)
                            markErrorMsg(errMsg)
                            track()
                        }
                    }
                    bean.callback.invoke(null, true)
                }
            } else if (status == ReactModuleTrack.BundleUpdateStatus.DOWNLOAD_ERROR.ordinal || status == ReactModuleTrack.BundleUpdateStatus.DIFF_ERROR.ordinal || status == ReactModuleTrack.BundleUpdateStatus.ASSET_ERROR.ordinal) {
                val errMsg = errorMsg ?: "BroadcastReceiver bundleType=$newType status=$status"
                RNPagePerfMonitor.recordError(trackBundleKey, 2000, errMsg, true)
                bean.revanStartupSessionId?.let {
                    RevanStartupLinkMonitor.findMonitor(it, RevanStartupStage.RN_CONTAINER_INIT)?.apply {
                        markErrorType(RevanStartupLinkErrorType.businessNotExist)
                        markErrorMsg(errMsg)
                        track()
                    }
                }
                // 下载失败或unzip失败或更新失败, 默认认为下载和更新都已经执行完毕
                bean.callback.invoke(null, true)
            } else if (status == ReactModuleTrack.BundleUpdateStatus.BUNDLE_NOT_EXIST.ordinal) { // bundle 不存在
                val errMsg = errorMsg ?: "BroadcastReceiver bundleType=$newType status=$status"
                RNPagePerfMonitor.recordError(trackBundleKey, 2000, errMsg, false)
                bean.revanStartupSessionId?.let {
                    RevanStartupLinkMonitor.findMonitor(it, RevanStartupStage.RN_CONTAINER_INIT)?.apply {
                        markErrorType(RevanStartupLinkErrorType.businessNotExist)
                        markErrorMsg(errMsg)
                        track()
                    }
                }
                bean.callback.invoke(null, false)
            }
            // Runs for every status that reached here, including unmatched ones, so each broadcast
            // consumes only the pending request it handled.
            pendingBeans.remove(newType, bean)
        }
    }

    /**
     * Property initialisers and init blocks run in declaration order, so pendingBeans and the
     * receiver already exist here. If neither the app nor XYUtilsCenter supplies a context,
     * nothing is registered and parked requests are never answered by a broadcast.
     */
    init {
        val applicationContext = XhsReactApplication.currentApplication ?: XYUtilsCenter.getContext()
        applicationContext?.let {
            val filter = IntentFilter("broadcast_bundle_init_success")
            filter.addAction("broadcast_bundle_init_fail")
            filter.addAction("broadcast_bundle_update_complete")
            LocalBroadcastManager.getInstance(it).registerReceiver(mBundleResourceReceiver, filter)
        }
    }

    /**
     * SSR and SSR_PRELOAD share the hammer-app engine instance and record the real bundle name on
     * it; other render types get an instance for their own bundle type.
     */
    fun createInstanceView(bundleType: String, path: String, bundle: Bundle?, activity: Activity, renderType: RenderType, isNonBlockContainer: Boolean?, revanStartupSessionId: String?): ReactViewAbs? {
        var realBundleType = bundleType
        if(renderType === RenderType.SSR || renderType == RenderType.SSR_PRELOAD){
            realBundleType = "hammer-app"// SSR 以 hammer-app 来创建 RN 主实例
        }
        val trackBundleKey = RNPagePerfMonitor.getMonitorKeyFromBundle(bundle)
        RNPagePerfMonitor.putSubStage(trackBundleKey, "engineHitStart", RNPagePerfMonitor.now())
        val cache = XhsRNInstanceManager.getOrCreateInstance(realBundleType)
        cache?.let {
            // The startup-link record is saved only when createInstance returns a value and a
            // session id is present; that value is cast to RevanStartupLinkRecordInfo.
            if (it.createInstance() != null && revanStartupSessionId != null) {
                RevanStartupLinkHelper.saveRecord(revanStartupSessionId, it.createInstance() as RevanStartupLinkRecordInfo)
            }
        }
        val instanceType = cache?.type?.name
        XHSLog.info(BusinessType.RN_LOG, "RNStartLink_ReactContainerHelper", "getOrCreateInstance bundleType=$bundleType type=$realBundleType cache=$cache instanceType=$instanceType")

        if(realBundleType == "hammer-app"){
            cache?.bundleName = bundleType
        }
        RNPagePerfMonitor.putSubStage(trackBundleKey, "rootViewCreateStart", RNPagePerfMonitor.now())
        // setupInstance gets the instance even when getOrCreateInstance returned null; a tracker
        // the view exposes is attached to the perf key for later stages.
        val reactView = ReactViewNew(activity).apply {
            setupInstance(cache, path, bundle)
            this.isNonBlockContainer = (isNonBlockContainer == true)
            containerTracker?.let {
                RNPagePerfMonitor.setContainerTrack(trackBundleKey, it)
            }
        }
        RNPagePerfMonitor.putSubStage(trackBundleKey, "rootViewCreateEnd", RNPagePerfMonitor.now())
        return reactView
    }

    /**
     * Drops any waiting request for the type, so a later broadcast for it finds no bean and
     * invokes nothing; a null type does nothing.
     */
    override fun setBundleName(bundleType: String?) {
        bundleType?.let {
            pendingBeans.remove(bundleType)
        }
    }
}
