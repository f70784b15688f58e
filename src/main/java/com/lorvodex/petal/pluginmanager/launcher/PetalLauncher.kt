/*
 * Launches plugins: it checks framework initialisation, the module lookup, availability and load
 * state, and applies the before-first-screen rules. It then either defers a module whose install
 * is still flowing or queues a PetalLaunchTask on the launch executor. Callers'
 * PetalPluginLaunchCallback objects wait in pendingCallbacks, keyed by plugin name, until the
 * shared moduleLoadCallback drains that list on the main thread when a task reports load start or
 * error. loadPluginIntoJvm is the load step: it validates the record, resolves and waits on
 * dependencies, then hands the record to the plugin loader. onPluginLoaded turns a load outcome
 * into status-unit events and PetalLaunchManager notifications, and onInstallStateUpdated routes
 * session statuses to it.
 */
package com.lorvodex.petal.pluginmanager.launcher

import android.content.Context
import androidx.annotation.WorkerThread
import com.google.android.play.core.splitinstall.SplitInstallSessionState
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener
import com.lorvodex.petal.core.common.ModuleLoadCallback
import com.lorvodex.petal.core.common.PetalLog
import com.lorvodex.petal.core.common.PetalLogTag.PetalLogLevel
import com.lorvodex.petal.core.common.PetalLogTag.PetalLogMainTag
import com.lorvodex.petal.core.common.PetalModuleInfo
import com.lorvodex.petal.core.common.PluginInfo
import com.lorvodex.petal.core.common.PluginInstallRecord
import com.lorvodex.petal.core.common.PluginRuntimeEvent
import com.lorvodex.petal.core.common.PluginState
import com.lorvodex.petal.core.common.RuntimeContext
import com.lorvodex.petal.core.common.base.PetalLaunchDisposable
import com.lorvodex.petal.core.common.base.PetalPluginLaunchCallback
import com.lorvodex.petal.core.common.exc.PetalErrType
import com.lorvodex.petal.core.common.exc.PetalException
import com.lorvodex.petal.core.common.exc.PetalLaunchException
import com.lorvodex.petal.core.common.executor.PetalExecutors
import com.lorvodex.petal.core.common.stateName
import com.lorvodex.petal.core.common.stateFromCode
import com.lorvodex.petal.pluginmanager.cache.PetalRuntimeCache
import com.lorvodex.petal.pluginmanager.haveNativeLibs
import com.lorvodex.petal.pluginmanager.isPluginAvailable
import com.lorvodex.petal.pluginmanager.detector.PetalPluginStatusUnit
import com.lorvodex.petal.pluginmanager.downloader.PetalPluginDownloader
import com.lorvodex.petal.pluginmanager.external.PetalRuntime
import com.lorvodex.petal.pluginmanager.installer.PriorityStrategyManager
import com.lorvodex.petal.pluginmanager.installer.toSplitInstallSessionState
import java.util.LinkedHashSet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * True while PetalRuntimeCache holds a flowing install record under this module's name.
 * launchPlugin uses it to defer, rather than start, a module whose install is still in progress.
 */
private fun PetalModuleInfo.isPendingInstall() = PetalRuntimeCache.getFlowingInstallRecord(getName()) != null

/**
 * Petal启动器，负责执行所有插件的启动动作
 *
 */
object PetalLauncher {

    /**
     * Registers the callback under the module's name and creates the list on first use. An equal
     * callback already in the list is not added again, so launchPlugin's before-first-screen path,
     * its normal path and deferLaunch can all register the same callback and it still appears
     * once. Entries stay until a notify method in moduleLoadCallback removes the whole list, or
     * removeLaunchCallback drops one.
     */
    fun addLaunchCallback(
        moduleInfo: PetalModuleInfo,
        callback: PetalPluginLaunchCallback
    ) {
        val stateDispatcher = pendingCallbacks
        val callbackList = stateDispatcher.getOrPut(moduleInfo.getName()) { CopyOnWriteArrayList() }
        if (!callbackList.contains(callback)) {
            callbackList.add(callback)
        }
    }

    // 启动所有已安装插件，最多等待3秒
    fun launchInstalledPlugins() {
        // The latch is released when the last plugin reports success or failure. If no
        // plugins are installed, it is released right away.
        val countDownLatch = CountDownLatch(1)
        // The plugin list is read and every launch is started on the launch executor, while the
        // calling thread blocks on the latch below.
        PetalExecutors.executeOnLaunchExecutor("p_launch_all") {
            val installedPlugins =
                RuntimeContext.getCurrentHostPluginList().map { it.pluginName }
            if (installedPlugins.isEmpty()) {
                countDownLatch.countDown()
            }

            // Counts the plugins still outstanding. With three installed plugins, each result or
            // error decrements it, and the third brings it to zero and opens the latch. A deferred
            // launch keeps this callback in pendingCallbacks, so it decrements only when that list
            // is notified.
            val installCount = AtomicInteger(installedPlugins.size)
            val tmpLaunchCallback: PetalPluginLaunchCallback = object : PetalPluginLaunchCallback {
                // 全部插件启动结束后放行等待线程
                fun onLaunchFinished() {
                    if (installCount.decrementAndGet() == 0) {
                        countDownLatch.countDown()
                    }
                }

                override fun onLaunchError(pluginName: String, error: PetalLaunchException) {
                    onLaunchFinished()
                }

                override fun onLaunchResult(pluginName: String, isRedundant: Boolean) {
                    onLaunchFinished()
                }
            }
            installedPlugins.forEach {
                launchPlugin(it, tmpLaunchCallback)
            }
        }
        // The wait is bounded: after three seconds the caller continues even if some plugins have
        // not reported, and the boolean returned by await is ignored.
        countDownLatch.await(3, TimeUnit.SECONDS)
    }

    /**
     * At most queues work. The callback runs synchronously for early exits, or later on the main
     * thread through moduleLoadCallback. Every path that queues no task returns the shared
     * petalInitFailedDisposable, so the disposable alone does not tell a failure from a redundant
     * or deferred call.
     */
    fun launchPlugin(
        pluginName: String,
        callback: PetalPluginLaunchCallback?,
        autoLine: Boolean = false,
        context: Context? = null
    ): PetalLaunchDisposable {

        // Before the runtime is initialised, every call fails at once without touching any module
        // state.
        if (!PetalRuntime.initialized) {
            callback?.onLaunchError(
                pluginName,
                PetalLaunchException("框架未初始化完成！")
            )
            return petalInitFailedDisposable
        }

        // 1. 查找插件模块
        val module = RuntimeContext.findModuleInfo(pluginName)
        if (module == null) {
            //插件库中未找到该插件
            callback?.onLaunchError(
                pluginName,
                PetalLaunchException("插件名称有误，不存在对应的插件，请检查")
            )
            return petalInitFailedDisposable
        }

        // 2. 插件不可用时直接返回
        if (isPluginAvailable(pluginName).not()) {
            // An unavailable plugin is reported as a non-redundant result, not as an error.
            callback?.onLaunchResult(
                pluginName,
                false
            )
            return petalInitFailedDisposable
        }

        // 3. 若插件已初始化 不再重新初始化
        if (module.isLoadSucc()) {
            callback?.onLaunchResult(
                pluginName,
                false
            )
            return petalInitFailedDisposable
        }
        PetalLog.logOnce {
            this.level = PetalLogLevel.PETAL_INFO
            this.mainTag = PetalLogMainTag.API
            this.subTag = "launchPlugin"
            this.msg =
                "try launch plugin: $pluginName state: ${module.state} homeReady: ${RuntimeContext.isHomeReady()} auto: $autoLine"
        }
        //插件正在启动中，视为重复调用
        if (module.isLoading()) {
            // isRedundant is true only here, where a launch of this module is already under way.
            callback?.onLaunchResult(pluginName, true)
            return petalInitFailedDisposable
        }

        // 3.满足首刷前加载条件
        if (!RuntimeContext.isHomeReady() && PriorityStrategyManager.isPriorityHit(module.getName()).not()) {
            val needLoadInFS =
                RuntimeContext.findAutoStrategy(pluginName)?.isBeforeFirstScreen() ?: false
            if (!needLoadInFS) {
                // Automatic launches (autoLine true) skip this error log. The exception attached
                // when debug logging is enabled only records the stack of the offending call site.
                if (!autoLine) PetalLog.logOnce {
                    this.level = PetalLogLevel.PETAL_ERROR
                    this.mainTag = PetalLogMainTag.API
                    this.subTag = "launchPlugin"
                    this.msg = "load plugin: $pluginName before HomeReady, but beforeFS is false"
                    if (PetalLog.isDebugEnabled()) {
                        this.throwable = Exception("$pluginName 首刷前非法调用！")
                    }
                }

                // Only an explicit true from the configuration lets the launch go on; a missing
                // configuration or false fails the call.
                if (PetalRuntime.petalConfiguration?.isBeforeFSEnabled() != true) {
                    callback?.onLaunchError(
                        pluginName,
                        PetalLaunchException("首刷前加载，请确认已设置并审批通过beforeFS=true")
                    )
                    return petalInitFailedDisposable
                }

                // 记录首刷前启动的插件及其回调
                synchronized(LOCK) {
                    launchingModules.add(
                        module
                    )
                    if (callback != null) {
                        addLaunchCallback(
                            module,
                            callback
                        )
                    }
                }
                PetalLog.reportPluginLifecycle(
                    "bf_hr_call",
                    pluginName,
                    -1,
                    info = System.currentTimeMillis().toString()
                )
            }
        }
        // 4. 检查安装状态
        if (module.isPendingInstall()) {
            deferLaunch(
                module,
                callback,
                autoLine
            )
            return petalInitFailedDisposable
        }
        //不需要排队等待，直接更新加载状态
        synchronized(module) {
            if (module.isPendingInstall()) {
                deferLaunch(
                    module,
                    callback,
                    autoLine
                )
                return petalInitFailedDisposable
            }
            if (callback != null) {
                addLaunchCallback(
                    module,
                    callback
                )
            }
            module.setState(1, false)
        }
        //execute loader
        val startUpTask =
            PetalLaunchTask(
                module,
                moduleLoadCallback,
                autoLine
            )
        PetalExecutors.executeOnLaunchExecutor("p_launch_plugin", startUpTask)
        // The returned disposable only holds a reference to the queued task.
        return object : PetalLaunchDisposable {
            private val task = startUpTask
        }
    }


    /**
     * Must run off the main thread. It gets or creates the cached status unit for the record,
     * seeded with the state decoded from record.pluginStatus, and lets runAutoFlow drive it on.
     */
    @WorkerThread
    fun launchPluginLoadFlow(
        record: PluginInstallRecord
    ) {
        PetalLog.logOnce {
            this.level = PetalLogLevel.PETAL_DEBUG
            this.mainTag = PetalLogMainTag.API
            this.subTag = "launchPluginLoadFlow"
            this.msg = "launch plugin load flow for plugin: ${record.pluginInfo.pluginName}"
        }
        val statusUnit = PetalRuntimeCache.getOrCreateStatusUnit(
            record.pluginInfo,
            stateFromCode(record.pluginStatus)
        )
        PetalLog.logOnce {
            this.level = PetalLogLevel.PETAL_DEBUG
            this.mainTag  = PetalLogMainTag.API
            this.subTag = "launchPluginLoadFlow"
            this.msg = "before load flow plugin: ${statusUnit.getRecord().pluginName} is in ${stateName(statusUnit.getCurrentState())}"
        }
        statusUnit.runAutoFlow()
    }

    /**
     * 启动插件并根据是否需要显示进度对话框
     * 根据 [showProgressIfNeed] 判断是否需要显示进度对话框
     * 如果需要显示进度对话框，则会调用PetalLauncherWithProgress.launch
     * 如果不需要显示进度对话框，则会调用launchPlugin
     */
    fun launchPluginWithProgress(
        pluginName: String,
        context: Context?,
        callback: PetalPluginLaunchCallback?,
        showProgressIfNeed: Boolean,
        onCancelDialog: (() -> Unit)? = null
    ) {
        if (showProgressIfNeed) {
            PetalLauncherWithProgress.launch(
                pluginName,
                context,
                callback,
                true,
                PetalRuntime.mainHandler,
                onCancelDialog
            )
        } else {
            launchPlugin(pluginName, callback, false, context)
        }
    }

    /**
     * 该方法是PetalLauncher的核心
     * 接受一个PetalPluginStatusUnit实例，并尝试加载其对应的插件。
     * 先校验插件版本状态和so安装目录，再等待依赖的插件加载完成，
     * 然后交给插件加载器把插件加载进JVM。如果过程中有任何异常发生，它将捕获异常并调用onPluginLoaded方法进行处理。
     */
    fun loadPluginIntoJvm(
        pluginStatusUnit: PetalPluginStatusUnit
    ) {
        val depends: String?
        val mDepVersions: MutableMap<String, String>
        var downloadedLatch: CountDownLatch? = null
        var pluginModules: ArrayList<PetalModuleInfo>? = null
        // For auto-start plugins, the state before the load attempt is reported here;
        // onPluginLoaded reports it again after the outcome.
        if (PriorityStrategyManager.shouldAutoStart(pluginStatusUnit.getRecord().pluginName)) {
            PetalLog.reportPluginLifecycle(
                "autoFlowState",
                pluginStatusUnit.getRecord().pluginName,
                pluginStatusUnit.getRecord().pluginVersionCode,
                pluginStatusUnit.getRecord().pluginStatus,
                "state-${pluginStatusUnit.getCurrentState().code}"
            )
        }
        val record = pluginStatusUnit.getRecord()
        // Every failure in this block ends in onPluginLoaded with errorCode -2 and the throwable,
        // and nothing propagates to the caller. This covers the record checks, a missing or failed
        // dependency, and any loader exception.
        try {
            // A record marked PENDING_DELETE is refused before any native-library or dependency
            // work.
            if (record.pluginStatus == PluginState.PENDING_DELETE.code) {
                throw PetalException(
                    "该插件版本已经下线，加载失败：${record.pluginName}:${record.pluginVersion},errorCode: -1",
                    PetalErrType.loadType
                )
            }
            if (haveNativeLibs(record.pluginInfo).not()) {
                throw PetalException(
                    "check so 安装目录失败：${record.pluginName}:${record.pluginVersion}, errorCode:-2",
                    PetalErrType.loadType
                )
            }

            // depends is a semicolon-separated list of name or name:version entries. For "a:3;b"
            // the loop stores mDepVersions as a→"3" and b→"", and looks up modules a and b.
            depends = pluginStatusUnit.getRecord().pluginInfo.depends
            mDepVersions = mutableMapOf()

            val lock = PetalModuleInfo.lock

            synchronized(lock) {
                // The dependency scan and the attachment of latches run while PetalModuleInfo.lock
                // is held. A null or empty depends skips it, leaving pluginModules null and no
                // latch.
                if (depends?.isNotEmpty() == true) {
                    val modules = arrayListOf<PetalModuleInfo>()
                    pluginModules = modules
                    for (depPlugin in depends.split(";")) {
                        val arr =
                            depPlugin.split(":")
                        val pName =
                            arr[0]
                        val pVersion =
                            if (arr.size >= 2) arr[1] else ""
                        mDepVersions[pName] =
                            pVersion
                        // An unknown dependency name fails the load at once.
                        val moduleInfo =
                            RuntimeContext.findModuleInfo(pName)
                                ?: throw PetalException(
                                    "插件${record.pluginName}(${record.pluginVersion})加载失败，原因是其依赖的插件($pName)不存在，请检查依赖名称是否正确！",
                                    PetalErrType.loadType
                                )
                        // A dependency that is already loaded needs nothing. A loading one is
                        // collected for waiting, and a failed one aborts this load.
                        if (moduleInfo.isLoadSucc().not()) {
                            when {
                                moduleInfo.isLoading() -> {
                                    modules.add(
                                        moduleInfo
                                    )
                                }

                                moduleInfo.isLoadFail() -> throw PetalException(
                                    "插件${record.pluginName}(${record.pluginVersion})加载失败，原因是其依赖的插件(${moduleInfo.getName()})加载失败",
                                    PetalErrType.loadType
                                )
                            }

                            // A dependency in init state, or installed and finished, is started
                            // here with no callback.
                            if (moduleInfo.isInit() || (moduleInfo.isInstalled() && moduleInfo.isFinished())
                            ) {
                                launchPlugin(
                                    moduleInfo.getName(),
                                    null
                                )
                            }
                        }
                    }

                    // One latch covers all collected dependencies. With two loading dependencies
                    // its count is 2, and addLatch hands it to each of them, so the await below
                    // returns only after two count-downs.
                    if (modules.size > 0) {
                        val latch = CountDownLatch(modules.size)
                        downloadedLatch = latch
                        for (pluginModule in modules) {
                            pluginModule.addLatch(latch)
                        }
                    }
                }
            }
            // The names being waited on are joined with a trailing comma each, for example "a,b,",
            // for the debug log.
            if (!pluginModules.isNullOrEmpty()) {
                var wStr = ""
                for (pluginModule in pluginModules!!) {
                    wStr += pluginModule.getName() + ","
                }
                PetalLog.logOnce {
                    this.level = PetalLogLevel.PETAL_DEBUG
                    this.msg =
                        "${pluginStatusUnit.getRecord().pluginName}:${pluginStatusUnit.getRecord().pluginVersion} 等待插件加载： ${wStr}..."
                }
            }

            // Waits with no timeout. When no dependency was collected the latch is null and this
            // returns at once.
            downloadedLatch?.await()

            // Only the dependencies that were waited on are rechecked here, and a failure after
            // waiting aborts the load. When a version was given, that version's record in
            // dep.getPlugins() must exist with LOADED status, so "a:3" requires entry "3" of a to
            // be loaded.
            pluginModules?.apply {
                for (dep in pluginModules!!) {
                    if (dep.isLoadFail()) {
                        throw PetalException(
                            "插件${record.pluginName}(${record.pluginVersion})加载失败，原因是其依赖的插件(${dep.getName()})加载失败",
                            PetalErrType.loadType
                        )
                    }
                    if (mDepVersions.isNotEmpty()) {
                        val mappedVersion = mDepVersions[dep.getName()]
                        if (!mappedVersion.isNullOrEmpty()) {
                            val depRecord = dep.getPlugins()[mappedVersion]
                            if (depRecord == null || depRecord.pluginStatus != PluginState.LOADED.code
                            ) {
                                throw PetalException(
                                    "插件${record.pluginName}(${record.pluginVersion})加载失败，原因是其依赖的插件(${dep.getName()})版本($mappedVersion)没有加载",
                                    PetalErrType.loadType
                                )
                            }
                        }
                    }
                }
            }

            PetalLog.logOnce {
                this.level = PetalLogLevel.PETAL_DEBUG
                this.msg =
                    "开始加载插件： ${pluginStatusUnit.getRecord().pluginName}: ${pluginStatusUnit.getRecord().pluginVersion}"
            }
            // This method itself reports only failures; on the success path nothing more happens
            // here after the loader call.
            val loader =
                PetalRuntime.getPluginLoader()
            loader.loadPlugin(record.toSplitInstallSessionState())
        } catch (throwable: Throwable) {
            PetalLog.logOnce {
                this.level = PetalLogLevel.PETAL_ERROR
                this.mainTag = PetalLogMainTag.API
                this.subTag = "loadPluginIntoJvm"
                this.msg = "error when get plugin local record cache"
            }
            onPluginLoaded(record.pluginInfo, false, -2, throwable)
        }
    }

    /**
     * Logs the outcome and, when pluginInfo is present, drives the cached status unit with
     * load_succeed or load_failed and then tells PetalLaunchManager.
     */
    fun onPluginLoaded(
        pluginInfo: PluginInfo?,
        isSuccess: Boolean,
        errorCode: Int,
        e: Throwable? = null
    ) {
        // Log the result of the plugin loading operation
        if (isSuccess) {
            PetalLog.logOnce {
                this.level = PetalLogLevel.PETAL_DEBUG
                this.msg = "插件：${pluginInfo?.pluginName}:${pluginInfo?.pluginVersionCode} 加载成功: $errorCode"
            }
        } else {
            PetalLog.logOnce {
                this.level = PetalLogLevel.PETAL_ERROR
                this.msg = "插件：${pluginInfo?.pluginName}:${pluginInfo?.pluginVersionCode} 加载失败: $errorCode"
            }
        }

        // Ensure that pluginInfo is not null before proceeding
        pluginInfo?.let {
            // Retrieve the cached plugin status unit
            val st = PetalRuntimeCache.getOrCreateStatusUnit(it)

            // Handle successful plugin loading
            if (isSuccess) {
                // The event is dispatched before the manager is notified, and the auto-start
                // report below reads getCurrentState afterwards, so it records the state after the
                // event.
                st.dispatchEvent(
                    PluginRuntimeEvent.load_succeed
                )

                PetalLaunchManager.notifyLoaded(
                    it,
                    true
                )
                if (PriorityStrategyManager.shouldAutoStart(st.getRecord().pluginName)) {
                    PetalLog.reportPluginLifecycle(
                        "autoFlowState",
                        st.getRecord().pluginName,
                        st.getRecord().pluginVersionCode,
                        st.getRecord().pluginStatus,
                        "state-${st.getCurrentState().code}"
                    )
                }

                PetalLog.logOnce {
                    this.level = PetalLogLevel.PETAL_INFO
                    this.mainTag = PetalLogMainTag.API
                    this.subTag = "onPluginLoaded"
                    this.msg = "plugin: ${it.pluginName} launch success!"
                }

            } else {
                // Handle plugin loading failure

                // Determine the error message
                val msg = e?.message
                    ?: "plugin: ${it.pluginName} launch failed! errorCode is $errorCode"

                st.dispatchEvent(
                    PluginRuntimeEvent.load_failed,
                    errorMsg = msg
                )

                PetalLaunchManager.notifyLoaded(
                    it,
                    false,
                    msg,
                    e
                )
                // Same report as on success, taken after load_failed has been dispatched.
                if (PriorityStrategyManager.shouldAutoStart(st.getRecord().pluginName)) {
                    PetalLog.reportPluginLifecycle(
                        "autoFlowState",
                        st.getRecord().pluginName,
                        st.getRecord().pluginVersionCode,
                        st.getRecord().pluginStatus,
                        "state-${st.getCurrentState().code}"
                    )
                }
                PetalLog.logOnce {
                    this.level = PetalLogLevel.PETAL_ERROR
                    this.mainTag = PetalLogMainTag.API
                    this.subTag = "onPluginLoaded"
                    this.msg = msg
                }
            }

            // Drop the launch disposable kept for this plugin
            val disposable = disposables.remove(pluginInfo.pluginName)
        }
    }

    /**
     * Iterates a snapshot of the copy-on-write list, so removing inside the loop is allowed. Every
     * element equal to callback is removed, and a null callback or an unknown name removes
     * nothing.
     */
    fun removeLaunchCallback(pluginName: String, callback: PetalPluginLaunchCallback?) {
        val callbackList = pendingCallbacks[pluginName]
        callbackList?.forEach {
            if (it == callback) {
                callbackList.remove(it)
            }
        }
    }

    /**
     * Parks the callback in pendingCallbacks, where moduleLoadCallback finds it once a task for
     * the module reports. For a user call (autoLine false), markPluginLine also runs on the common
     * executor; automatic launches skip it.
     */
    fun deferLaunch(
        moduleInfo: PetalModuleInfo,
        callback: PetalPluginLaunchCallback?,
        autoLine: Boolean
    ) {
        if (callback != null) {
            addLaunchCallback(moduleInfo, callback)
        }
        if (autoLine.not()) {
            PetalExecutors.executeOnCommonExecutor("p_mark_line") {
                markPluginLine(
                    moduleInfo
                )
            }
        }
    }


    /**
     * Same as launchPlugin with autoLine false and no context.
     */
    fun launchPluginWithCallback(
        pluginName: String,
        callback: PetalPluginLaunchCallback?
    ): PetalLaunchDisposable {
        return launchPlugin(
            pluginName,
            callback,
            autoLine = false
        )
    }


    /**
     * Filled through addLaunchCallback and emptied one whole list at a time by
     * moduleLoadCallback's notify methods, so each registration is notified at most once.
     */
    private val pendingCallbacks = ConcurrentHashMap<String, CopyOnWriteArrayList<PetalPluginLaunchCallback>>(
        16
    )

    /**
     * Guards launchingModules only.
     */
    private val LOCK = Any()

    /**
     * Holds the modules launched before home was ready, in insertion order, with each module kept
     * once.
     */
    private val launchingModules: MutableSet<PetalModuleInfo> = LinkedHashSet()

    /**
     * Forwards every session update to onInstallStateUpdated.
     */
    private val installStateListener =
        SplitInstallStateUpdatedListener { state ->
            onInstallStateUpdated(
                state
            )
        }

    /**
     * Keyed by plugin name; entries are removed in onPluginLoaded.
     */
    private val disposables = ConcurrentHashMap<String, PetalLaunchDisposable>()

    /**
     * Shared no-op disposable returned by every launchPlugin exit that queues no task, including
     * deferred and redundant calls.
     */
    private val petalInitFailedDisposable = object : PetalLaunchDisposable {}

    /**
     * Shared by every PetalLaunchTask. Module state is set on the reporting thread, while callback
     * notification is posted to the main thread.
     */
    private val moduleLoadCallback: ModuleLoadCallback =
        object : ModuleLoadCallback {
            override fun onModuleLoadStarted(
                moduleInfo: PetalModuleInfo
            ) {
                // Callbacks are told of success as soon as loading starts, not when
                // onModuleLoadFinished arrives.
                moduleInfo.setState(4, true)
                PetalExecutors.executeOnMainThread { notifyLaunchSucceeded(moduleInfo) }
            }


            override fun onModuleLoadFinished(
                moduleInfo: PetalModuleInfo,
                end: Boolean
            ) {
                // Only the state changes here; no callback is notified.
                moduleInfo.setState(2, end)
            }

            override fun onModuleLoadError(
                moduleInfo: PetalModuleInfo,
                e: Throwable
            ) {
                // The state is updated first; then the callbacks are notified on the main thread,
                // and the failure is reported and logged with the throwable.
                moduleInfo.setState(3, true)
                PetalExecutors.executeOnMainThread { notifyLaunchFailed(moduleInfo, e) }
                PetalLog.reportPluginLifecycle(
                    "launch_fail",
                    moduleInfo.getName(),
                    -1,
                    -1,
                    "插件启动失败，msg: ${e.message}"
                )
                PetalLog.logOnce {
                    this.level = PetalLogLevel.PETAL_ERROR
                    this.mainTag = PetalLogMainTag.API
                    this.subTag = "launch_plugin"
                    this.msg = "launch fail: ${moduleInfo.getName()} "
                    this.throwable = e
                }
            }

            private fun notifyLaunchFailed(
                moduleInfo: PetalModuleInfo,
                e: Throwable
            ) {
                // The list is removed before it is iterated, so a later notification for the same
                // module finds nothing. Each callback gets the cause wrapped in a
                // PetalLaunchException with a null message.
                pendingCallbacks.remove(moduleInfo.getName())?.forEach { callback ->
                    callback.onLaunchError(
                        moduleInfo.getName(),
                        PetalLaunchException(null, e)
                    )
                }
            }

            private fun notifyLaunchSucceeded(moduleInfo: PetalModuleInfo) {
                // isRedundant is always false here.
                pendingCallbacks.remove(moduleInfo.getName())?.forEach { callback ->
                    callback.onLaunchResult(moduleInfo.getName(), false)
                }
            }
        }

    /**
     * Only statuses 11 and 12 are handled, and all others are ignored. The record lookup may return
     * null, and onPluginLoaded then only logs.
     */
    private fun onInstallStateUpdated(state: SplitInstallSessionState) {
        // The record is looked up by the first module name of the session, and only its pluginInfo
        // is used.
        val petalRecord = PetalRuntimeCache.getFlowingInstallRecord(
            state.moduleNames()[0]
        )?.pluginInfo
        val targetModuleInfo = petalRecord
        val status = state.status()
        when (status) {
            11 -> {
                onPluginLoaded(
                    targetModuleInfo,
                    true,
                    state.errorCode()
                )

            }

            12 -> {
                onPluginLoaded(
                    targetModuleInfo,
                    false,
                    state.errorCode()
                )
            }
        }
    }

    /**
     * Looks up the newest install record for the module and calls joinLine(false) on it. If the
     * record is in DOWNLOADING status it starts the download; with no record nothing happens.
     */
    private fun markPluginLine(moduleInfo: PetalModuleInfo) {
        val record = PetalRuntimeCache.getNewestInstallRecord(moduleInfo.getName())
        record?.joinLine(false)
        val downloadingStatus =
            PluginState.DOWNLOADING.code
        if (record?.pluginStatus == downloadingStatus) {
            PetalPluginDownloader.downloadPlugin(record)
        }
    }
}
