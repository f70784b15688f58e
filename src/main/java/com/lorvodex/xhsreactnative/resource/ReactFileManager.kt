/*
 * Manages the on-disk React Native bundles and fonts: it unpacks 7z or zip archives into per-type
 * directories under the files dir, and keeps JSON records of installed bundles and fonts in
 * XhsRnModelSp. On startup, checkAndUnZipBuildInBundleAsync reads rn/localBundleMap.txt from
 * assets into bundleMap. getBundleList then compares each entry with the stored local_bundle_map,
 * and processBuildInBundle extracts and records every newer build-in bundle on unzipExecutor. Each
 * result is announced through LocalBroadcastManager, and queued callbacks run when the pass ends.
 * initRunning allows only one pass at a time, bundleLocks serialise extraction per bundle type,
 * and the object's own monitor guards loading of bundleMap and updates to the local record.
 */
package com.lorvodex.xhsreactnative.resource

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.Gson
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ScopeProvider
import com.lorvodex.boot.BootDiscreteEmitter
import com.lorvodex.rn.bridge.react.ReactBridgeUtils
import com.lorvodex.rn.tracker.HybridRnInternalBundleInstall
import com.lorvodex.rn.tracker.RNPagePerfMonitor
import com.lorvodex.rn.tracker.ReactModuleTrack
import com.lorvodex.rn.tracker.RevanStartupLinkErrorType
import com.lorvodex.rn.tracker.RevanStartupLinkHelper
import com.lorvodex.rn.tracker.RevanStartupStage
import com.lorvodex.thread_lib.thread_pool.XYThreadPools
import com.lorvodex.un7zlib.Z7Extractor
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.core.CloseUtils
import com.lorvodex.utils.core.FileUtils
import com.lorvodex.utils.core.MD5Util
import com.lorvodex.xhs.log.BusinessType
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhsreactnative.XhsReactApplication
import com.lorvodex.xhsreactnative.entities.FontAssets
import com.lorvodex.xhsreactnative.entities.LocalFontAssetsMap
import com.lorvodex.xhsreactnative.entities.LocalReactBundles
import com.lorvodex.xhsreactnative.entities.ReactBundle
import com.lorvodex.xhsreactnative.entities.ReactBundleList
import com.lorvodex.xhsreactnative.util.XhsRnModelSimpleSp
import com.lorvodex.xhsreactnative.util.XhsRnModelSp
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.sign

/**
 * Methods here that use synchronized(this) lock this singleton, so loadBundleMapFromAssets and
 * saveLocalBundle never run at the same moment.
 */
object ReactFileManager {

    @Volatile
    private var bundleMapCache: Map<*, *>? = null

    /**
     * 设置本地 bundle 映射缓存
     */
    fun setBundleMapCache(data: Map<*, *>?) {
        // The field is volatile, so a map set here is seen by other threads. loadLocalBundleMap
        // refills it, clearLocalBundles sets it to null, and getLocalBundle reads it before it
        // parses JSON.
        bundleMapCache = data
    }

    /**
     * May return null before loadLocalBundleMap has run, or after clearLocalBundles.
     */
    fun getBundleMapCache(): Map<*, *>? = bundleMapCache

    /**
     * 冷启动统计追踪器
     */
    val coldStartTracker = ReactColdStartTracker()

    /**
     * 应用 files 目录路径
     */
    val applicationFilesDir: String by lazy {
        // The lazy delegate computes this once, so the value seen on first access is kept for the
        // life of the process.
        XhsReactApplication.currentApplication?.filesDir?.absolutePath ?: ""
    }

    /**
     * 是否启用资源预拉取
     */
    private val resPrefetchEnable by lazy {
        return@lazy false
    }

    /**
     * Set to true by the compareAndSet in checkAndUnZipBuildInBundleAsync. It is set back to false
     * only in onBuildInUpdateComplete or onBuildInUpdateFailed. Callers can read it but cannot
     * replace the AtomicBoolean.
     */
    var initRunning = AtomicBoolean(false)
        private set

    /**
     * Holds the assets bundle map in the order read from localBundleMap.txt, with hammer-app moved
     * first. It stays null until loadBundleMapFromAssets parses the file successfully.
     */
    @Volatile
    var bundleMap: LinkedHashMap<String, ReactBundle>? = null
        private set

    /**
     * The build-in pass uses this pool for both subscribeOn and observeOn, so the whole pipeline
     * and its subscriber callbacks run off the main thread.
     */
    private val unzipExecutor = XYThreadPools.sixthPool

    /**
     * Callers of checkAndUnZipBuildInBundleAsync add callbacks here even while a pass is already
     * running. Every queued callback runs once, when the current pass ends.
     */
    private val pendingCallbacks = CopyOnWriteArrayList<(() -> Unit)?>()

    /**
     * Iteration over a CopyOnWriteArrayList walks a snapshot, so each callback is removed before
     * it runs and is never invoked twice. A callback added during the loop waits for the next
     * call.
     */
    private fun invokePendingCallbacks() {
        for (callback in pendingCallbacks) {
            pendingCallbacks.remove(callback)
            callback?.invoke()
        }
    }

    /**
     * 内置资源更新完成处理
     */
    private fun onBuildInUpdateComplete() {
        // Resetting the flag lets a later checkAndUnZipBuildInBundleAsync start a new pass. The
        // pending callbacks are invoked after this method returns.
        initRunning.set(false)
        XHSLog.info(BusinessType.RN_LOG, "ReactFileManager", "内置资源更新完成")

        // 记录冷启动结束时间并报告统计数据
        coldStartTracker.markEndTime()

        ReactBundleManager.scheduleInstanceCacheClear()
    }

    /**
     * 内置资源更新失败处理
     */
    fun onBuildInUpdateFailed(
        throwable: Throwable,
        buildInBundleList: List<ReactBundle>?,
        context: Context
    ) {
        // This runs from the Rx error path. Once it runs, the stream has stopped, and bundles
        // after the failing one are not processed in this pass.
        initRunning.set(false)
        XHSLog.infoWithThrowable(BusinessType.RN_LOG, "ReactFileManager", "内置资源更新失败", throwable)
        RevanStartupLinkHelper.recordError(
            RevanStartupLinkHelper.defaultSessionId,
            RevanStartupStage.RN_INIT.code,
            RevanStartupLinkErrorType.folderCreateFailed,
            "内置资源更新失败"
        )

        // 记录冷启动结束时间（即使失败也要记录）
        coldStartTracker.markEndTime()

        // Failure broadcasts go out only while the perf monitor is enabled. buildInBundleList is
        // null when getBundleList itself threw, and then no broadcast is sent.
        if (RNPagePerfMonitor.isEnabled()) {
            val errorMsg = Log.getStackTraceString(throwable)
            sendInitFailBroadcast(context, buildInBundleList, errorMsg)
        }
    }

    /**
     * 单个内置资源处理完成后的回调
     */
    fun onBundleInitSuccess(
        buildInBundle: ReactBundle?,
        buildInBundleList: List<ReactBundle>?,
        context: Context
    ) {
        // processBuildInBundle returns null when extraction failed. In that case a failure
        // broadcast is sent for every bundle in the list, not just the one that failed, and only
        // while the perf monitor is enabled.
        if (buildInBundle != null) {
            sendBundleInitBroadcast(context, "broadcast_bundle_init_success", buildInBundle.resourceType)
        } else if (RNPagePerfMonitor.isEnabled()) {
            sendInitFailBroadcast(context, buildInBundleList, "isPresent=false")
        }
    }

    /**
     * 发送资源初始化结果的广播
     */
    private fun sendBundleInitBroadcast(context: Context, action: String, type: String?) {
        // Local broadcasts stay inside this app process. Receivers match on the action string and
        // read the bundle type from broadcast_bundle_init_type.
        val broadcast = Intent(action)
        broadcast.putExtra("broadcast_bundle_init_type", type)
        broadcast.putExtra("broadcast_bundle_update_type", 2)
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcast)
    }

    /**
     * Sends one failure Intent per bundle, each carrying the same errorMsg with the prefix "asset
     * error: ", plus the ordinal of ASSET_ERROR as its status.
     */
    private fun sendInitFailBroadcast(context: Context, buildInBundleList: List<ReactBundle>?, errorMsg: String) {
        if (buildInBundleList != null) {
            for (buildInBundle in buildInBundleList) {
                val broadcast = Intent("broadcast_bundle_init_fail")
                broadcast.putExtra("broadcast_bundle_init_type", buildInBundle.resourceType)
                broadcast.putExtra("errorMsg", "asset error: $errorMsg")
                broadcast.putExtra("broadcast_bundle_update_status", ReactModuleTrack.BundleUpdateStatus.ASSET_ERROR.ordinal)
                broadcast.putExtra("broadcast_bundle_update_type", 2)
                LocalBroadcastManager.getInstance(context).sendBroadcast(broadcast)
            }
        }
    }


    /**
     * 读取assets下面的localBundleMap.txt文件，构建bundleMap
     */
    fun loadBundleMapFromAssets(): LinkedHashMap<String, ReactBundle>? {
        // The file is parsed only while bundleMap is null. A failed read leaves it null, so the
        // next call tries again. A successful read is cached for every later call.
        synchronized(this) {
            if (bundleMap == null) {
                var inputStream: InputStream? = null
                try {
                    // An early return inside the try still runs the finally block, so the stream
                    // is closed. bundleMap stays null.
                    val app = XhsReactApplication.currentApplication ?: return null

                    val assets = app.assets ?: return null

                    inputStream = assets.open("rn/localBundleMap.txt") ?: return null

                    val jsonString = inputStream?.readStreamToString()
                    val localReactBundles = Gson().fromJson(
                        jsonString,
                        LocalReactBundles::class.java
                    )
                    bundleMap = localReactBundles.bundleMap
                } catch (e: Exception) {
                    e.printStackTrace()

                } finally {
                    try {
                        inputStream?.close()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // hammer-app 排到最前面
                var newBundleMap: LinkedHashMap<String, ReactBundle>? = null
                // LinkedHashMap keeps insertion order, so hammer-app comes first only if a new map
                // is built with it inserted first. For example, {a, hammer-app, b} becomes
                // {hammer-app, a, b}. A map without that key is left as it is.
                if (bundleMap != null && bundleMap!!.containsKey("hammer-app")) {
                    bundleMap?.remove("hammer-app")?.let {
                        newBundleMap = LinkedHashMap()
                        newBundleMap!!["hammer-app"] = it
                        bundleMap?.entries?.forEach {
                            newBundleMap!![it.key] = it.value
                        }
                    }
                }
                newBundleMap?.let {
                    bundleMap = newBundleMap
                }
            }
            return bundleMap
        }
    }

    /**
     * 对比内置与本地版本，返回需要解压的内置 bundle 列表
     */
    fun getBundleList(): List<ReactBundle> {
        // Returns empty when the assets map cannot be loaded. In that case the pass completes at
        // once, with no bundle processed.
        val newBundleMap = loadBundleMapFromAssets() ?: return emptyList()
        val localBundleMap = loadLocalBundleMap()
        val keys = mutableListOf<String>().apply {
            newBundleMap.entries.forEach {
                add(it.key)
            }
        }
        val newBundles = keys.map { key ->
            // 构建 bundle 对象
            val newVersion = newBundleMap[key]?.version ?: "0.0.1"
            // A missing local record counts as 0.0.0, and a missing assets version counts as
            // 0.0.1. So a known type with no version is still newer than nothing.
            val localBundleVersion = localBundleMap[key]?.version ?: "0.0.0"
            val isDynamic = newBundleMap[key]?.isDynamic ?: false
            // When ReactBundleManager.isPresent7Z(key) is false, the stored local version is
            // ignored and the comparison uses 0.0.0. For example, assets 2.1.0 against local 2.1.0
            // is kept when the check is false, because 2.1.0 is greater than 0.0.0. When the check
            // is true, the two are equal, the version is set to "", and the filter drops the
            // bundle.
            val baseVersion = if (ReactBundleManager.isPresent7Z(key)) localBundleVersion else "0.0.0"
            ReactBundle(
                resourceType = key,
                downloadLink = "",
                version = if (baseVersion.contains('.') && compareVersion(newVersion, baseVersion) > 0) {
                    newVersion
                } else {
                    ""
                },
                hashValue = "",
                originResourceName = key,
                isDynamic = isDynamic
            )
        }.filter { it.version != "" }
        return newBundles
    }

    /**
     * 获取当前本地保存的bundle列表
     */
    fun loadLocalBundleMap(): HashMap<String, ReactBundle> {
        // Reading also refreshes bundleMapCache, so later getLocalBundle calls can skip JSON
        // parsing. Stored JSON that cannot be parsed yields an empty map rather than an exception.
        val localBundleMapString =
            XhsRnModelSp.getString("local_bundle_map", null)
        if (localBundleMapString != null) {
            val localReactBundles = try {
                Gson().fromJson(
                    localBundleMapString,
                    LocalReactBundles::class.java
                ) ?: LocalReactBundles()
            } catch (e: Exception) {
                LocalReactBundles()
            }
            setBundleMapCache(localReactBundles.bundleMap)
            return localReactBundles.bundleMap
        }
        return HashMap<String, ReactBundle>()
    }

    /**
     * 获取本地保存的bundle列表的json
     */
    fun getLocalBundleMapJson(): String? {
        // The default here is "", not null as in the other readers of the same key.
        return XhsRnModelSp.getString("local_bundle_map", "")
    }

    /**
     * 删除所有本地记录的 bundle 目录并清空本地 bundle 列表
     */
    fun clearLocalBundles() {
        // Directories are removed only for types listed in the stored JSON, so other folders under
        // the root are left alone. Clearing the cache makes getLocalBundle read the now-null key
        // from storage.
        val json = XhsRnModelSp.getString("local_bundle_map", null)
        val localReactBundles = if (json != null) {
            try {
                Gson().fromJson(json, LocalReactBundles::class.java)
                    ?: LocalReactBundles()
            } catch (e: Exception) {
                LocalReactBundles()
            }
        } else {
            LocalReactBundles()
        }
        for ((key, _) in localReactBundles.bundleMap) {
            deleteBundleDir(key)
        }
        XhsRnModelSp.putString("local_bundle_map", null)
        setBundleMapCache(null)
    }

    /**
     * 删除指定类型的 bundle 目录及其本地记录
     */
    fun deleteLocalBundle(type: String) {
        // The directory is removed before the record. Unreadable stored JSON is replaced by an
        // empty map, which drops every other record when the map is written back.
        deleteBundleDir(type)
        val json = XhsRnModelSp.getString("local_bundle_map", null)
        val localReactBundles = if (json != null) {
            try {
                Gson().fromJson(json, LocalReactBundles::class.java)
                    ?: LocalReactBundles()
            } catch (e: Exception) {
                LocalReactBundles()
            }
        } else {
            LocalReactBundles()
        }
        localReactBundles.bundleMap.remove(type)
        val changed = Gson().toJson(localReactBundles)
        // The versions-only copy is rewritten each time the full record changes, so the two stay
        // aligned.
        XhsRnModelSp.putValueWithSync("local_bundle_map", changed, localReactBundles.bundleMap)
        syncBundleVersions(localReactBundles.bundleMap)
    }

    /**
     * 保存或更新一个本地 bundle 记录
     */
    fun saveLocalBundle(bundle: ReactBundle) {
        // Read, modify and write happen under this singleton's monitor, so two saves cannot each
        // read the old JSON and overwrite the other's entry. An entry with the same resourceType
        // is replaced.
        synchronized(this) {
            val json = XhsRnModelSp.getString("local_bundle_map", null)
            val localReactBundles = if (json != null) {
                try {
                    Gson().fromJson(json, LocalReactBundles::class.java)
                        ?: LocalReactBundles()
                } catch (e: Exception) {
                    LocalReactBundles()
                }
            } else {
                LocalReactBundles()
            }
            localReactBundles.bundleMap[bundle.resourceType] = bundle
            val changed = Gson().toJson(localReactBundles)
            XhsRnModelSp.putValueWithSync("local_bundle_map", changed, localReactBundles.bundleMap)
            syncBundleVersions(localReactBundles.bundleMap)
        }
    }

    /**
     * 将各 bundle 的版本号以 json 形式保存
     */
    private fun syncBundleVersions(bundleMap: HashMap<String, ReactBundle>) {
        // Builds a map from type to version and stores it as a JSON object string. Any Throwable
        // is printed and swallowed, so a failure here never undoes the write of the full record.
        try {
            val resultList = HashMap<String, String?>()
            for ((key, value) in bundleMap) {
                resultList[key] = value.version
            }
            val json = ReactBridgeUtils.mapToJsonObject(resultList).toString()
            XhsRnModelSimpleSp.putBundleVersions(json)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * 比较版本号
     * @param version1
     * @param version2
     * @return 1：version1>version2
     *        0：version1=version2
     *        -1：version1<version2
     */
    fun compareVersion(version1: String, version2: String): Int {
        // Worked example: "1.2.10" against "1.2.9". The loop stops at index 2, and 10 compared
        // with 9 gives 1. For "1.2" against "1.2.0" one array runs out, so the size difference of
        // -1 is returned. "01" against "1" compares 1 with 1 and gives 0. A part that is not a
        // number makes Integer.valueOf throw NumberFormatException.
        val versionArr1 = version1.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val versionArr2 = version2.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        var i = 0
        while (i < versionArr1.size && i < versionArr2.size && versionArr1[i] == versionArr2[i]) {
            i++
        }
        return if (i < versionArr1.size && i < versionArr2.size) {
            Integer.valueOf(versionArr1[i])!!.compareTo(Integer.valueOf(versionArr2[i])).sign
        } else (versionArr1.size - versionArr2.size).sign
    }

    /**
     * 读取输入流并返回其内容为字符串。
     * @return 如果读取过程中发生异常，则返回 null。
     */
    private fun InputStream.readStreamToString(): String? {
        // Returns null only if something other than an IOException is thrown. readLinesInto prints
        // an IOException and keeps whatever text it had already appended.
        return try {
            val sb = StringBuffer()
            readLinesInto(sb, this)
            sb.toString()
        } catch (e: Exception) {
            null
        }
    }

    /**
     * A newline is appended after every line, including the last. The finally block closes both
     * the reader and the original stream, so the caller's stream is no longer usable.
     */
    private fun readLinesInto(sb: StringBuffer, ins: InputStream) {
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(InputStreamReader(ins))

            reader.forEachLine {
                sb.append(it).append("\n")
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            CloseUtils.closeQuietly(reader)
            CloseUtils.closeQuietly(ins)
        }
    }

    /**
     * The name comes from plain appending. "foo" gives "foo_temp.zip".
     */
    fun getTempZipName(fileName: String): String {
        return fileName + "_temp.zip"
    }

    /**
     * 解压zip格式的bundle文件
     * @param bundleType bundle 类型
     * @param bundleFilePath bundle 文件路径
     * @param isDebug 是否记录压缩包的 md5
     * @param isAssetsDiff 是否取 output_android_dynamic_hbc 目录
     * @param isMultiProcess 是否上报内置包安装信息
     * @return 是否成功解压
     */
    fun unZipBundleSync(
        bundleType: String,
        bundleFilePath: String,
        isDebug: Boolean = false,
        isAssetsDiff: Boolean = false,
        isMultiProcess: Boolean = false
    ): Boolean {
        // Install tracking is used only in multi-process mode, with stage "0" for zip. The 7z path
        // always tracks and uses stage "1".
        val hybridInstall = if (isMultiProcess) {
            HybridRnInternalBundleInstall.getOrCreate(bundleType)
        } else null
        hybridInstall?.loadStage = "0"
        hybridInstall?.bundleType = bundleType
        // Records the assets version of this type, falling back to 0.0.0. This call may trigger
        // the first load of bundleMap.
        hybridInstall?.result = loadBundleMapFromAssets()?.get(bundleType)?.version ?: "0.0.0"
        val startE2ETime = System.currentTimeMillis()
        // 获取 bundle 对应的锁，确保同一时刻只有一个线程在执行解压操作
        val lock = bundleLocks.getOrPut(bundleType) { Any() }
        // getOrPut on a ConcurrentHashMap keeps the first value stored for a key, so all threads
        // unpacking the same type share one lock. Different types can unpack in parallel.
        synchronized(lock) {
            val startUnzipTime = System.currentTimeMillis()
            val bundleFile = File(bundleFilePath)
            var isSuccess = false
            var errorMessage: String? = null
            if (!bundleFile.exists()) {
                errorMessage = "file is not exists"
            } else {
                try {
                    val bundleTargetDirPath = "${getRnBundleRootDir()}${File.separator}$bundleType"
                    val bundleTargetDirTempPath =
                        "${getRnBundleRootDir()}${File.separator}${bundleType}_temp"

                    // 创建临时解压目录
                    val tempUnzipDir =
                        File("${getRnBundleRootDir()}${File.separator}${System.currentTimeMillis()}")
                    // The temp directory is named by the current time in milliseconds. If it
                    // cannot be created, the method returns false straight away, and no unzip
                    // event or install track is reported.
                    if (!tempUnzipDir.mkdirs()) return false

                    // 解压文件到临时目录
                    FileUtils.unzipFile(File(bundleFilePath), tempUnzipDir.absolutePath)
                    val endE2ETime = System.currentTimeMillis()

                    // The elapsed time in milliseconds since the method started is written into
                    // the rnVersion field. bundleVersion set to "1" marks success, and the catch
                    // block sets it to "0".
                    hybridInstall?.rnVersion = (endE2ETime - startE2ETime).toString()
                    hybridInstall?.bundleVersion = "1"
                    if (isDebug) {
                        val md5 = FileInputStream(bundleFile).buffered().use {
                            MD5Util.getBytesMd5(it.readBytes())
                        }
                        // Only the first 10 hex characters of the archive MD5 are stored, under
                        // the bundle type followed by "Debug".
                        XhsRnModelSp.putString(bundleType + "Debug", md5.substring(0, 10))
                    }
                    // 检查并确定 FE 文件路径
                    val feFilePath = tempUnzipDir.absolutePath + "/output_android"
                    val feHbcFilePath = tempUnzipDir.absolutePath + "/output_android_hbc"
                    // output_android is used when it exists, otherwise output_android_hbc.
                    // isAssetsDiff replaces both with output_android_dynamic_hbc.
                    val feRealPath = if (File(feFilePath).exists()) feFilePath else feHbcFilePath

                    val fePatchDir =
                        if (isAssetsDiff) "${tempUnzipDir.absolutePath}/output_android_dynamic_hbc" else feRealPath
                    // The new content is staged in <type>_temp before the old directory is
                    // deleted, so no bundle directory exists only between the delete and the
                    // rename.
                    moveFileByShell(fePatchDir, bundleTargetDirTempPath)

                    // moveFileByShell reports nothing, so the rename is guarded by a check that
                    // <type>_temp exists as a directory.
                    deleteBundleDir(bundleType) // 删除旧的bundle
                    File(bundleTargetDirTempPath).run {
                        if (this.exists() && this.isDirectory) {
                            this.renameTo(File(bundleTargetDirPath))
                        }
                    }
                    deleteFile(bundleFilePath) // 删除压缩包文件
                    tempUnzipDir.deleteRecursively() // 删除临时目录及其内容
                    ReactModuleTrack.reportUnzip(
                        bundleType,
                        System.currentTimeMillis() - startUnzipTime
                    )
                    isSuccess = true
                } catch (e: Exception) {
                    hybridInstall?.bundleVersion = "0"
                    e.printStackTrace()
                    val moduleStatus = ReactModuleTrack.BundleUpdateStatus.UNZIP_ERROR.name
                    ReactModuleTrack.trackRnAction(
                        "copy_resource",
                        bundleType,
                        e.toString(),
                        moduleStatus
                    )
                    errorMessage = Log.getStackTraceString(e)
                    isSuccess = false
                }
            }

            // 记录解压事件
            ReactModuleTrack.reportBundleEvent(
                "unzip",
                bundleType,
                isSuccess,
                System.currentTimeMillis() - startUnzipTime,
                errorMessage
            )
            // Both isMultiProcess and a non-null tracker are required, because hybridInstall is
            // null outside multi-process mode.
            if (isMultiProcess && hybridInstall != null) {
                hybridInstall.track()
            }
            return isSuccess
        }
    }

    /**
     * 通过 shell 的 mv 命令移动文件或目录
     */
    private fun moveFileByShell(fromPath: String, toPath: String) {
        // Runs mv through an sh process. Each single quote in a path is written as '\'' inside
        // single quotes, so the path a'b becomes 'a'\''b'.
        var dos: DataOutputStream? = null
        var process: Process? = null
        try {
            val shell = listOf(
                "mv '${fromPath.replace("'", "'\\''")}' '${toPath.replace("'", "'\\''")}'"
            )
            process = Runtime.getRuntime().exec("sh")
            dos = DataOutputStream(process.outputStream)
            for (tmp in shell) {
                dos.write(tmp.toByteArray())
                dos.writeBytes("\n")
                dos.flush()
            }
            dos.writeBytes("exit\n")
            dos.flush()
            // waitFor blocks until the shell exits after the "exit" line. The exit status is not
            // returned, and every exception is printed and swallowed.
            process.waitFor()
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                dos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            process?.destroy()
        }
    }

    /**
     * 本地增量包目录全路径
     *
     * @return 全路径
     */
    fun getBsPatchDir(): String {
        // The incremental-patch directory sits under external cache, not under the rnbundle root.
        return XhsReactApplication.currentApplication?.externalCacheDir?.absolutePath + "/bsPatch"
    }

    /**
     * 删除指定类型的 bundle 目录
     *
     * [bundleKey] bundle 类型
     */
    fun deleteBundleDir(bundleKey: String) {
        // Only directories are deleted. A plain file at the same path is left in place.
        val bundleDir = File(getBundleDir(bundleKey))
        if (!bundleDir.exists()) return
        if (bundleDir.isDirectory) {
            bundleDir.deleteRecursively()
        }
    }

    /**
     *删除文件
     * [filePath] 文件路径
     */
    fun deleteFile(filePath: String) {
        // Only regular files are deleted. A directory at the path is ignored.
        val file = File(filePath)
        if (file.exists() && !file.isDirectory) {
            file.delete()
        }
    }

    /**
     * 校验重复初始化问题+异步检查解压
     * @param callback 回调
     */
    fun checkAndUnZipBuildInBundleAsync(callback: (() -> Unit)? = null) {
        // 确保 Bundle 目录存在
        val bundleDir = File(getRnBundleRootDir())
        // The root directory is created before any early return, so it exists even when no pass
        // starts.
        if (!bundleDir.exists()) {
            bundleDir.mkdirs()
        }
        if (callback != null) {
            pendingCallbacks.add(callback)
        }
        // Without an application the method returns here, and the queued callback waits for a
        // later call that does start a pass.
        val context = XhsReactApplication.currentApplication ?: return

        // Only the caller that flips the flag from false to true starts a pass. Others just leave
        // their callback queued.
        if (!initRunning.compareAndSet(false, true)) return

        var buildInBundleList: List<ReactBundle>? = null

        Observable
            .just(1)
            .subscribeOn(Schedulers.from(unzipExecutor))
            .flatMap {
                val bundleList = getBundleList()
                buildInBundleList = bundleList
                // Each bundle is emitted one by one, so onNext fires once per bundle in list
                // order.
                Observable.fromIterable(bundleList)
            }
            .map { listOf(processBuildInBundle(it)) }
            .observeOn(Schedulers.from(unzipExecutor))
            .`as`(AutoDispose.autoDisposable(ScopeProvider.UNBOUND))
            .subscribe(
                {
                    onBundleInitSuccess(it.first(), buildInBundleList, context)
                },
                {
                    onBuildInUpdateFailed(it, buildInBundleList, context)
                    invokePendingCallbacks()
                },
                {
                    onBuildInUpdateComplete()
                    invokePendingCallbacks()
                }
            )
    }

    fun getManifestPath(bundleType: String): String {
       // Built from the root directory, the type and manifest.json. Whether the file exists is not
       // checked.
       return "${getRnBundleRootDir()}/$bundleType/manifest.json"
    }

    /**
     * 解压单个内置 7z Bundle 并记录到本地
     */
    fun processBuildInBundle(bundle: ReactBundle): ReactBundle? {
        // The passed bundle is itself updated with isBuildIn and is7z and then saved. So the
        // return value is either that same object or null.
        var processedBundle: ReactBundle? = bundle
        val startTime = System.currentTimeMillis()
        val isSuccess = unZip7zBundleIfPresent(
            bundle.resourceType,
            bundle.isDynamic == true
        )
        // Only a successful extraction is saved to the local record and timed in coldStartTracker.
        // A failure returns null, and the caller broadcasts that as a failure.
        if (isSuccess) {
            bundle.isBuildIn = true
            //记录一下是否是7z格式
            bundle.is7z = true
            saveLocalBundle(bundle)
            val endTime = System.currentTimeMillis()
            coldStartTracker.recordBundleValue(
                bundle.resourceType,
                endTime - startTime
            )
        } else {
            processedBundle = null
        }
        return processedBundle
    }

    /**
     * 将 assets 中的7z格式的rn资源复制出来并解压
     * [bundleType] rn资源类型
     * [is7zHbc] 是否取 output_android_dynamic_hbc 目录
     * @return 是否成功解压
     */
    fun unzip7zBundle(bundleType: String, is7zHbc: Boolean): Boolean {
        // 资源文件名和输出文件路径
        val sevenZFileName = "rn/$bundleType.7z"
        // The archive is copied to rnbundle_072/<type>.7z first, because the extractor works on a
        // file path. The copy is deleted after extraction.
        val inputStream = XhsReactApplication.currentApplication?.assets?.open(sevenZFileName)
        val outputPathOfRoot = File(getBundleDir("$bundleType.7z"))

        if (outputPathOfRoot.parentFile?.exists() != true) {
            outputPathOfRoot.parentFile?.mkdirs()
        }
        FileUtils.copyStreamToFile(inputStream, outputPathOfRoot)

        val outputPath = outputPathOfRoot.absolutePath
        return unZip7zBundleSync(bundleType, outputPath, is7zHbc = is7zHbc)
    }

    /**
     * 解压7z格式的rn资源
     * [bundleType] rn资源类型
     * [bundleFilePath] 7z文件路径
     * [isDebug] 是否记录压缩包的 md5
     * [is7zHbc] 是否取 output_android_dynamic_hbc 目录
     */
    private fun unZip7zBundleSync(
        bundleType: String, bundleFilePath: String, isDebug: Boolean = false, is7zHbc: Boolean = false
    ): Boolean {
        // The tracker is always used here, with loadStage "1", unlike the zip path where it
        // depends on isMultiProcess.
        val hybridInstall =
            HybridRnInternalBundleInstall.getOrCreate(bundleType)
        hybridInstall?.loadStage = "1"
        hybridInstall?.bundleType = bundleType
        hybridInstall?.result = loadBundleMapFromAssets()?.get(bundleType)?.version ?: "0.0.0"

        val startE2ETime = System.currentTimeMillis()
        // 获取 bundle 对应的锁，确保同一时刻只有一个线程在执行解压操作
        val lock = bundleLocks.getOrPut(bundleType) { Any() }
        // Shares the per-type lock with unZipBundleSync, so a zip and a 7z for the same type never
        // unpack at once.
        synchronized(lock) {
            val startUnzipTime = System.currentTimeMillis()
            val bundleFile = File(bundleFilePath)
            var isSuccess = false
            var errorMessage: String? = null
            if (bundleFile.exists()) {
                try {
                    val bundleTargetDirPath = "${getRnBundleRootDir()}${File.separator}$bundleType"
                    val bundleTargetDirTempPath =
                        "${getRnBundleRootDir()}${File.separator}${bundleType}_temp"

                    // 创建临时解压目录
                    val tempUnzipDir =
                        File("${getRnBundleRootDir()}${File.separator}${System.currentTimeMillis()}")
                    // As in the zip path, failing to create the temp directory returns false
                    // without reporting an event or a track.
                    if (!tempUnzipDir.mkdirs()) return false

                    // 解压到临时目录，解压完成后在回调中移动到目标目录
                    Z7Extractor.extract(
                        bundleFilePath, tempUnzipDir.absolutePath
                    ) {
                        // Inside the extractor's completion block, the same steps as the zip path
                        // run: choose the output folder, mv it to <type>_temp, delete the old
                        // directory, rename, delete the archive and the temp directory.
                        val endE2ETime = System.currentTimeMillis()

                        hybridInstall?.rnVersion = (endE2ETime - startE2ETime).toString()
                        hybridInstall?.bundleVersion = "1"
                        if (isDebug) {
                            val md5 = FileInputStream(bundleFile).buffered().use {
                                MD5Util.getBytesMd5(it.readBytes())
                            }
                            XhsRnModelSp.putString(bundleType + "Debug", md5.substring(0, 10))
                        }
                        // 检查并确定 FE 文件路径
                        val feFilePath = tempUnzipDir.absolutePath + "/output_android"
                        val feHbcFilePath = tempUnzipDir.absolutePath + "/output_android_hbc"
                        val feRealPath = if (File(feFilePath).exists()) feFilePath else feHbcFilePath

                        val fePatchDir =
                            if (is7zHbc) "${tempUnzipDir.absolutePath}/output_android_dynamic_hbc" else feRealPath
                        moveFileByShell(
                            fePatchDir,
                            bundleTargetDirTempPath,
                        )

                        deleteBundleDir(bundleType) // 删除旧的bundle
                        val feTempDir = File(bundleTargetDirTempPath)
                        if (feTempDir.exists() && feTempDir.isDirectory) {
                            feTempDir.renameTo(File(bundleTargetDirPath))
                        }
                        deleteFile(bundleFilePath) // 删除压缩包文件
                        tempUnzipDir.deleteRecursively() // 删除临时目录及其内容
                        ReactModuleTrack.reportUnzip(bundleType, System.currentTimeMillis() - startUnzipTime)
                    }
                    // isSuccess reflects only that Z7Extractor.extract returned without throwing.
                    // It does not depend on any step inside the completion block.
                    isSuccess = true
                    errorMessage = null
                } catch (e: Exception) {
                    e.printStackTrace()
                    val moduleStatus = ReactModuleTrack.BundleUpdateStatus.UNZIP_ERROR.name
                    ReactModuleTrack.trackRnAction(
                        "copy_resource",
                        bundleType,
                        e.toString(),
                        moduleStatus
                    )
                    errorMessage = Log.getStackTraceString(e)
                }
            } else {
                errorMessage = "file is not exists"
            }

            // 记录解压事件
            ReactModuleTrack.reportBundleEvent(
                "unzip",
                bundleType,
                isSuccess,
                System.currentTimeMillis() - startUnzipTime,
                "7z:$errorMessage"
            )
            if (hybridInstall != null) {
                hybridInstall.track()
            }
            return isSuccess
        }
    }

    /**
     * 解压内置的7z格式的rn资源
     * @return 是否成功解压
     */
    fun unZip7zBundleIfPresent(bundleType: String, is7zHbc: Boolean): Boolean {
        // Returns false without an application or assets. Only then is nothing copied or unzipped.
        val app = XhsReactApplication.currentApplication ?: return false
        val assets = app.assets ?: return false
        // Requires an exact filename match in assets/rn, such as "foo.7z" for type foo. Other
        // files in that folder are ignored.
        val matchingType: String? = assets.list("rn")
            ?.firstOrNull { it == "$bundleType.7z" }
        if (matchingType != null) {
            return unzip7zBundle(bundleType, is7zHbc)
        }
        return false
    }

    /**
     * RN bundle 根目录
     */
    fun getRnBundleRootDir(context: Context? = null): String {
        // The context argument is ignored, and every path is built from applicationFilesDir.
        return applicationFilesDir + "/rnbundle_072"
    }

    /**
     * 获取指定 Bundle 的目录路径
     *
     * [bundleName] bundle 名称
     * [context] 上下文对象
     */
    fun getBundleDir(bundleName: String, context: Context? = null): String {
        // Joins the root and the name with a slash. Passing "foo.7z" gives the path where
        // unzip7zBundle copies the archive.
        return getRnBundleRootDir(context) + "/" + bundleName
    }

    /**
     * 获取指定 Bundle 的 main.android.jsbundle 文件路径，存在 hbc 文件时优先返回 hbc
     *
     * [bundleName] bundle 名称
     * [context] 上下文对象，默认为 null
     */
    fun getMainJsBundlePath(bundleName: String, context: Context? = null): String {
        // Precedence example: if both main.android.jsbundle and main.android.jsbundle.hbc exist,
        // the hbc path is returned. If neither exists, the plain path is returned anyway.
        var returnPath = getBundleDir(bundleName, context) + "/main.android.jsbundle"
        val hbcBundlePath = getBundleDir(bundleName, context) + "/main.android.jsbundle.hbc"
        if (File(hbcBundlePath).exists()) {
            returnPath = hbcBundlePath
        }
        Log.d("xxx", "getMainJsBundlePath: $bundleName; returnPath: $returnPath")
        return returnPath
    }

    /** The main bundle's hbc file, whether or not it is on disk. */
    fun getHbcBundlePath(bundleName: String): String = getBundleDir(bundleName) + "/main.android.jsbundle.hbc"

    /** The main bundle's plain JS file, whether or not it is on disk. */
    fun getJsBundlePath(bundleName: String): String = getBundleDir(bundleName) + "/main.android.jsbundle"

    /**
     * 获取指定 Bundle 的 business.android.jsbundle 文件路径，存在 hbc 文件时优先返回 hbc
     *
     * [bundleName] bundle 名称
     * [context] 上下文对象，默认为 null
     */
    fun getBusinessBundlePath(bundleName: String, context: Context? = null): String {
        // The same hbc-first rule as getMainJsBundlePath, applied to business.android.jsbundle.
        var returnPath = getBundleDir(bundleName, context) + "/business.android.jsbundle"
        val hbcBundlePath = getBundleDir(bundleName, context) + "/business.android.jsbundle.hbc"
        if (File(hbcBundlePath).exists()) {
            returnPath = hbcBundlePath
        }
        Log.d("xxx", "getBusinessBundlePath: $bundleName; returnPath: $returnPath")
        return returnPath
    }

    /** A bundle is available when its main js bundle (or its hbc) is on disk. */
    fun isBundleAvailable(bundleName: String): Boolean {
        return File(getMainJsBundlePath(bundleName)).exists()
    }

    /**
     * 判断指定的包，是否有 hbc 文件
     * @param bundleName 包名
     * @param context 上下文使用
     */
    fun hasHbcBundle(bundleName: String, context: Context? = null): Boolean {
        // The endsWith check works because the path getters return the hbc path only when that
        // file exists. The main bundle is checked before the business bundle.
        val jsPath = getMainJsBundlePath(bundleName, context)
        if (File(jsPath).exists() && jsPath.endsWith(".hbc")) {
            return true
        }
        val businessPath = getBusinessBundlePath(bundleName, context)
        if (File(businessPath).exists() && businessPath.endsWith(".hbc")) {
            return true
        }
        return false
    }

    /**
     * 保存更新列表
     *
     * [bundleList] bundle 列表
     */
    fun saveNeedUpdateList(bundleList: ReactBundleList) {
        // 将 bundle 列表序列化为 JSON 字符串并保存
        XhsRnModelSp.putString("need_update_list", Gson().toJson(bundleList))
    }

    /**
     * 获取需要更新的 bundle 列表
     */
    fun getNeedUpdateList(): ReactBundleList? {
        // Missing or unparseable JSON returns null. Parse errors are swallowed without logging.
        var updateList: ReactBundleList? = null
        val spJson = XhsRnModelSp.getString("need_update_list", null)
        if (spJson != null) {
            try {
                updateList = Gson().fromJson(
                    spJson,
                    ReactBundleList::class.java
                )
            } catch (e: Exception) {

            }
        }
        return updateList
    }

    /**
     * 设置字体是否为动态字体
     *
     * [fontFamily] 字体名称
     * [isDynamic] 是否为动态字体
     */
    fun setFontDynamic(fontFamily: String, isDynamic: Boolean) {
        // This map is kept only in memory and is not written to XhsRnModelSp, so it is empty again
        // after a restart.
        fontDynamicMap[fontFamily] = isDynamic
    }

    /**
     * 检查指定的字体是否为动态字体
     *
     * [fontFamily] 字体名称
     */
    fun isFontDynamic(fontFamily: String): Boolean {
        // Fonts never set default to false.
        return fontDynamicMap[fontFamily] ?: false
    }

    /**
     * A plain HashMap with no locking. Calls from several threads rely on the caller to order
     * them.
     */
    private val fontDynamicMap = HashMap<String, Boolean>()

    /**
     * 获取本地保存的字体资源
     */
    fun getLocalFontMap(): HashMap<String, FontAssets> {
        // Unparseable font JSON yields an empty map, and a missing key yields a new empty HashMap.
        val json = XhsRnModelSp.getString("local_font_map", null)
        if (json != null) {
            val localReactAssets = try {
                Gson().fromJson(json, LocalFontAssetsMap::class.java)
                    ?: LocalFontAssetsMap()
            } catch (e: Exception) {
                LocalFontAssetsMap()
            }

            return localReactAssets.fontMap
        }
        return HashMap<String, FontAssets>()
    }

    /**
     * 异步保存字体资源
     */
    fun saveFontToLocal(font: FontAssets) {
        // The work runs on the IO scheduler, and errors are only printed. The caller gets no
        // signal when the save finishes or fails.
        Observable.just("")
            .map { saveLocalFont(font) }
            .subscribeOn(LightExecutor.ioScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(ScopeProvider.UNBOUND))
            .subscribe({ }, { it.printStackTrace() })
    }

    /**
     * 存放一个新的字体资源或者更新一个旧字体资源，并更新本地字体 Map
     *
     * [fontAsset] 字体资源
     */
    fun saveLocalFont(fontAsset: FontAssets) {
        // A font without a name is skipped. Fonts are keyed by name, so saving the same name again
        // replaces the earlier entry.
        val family = fontAsset.name ?: return
        val json = XhsRnModelSp.getString("local_font_map", null)
        val localReactAssets = if (json != null) {
            try {
                Gson().fromJson(json, LocalFontAssetsMap::class.java)
                    ?: LocalFontAssetsMap()
            } catch (e: Exception) {
                LocalFontAssetsMap()
            }
        } else {
            LocalFontAssetsMap()
        }
        localReactAssets.fontMap[family] = fontAsset
        val changed = Gson().toJson(localReactAssets)
        XhsRnModelSp.putString("local_font_map", changed)
    }

    /**
     * 删除一个旧字体资源，并更新本地字体 Map
     *
     * [fontType] 字体名称
     */
    fun removeLocalFont(fontType: String) {
        // Unreadable stored JSON is replaced by an empty map before removal, so the write-back
        // drops all stored fonts in that case.
        val json = XhsRnModelSp.getString("local_font_map", null)
        val localReactAssets = if (json != null) {
            try {
                Gson().fromJson(json, LocalFontAssetsMap::class.java)
                    ?: LocalFontAssetsMap()
            } catch (e: Exception) {
                LocalFontAssetsMap()
            }
        } else {
            LocalFontAssetsMap()
        }
        localReactAssets.fontMap.remove(fontType)
        val changed = Gson().toJson(localReactAssets)
        XhsRnModelSp.putString("local_font_map", changed)
    }

    /**
     * 获取单个特定 Bundle 的本地记录
     *
     * bundleType bundle 类型
     */
    fun getLocalBundle(bundleType: String): ReactBundle? {
        // The cache is a Map<*, *>, so a hit is cast to ReactBundle. The cache is read only once
        // loadLocalBundleMap has filled it.
        val bundleReCacheMap = bundleMapCache
        if (bundleReCacheMap != null && bundleReCacheMap.containsKey(bundleType)) {
            return bundleReCacheMap[bundleType] as ReactBundle
        }

        val bundleMapJson: String? =
            XhsRnModelSp.getString("local_bundle_map", null)
        if (bundleMapJson != null) {
            val bundleList = try {
                Gson().fromJson(bundleMapJson, LocalReactBundles::class.java)
            } catch (e: Exception) {
                // A stored map that cannot be parsed is removed from storage, so later reads find
                // no key and return null at once.
                XhsRnModelSp.putString("local_bundle_map", null)
                return null
            }
            bundleList?.bundleMap?.run {
                return (get(bundleType))
            }
        }
        return null
    }

    /**
     * bundleType 级锁，避免并发解压同一 bundle
     */
    private val bundleLocks = ConcurrentHashMap<String, Any>()

    /**
     * Hands BootDiscreteEmitter.insert a block that schedules initBaseDirAsync, so creating the
     * directory is done off the calling path.
     */
    fun initBaseDir() {
        BootDiscreteEmitter.insert { initBaseDirAsync() }
    }

    /**
     * Posts a task named initBaseDir to LightExecutor that creates the rnbundle root if it does
     * not yet exist. mkdirs also creates missing parent directories.
     */
    private fun initBaseDirAsync() {
        LightExecutor.execute("initBaseDir", object : Runnable {
            override fun run() {
                val rootDir = File(getRnBundleRootDir())
                if (!rootDir.exists()) {
                    rootDir.mkdirs()
                }
            }
        })
    }

    fun doNothing() {
    }

}
