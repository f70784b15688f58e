/*
 * Drives a patch through download, native library install and dex loading. Downloads go to a pool
 * created with four threads. Loads run either on the caller's thread or on a pool created with two
 * threads. applyPatch checks the patch against version, duplicate and parallel-task gates and may
 * install native libraries through loadSo. It then hands off to applyPatchJar, which calls patch
 * to open the dex with a DexClassLoader and publish one ChangeQuickRedirect per original class
 * into PatchProxy. Progress is recorded as numeric statuses on the Patch. The shared state is the
 * main-thread handler, the two executors and patchedSourceClasses.
 */
package com.lorvodex.robust

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import com.lorvodex.robust.base.ChangeQuickRedirect
import com.lorvodex.robust.bean.Patch
import com.lorvodex.robust.external.RobustCallBack
import com.lorvodex.robust.log.PatchLogHelper
import com.lorvodex.robust.res.ResourcesLoader
import com.lorvodex.robust.so.SoLoadLibrary
import com.lorvodex.robust.task.CleanPatchTask
import com.lorvodex.robust.task.DownloadTask
import com.lorvodex.robust.task.LoadPatchTask
import com.lorvodex.robust.utils.CacheData
import com.lorvodex.robust.utils.DataCacheUtils
import com.lorvodex.robust.utils.LogUtils
import com.lorvodex.robust.utils.PatchCacheUtils
import com.lorvodex.robust.utils.PatchUtils
import com.lorvodex.robust.utils.XyRobustConstants
import com.lorvodex.thread_lib.config.ThreadPoolConfigManager
import com.lorvodex.thread_lib.data_structure.BoundedPriorityBlockingQueue
import com.lorvodex.thread_lib.model.XYTaskPriority
import com.lorvodex.thread_lib.reject_policy.XYDiscardOldestPolicy
import com.lorvodex.thread_lib.thread_pool.LightThreadPoolExecutor
import com.lorvodex.thread_lib.thread_pool.XYThreadPools
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.utils.async.run.task.XYRunnable
import dalvik.system.DexClassLoader
import java.io.File
import java.util.HashMap
import java.util.LinkedHashSet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

object PatchManager {

    /**
     * Posts on the main looper and is used only to delay the submission of download tasks; the
     * download itself still runs on normalExecutor.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Assigned in the init block at the end of this object, which Kotlin runs before any method
     * here can be called.
     */
    private val loadExecutor: LightThreadPoolExecutor<Runnable>

    /**
     * Pool for downloads and old-patch cleanup, created with four threads and a queue bounded at
     * 64 entries.
     */
    private val normalExecutor: LightThreadPoolExecutor<Runnable>

    /**
     * Holds the class names claimed by each taskId, and patch consults it to refuse a class that
     * another task already patched. Nothing in this object removes entries.
     */
    private val patchedSourceClasses = ConcurrentHashMap<String?, MutableList<String>>()

    /**
     * Queues an already built load task at EXTRA_HIGH priority; unlike applyPatchBiz, it never
     * runs the task inline.
     */
    fun applyPatch(loadPatchTask: LoadPatchTask) {
        loadExecutor.submitRunnable(
            loadPatchTask,
            priority = XYTaskPriority.EXTRA_HIGH
        )
    }

    /**
     * Builds a LoadPatchTask. A patch marked isSyncLoad runs on the calling thread, so the caller
     * blocks until loading ends; any other patch goes to loadExecutor at EXTRA_HIGH priority.
     */
    fun applyPatchBiz(patch: Patch, callBack: RobustCallBack?) {
        val runnable: XYRunnable = LoadPatchTask(patch, callBack)
        if (patch.isSyncLoad) {

            runnable.run()
        } else {
            loadExecutor.submitRunnable(
                runnable,
                priority = XYTaskPriority.EXTRA_HIGH
            )
        }
    }

    /**
     * 延迟 delay 毫秒后发起下载补丁任务，delay 不大于 0 时立即下载
     *
     * @param patch 将要下载的补丁
     */
    fun tryToDelayDownloadPatch(patch: Patch, delay: Long) {
        LogUtils.logD("the patch download will start after $delay ms")
        // A delayed request drops to HIGH priority, while an immediate one (delay 0 or negative,
        // e.g. -1) goes in at EXTRA_HIGH.
        if (delay > 0) {
            // Only the submission waits on the main thread; the posted Runnable holds the patch
            // until the delay ends.
            handler.postDelayed(Runnable {
                normalExecutor.submitRunnable(DownloadTask(patch),
                    priority = XYTaskPriority.HIGH)
            }, delay)
        } else {
            normalExecutor.submitRunnable(DownloadTask(patch),
                priority = XYTaskPriority.EXTRA_HIGH)
        }
    }

    /**
     * 下载补丁任务
     *
     * @param patch 将要下载的补丁
     */
    fun tryToDownloadPatch(patch: Patch) {
        // Uses the same HIGH priority as the delayed path of tryToDelayDownloadPatch.
        normalExecutor.submitRunnable(DownloadTask(patch),
            priority = XYTaskPriority.HIGH)
    }

    /**
     * 同步调用，阻塞业务线程
     * 尝试立刻加载一个补丁
     */
    @Synchronized
    fun applyPatch(patch: Patch, robustCallBack: RobustCallBack?) {
        // This start time lives in a shared field that loadSo, applyPatchJar and the failure
        // callbacks read to compute elapsed load time, so every call resets it.
        PatchLogHelper.loadFrameStartTime = SystemClock.uptimeMillis()

        // Status 9 is written before the early return, and no callback is invoked on this path.
        if (checkIsInvalidVersion(patch)) { // 失效版本直接阻断
            LogUtils.logD("this version of patch is invalid: $patch")
            patch.changePatchStatus(9)
            LogUtils.reportExc("load", "patch Load fail:this version of patch is invalid: ${patch.shipVersion}", null)
            return
        }

        // 该补丁已经加载成功，不再重复加载
        if (patch.isLoaded) {
            return
        }
        val patchManipulate = PatchRuntime.patchManipulate
        // This gate runs only when a patchManipulate is present and disallows multiple patches;
        // without a patchManipulate, every patch skips it.
        if (patchManipulate != null && !patchManipulate.enableMultiPatchLoading()) {
            // 不允许多个补丁并发加载时，补丁版本号不相同则不能触发补丁加载流程
            val robustCache = RobustCache.queryPatchesByTaskId(
                patch.taskId
            )
            if (robustCache != null) {
                for (p in robustCache) {
                    // For example, a cached 2.0 at status 10 blocks an incoming 3.0 of the same
                    // task, while a cached copy of 3.0 itself never blocks 3.0.
                    if ((p.shipVersion != patch.shipVersion) && (p.status >= 6)) {
                        // 存在已经加载过的或正在加载中的补丁，且该补丁版本与入参 patch 版本不相同
                        patch.changePatchStatus(9)
                        LogUtils.logD(
                            "can not load patch:${patch.shipVersion}"
                                    + ",because patch:${p.shipVersion} is loading"
                        )
                        return
                    }
                }
            }
        }
        // so 加载
        if (patch.doHotfixSo()) {
            // loadSo reports failure only by setting status 7 and calling onSoApplied, so the
            // status check below is how this method learns the result.
            loadSo(patch)
            // so 加载失败且 dex 与 so 强依赖时直接退出后续逻辑
            if (patch.status == 7) {
                // Without forceDep, a failed so load is left at status 7 and dex loading still
                // proceeds.
                if (patch.forceDep) {
                    patch.changePatchStatus(8)
                    // Here onLoadFinish goes to the global PatchRuntime callback, whereas the
                    // outcomes in applyPatchJar are reported through the caller's callback via
                    // doPoint.
                    var loadTime = SystemClock.uptimeMillis() - PatchLogHelper.loadFrameStartTime
                    PatchRuntime.robustCallBack?.onLoadFinish(
                        patch,
                        XyRobustConstants.INSTALL_PATCH_LOAD, false, loadTime.toInt(),
                        Throwable(
                            "patch-${patch.shipVersion} " + "load fail:" + " so load fail,dex and so has strong dependence"
                        )
                    )
                    // so 需要强依赖、so 加载失败则直接终止补丁生效流程
                    robustCallBack?.onPatchApplied(false, patch)
                    return
                }
            }
        }
        // dex 加载
        applyPatchJar(patch, robustCallBack)
    }

    /**
     * A null shipVersion is never treated as invalid; otherwise RobustCache decides.
     */
    private fun checkIsInvalidVersion(patch: Patch): Boolean {
        val shipVersion = patch.shipVersion
        return if (shipVersion != null) {
            RobustCache.isInvalidVersion(shipVersion)
        } else {
            false
        }
    }

    /**
     * Forwards only to the callback passed in, so a null callback drops the report.
     */
    private fun doPoint(
        patch: Patch, robustCallBack: RobustCallBack?,
        costTime: Int,
        method: Int,
        isSuccess: Boolean,
        throwable: Throwable?
    ) {
        robustCallBack?.onLoadFinish(patch, method, isSuccess, costTime, throwable)
    }

    /**
     * This method and applyPatch both synchronize on the PatchManager object. Because the lock is
     * reentrant, calling this from applyPatch does not deadlock, and separate loads still run one
     * at a time.
     */
    @TryCatchReviewed
    @Synchronized
    private fun applyPatchJar(patch: Patch, robustCallBack: RobustCallBack?) {
        // 1. 校验分支
        LogUtils.logD("apply patch jar: $patch")
        // 该版本补丁包已成功加载
        if (patch.isLoaded) {
            LogUtils.logD("this version of patch had loaded: $patch")
            return
        }
        // 补丁 baseType 校验
        if (patch.baseType != PatchContext.runtimeBaseType) {
            LogUtils.logE(
                "this baseType of patch is Invalid,"
                        + "expect:"
                        + PatchContext.runtimeBaseType
                        + ",actual:"
                        + patch.baseType
            )
            patch.changePatchStatus(8)
            LogUtils.reportExc(
                "load",
                ("this baseType of patch is Invalid,"
                        + "expect:"
                        + PatchContext.runtimeBaseType
                        + ",actual:"
                        + patch.baseType), null
            )
            return
        }

        // 兜底逻辑 防止旧版本补丁加载
        if (!checkLoadPatchIsNewVersion(patch)) {
            LogUtils.logD("this version of patch is old: $patch")
            patch.changePatchStatus(8)
            LogUtils.reportExc(
                "load", "patch Load fail:this version of patch is old : " +
                        patch.shipVersion, null
            )
            return
        }

        // 2.dex 补丁全量热修复加载流程
        var applySuccess = false
        try {
            // patch either returns true or throws, so applySuccess stays false only when the catch
            // below runs.
            applySuccess = patch(patch)
        } catch (e: Throwable) {
            LogUtils.logE("class:PatchExecutor method:applyPatchList line:124", e)
            patch.changePatchStatus(8)
            doPoint(
                patch, robustCallBack,
                (SystemClock.uptimeMillis() - PatchLogHelper.loadFrameStartTime)
                    .toInt(),
                XyRobustConstants.INSTALL_PATCH_LOAD, false, e
            )
            robustCallBack?.onPatchApplied(false, patch)
            // Test patches escalate the failure to a RuntimeException after the callbacks have
            // fired, which skips steps 3 and 4. Other patches fall through with applySuccess
            // false.
            if (patch.isTestPatch) {
                throw RuntimeException("patch $patch load error:", e)
            }
        }

        // 3.加载成功后更新状态并回调
        if (applySuccess) {
            // Status 10 is what checkLoadPatchIsNewVersion looks for when a later patch of the
            // same task arrives.
            patch.changePatchStatus(10)
            //汇报
            doPoint(
                patch, robustCallBack,
                (SystemClock.uptimeMillis() - PatchLogHelper.loadFrameStartTime).toInt(
                ),
                XyRobustConstants.INSTALL_PATCH_LOAD, true, null
            )
            robustCallBack?.onPatchApplied(true, patch)
        }

        // 4.埋点汇报
        LogUtils.addAStep("load ${patch.shipVersion} finish($applySuccess).")
        LogUtils.logD("load patch finish($applySuccess): \n $patch")
    }

    // 根据patch版本号顺序校验，防止高版本补丁被低版本补丁覆盖
    private fun checkLoadPatchIsNewVersion(currPatch: Patch): Boolean {
        // Only the head of the task's queue is compared. A missing or empty queue, or a head whose
        // status is not 10, lets the load continue.
        val queue = RobustCache.queryPatcheQueueByTaskId(currPatch.taskId)
        if (queue == null || queue.isEmpty()) {
            return true
        }
        val head = queue.peek()

        if (head != null && head.status == 10) {
            // Both versions must be non-null and parse as floats. For example, head 2.0 against
            // incoming 3.0 gives 2.0 < 3.0 and passes, while equal versions fail.
            val headShipVersion: Float = head.shipVersion!!.toFloat()
            val currPatchShipVersion: Float = currPatch.shipVersion!!.toFloat()
            return headShipVersion < currPatchShipVersion
        }
        return true
    }

    @Throws(Throwable::class)
    private fun loadRes(patch: Patch) {
        val patchDirPath = PatchUtils.getOriginPatchFile(patch).path
        if (!patchDirPath.isNullOrEmpty()) {
            ResourcesLoader.loadResources(
                PatchContext.application!!,
                PatchContext.application!!.resources, patchDirPath
            )
        }
    }

    @TryCatchReviewed
    private fun loadSo(patch: Patch) {
        // Resolves the so directory from the patch and the app version code; the same lookup is
        // repeated below when installing.
        val soPath = PatchUtils.getSoInstallDirFile(
            patch, PatchContext.appVersionCode
        )
        // Each failure path here sets status 7 and reports onSoApplied through the global
        // callback, then returns without throwing.
        if (!soPath.exists()) {
            LogUtils.logD(
                "so lib not exist: " + soPath.absolutePath
            )
            patch.changePatchStatus(7)
            var loadTime = SystemClock.uptimeMillis() - PatchLogHelper.loadFrameStartTime
            PatchRuntime.robustCallBack?.onSoApplied(patch.shipVersion,
            XyRobustConstants.INSTALL_PATCH_LOAD, false, loadTime.toInt(), Throwable("so lib not exist: ${soPath.absolutePath}"))
            return
        }
        try {
            // The patch's abi and baseType must both match the runtime values before SoLoadLibrary
            // is called.
            if (!(patch.abi == PatchContext.runtimeCpuAbi && patch.baseType == PatchContext.runtimeBaseType)) {
                patch.changePatchStatus(7)
                var loadTime = SystemClock.uptimeMillis() - PatchLogHelper.loadFrameStartTime
                PatchRuntime.robustCallBack?.onSoApplied(patch.shipVersion, XyRobustConstants.INSTALL_PATCH_LOAD, false, loadTime.toInt(), Throwable("load so fail: abi or baseType not match}"))
                return
            }
            // Passes the application class loader and the so directory to SoLoadLibrary. Any
            // throwable is caught below. On success nothing is reported and the status is left as
            // it was.
            SoLoadLibrary.installNativeLibraryPath(
                patch,
                PatchContext.application?.classLoader,
                PatchUtils.getSoInstallDirFile(
                    patch,
                    PatchContext.appVersionCode
                )
            )
        } catch (e: Throwable) {
            patch.changePatchStatus(7)
            var loadTime = SystemClock.uptimeMillis() - PatchLogHelper.loadFrameStartTime
            PatchRuntime.robustCallBack?.onSoApplied(patch.shipVersion, XyRobustConstants.INSTALL_PATCH_LOAD, false, loadTime.toInt(), Throwable("load so fail:${e.message}"))
        }
    }

    /**
     *
     *
     * 加载补丁包的 Java 代码
     *
     *
     * 1.遍历该补丁的所有类信息，获取到原始类、要替换的目标类
     * 2.将要替换的目标类加载，并创建其对象，最后放到存放补丁类信息的 Map 中
     * 3.将该 Map 存入 PatchProxy 的 changeQuickRedirects 中
     * 4.返回 true
     */
    @TryCatchReviewed
    @Throws(Exception::class)
    private fun patch(patch: Patch): Boolean {
        //get patch classloader
        val dexClassLoader: DexClassLoader
        //以下为了构建LoadClass
        try {
            // A null shipVersion throws here and is caught below, which sets status 8 and
            // rethrows.
            val shipVersion: String = patch.shipVersion!!
            val patchFile: File =
                PatchUtils.getOriginPatchFile(shipVersion,
                    PatchContext.appVersionCode,
                    PatchContext.runtimeCpuAbi)
            if (!patchFile.exists()) {
                throw Exception("patch jar not exists！ "
                        + Log.getStackTraceString(Exception("stack:")).take(1024))
            }
            // Marked read-only before loading, since recent Android releases refuse to load
            // writable dex files through DexClassLoader.
            patchFile.setReadOnly()

            val absolutePath = patchFile.absolutePath
            // Optimized output goes to the patch's install dir, no native library path is given,
            // and PatchManager's own loader is the parent. With parent-first delegation, original
            // app classes requested later resolve to the app's existing Class objects, while
            // patch-only classes come from the jar.
            dexClassLoader = DexClassLoader(absolutePath,
                PatchUtils.getInstallDir(patch.shipVersion!!,
                    PatchContext.appVersionCode,
                    PatchContext.runtimeCpuAbi),
                null,
                PatchManager::class.java.getClassLoader())
        } catch (e: Throwable) {
            LogUtils.logE("load patch fail! : $patch", e)
            patch.changePatchStatus(8)
            e.printStackTrace()
            throw e
        }
        //get patch info class
        var patchesInfo: PatchesInfo
        try {
            LogUtils.logD(
                "PatchManager:patch patch_info_name:"
                        + XYRobust.patchesInfoImplClassFullName
            )

            //newInstance which is the patch info
            val patchInfoClass: Class<*> = dexClassLoader.loadClass(
                XYRobust.patchesInfoImplClassFullName
            )
            // The info class needs a no-arg constructor and must implement PatchesInfo; otherwise
            // the cast throws and status 8 is set.
            patchesInfo = patchInfoClass.getDeclaredConstructor().newInstance() as PatchesInfo
        } catch (e: Throwable) {
            //no patch info class
            LogUtils.logE("load patch  info class fail ! : $patch", e)
            patch.changePatchStatus(8)
            throw e
        }

        //get patch info
        val patchExecuteInfoList: List<PatchedClassInfo?>? =
            patchesInfo.getPatchedClassesInfo()
        // A patch that declares no classes counts as success, so applyPatchJar still marks it
        // status 10 even though nothing is registered.
        if (patchExecuteInfoList.isNullOrEmpty()) {
            return true
        }

        //get patchInfo map
        val changeQuickRedirectHashMap: MutableMap<Class<*>, ChangeQuickRedirect> =
            HashMap<Class<*>, ChangeQuickRedirect>()


        //reflect and setup in a nutshell
        for (i in patchExecuteInfoList.indices) {
            // A null entry makes the !! below throw, and the catch in applyPatchJar turns that
            // into a failed load.
            val patchExecuteInfo = patchExecuteInfoList[i]

            var patchedClassName: String? = patchExecuteInfo!!.patchedClassName
            val patchClassName: String? = patchExecuteInfo.patchClassName

            // 并行热修复冲突检查，防止同一个类被多个任务修改
            val otherPatchClassSet = LinkedHashSet<String>()
            // This map persists across calls and is keyed by taskId, a null taskId as "". A class
            // name already recorded under another taskId means two parallel tasks patch the same
            // class. That is thrown as an Error, which the Throwable catch in applyPatchJar still
            // handles.
            for ((key, value) in patchedSourceClasses.entries) {
                // For example, if task A recorded com.x.Foo, then task B listing com.x.Foo puts
                // one name in the set and triggers the Error, while task A loading Foo again
                // passes.
                if (key != patch.taskId.orEmpty() && value.contains(patchedClassName)) {
                    otherPatchClassSet.add(patchedClassName!!)
                }
            }
            if (otherPatchClassSet.isNotEmpty()) {
                LogUtils.logE(
                    "xy_robust", "patchedClasses: " +
                            otherPatchClassSet.joinToString(",") + "}patch id = ${patch.shipVersion}" +
                            " 以上类已经被其他并行任务修改过，请检查，不能出现两个以上的任务修改同一个类！"
                )
                throw Error("出现并行任务修改同一个类，请检查！")
            }

            // 原类名或补丁类名为空时跳过
            if (patchedClassName.isNullOrEmpty() || patchClassName.isNullOrEmpty()) {
                LogUtils.logE(
                    ("patchedClasses or patchClassName is empty, "
                            + "patch info:"
                            + "id = "
                            + patch.shipVersion
                            + ",md5 = "
                            + patch.shipMd5), "class:PatchManager method:patch line:182"
                )
                continue
            }

            // 暂存当前原类名，用来检查并行任务冲突
            patchedSourceClasses.getOrPut(patch.taskId.orEmpty()) { mutableListOf() }.add(patchedClassName)

            try {
                LogUtils.logD("PatchManager:current path:$patchedClassName")
                var oldClass: Class<*>? = null
                try {
                    // 原类名去除两侧空格
                    oldClass = dexClassLoader.loadClass(patchedClassName.trim { it <= ' ' })
                } catch (exception: ClassNotFoundException) {
                    // 补丁包里的原始类与客户端不匹配时上报
                    LogUtils.reportExc("load", "load source class exc: $patchedClassName", exception)
                    throw exception
                }
                val fields = oldClass!!.declaredFields
                LogUtils.logD("PatchManager:oldClass :$oldClass     fields ${fields.size}")
                LogUtils.logD("PatchManager:current path:$patchedClassName find:ChangeQuickRedirect $patchClassName")

                var patchObject: Any? = null
                try {
                    // The patch class needs an accessible no-arg constructor for newInstance and
                    // must implement ChangeQuickRedirect. The map is keyed by the original Class,
                    // so a second entry for the same class in one patch replaces the first.
                    val fixClass = dexClassLoader.loadClass(patchClassName)
                    patchObject = fixClass.newInstance()
                    changeQuickRedirectHashMap[oldClass] = patchObject as ChangeQuickRedirect
                    LogUtils.logD("PatchManager:patchObject add to map changeQuickRedirects successfully $patchClassName")
                } catch (e: Throwable) {
                    LogUtils.logE("PatchManager:patch failed! $patch ", e)
                    patch.changePatchStatus(8)
                    throw e
                }
            } catch (e: Throwable) {
                LogUtils.logE("PatchManager:patch failed! $patch ", e)
                patch.changePatchStatus(8)
                throw e
            }
        }
        // Redirects are gathered locally and published in one putAll only after every class has
        // succeeded, so a failure part-way leaves PatchProxy unchanged. An entry for the same
        // class from an earlier patch is replaced.
        PatchProxy.changeQuickRedirects.putAll(changeQuickRedirectHashMap)
        LogUtils.logD("PatchManager:patch finished: $patch ")
        return true
    }

    fun checkHasValidInstalledPatch(cd: CacheData?): Boolean {
        return PatchCacheUtils.checkHasValidInstalledPatch(cd)
    }

    fun checkInstallDirHasValidPatch(): Boolean {
        return false
    }

    /**
     * 异步清理本地旧版本补丁
     */
    fun cleanOldPatch(av: Int) {
        // Runs on the normal pool, so cleanup competes with downloads rather than with loads.
        normalExecutor.submitTask(
            CleanPatchTask(av)
        )
    }

    fun getLastLoadedPatchString(context: Context?): String? {
        return DataCacheUtils.getLastValidPatchVersion(context)
    }

    fun loadPatch(task: Runnable) {
        // Unlike applyPatch(LoadPatchTask), this call uses submitTask without an explicit
        // priority.
        loadExecutor.submitTask(task)
    }

    // 创建加载线程池与普通线程池
    init {
        // The load pool is built with two threads and a 64-entry bounded queue. It is registered
        // under "load_ship" and then offered any dynamic configuration under that name.
        loadExecutor = LightThreadPoolExecutor(
            "load_ship",
            2,
            2,
            1L,
            BoundedPriorityBlockingQueue(
                64,
                LightThreadPoolExecutor.mTaskEnqueueCallback
            ),
            XYThreadPools.DefaultThreadFactory("load_ship", 10),
            XYDiscardOldestPolicy("load_ship")
        )
        XYThreadPools.register("load_ship", loadExecutor, true)
        ThreadPoolConfigManager.tryApplyDynamicConfig("load_ship")

        normalExecutor = LightThreadPoolExecutor(
            "ship_normal",
            4,
            4,
            1L,
            BoundedPriorityBlockingQueue(
                64,
                LightThreadPoolExecutor.mTaskEnqueueCallback
            ),
            XYThreadPools.DefaultThreadFactory("ship_normal", 10),
            XYDiscardOldestPolicy("ship_normal")
        )
        XYThreadPools.register("ship_normal", normalExecutor, true)
        ThreadPoolConfigManager.tryApplyDynamicConfig("ship_normal")

        // These calls come after tryApplyDynamicConfig, so the 5-second and 10-second keep-alive
        // times are set last and replace the 1L given to both constructors.
        normalExecutor.setKeepAliveTime(5L, TimeUnit.SECONDS)
        loadExecutor.setKeepAliveTime(10L, TimeUnit.SECONDS)
    }
}
