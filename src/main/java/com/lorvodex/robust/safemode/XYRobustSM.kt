/*
 * Public entry point for the safe-mode patch flow, with one shared state. init runs once and fills
 * PatchContext, the global PatchManager.robustCallbackSM and the logger. requestPatchInfo and
 * downloadPatch each wrap a task and submit it to RobustExecutor, returning its Future. loadPatch
 * hands a patch straight to PatchManager.applyPatch. loadLastLoadedPatch reloads cached patches
 * for the current app version. Any listener argument left null falls back to the callback that
 * init stored.
 */
package com.lorvodex.robust.safemode

import android.content.Context
import com.lorvodex.robust.PatchContext
import com.lorvodex.robust.RobustCache
import com.lorvodex.robust.bean.Patch
import com.lorvodex.robust.bean.PatchRequest
import com.lorvodex.robust.safemode.external.IDownloadPatchListener
import com.lorvodex.robust.safemode.external.ILoadPatchListener
import com.lorvodex.robust.safemode.external.IRequestPatchInfoListener
import com.lorvodex.robust.safemode.external.RobustCallbackSM
import com.lorvodex.robust.safemode.task.DownloadPatchTask
import com.lorvodex.robust.safemode.task.RequestPatchInfoTask
import com.lorvodex.robust.safemode.utils.DefaultLogger
import com.lorvodex.robust.safemode.utils.ILog
import com.lorvodex.robust.safemode.utils.Logger
import com.lorvodex.robust.safemode.utils.RobustExecutor
import com.lorvodex.robust.safemode.utils.submit
import com.lorvodex.robust.utils.CacheData
import com.lorvodex.robust.utils.DataCacheUtils
import com.lorvodex.robust.utils.PatchCacheUtils
import com.lorvodex.robust.utils.XyRobustConstants
import com.lorvodex.utils.annotation.TryCatchReviewed
import java.net.URL
import java.util.PriorityQueue
import java.util.concurrent.Future
import java.util.concurrent.atomic.AtomicBoolean

object XYRobustSM {

    const val TAG = "XY_RobustSM"
    /**
     * Written only by init, from patchesInfoImplClassName.
     */
    var patchesInfoImplClassFullName = ""
    /**
     * Set only after every step of init completes without throwing, so a failed init can be
     * retried by a later call.
     */
    private val inited = AtomicBoolean(false)

    /**
     * Used by this object's catch blocks and replaced by init only when a non-null log is passed;
     * init's own failures go through Logger instead.
     */
    var logger: ILog = DefaultLogger()

    /**
     * For each patch id in RobustCache.cacheDataMap, orders that id's entries by
     * CacheData.compareTo and takes the version of the first installed one. For example, if id A
     * polls as [v3 not installed, v2 installed], A maps to v2. Ids with no installed entry are
     * left out. On a throw, the entries gathered so far are returned.
     */
    @JvmStatic
    /**
     * 获取安全模式加载上去的所有的补丁版本，不包含未加载上的补丁
     */
    @TryCatchReviewed
    fun getLastLoadPatchVersions(context: Context?): Map<String, String> {
        val lastLoadVMap = mutableMapOf<String, String>()
        try {
            val cacheHashMap = RobustCache.cacheDataMap
            for ((patchId, set) in cacheHashMap) {
                // A fresh queue per id, so entries from different ids never mix; 8 is only the
                // starting capacity.
                val priorityQueue = PriorityQueue<CacheData>(8) { o1, o2 -> o1.compareTo(o2) }
                priorityQueue.addAll(set)
                while (priorityQueue.isNotEmpty()) {
                    val peek = priorityQueue.poll()
                    if (peek?.isInstalled() == true) {
                        lastLoadVMap[patchId] = peek.patchVersion
                        break
                    }
                }
            }
        } catch (e: Throwable) {
            logger.logE(TAG, "get last load v error", e)
        }
        return lastLoadVMap
    }

    /**
     * Shuts down the shared executor that downloadPatch and requestPatchInfo submit through; a
     * failure is only logged.
     */
    @TryCatchReviewed
    /**
     * 关闭安全模式线程池，请谨慎调用
     */
    fun closeRobustExecutor() {
        try {
            RobustExecutor.executor.shutdown()
        } catch (e: Throwable) {
            logger.logE(TAG, "closeRobustExecutor error", e)
        }
    }

    /**
     *
     * @param patch 补丁信息
     * @param timeOut 下载补丁超时时间，单位：毫秒
     * @param listener 下载结果监听，为空时使用全局的PatchManager.robustCallbackSM
     */
    fun downloadPatch(
        patch: Patch,
        timeOut: Int = 5000,
        listener: IDownloadPatchListener? = null
    ): Future<Boolean>? {
        // The Future yields true once DownloadPatchTask reports success and false after it reports
        // failure.
        return RobustExecutor.submit(
            DownloadPatchTask(
                patch,
                listener ?: PatchManager.robustCallbackSM,
                timeOut
            )
        )
    }

    /**
     * 初始化安全模式
     * @param app Application实例
     * @param patchesInfoImplClassName patchesInfoImpl类的全类名
     * @param baseType 基准APK类型
     * @param robustCallbackSM 回调监听 在这里监听请求接口、下载、加载 这几个过程的回调
     * @param log 日志打印接口
     */
    @TryCatchReviewed
    fun init(
        app: Context,
        versionCode: Int,
        abi: String,
        baseType: Int,
        patchesInfoImplClassName: String,
        robustCallbackSM: RobustCallbackSM? = null,
        log: ILog? = null
    ) {
        try {
            // A second call returns here, so its arguments, including a new callback or logger,
            // are ignored.
            if (inited.get()) {
                return
            }
            PatchContext.init(app, versionCode, abi, baseType,false, true)
            patchesInfoImplClassFullName = patchesInfoImplClassName
            // Assigned even when null, which clears any earlier global callback used as the
            // listener fallback.
            PatchManager.robustCallbackSM = robustCallbackSM
            log?.let {
                logger = it
            }
            XyRobustConstants.init(app)
            inited.set(true)
            Logger.logD("XYRobustSM init finish")
        } catch (e: Throwable) {
            Logger.logE("init failed", e)
        }
    }

    /**
     * Synchronized, so concurrent calls cannot both pass the isPatchInProcess check for the same
     * patch before it is added to the cache.
     */
    @Synchronized
    @TryCatchReviewed
    /**
     * 手动加载上次的补丁
     * @param loadPatchListener 加载结果的监听
     */
    fun loadLastLoadedPatch(loadPatchListener: ILoadPatchListener) {
        try {
            PatchContext.application?.let {
                // Runs before any cached patch is read, with the current app version code, and is
                // skipped when no application is set.
                RobustCache.initInvalidVersion(it, PatchContext.appVersionCode)
            }
            val safeModeVersionCode = DataCacheUtils.getSafeModeVersionCode(PatchContext.application)
            // For example, stored 120 and current 121 returns at once, and the listener gets no
            // callback at all.
            if (safeModeVersionCode != PatchContext.appVersionCode) {
                // 安全模式记录的版本与当前版本不一致时不加载
                return
            }
            // 1.获得patch的所有信息
            val patchMap =
                PatchCacheUtils.getLastInstalledOrLoadedPatch(PatchContext.application)
            if (patchMap.isNotEmpty()) {
                // 2.获得最新加载完成的patch信息
                patchMap.forEach {
                    val patch = PatchCacheUtils.createPatchFromCache(it)
                    // Patches that are already being processed are skipped, so the same patch is
                    // not applied twice.
                    if (patch != null && !RobustCache.isPatchInProcess(patch)) {
                        // 如果这个补丁并不在处理中，那么进行加载
                        RobustCache.addAPatchIfAbsent(patch)
                        loadPatch(patch, loadPatchListener)
                    }

                }
            }
        } catch (e: Throwable) {
            // The first throw ends the loop, so any remaining cached patches are not loaded, and
            // the failure is reported once.
            loadPatchListener.onLoadPatchFailed("loadLastLoadedPatch error", e)
        }

    }

    /**
     * @param url 请求urlPath
     * @param request 请求内容
     * @param platFormInfo 公参信息
     * @param timeOut 请求超时时间，单位：毫秒
     * @param listener 请求结果监听，为空时使用全局的PatchManager.robustCallbackSM
     */
    fun requestPatchInfo(
        url: URL,
        request: PatchRequest,
        platFormInfo: String?,
        timeOut: Int = 5000,
        listener: IRequestPatchInfoListener? = null
    ): Future<Boolean>? {
        // The Future yields true only when a valid PatchData was received and cached.
        return RobustExecutor.submit(
            RequestPatchInfoTask(
                url,
                request,
                platFormInfo,
                timeOut,
                listener ?: PatchManager.robustCallbackSM
            )
        )
    }

    /**
     * @param patch 补丁信息
     * @param listener 加载结果监听，为空时使用全局的PatchManager.robustCallbackSM
     */
    fun loadPatch(patch: Patch, listener: ILoadPatchListener? = null) {
        // Called on the caller's thread, not through RobustExecutor.
        PatchManager.applyPatch(patch, listener ?: PatchManager.robustCallbackSM)
    }
}
