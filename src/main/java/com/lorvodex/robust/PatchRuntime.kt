/*
 * Runs the hot-patch lifecycle for the process. It restores the best installed patch from each
 * cache group at start-up. It validates patch descriptions from a remote request or a push and
 * passes them to PatchManager for download. It applies each patch either at once or after the home
 * screen is ready. Shared state is kept in singleton fields: initPatchFrame sets app,
 * patchManipulate and robustCallBack, fetchInfoIng stops requests from overlapping, and homeReady
 * holds back patches flagged isHomeReadyLoadEffective. Patched resources are loaded into every
 * activity before it is created, and also when loadResources is called.
 */
package com.lorvodex.robust

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.os.SystemClock
import com.lorvodex.robust.bean.Patch
import com.lorvodex.robust.bean.PatchData
import com.lorvodex.robust.external.IFetchPatchCallback
import com.lorvodex.robust.external.RobustCallBack
import com.lorvodex.robust.res.ResourcesLoader
import com.lorvodex.robust.utils.CacheData
import com.lorvodex.robust.utils.LogUtils
import com.lorvodex.robust.utils.PatchCacheUtils
import com.lorvodex.robust.utils.PatchUtils
import com.lorvodex.utils.annotation.TryCatchReviewed
import java.io.File
import java.util.PriorityQueue
import kotlin.random.Random

object PatchRuntime {

    /**
     * Set only by onHomeReady and never reset. While it is false, loadPatchFromCache skips patches
     * flagged isHomeReadyLoadEffective, and onHomeReady applies them later.
     */
    private var homeReady: Boolean = false

    internal var app: Application? = null

    internal var patchManipulate: PatchManipulate? = null

    internal var robustCallBack: RobustCallBack? = null

    /**
     * True from the start of requestPatchInfo until the fetch callback returns. Success clears it
     * in requestPatchInfoSuccess and failure clears it in onFail.
     */
    private var fetchInfoIng = false

    /**
     * The fields are assigned before the cached patches are restored, because the restore reads
     * PatchRuntime.app. A failed restore is logged rather than thrown, so application start-up
     * continues.
     */
    internal fun initPatchFrame(app: Application, patchManipulate: PatchManipulate, robustCallBack: RobustCallBack?) {
        this.app = app
        this.patchManipulate = patchManipulate
        this.robustCallBack = robustCallBack
        app.registerActivityLifecycleCallbacks(actLst)
        try {
            checkLastLoadOrInstallPatch()
        } catch (e: Throwable) {
            LogUtils.logE("initPatchFrame, checkLastLoadOrInstallPatch error", e)
        }
    }

    /**
     * Only onActivityPreCreated does any work. The platform calls that callback only on API 29 and
     * above.
     */
    val actLst = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivityResumed(activity: Activity) {
        }

        override fun onActivityStarted(activity: Activity) {
        }

        override fun onActivityDestroyed(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityPreCreated(activity: Activity, savedInstanceState: Bundle?) {
            // Resources are injected before the activity's onCreate, so its views inflate against
            // the patched resources. Only patches already loaded in memory qualify.
            val allPatches = RobustCache.queryAllPatches()
            allPatches?.forEach {
                if (it.isLoaded && it.hotfixRes) {///只有当内存中包含patch情况下才加载resource
                    ResourcesLoader.loadResources(activity, activity.resources, it)
                }
            }
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        }

        override fun onActivityStopped(activity: Activity) {
        }
    }

    internal fun loadPatch() {
    }

    /**
     * 对每组缓存按优先级取第一个有效的已安装补丁并加载
     */
    @TryCatchReviewed
    @Synchronized
    private fun checkLastLoadOrInstallPatch() {
        // Invalid versions are set up for the current app version code before the scan below,
        // because the scan rejects any entry whose patchVersion is invalid.
        LogUtils.addAStep("init invalid patches...")
        PatchRuntime.app?.run {
            RobustCache.initInvalidVersion(this, PatchContext.appVersionCode)
        }
        LogUtils.addAStep("get last loaded patches...")
        RobustCache.cacheDataMap.forEach {
            // Each group's entries are ordered by CacheData.compareTo. poll then returns them from
            // the smallest upward, and the first entry that has a valid installed patch and a
            // non-invalid version is chosen. For example, with entries A < B < C where A fails the
            // check, B is picked and C is never examined.
            val comparator = kotlin.Comparator<CacheData>{ o1, o2 ->
                o1.compareTo(o2)
            }
            val list = PriorityQueue<CacheData>(it.value.size, comparator)
            list.addAll(it.value)

            var maxLastLoadPatch: CacheData? = null
            while (list.isNotEmpty()) {
                val e = list.poll()
                if (e != null && PatchManager.checkHasValidInstalledPatch(e) && !RobustCache.isInvalidVersion(e.patchVersion)) {
                    maxLastLoadPatch = e
                    break
                }
            }
            // The try sits inside the per-group loop, so an error in one group does not stop the
            // remaining groups from loading.
            try {
                if (maxLastLoadPatch != null && maxLastLoadPatch.isInstalled()) {
                    LogUtils.addAStep("found a last installed but not loaded patch: ${maxLastLoadPatch.showStr()}")
                    // Synchronous patches load on the calling thread during init. Other patches
                    // are handed to PatchManager.loadPatch with a clone of the entry captured in
                    // the block.
                    if (maxLastLoadPatch.isSyncLoad()) {
                        loadPatchFromCache(maxLastLoadPatch)
                    }else {
                        val clone = maxLastLoadPatch.clone()
                        PatchManager.loadPatch {
                            loadPatchFromCache(clone)
                        }
                    }
                }
            } catch (e: Throwable) {
                LogUtils.logE("checkLastLoadOrInstallPatch, load patch from cache error", e)
            }
        }
    }

@JvmStatic
    fun getAllCurrPatchInfo(): String {
        // Builds debug text: a header, then each patch's toString followed by a separator line.
        // When there are no patches, it returns the header plus a no-patch message.
        val builder = StringBuilder("patch info:").append("\n")
        val allPatches = RobustCache.queryAllPatches()
        if (allPatches.isNullOrEmpty()) {
            return builder.append("没有Patch").toString()
        }
        allPatches.forEach {
            builder.append(it.toString())
            builder.append("\n")
            builder.append("-------------------------------\n")
        }
        return builder.toString()
    }

    private fun handlePatchFromRemote(it: Patch, delayDownload: Boolean) {
        // A patch is rejected when shipVersion or shipMd5 is missing, or when it has no path and
        // no non-empty shipScript. For example, path null with shipScript "" is invalid. Rejected
        // patches are logged and reported, and no callback is made.
        if (it.shipVersion == null || it.shipMd5 == null || (it.path == null && (it.shipScript == null || it.shipScript.isNullOrEmpty()))) {
            LogUtils.logE("the patch info is invalid: $it")
            LogUtils.addAStep("the patch is invalid: $it")
            LogUtils.reportExc("request", "request succ but info invalid: $it", null)
        } else {
            robustCallBack?.onRequestPatchInfoSucc(it)
            // Patches already in process are skipped. addAPatchIfAbsent returns the in-memory
            // instance, and that instance is the one downloaded.
            if (!RobustCache.isPatchInProcess(it)) {
                val patchInRam = RobustCache.addAPatchIfAbsent(it)
                LogUtils.addAStep("try to download patch ${patchInRam.shipVersion}")
                if (delayDownload) {
                    val delayTimeMills = patchManipulate?.downloadDelayTimeMills() ?: 0
                    if (delayTimeMills <= 0) {
                        PatchManager.tryToDownloadPatch(patchInRam)
                    }else {
                        // Download starts are spread uniformly over [0, delayTimeMills). For
                        // example, 60000 gives a delay under one minute. A missing or non-positive
                        // delay downloads at once.
                        val delayMills = Random.nextLong(0, delayTimeMills.toLong())
                        LogUtils.logD("the patch download will start after $delayMills ms")
                        PatchManager.tryToDelayDownloadPatch(patchInRam, delayMills)
                    }
                }else {
                    PatchManager.tryToDownloadPatch(patchInRam)
                }
            } else {
                LogUtils.logD("the version is exists: ${it.shipVersion}")
            }
        }
    }

    /**
     * Rebuilds a Patch from the cache entry and does nothing if that returns null. The patch is
     * applied now unless it waits for home-ready and home is not ready yet. A patch held back here
     * stays registered in memory, where onHomeReady finds it.
     */
    private fun loadPatchFromCache(cacheData: CacheData) {
        val fromCache = PatchCacheUtils.createPatchFromCache(cacheData)
        if (fromCache != null) {
            if (!RobustCache.isPatchInProcess(fromCache)) {
                val patchInRam = RobustCache.addAPatchIfAbsent(fromCache)
                if (!patchInRam.isHomeReadyLoadEffective || homeReady) {
                    PatchManager.applyPatch(patchInRam, robustCallBack)
                }
            }
        }
    }

    @JvmStatic
    fun requestPatchInfoSuccess(patchData: PatchData?, delayDownload: Boolean) {
        // The flag is cleared first, so a new request can start even if this data is rejected.
        fetchInfoIng = false
        if (patchData != null && PatchUtils.isLegalPatchData(patchData)) {
            patchData.invalidVersions?.run {
                if(isNotEmpty()) {
                    RobustCache.addAllInvalidPatchVersion(patchData.invalidVersions)
                }
            }
            // Each item takes the envelope's app version, ABI and base type before
            // handlePatchFromRemote validates it. The remote-request path always passes
            // delayDownload as false.
            patchData.items?.forEach {
                it.appVersionCode = patchData.appVersionCode
                it.appVersionName = patchData.appVersionName
                it.abi = patchData.abi
                it.baseType = patchData.baseType
                handlePatchFromRemote(it, delayDownload)
            }
        }
    }

    /**
     * Walks every cache group and returns only the first installed entry that passes validation.
     * The result is its install directory plus /lib/ and the runtime ABI name. When no entry
     * qualifies, it returns an empty list.
     */
    fun getValidPatchSoDir(context: Context): List<String> {
        val allCachePatch = RobustCache.cacheDataMap
        LogUtils.logE("last loaded patch version: $allCachePatch")
        allCachePatch.forEach { (_, lst) ->
            lst.forEach {
                if (it.isInstalled()) {
                    if (PatchCacheUtils.checkHasValidInstalledPatch(it)) {
                        val file = File(PatchUtils.getInstallDir(it.patchVersion, PatchContext.appVersionCode, PatchContext.runtimeCpuAbi), "${File.separator}lib${File.separator}${PatchUtils.getAbiInt2String(PatchContext.runtimeCpuAbi)}")
                        val path = file.absolutePath
                        if(path.isNotEmpty()) {
                            return listOf(path)
                        }
                    }
                }
            }
        }
        return listOf()
    }

    internal fun requestPatchInfo() {
        LogUtils.addAStep("start request patch info(fetching?:$fetchInfoIng)...")
        // A second call made while a fetch is pending returns here without fetching again.
        if (fetchInfoIng) {
            return
        }
        // The elapsed uptime is reported to onRequestFinish on both success and failure, truncated
        // to Int.
        val startTime = SystemClock.uptimeMillis()
        fetchInfoIng = true
        patchManipulate?.fetchPatch(object : IFetchPatchCallback {
            override fun onSuccess(patchData: PatchData?) {
                val cost = SystemClock.uptimeMillis() - startTime
                robustCallBack?.onRequestFinish(true, cost.toInt())
                LogUtils.addAStep("request patch info succ! $patchData")
                requestPatchInfoSuccess(patchData, false)
            }

            override fun onFail(msg: String) {
                fetchInfoIng = false
                LogUtils.logE("fetch info fail : $msg")
                LogUtils.addAStep("request patch info fail!")
                val cost = SystemClock.uptimeMillis() - startTime
                robustCallBack?.onRequestFinish(false, cost.toInt())
            }
        })
    }

    /**
     * The flag is set before the scan, so any patch loaded from cache after this point applies
     * immediately. The scan itself applies, through applyPatchBiz, each in-memory patch that was
     * waiting for home-ready.
     */
    fun onHomeReady() {
        homeReady = true
        val allPatchs = RobustCache.queryAllPatches()
        LogUtils.addAStep("首刷结束回调...")
        allPatchs?.forEach {
            if (it.isHomeReadyLoadEffective) {
                PatchManager.applyPatchBiz(it, robustCallBack)
            }
        }
    }

    internal fun cleanPatch() {
    }

    /**
     * Push data is acted on only when its appVersionCode matches the running app, and other
     * versions are silently ignored. Only the first legal item is handled, whereas the request
     * path handles every item.
     */
    fun onPatchFetchedByPush(patchData: PatchData?, delayDownload: Boolean = false) {
        if (patchData == null || patchData.items.isNullOrEmpty()) {
            LogUtils.logE("the patchData info from push is invalid: $patchData")
            LogUtils.addAStep("the patchData from push is invalid: $patchData")
            LogUtils.reportExc("fetch_patch", "fetch patchData form push but info invalid: $patchData", null)
        } else if (patchData.appVersionCode == PatchContext.appVersionCode) {
            val legalPatch = if (patchData.items.isNullOrEmpty()) {
                null
            }else {
                // The predicate also copies the version code and name onto each item it tests.
                // Items after the first legal one are left untouched.
                patchData.items?.firstOrNull {
                    it.appVersionCode = patchData.appVersionCode
                    it.appVersionName = patchData.appVersionName
                    PatchUtils.isLegalPatch(it)
                }
            }
            legalPatch?.run {
                // Invalid versions are read from the chosen patch here, not from patchData as in
                // requestPatchInfoSuccess.
                invalidVersions?.run {
                    if(isNotEmpty()) {
                        RobustCache.addAllInvalidPatchVersion(legalPatch.invalidVersions)
                    }
                }
                handlePatchFromRemote(this, delayDownload)
            }
        }
    }

    fun getLastValidPatches(): Map<String, Patch>? {
        return RobustCache.queryAllLastPatchesMap()
    }

    /**
     * Returns true as soon as any in-memory patch reports isLoaded.
     */
    fun hasValidPatch(): Boolean {
        val all = RobustCache.queryAllPatches()
        all.forEach {
            if (it.isLoaded) {
                return true
            }
        }
        return false
    }

    /**
     * 为已加载且包含资源修复的补丁加载资源
     */
    @TryCatchReviewed
    fun loadResources(context: Context, resources: Resources) {
        // Uses the same filter as onActivityPreCreated, for callers that need patched resources
        // outside activity creation. Any error is logged and swallowed.
        try {
            RobustCache.queryAllPatches()?.forEach {
                if (it.isLoaded && it.hotfixRes) {
                    ResourcesLoader.loadResources(context, resources, it)
                }
            }
        }catch (e: Throwable) {
            LogUtils.logE("load resources error", e)
        }
    }

    fun isHomeReady(): Boolean {
        return homeReady
    }


}
