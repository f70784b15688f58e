/*
 * Loads one plugin module on a worker thread and reports the outcome through a ModuleLoadCallback.
 * run calls startUp, then loadPlugin, then loadPluginWithLock. That method finds or builds a
 * PluginInstallRecord: from the runtime cache, from host plugin info, from a local install
 * package, or from a network fetch. It marks the record as flowing while locked on moduleInfo,
 * checks version support and demotion, and hands off to startInstallPluginFlow. That method loads
 * dependencies, corrects the record's state against the files on disk, registers a step listener
 * that ends the flow and calls the callback, and starts the load flow. The record's flowing mark
 * is the shared state: it is cleared by the listener, or by flowEnd when the launch throws.
 */
package com.lorvodex.petal.pluginmanager.launcher

import android.os.Build
import androidx.annotation.WorkerThread
import com.lorvodex.petal.core.common.ModuleLoadCallback
import com.lorvodex.petal.core.common.PetalLog
import com.lorvodex.petal.core.common.PetalLogTag.PetalLogLevel
import com.lorvodex.petal.core.common.PetalLogTag.PetalLogMainTag
import com.lorvodex.petal.core.common.PetalModuleInfo
import com.lorvodex.petal.core.common.PetalPath
import com.lorvodex.petal.core.common.PluginInfo
import com.lorvodex.petal.core.common.PluginInstallRecord
import com.lorvodex.petal.core.common.PluginState
import com.lorvodex.petal.core.common.RuntimeContext
import com.lorvodex.petal.core.common.compareVersion
import com.lorvodex.petal.core.common.exc.PetalErrType
import com.lorvodex.petal.core.common.exc.PetalException
import com.lorvodex.petal.core.common.exc.PetalLaunchException
import com.lorvodex.petal.core.common.findStateCode
import com.lorvodex.petal.core.common.stateFromCode
import com.lorvodex.petal.core.common.stateName
import com.lorvodex.petal.pluginmanager.haveNativeLibs
import com.lorvodex.petal.pluginmanager.isPluginAvailable
import com.lorvodex.petal.pluginmanager.isSizeValid
import com.lorvodex.petal.pluginmanager.cache.PetalKVStore
import com.lorvodex.petal.pluginmanager.cache.PetalRuntimeCache
import com.lorvodex.petal.pluginmanager.cleaner.PetalCleaner
import com.lorvodex.petal.pluginmanager.detector.PetalPluginDetector
import com.lorvodex.petal.pluginmanager.diffdata.DiffRequestManager
import com.lorvodex.petal.pluginmanager.diffdata.RequestFrequentlyException
import com.lorvodex.petal.pluginmanager.downloader.PetalPluginDownloader
import com.lorvodex.petal.pluginmanager.external.PetalRuntime
import com.lorvodex.utils.annotation.TryCatchReviewed
import java.io.File

/**
 * Task for a single module. Equality and hash use only moduleInfo.name, so two tasks for the same
 * module compare equal. autoLine tells whether this load belongs to the automatic line; a manual
 * load (false) can take over a record that is already flowing automatically.
 */
class PetalLaunchTask(
    val moduleInfo: PetalModuleInfo,
    val callback: ModuleLoadCallback,
    private var autoLine: Boolean
) : Runnable {

    // 校验安装文件
    fun isPluginFileValid(info: PluginInfo?): Boolean {
        // Checks run in order: mark file, APK presence, exact size, then native libs. The first
        // failing check returns false. info is force-unwrapped, so a null argument throws instead
        // of returning false.
        if (!PetalPath.markFile(info!!).exists()) return false
        val apkFile = File(PetalPath.pluginApkFilePath(info))
        if (!apkFile.exists()) return false
        // The file length is narrowed to Int and must equal the recorded pluginSize exactly; any
        // difference counts as invalid.
        if (apkFile.length().toInt() != info!!.pluginSize) return false
        return haveNativeLibs(info)
    }

    // 根据 PluginInfo 获取 Install Record
    fun findInstallRecord(planBrief: PluginInfo?): PluginInstallRecord? {
        // A null info gives no record. Otherwise the record is fetched or created with the state
        // decoded from the info's own status code.
        return if (planBrief == null) {
            null
        } else PetalRuntimeCache.getOrCreateInstallRecord(
            planBrief,
            stateFromCode(planBrief.pluginStatus)
        )
    }

    /**
     * Only the module name is compared, matching hashCode below. Tasks with different callbacks or
     * autoLine values are still equal.
     */
    override fun equals(other: Any?): Boolean {
        return other != null && other is PetalLaunchTask && moduleInfo.name == other.moduleInfo.name
    }

    /**
     * depStr holds entries separated by ";", each with a name before ":". For example, "a:1;b:2"
     * launches "a:1" and "b:2", passing the whole entry. Entries whose name is not a host plugin
     * are skipped. A null or empty string loads nothing.
     */
    fun loadPluginDep(pluginName: String?, depStr: String?, isAutoLine: Boolean) {
        if (depStr == null || depStr.isEmpty()) {
            return
        }
        val deps = depStr.split(";")
        for (s in deps) {
            val info = s.split(":")
            if (!RuntimeContext.hasHostPlugin(info[0])) {
                continue
            }
            PetalLog.log {
                setLevel(PetalLogLevel.PETAL_DEBUG)
                setMainTag(PetalLogMainTag.API)
                setTag("loadPluginDep")
                setMessage("load plugin: $pluginName's dep plugin: $s")
            }
            PetalLauncher.launchPlugin(s, null, isAutoLine)
        }
    }

    @TryCatchReviewed
    fun loadPluginWithLock(moduleInfo: PetalModuleInfo) {
        // The current thread name is only used in the log, to tell concurrent loads of the same
        // module apart.
        val task = Thread.currentThread().name
        PetalLog.log {
            setLevel(PetalLogLevel.PETAL_DEBUG)
            setMainTag(PetalLogMainTag.API)
            setTag("loadPluginWithLock")
            setMessage("try lock when load plugin: ${moduleInfo.name}, currentThread: $task isAutoLine $autoLine")
        }
        var installRecord: PluginInstallRecord? = null
        // This flag is set only in the catch block, so finally calls flowEnd only on failure. On
        // success the record stays flowing until the step listener ends it. Early returns leave it
        // untouched because another load owns that flow.
        var releaseOnWorkerThreadError = false
        try {
            // Fast check without the lock, so a load already in progress returns without waiting
            // on moduleInfo.
            installRecord = PetalRuntimeCache.getNewestInstallRecord(moduleInfo.name)
            // 已经有 InstallRecord
            if (installRecord != null) {
                if (installRecord.isFlowing()) {
                    // The same mode is already running for this record, so starting another flow
                    // would duplicate it.
                    if (autoLine == installRecord.isAutoLine()) {
                        //已经在加载中
                        return
                    }
                    // The running flow is automatic and this load is manual. The record is moved
                    // off the automatic line, and an active download gets higher priority instead
                    // of a second flow starting.
                    if (!autoLine) {
                        //正在进行的是自动流程而当前为手动加载，改为单体下载
                        installRecord.joinLine(false)
                        if (installRecord.pluginStatus == PluginState.DOWNLOADING.findStateCode()) {
                            PetalPluginDownloader.raisePriority(installRecord)
                        }
                        return
                    }
                }
            }
            // Locking on moduleInfo serializes loads of the same module instance. Every check
            // above is repeated inside, because another thread may have created or started the
            // record in the meantime.
            synchronized(moduleInfo) {
                // 获得 InstallRecord
                if (installRecord == null) {
                    installRecord =
                        PetalRuntimeCache.getNewestInstallRecord(moduleInfo.name)
                    if (installRecord == null) {
                        // A module that is not built into the host cannot be loaded, so this
                        // throws a launchType exception.
                        val plugin = RuntimeContext.findHostPlugin(moduleInfo.name)
                        if (plugin == null) {
                            throw PetalException(
                                moduleInfo.name + " 在本宿主中没有找到，请检查构建参数！",
                                PetalErrType.launchType
                            )
                        }
                        // Local plugin info is looked up for the host plugin's versionCode. If
                        // none exists, the record stays null and the local package or network
                        // paths below are tried.
                        val planBrief = PetalRuntimeCache.getLocalPluginInfo(
                            moduleInfo.name,
                            plugin.versionCode
                        )
                        if (planBrief != null) {
                            installRecord =
                                PetalRuntimeCache.getOrCreateInstallRecord(planBrief)
                        }
                    }
                }
                // 已有的 InstallRecord 正在流程中
                if (installRecord != null) {
                    // Re-check under the lock, with the same rules as the fast path: same mode
                    // returns, and manual over automatic converts the record and raises download
                    // priority.
                    if (installRecord!!.isFlowing()) {
                        if (installRecord != null && autoLine == installRecord!!.isAutoLine()) {
                            return
                        }
                        if (!autoLine) {
                            //正在进行的是自动流程而当前为手动加载，改为单体下载
                            installRecord?.joinLine(false)
                            if (installRecord != null && installRecord!!.pluginStatus == PluginState.DOWNLOADING.findStateCode()) {
                                PetalPluginDownloader.raisePriority(installRecord!!)
                                return
                            }
                            return
                        }
                    }
                }
                // 最终的 SimplePlugin
                var finalPlugin =
                    if (isPluginAvailable(moduleInfo.name)) RuntimeContext.findSimplePlugin(
                        moduleInfo.name
                    ) else null
                // 本地安装包
                if (finalPlugin != null) {
                    PetalLog.log {
                        setLevel(PetalLogLevel.PETAL_DEBUG)
                        setMainTag(PetalLogMainTag.API)
                        setMessage("从本地安装插件: " + moduleInfo.name + ": " + finalPlugin!!.pluginVersion)
                    }
                    // finalPlugin is set only when isPluginAvailable reports the module. Without a
                    // record, a download of the local package is simulated to produce one, and it
                    // is flagged as a local plugin.
                    if (installRecord == null) {
                        // 没有记录时，模拟下载本地插件
                        installRecord = PetalPluginDetector.simulateDownloadLocalPlugin(moduleInfo.name, null)
                        installRecord?.pluginInfo?.isLocalPlugin = true
                    } else {
                        // 比较本地安装包与记录的版本
                        val compareResult = compareVersion(finalPlugin!!.pluginVersion, installRecord!!.pluginVersion)
                        // Only results 0 and 1 from compareVersion switch to the local package;
                        // any other result keeps the recorded plugin unchanged.
                        if (compareResult == 0 || compareResult == 1) {
                            PetalLog.log {
                                setLevel(PetalLogLevel.PETAL_DEBUG)
                                setMessage("install local plugin : " + moduleInfo.name)
                            }
                            installRecord?.pluginInfo?.isLocalPlugin = true
                            // This relies on state codes being ordered. A record that has not
                            // reached DOWNLOAD_VALIDATED is replaced by a simulated download of
                            // the local package, reusing its pluginInfo.
                            if (installRecord!!.pluginStatus < PluginState.DOWNLOAD_VALIDATED.code) {
                                installRecord =
                                    PetalPluginDetector.simulateDownloadLocalPlugin(
                                        moduleInfo.name,
                                        installRecord!!.pluginInfo
                                    )
                            }
                        }
                    }
                }
                // 本地没有记录时从网络获取插件信息
                if (installRecord == null) {
                    // If isConfigParsedCurrent is set, the parsed plugin config is deleted before
                    // the network fetch.
                    val needDeletePluginConfig: Boolean = PetalPluginDetector.isConfigParsedCurrent
                    PetalLog.log {
                        setLevel(PetalLogLevel.PETAL_DEBUG)
                        setMainTag(PetalLogMainTag.API)
                        setMessage("从网络获取插件信息: " + moduleInfo.name + ", 本地文件解析结果： " + needDeletePluginConfig)
                    }
                    if (needDeletePluginConfig) {
                        PetalPluginDetector.deletePluginConfigParsed()
                    }
                    // The fetched info becomes a record with its own status. A null result leaves
                    // the record null and leads to the errors below.
                    installRecord = findInstallRecord(tryFetchPluginInfoFromNet(moduleInfo.name))
                }
                if (installRecord == null) {
                    // With no record, the last recorded request error is rethrown if there is one.
                    // Otherwise the message depends on whether lastRequestResult is true, and
                    // includes the request time and a description of the loaded plugins.
                    if (DiffRequestManager.lastRequestResult == true) {
                        throw if (DiffRequestManager.lastError == null) {
                            PetalException(
                                moduleInfo.name + ":获取插件信息失败！"
                                        + "最近一次结果：true 时间："
                                        + DiffRequestManager.lastRequestTime
                                        + "-cache:" + RuntimeContext.describeLoadedPlugins(),
                                PetalErrType.launchType
                            )
                        } else {
                            DiffRequestManager.lastError!!
                        }
                    } else {
                        throw if (DiffRequestManager.lastError == null) {
                            PetalException(
                                moduleInfo.name + ":未能获取到有效的插件信息！"
                                        + "最后请求：false 时间："
                                        + DiffRequestManager.lastRequestTime
                                        + "-cache:" + RuntimeContext.describeLoadedPlugins(),
                                PetalErrType.launchType
                            )
                        } else {
                            DiffRequestManager.lastError!!
                        }
                    }
                }

                // Offline or pending-delete plugins are refused. When all checks pass, the record
                // is marked flowing before the lock is released, so later loads see the flow in
                // progress.
                val finalPluginInfo = installRecord!!.pluginInfo
                if (PetalRuntimeCache.isOfflinePluginOrPendingDelete(finalPluginInfo)) {
                    PetalLog.log {
                        setLevel(PetalLogLevel.PETAL_ERROR)
                        setMessage(moduleInfo.name + ":" + (installRecord?.pluginVersion ?: "null") + " 已经下线！")
                    }
                    throw PetalException(moduleInfo.name + ":" + (installRecord?.pluginVersion ?: "null") + " 已经下线！", PetalErrType.launchType)
                }
                // mark is flowing
                installRecord!!.flowing()
            }
            // 根据信息判定当前插件是否支持
            var supported = false
            // supported starts false. A missing bizInterface or bizCallInterface therefore means
            // unsupported, and the thrown message includes Build.VERSION.SDK_INT.
            val bizInterface = PetalRuntime.bizInterface
            if (bizInterface != null) {
                val callInterface = bizInterface.bizCallInterface
                if (callInterface != null) {
                    supported = callInterface.checkPluginVersion(
                        installRecord?.pluginName ?: "",
                        installRecord?.pluginVersion ?: ""
                    )
                }
            }
            if (!supported) {
                throw PetalException(
                    "当前系统版本[" + Build.VERSION.SDK_INT + "]暂不支持该插件：" + moduleInfo.name + "！",
                    PetalErrType.unsupportedType
                )
            }
            // Only automatic loads check whether the plugin is remote. A demoted plugin throws
            // downloadDemotionType, while a manual load skips this check.
            if (autoLine) {
                var isRemotePlugin = false
                val bizInterface = PetalRuntime.bizInterface
                if (bizInterface != null) {
                    val callInterface = bizInterface.bizCallInterface
                    if (callInterface != null) {
                        isRemotePlugin = callInterface.isRemotePlugin(
                            installRecord?.pluginName ?: ""
                        )
                    }
                }
                if (isRemotePlugin) {
                    throw PetalException(
                        "该插件已被降级，暂不支持下载：" + moduleInfo.name + "！",
                        PetalErrType.downloadDemotionType
                    )
                }
            }
            // The load mode is recorded on the record before the flow starts, so later loads can
            // compare it against their own autoLine.
            installRecord?.joinLine(autoLine)
            startInstallPluginFlow(installRecord!!, autoLine)
        } catch (e: Throwable) {
            // The exception is rethrown to startUp after the flag is set, so the flowing mark is
            // cleared on the way out.
            releaseOnWorkerThreadError = true
            throw e
        } finally {
            if (releaseOnWorkerThreadError) {
                installRecord?.flowEnd()
            }
        }
    }

    /**
     * 校验插件状态，纠正完之后插件可继续下载、安装、加载或者下线删除
     */
    fun rectifyPluginState(installRecord: PluginInstallRecord) {
        // Pending-delete records are left as they are so the cleanup path can remove them.
        if (installRecord.pluginStatus == PluginState.PENDING_DELETE.code) {
            return
        }

        // On-disk files are incomplete or the wrong size, so the stored status may overstate
        // progress and is lowered below.
        if (!isPluginFileValid(installRecord.pluginInfo)) {
            //有可能还在安装中！
            if (installRecord.pluginStatus == PluginState.INSTALLING.code) {
                // An interrupted install with a valid package goes back to DOWNLOAD_VALIDATED to
                // reinstall. Otherwise it drops to NO_STATE to download again. Both the record and
                // its info are updated to keep them in step.
                if (isSizeValid(installRecord.pluginInfo)) {
                    installRecord.pluginStatus = PluginState.DOWNLOAD_VALIDATED.code
                    installRecord.pluginInfo.pluginStatus = PluginState.DOWNLOAD_VALIDATED.code
                } else {
                    installRecord.pluginStatus = PluginState.NO_STATE.code
                    installRecord.pluginInfo.pluginStatus = PluginState.NO_STATE.code
                }
                return
            }
            // The record claims an install that the files do not support, so it is marked
            // INSTALL_FAILED and logged as an error.
            if (installRecord.pluginStatus == PluginState.INSTALL_VALIDATED.code || installRecord.pluginStatus == PluginState.INSTALLED.code) {
                if (!isPluginFileValid(installRecord.pluginInfo)) {
                    PetalLog.log {
                        setLevel(PetalLogLevel.PETAL_ERROR)
                        setMessage("check install invalid")
                        setError(
                            PetalException(
                                installRecord.pluginName + ":" + installRecord.pluginVersion + " 校验安装无效",
                                PetalErrType.launchType
                            )
                        )
                    }
                    installRecord.pluginStatus = PluginState.INSTALL_FAILED.code
                    installRecord.pluginInfo.pluginStatus = PluginState.INSTALL_FAILED.code
                }
            } else if (installRecord.pluginStatus == PluginState.DOWNLOADED.code || installRecord.pluginStatus == PluginState.DOWNLOAD_VALIDATED.code) {
                // Downloaded states keep their status only while the package size checks out;
                // otherwise they become DOWNLOAD_FAILED.
                if (!isSizeValid(installRecord.pluginInfo)) {
                    installRecord.pluginStatus = PluginState.DOWNLOAD_FAILED.code
                    installRecord.pluginInfo.pluginStatus = PluginState.DOWNLOAD_FAILED.code
                }
            }
        } else {
            // The files are valid, so any status other than INSTALL_VALIDATED or INSTALLED is
            // raised to INSTALLED. For example, DOWNLOADED with valid files becomes INSTALLED.
            if (installRecord.pluginStatus != PluginState.INSTALL_VALIDATED.code && installRecord.pluginStatus != PluginState.INSTALLED.code || installRecord.pluginStatus == PluginState.INSTALLING.code) {
                installRecord.pluginStatus = PluginState.INSTALLED.code
                installRecord.pluginInfo.pluginStatus = PluginState.INSTALLED.code
            }
        }
    }

    /**
     * 根据插件的安装状态，开始走插件的下载安装或者加载流程！
     */
    @TryCatchReviewed
    fun startInstallPluginFlow(availableLocalRecord: PluginInstallRecord, isAutoLine: Boolean) {
        // 加载插件的依赖
        loadPluginDep(availableLocalRecord.pluginInfo.pluginName, availableLocalRecord.pluginInfo.depends, isAutoLine)

        // 调试模式下的模拟下载测试
        if (PetalLog.isDebugEnabled() && PetalKVStore.getBoolean(
                "tet_dld-" +
                        availableLocalRecord.pluginName + "-" + availableLocalRecord.pluginVersion, false
            )
        ) {
            // Debug-only test: when the KV flag for this name and version is true, the plugin
            // directory is deleted, status is reset to NO_STATE and an exception is thrown. The
            // next load then has to download again.
            PetalLog.log {
                setLevel(PetalLogLevel.PETAL_DEBUG)
                setMessage(
                    "模拟下载测试: " + availableLocalRecord.pluginName + ":" + availableLocalRecord.pluginVersion
                )
            }
            PetalCleaner.deletePluginDir(availableLocalRecord.pluginInfo)
            availableLocalRecord.pluginStatus = PluginState.NO_STATE.code
            availableLocalRecord.pluginInfo.pluginStatus = PluginState.NO_STATE.code
            throw PetalException("模拟下载测试", PetalErrType.launchType)
        }

        PetalLog.log {
            setLevel(PetalLogLevel.PETAL_DEBUG)
            setMessage("start flow: " + availableLocalRecord.pluginInfo.pluginName + ":" + stateName(stateFromCode(availableLocalRecord.pluginStatus)))
        }

        // The start time is shared by the success and failure logs to report how long the flow
        // took.
        val start = System.currentTimeMillis()
        // State is corrected before the flow starts, so the launcher decides its steps from the
        // file-checked status.
        rectifyPluginState(availableLocalRecord)

        try {
            // The listener is keyed by pluginInfo. Each notification ends the flow and unregisters
            // the listener before reporting, so the first step notified concludes this load.
            PetalLaunchManager.registerListener(availableLocalRecord.pluginInfo, object : IStepNotifier {
                override fun notifyStep(result: Boolean, step: String, msg: String?, e: Throwable?) {
                    availableLocalRecord.flowEnd()
                    PetalLaunchManager.unregisterListener(availableLocalRecord.pluginInfo)
                    val log =
                        "插件：" + availableLocalRecord.pluginName + ":" + availableLocalRecord.pluginVersion + " 流程结束！cost: " + (System.currentTimeMillis() - start) + " \n   -> step: " + step + " result: " + result + " msg: " + msg
                    PetalLog.log {
                        setLevel(if (result) PetalLogLevel.PETAL_DEBUG else PetalLogLevel.PETAL_ERROR)
                        setMessage(log)
                        setError(e)
                    }
                    // Only the install step reports a finished load. On failure, e is passed on,
                    // or a PetalLaunchException is built from msg when e is null.
                    if (step == IStepNotifier.installStep) {    //安装结束
                        if (result) {
                            callback.onModuleLoadFinished(moduleInfo, true)
                        } else {
                            callback.onModuleLoadError(
                                moduleInfo,
                                e ?: PetalLaunchException(msg)
                            )
                        }

                    } else if (step == IStepNotifier.downloadStep || step == IStepNotifier.loadStep) {
                        if (result) {
                            callback.onModuleLoadStarted(moduleInfo)
                        } else {
                            callback.onModuleLoadError(
                                moduleInfo,
                                e ?: PetalLaunchException(msg)
                            )
                        }
                    } else {
                        // Other steps map the same way as download and load: success reports
                        // started, failure reports an error.
                        if (result) {
                            callback.onModuleLoadStarted(moduleInfo)
                        } else {
                            callback.onModuleLoadError(
                                moduleInfo,
                                e ?: PetalLaunchException(msg)
                            )
                        }
                    }
                }
            })
            // Any exception thrown here synchronously is handled by the catch below; later results
            // arrive through the listener.
            PetalLauncher.launchPluginLoadFlow(availableLocalRecord)
        } catch (e: Throwable) {
            // The listener is removed so a flow that never started leaves no handler behind.
            // Rethrowing lets loadPluginWithLock clear the flowing mark.
            PetalLaunchManager.unregisterListener(availableLocalRecord.pluginInfo)
            val log = "插件：" + availableLocalRecord.pluginName + ":" + availableLocalRecord.pluginVersion + ":state:" + availableLocalRecord.pluginStatus + " 流程异常结束！cost: " + (System.currentTimeMillis() - start)
            PetalLog.log {
                setLevel(PetalLogLevel.PETAL_DEBUG)
                setMessage(log)
                setError(e)
            }
            throw e
        }
    }

    @TryCatchReviewed
    fun startUp() {
        // Every error, including early lookup failures, is logged and sent to onModuleLoadError
        // instead of escaping run.
        try {
            loadPlugin(moduleInfo)
        } catch (e: Throwable) {
            PetalLog.log {
                setLevel(PetalLogLevel.PETAL_ERROR)
                setMainTag(PetalLogMainTag.API)
                setTag("startUp")
                setMessage("error when launch plugin " + moduleInfo.name + " \n  -> " + e.message)
                // Too-frequent requests are logged as a message only, with no error attached.
                if (e is RequestFrequentlyException) {
                    setError(null) //请求过于频繁时不附带错误
                } else {
                    setError(e)
                }
            }
            callback.onModuleLoadError(moduleInfo, e)
        }
    }

    /**
     * Holds the request lock, and if requestDiff reports that a request started, waits on that
     * lock for up to 3000 ms. wait releases the lock while blocked and returns early if the lock
     * is notified.
     */
    fun tryFetchPluginInfoFromNet(pluginName: String): PluginInfo? {
        PetalLog.log {
            setLevel(PetalLogLevel.PETAL_INFO)
            setMainTag(PetalLogMainTag.API)
            setTag("tryFetchPluginInfoFromNet")
            setMessage("try fetch plugin info from net: $pluginName")
        }
        // 在请求锁上同步
        synchronized(DiffRequestManager.getRequestLock()) {
            // 发起请求，成功发起后最多等待3秒
            if (DiffRequestManager.requestDiff(null, false)) {
                (DiffRequestManager.getRequestLock() as java.lang.Object).wait(3000L)
            }
            // Whatever info has been cached by now is read for the host version. It is null if the
            // host plugin is missing or the data has not arrived.
            val hostPlugin = RuntimeContext.findHostPlugin(pluginName)
            return if (hostPlugin != null) {
                PetalRuntimeCache.getLocalPluginInfo(pluginName, hostPlugin.versionCode)
            } else null
        }
    }

    /**
     * This call can block on the moduleInfo lock and on the network wait, so it is annotated for
     * worker threads.
     */
    @WorkerThread
    fun loadPlugin(moduleInfo: PetalModuleInfo) {
        loadPluginWithLock(moduleInfo)
    }

    /**
     * Hashes the module name only, consistent with equals.
     */
    override fun hashCode(): Int {
        return moduleInfo.name.hashCode()
    }

    /**
     * Runnable entry point; startUp handles all errors itself.
     */
    override fun run() {
        startUp()
    }
}
