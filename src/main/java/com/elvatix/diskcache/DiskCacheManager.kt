/*
 * Keeps a registry of cache directories, each wrapped in a DiskCacheEntry, and schedules their
 * trimming. Config folders go through addDiskCacheEntriesFromConfig and
 * addDiskCacheEntryFromConfig, which register at once on the disk cache pool. Caller folders go
 * through addDiskCacheEntry, which holds entries in toBeAddedEntries until
 * doAddDiskCacheEntryByUser marks init time. Every path ends in doAddDiskCacheEntry, which rejects
 * duplicate directories, fills the lookup structures and calls init. After init time, doClean runs
 * once the app is in the background and trims every registered entry.
 */
package com.elvatix.diskcache

import android.os.Handler
import com.google.gson.reflect.TypeToken
import com.lorvodex.thread_lib.thread_pool.BusinessThreadPools
import com.lorvodex.thread_lib.utils.GsonUtils
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.async.LightExecutor
import com.elvatix.disk_manager.XhsDiskManager
import com.elvatix.disk_manager.bytehook.FileHook
import com.elvatix.disk_manager.config.DiskCacheFolderConfig
import com.elvatix.disk_manager.usage_rate.UsageRateStatManager
import com.elvatix.diskcache.report.DiskCacheApmReporter
import com.elvatix.diskcache.utils.DiskCacheLog
import com.elvatix.diskcache.utils.DiskCacheUtils
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.locks.ReentrantLock

/**
 * A process-wide singleton whose collections are read and written from the calling thread, pool
 * threads and the background clean, so all of them are concurrent types.
 */
object DiskCacheManager {
    //已添加到 DiskCacheManager 中的所有 DiskCacheEntry
    private val addedEntries = CopyOnWriteArrayList<DiskCacheEntry>()

    //用于快速查找某个路径对应的 DiskCacheEntry 对象
    private val entriesByPath: ConcurrentHashMap<String, DiskCacheEntry> = ConcurrentHashMap()

    //用于添加判重的
    private val cacheDirPaths = CopyOnWriteArraySet<String>()

    //用来保证暂存 DiskCacheEntry 与设置 reachInitTime 互斥
    private val entryLock = ReentrantLock()

    //到达初始化时间前暂存的 DiskCacheEntry
    private val toBeAddedEntries = ConcurrentLinkedQueue<DiskCacheEntry>()

    //是否到达初始化时间
    @Volatile
    private var reachInitTime = false

    //磁盘缓存管理线程
    private val diskCacheManagerThread = LightExecutor.createHandlerThread("diskcache_manage_handler_thread")
    /**
     * Reading looper starts the handler thread; because handler below is built eagerly, the thread
     * starts as soon as this object is first touched.
     */
    private val looper by lazy {
        diskCacheManagerThread.start()
        diskCacheManagerThread.looper
    }
    val handler = Handler(looper)

    //清理间隔，默认是24小时
    val defaultCleanInterval = (if (XYUtilsCenter.isDebug) 0 else 24 * 60 * 60 * 1000).toLong()

    //默认的磁盘使用效率 = 20%
    val diskUsageRatio = 0.2f

    //指定目录的缓存文件最长保留天数。
    //通过业务侧提供的配置来确定
    private var defaultMaxCacheDay: Int =
        10

    /**
     * 10,000 ms in release builds and 100 ms in debug builds.
     */
    val cleanDelayMs: Long = if (XYUtilsCenter.isDebug) 100 else (10 * 1000).toLong()


    /**
     * Does nothing when the manager is disabled. The whole body is in runCatching, so one failing
     * folder ends the loop, and the error is only printed.
     */
    fun addDiskCacheEntriesFromConfig() {
        if (XhsDiskManager.diskCleanConfig.disableDiskCacheManager) {
            return
        }
        runCatching {
            if (XYUtilsCenter.isDebug) {
                DiskCacheLog.logDebug(
                    "addDiskCacheEntryFromConfig, diskCleanConfig.diskCacheFolderList = "
                            + GsonUtils.gsonPretty.toJson(
                        XhsDiskManager.diskCleanConfig.diskCacheFolderList,
                        object : TypeToken<List<DiskCacheFolderConfig>>() {}.type
                    )
                )
            }
            // Only a positive configured value replaces the built-in default of 10.
            if (XhsDiskManager.diskCleanConfig.defaultMaxCacheDay > 0) {
                defaultMaxCacheDay =
                    XhsDiskManager.diskCleanConfig.defaultMaxCacheDay
            }
            for (folder in XhsDiskManager.diskCleanConfig.diskCacheFolderList) {
                val path = DiskCacheUtils.toAbsolutePath(folder.normalizedFilePath)
                // This changes the folder config object itself. With a configured default of 7 and
                // folder maxCacheDay 0, the folder gets 7. When the default is not positive, 0
                // stays.
                if (XhsDiskManager.diskCleanConfig.defaultMaxCacheDay > 0 && folder.maxCacheDay == 0) {
                    folder.maxCacheDay = XhsDiskManager.diskCleanConfig.defaultMaxCacheDay
                }
                val file = File(path)
                // Missing paths and plain files are skipped, with only a debug log, so they never
                // reach validation.
                if (!file.exists() || !file.isDirectory) {
                    if (XYUtilsCenter.isDebug) {
                        DiskCacheLog.logDebug(path + " 这个目录不存在，或者不是一个目录")
                    }
                } else {
                    this.addDiskCacheEntryFromConfig(
                        path,
                        folder.maxCacheSizeInM,
                        folder.maxCacheDay,
                        folder.minCacheDay,
                        folder.maxCacheNum,
                        folder.onlyManageDirectChildFile,
                        folder.directChildFileWildcard,
                        folder.nondeletableFileWildcard
                    )
                }
            }
        }
            .onFailure { it.printStackTrace() }
    }

    @JvmOverloads
    @Synchronized
    fun addDiskCacheEntry(
        cacheDirPath: String,
        maxCacheSizeInM: Int = 0,
        maxCacheDay: Int = 10,
        minCacheDay: Int = 0,
        maxCacheNum: Int = 0,
        onlyManageDirectChildFile: Boolean = false,
        directChildFileWildcard: String = "",
        nondeletableFileWildcard: String = "",
        deleteProxy: ((File) -> Boolean)? = null
    ) {
        @Suppress("ConstantConditionIf")
        if (cacheDirPath.isNotEmpty()
            && maxCacheSizeInM in 0..1023
            && maxCacheDay >= 0
            && minCacheDay >= 0
            && (minCacheDay <= maxCacheDay || maxCacheDay <= 0)
            && maxCacheNum >= 0
        ) {
            BusinessThreadPools.THREAD_POOL_EXECUTOR_FOR_DISKCACHE.executeNamedFunction(
                "DiskCacheEntry.doInit",
                {
                    // Strips one trailing slash so "/a/b/" and "/a/b" become the same
                    // duplicate-check and lookup key. "/a/b//" still keeps one slash.
                    var dir = cacheDirPath
                    if (dir.endsWith('/')) {
                        dir = dir.substring(0, dir.length - 1)
                    }

                    // A directory missing at run time on the pool is reported as an error, and no
                    // entry is created.
                    if (!File(dir).exists()) {
                        DiskCacheLog.logSentryError(
                            "addDiskCacheEntry, dirPath = " + dir + ", 不存在这个目录，直接return"
                        )
                        return@executeNamedFunction
                    }

                    val entry = DiskCacheEntry(
                        dir,
                        maxCacheSizeInM,
                        maxCacheDay,
                        minCacheDay,
                        maxCacheNum,
                        onlyManageDirectChildFile,
                        directChildFileWildcard,
                        nondeletableFileWildcard,
                        deleteProxy
                    )
                    // The check of reachInitTime and the queue insert must be atomic with
                    // doAddDiskCacheEntryByUser, which sets the flag and drains the queue under
                    // the same lock. Without it, an entry could be queued just after the drain and
                    // never registered.
                    entryLock.lock()
                    if (reachInitTime) {
                        doAddDiskCacheEntry(entry, "fromUserNoDelay")
                    } else {
                        toBeAddedEntries.add(entry)
                    }
                    entryLock.unlock()
                    if (XYUtilsCenter.isDebug) {
                        DiskCacheLog.logDebug(
                            "addDiskCacheEntry, cacheDirPath = " + cacheDirPath
                                    + ", maxCacheSizeInM = " + maxCacheSizeInM
                                    + ", maxCacheDay = " + maxCacheDay
                                    + ", minCacheDay = " + minCacheDay
                                    + ", maxCacheNum = " + maxCacheNum
                                    + ", onlyManageDirectChildFile = " + onlyManageDirectChildFile
                                    + ", directChildFileWildcard = " + directChildFileWildcard
                                    + ", nondeletableFileWildcard = " + nondeletableFileWildcard
                                    + ", reachInitTime = " + reachInitTime
                        )
                    }
                }
            )
        } else {
            if (XYUtilsCenter.isDebug) {
                throw IllegalArgumentException(
                    "cacheDirPath = " + cacheDirPath +
                            ", maxCacheSizeInM = " + maxCacheSizeInM +
                            ", maxCacheDay = " + maxCacheDay +
                            ", minCacheDay = " + minCacheDay +
                            ", maxCacheNum = " + maxCacheNum +
                            ", onlyManageDirectChildFile = " + onlyManageDirectChildFile +
                            ", directChildFileWildcard = " + directChildFileWildcard +
                            ", nondeletableFileWildcard = " + nondeletableFileWildcard
                )
            }
        }
    }

    /**
     * Uses the same argument rules as addDiskCacheEntry but takes no deleteProxy. It ignores
     * reachInitTime, so config entries are registered and initialised right away, even before init
     * time.
     */
    @JvmOverloads
    @Synchronized
    fun addDiskCacheEntryFromConfig(
        cacheDirPath: String,
        maxCacheSizeInM: Int,
        maxCacheDay: Int,
        minCacheDay: Int,
        maxCacheNum: Int,
        onlyManageDirectChildFile: Boolean,
        directChildFileWildcard: String,
        nondeletableFileWildcard: String
    ) {
        @Suppress("ConstantConditionIf")
        if (cacheDirPath.isNotEmpty()
            && maxCacheSizeInM in 0..1023
            && maxCacheDay >= 0
            && minCacheDay >= 0
            && (minCacheDay <= maxCacheDay || maxCacheDay <= 0)
            && maxCacheNum >= 0
        ) {
            if (XYUtilsCenter.isDebug) {
                DiskCacheLog.logDebug(
                    "addDiskCacheEntryFromConfig, 1, cacheDirPath = " + cacheDirPath
                            + ", maxCacheSizeInM = " + maxCacheSizeInM
                            + ", maxCacheDay = " + maxCacheDay
                            + ", minCacheDay = " + minCacheDay
                            + ", maxCacheNum = " + maxCacheNum
                            + ", onlyManageDirectChildFile = " + onlyManageDirectChildFile
                            + ", directChildFileWildcard = " + directChildFileWildcard
                            + ", nondeletableFileWildcard = " + nondeletableFileWildcard
                )
            }
            BusinessThreadPools.THREAD_POOL_EXECUTOR_FOR_DISKCACHE.executeNamedFunction(
                "DiskCacheEntry.doInit",
                {
                    var dir = cacheDirPath
                    if (dir.endsWith('/')) {
                        dir = dir.substring(0, dir.length - 1)
                    }

                    if (!File(dir).exists()) {
                        DiskCacheLog.logSentryError(
                            "addDiskCacheEntryFromConfig, 2, dirPath = " +
                                    dir + ", 不存在这个目录，直接return"
                        )
                        return@executeNamedFunction
                    }

                    if (XYUtilsCenter.isDebug) DiskCacheLog.logDebug(
                        "addDiskCacheEntryFromConfig, 3, reachInitTime = " + reachInitTime
                    )
                    // Start time for the debug log, which measures entry construction plus
                    // registration and init.
                    val time = System.currentTimeMillis()
                    val entry = DiskCacheEntry(
                        dir,
                        maxCacheSizeInM,
                        maxCacheDay,
                        minCacheDay,
                        maxCacheNum,
                        onlyManageDirectChildFile,
                        directChildFileWildcard,
                        nondeletableFileWildcard
                    )
                    doAddDiskCacheEntry(entry, "fromConfig")
                    if (XYUtilsCenter.isDebug) {
                        DiskCacheLog.logInfo(
                            "DiskCacheManager.addDiskCacheEntryFromConfig(), 4"
                                    + ", dirPath = " + dir + ", cost time " + (System.currentTimeMillis() - time) + " ms"
                        )
                    }
                }
            )
        } else {
            if (XYUtilsCenter.isDebug) {
                throw IllegalArgumentException(
                    "cacheDirPath = " + cacheDirPath + ", maxCacheSizeInM = " + maxCacheSizeInM
                            + ", maxCacheDay = " + maxCacheDay
                            + ", minCacheDay = " + minCacheDay
                            + ", maxCacheNum = " + maxCacheNum
                            + ", onlyManageDirectChildFile = " + onlyManageDirectChildFile
                            + ", directChildFileWildcard = " + directChildFileWildcard
                            + ", nondeletableFileWildcard = " + nondeletableFileWildcard
                )
            }
        }
    }

    /**
     * The single point where an entry becomes managed. Callers run it on pool threads or under
     * entryLock.
     */
    private fun doAddDiskCacheEntry(diskCacheEntry: DiskCacheEntry, source: String) {
        if (XYUtilsCenter.isDebug) {
            DiskCacheLog.logDebug(
                "doAddDiskCacheEntry, source = " + source + ", "
                        + GsonUtils.gsonPretty.toJson(diskCacheEntry, object : TypeToken<DiskCacheEntry>() {}.type)
                        + "----------"
            )
        }

        // Set.add returns false for a path already present, so the first registration of a
        // directory wins. If config and a caller both register "/x", whichever reaches here first
        // keeps its limits, and the later entry is dropped without init.
        if (!cacheDirPaths.add(diskCacheEntry.cacheDirPath)) {
            DiskCacheLog.logInfo(
                "addDiskCacheEntry, 2, " + diskCacheEntry.cacheDirPath +
                        " 已经使用addDiskCacheEntry()添加到DiskCacheManager中，不用重复添加"
            )
            return
        }

        addedEntries.add(diskCacheEntry)
        // Has no effect, since the check above has already inserted the path.
        cacheDirPaths.add(diskCacheEntry.cacheDirPath)
        entriesByPath[diskCacheEntry.cacheDirPath] = diskCacheEntry
        // init runs on the current thread after the entry is already visible in addedEntries and
        // entriesByPath.
        diskCacheEntry.init()
        val normalizedDirPath = DiskCacheUtils.normalizeFilePath(diskCacheEntry.cacheDirPath)
        // When usage reporting is on, the directory is handed to FileHook only after the byte hook
        // reports that its init is complete.
        if (!normalizedDirPath.isNullOrEmpty()) {
            if (UsageRateStatManager.needReportUsage) {
                XhsDiskManager.registerByteHookInitCompleteListener {
                    FileHook.addDirectChildFolder(normalizedDirPath)
                }
            }
        }
    }

    //到达初始化时间：添加所有暂存的 DiskCacheEntry，然后开始清理
    internal fun doAddDiskCacheEntryByUser() {
        // Returns before setting reachInitTime when disabled, so caller entries stay queued and
        // nothing is cleaned.
        if (XhsDiskManager.diskCleanConfig.disableDiskCacheManager) {
            return
        }
        if (XYUtilsCenter.isDebug) {
            DiskCacheLog.logInfo(
                "DiskCacheManager.doAddDiskCacheEntryByUser(), reach init time, toDoInitDiskCacheEntryList.size = " + toBeAddedEntries.size
            )
        }

        // Records the install time only while the stored value is 0, so only the first call writes
        // it. commit writes synchronously.
        if (XhsDiskManager.xhsDiskSp.getLong("key_install_time_ms", 0) == 0L) {
            XhsDiskManager.xhsDiskSp.edit().putLong(
                "key_install_time_ms", System.currentTimeMillis()
            ).commit()
        }

        // Holding the lock while setting the flag and draining means no producer can queue during
        // the drain. After the flag is set, producers register directly.
        entryLock.lock()
        reachInitTime = true
        DiskCacheApmReporter.initConfig()
        // A single entry is added inline. With several, each gets its own pool task so their inits
        // can run in parallel. Clearing afterwards is fine, because each task already holds its
        // entry.
        if (toBeAddedEntries.size == 1) {
            val entry = toBeAddedEntries.peek()
            doAddDiskCacheEntry(entry, "fromUserDelayed")
        } else {
            for (entry in toBeAddedEntries) {
                BusinessThreadPools.THREAD_POOL_EXECUTOR_FOR_DISKCACHE.executeNamedFunction(
                    "doAddDiskCacheEntry",
                    { doAddDiskCacheEntry(entry, "fromUserDelayed") }
                )
            }
        }
        toBeAddedEntries.clear()
        entryLock.unlock()

        // Cleaning waits until the app goes to the background. Failures are printed, and rethrown
        // only in debug builds.
        LightExecutor.executeWhenAppBg("DiskCacheManager.doClean") {
            runCatching {
                doClean()
            }.onFailure {
                it.printStackTrace()
                if (XYUtilsCenter.isDebug) {
                    throw it
                }
            }
        }
    }

    /**
     * Iterates a snapshot of addedEntries, so entries registered during this pass are not trimmed
     * until a later clean. Each directory is trimmed in its own short-IO task, so one slow
     * directory does not hold up the others.
     */
    private fun doClean() {
        if (XYUtilsCenter.isDebug) DiskCacheLog.logDebug(
            "DiskCacheManager.doClean(), 1, threadName = " + Thread.currentThread().name
        )
        if (XYUtilsCenter.isDebug) {
            DiskCacheLog.logDebug(
                "DiskCacheManager.doClean(), 2"
            )
        }
        //遍历各个目录，开始清理
        for (entry in addedEntries) {
            LightExecutor.submitNamedFunctionShortIo("trimCacheFile") {
                entry.trimCacheFile()
            }
        }
    }

    /**
     * Looks up by exact key: the directory path with one trailing slash removed, so "/a/b/"
     * returns null. Caller entries appear only after init time and their pool task have run.
     */
    fun getEntryByPath(filePath: String): DiskCacheEntry? {
        return entriesByPath[filePath]
    }

}
