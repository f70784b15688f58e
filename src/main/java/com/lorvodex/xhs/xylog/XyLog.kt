/*
 * Routes log calls from any thread to a native log writer that runs on one writer thread, which is
 * either a HandlerThread looper or a single-thread executor chosen in initialize. The first
 * enabled initialize call starts that writer and queues initLogger on it; initLogger loads the
 * xylog library, picks a v1 or v2 log directory and starts the native side. Because the writer is
 * single-threaded, every write queued later runs after that setup. log applies the interceptor and
 * falls back to logcat while logging is off. Otherwise it posts each entry to the writer, or
 * buffers entries in pendingTasks until a count threshold posts a drain. flushBusiness and
 * getLogPath block the caller until their writer task has run.
 */
package com.lorvodex.xhs.xylog

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.util.Log
import android.util.SparseArray
import com.getkeepsafe.relinker.ReLinker
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.xhs.log.BusinessType
import com.lorvodex.xhs.log.ErrorReporter
import com.lorvodex.xhs.log.XHSLogPerfConfig
import com.lorvodex.xhs.log.XHSLogRateLimiter
import com.lorvodex.xhs.log.XyLogMetricsReporter
import com.lorvodex.xhs.log.utils.LogFileUtil
import io.sentry.android.core.SentryLogcatAdapter
import java.io.File
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * Every member lives in the companion object, so all callers in the process share one logger state
 * and one writer thread.
 */
@Suppress("UNUSED")
class XyLog {

    companion object {

        /**
         * One buffered log entry, built on the caller thread when batching is on
         * (logCacheSizeThreshold > 0). All values are fixed at call time, so the thread id, thread
         * name and timestamp describe the caller, not the writer thread that later runs it.
         */
        class AsyncLogRunnable @JvmOverloads constructor(
            private val pname: String,
            private val tid: String,
            private val tname: String,
            private val level: Int,
            private val business: String,
            private val tag: String,
            private val content: String,
            private val timeStamp: Long,
            private val bypassRateLimit: Boolean
        ) : Runnable {
            override fun run() {
                // As in every method here, the body is skipped when PatchProxy reports that it
                // handled the call.
                if (PatchProxy.proxyVoid0Para(this, AsyncLogRunnable::class.java, 24311)) return
                // Rate limiting is checked when the entry is drained, not when it was queued. A
                // burst that was buffered therefore meets the limiter only during the drain.
                if (!XHSLogRateLimiter.shouldLog(level, business, tag, bypassRateLimit)) {
                    return
                }
                writeNativeLog(pname, tid, tname, level, business, tag, content, timeStamp)
            }
        }

        /**
         * Set on every initialize call. Together with initState it gates isLoggingEnabled, so log
         * falls back to logcat until both allow writing.
         */
        private var enabled: Boolean = false

        /**
         * initState moves from UNINITIALIZED to INITIALIZING through the compareAndSet in
         * initialize. It reaches INITIALIZED only on the enabled path, right after the writer
         * setup task is queued.
         */
        private const val STATE_UNINITIALIZED: Int = 0
        private const val STATE_INITIALIZING: Int = 1
        private const val STATE_INITIALIZED: Int = 2

        /**
         * Only one of writerHandler and writerThreadPool is ever assigned, matching useThreadPool
         * at initialize time. runOnWriter reads the one that useThreadPool currently selects.
         */
        lateinit var writerHandler: Handler

        lateinit var writerThreadPool: Executor

        private var appContext: Context? = null
        var useThreadPool = false

        /**
         * A value of zero or below sends each log to the writer on its own. A positive value
         * buffers entries in pendingTasks and posts a drain once the count exceeds it.
         */
        private var logCacheSizeThreshold: Int = 0

        private val initState = AtomicInteger(STATE_UNINITIALIZED)
        private val libLoaded = AtomicBoolean(false)
        private var v2: Boolean = false
        @Volatile
        var isTest: Boolean = false
        @Volatile
        private var perfConfig: XHSLogPerfConfig = XHSLogPerfConfig.DEFAULT
        @Volatile
        private var metricsReporter: XyLogMetricsReporter = XyLogMetricsReporter.DEFAULT
        /**
         * pendingCount counts entries added since the last drain. drainPendingTasks resets it to 0
         * only after the queue has been emptied.
         */
        private val pendingCount = AtomicInteger(0)
        private val pendingTasks = ConcurrentLinkedQueue<Runnable>()
        /**
         * Caches the pid as a decimal string, and that string is what reaches native code as
         * pname. Access is wrapped in synchronized because SparseArray is not thread-safe.
         */
        private val processNames = SparseArray<String>()
        private var cacheDir: File? = null
        /**
         * A single shared runnable, so repeated threshold crossings post the same drain task again
         * rather than building new ones.
         */
        private val flushTask = Runnable { drainPendingTasks() }
        
        /**
         * Runs first in log, before the enabled check. Returning true consumes the entry, so it
         * reaches neither logcat nor the native writer.
         */
        var logInterceptor: ((level: Int, business: String, tag: String, content: String) -> Boolean)? = null

        private var errorReporter: ErrorReporter = ErrorReporter.NoOpReporter

        /**
         * Runs queued AsyncLogRunnables in FIFO order on the writer thread, which is reached
         * through flushTask or flushBusiness. Each task does its own rate-limit check and native
         * write.
         */
        private fun drainPendingTasks() {
            if (PatchProxy.proxyVoid0Para(null, XyLog::class.java, 24414)) return
            while (true) {
                val task = pendingTasks.poll() ?: break
                task.run()
            }
            pendingCount.set(0)
        }
        
        /**
         * These natives can be called only after loadNativeLib has loaded the xylog library.
         * initLogger calls loadNativeLib first for that reason.
         */
        @JvmStatic
        private external fun nativeInit(rootPath: String, maxSizePerFile: Long, debug: Boolean, savedLogLevel: Int)

        @JvmStatic
        private external fun nativeInitV2(rootPath: String, maxSizePerFile: Long, maxFileCount: Long, maxExpiredTime: Long, debug: Boolean, savedLogLevel: Int, mmapTailBufferPageCount: Int, asyncWriteEnable: Boolean, asyncQueueMaxSize: Int)

        @JvmStatic
        private external fun nativeDeinit()

        @JvmStatic
        private external fun nativeGetCacheDir(business: String): String?

        @JvmStatic
        private external fun nativeLog(
            pname: String,
            tid: String,
            tname: String,
            level: Int,
            business: String,
            tag: String,
            content: String,
            timeStamp: Long
        )

        @JvmStatic
        private external fun nativeGetXyLogErrorCode(): Int

        @JvmStatic
        private external fun nativeGetSysErrorCode(): Int

        @JvmStatic
        private external fun nativeGetCallFrom(): String

        @JvmStatic
        private external fun nativeFlush(business: String)

        @JvmStatic
        private external fun setSavedLogLevel(savedLogLevel: Int)

        /**
         * Runs on the writer thread as its first queued task. The directory name comes from the
         * process name with ':' and '.' turned into '_', so "com.app:push" becomes "com_app_push"
         * and each process writes to its own folder.
         */
        private fun initLogger(
            app: Context,
            maxSizePerFile: Long,
            maxFileCount: Long,
            maxExpiredTime: Long,
            debug: Boolean,
            readLogcat: Boolean,
            savedLogLevel: Int,
            mmapTailBufferPageCount: Int,
            asyncWriteEnable: Boolean,
            asyncQueueMaxSize: Int
        ) {
            if (PatchProxy.proxyVoid(arrayOf(app, maxSizePerFile, maxFileCount, maxExpiredTime, debug, readLogcat, savedLogLevel, mmapTailBufferPageCount, asyncWriteEnable, asyncQueueMaxSize), this, Companion::class.java, 24348)) return
            val processName = XyLogUtils.getProcessName()
            val logDirname = processName.replace(':', '_').replace('.', '_')
            loadNativeLib(app)
            // Each mode deletes the other mode's root directory after setup, so switching v2 on or
            // off discards the logs the previous mode wrote.
            if (v2) {
                initV2(app, logDirname, maxSizePerFile, maxFileCount, maxExpiredTime, debug, savedLogLevel, readLogcat, mmapTailBufferPageCount, asyncWriteEnable, asyncQueueMaxSize)
                clearLegacyLogs(app)
            } else {
                initV1(app, logDirname, maxSizePerFile, debug, savedLogLevel)
                clearV2Logs(app)
            }
        }

        private fun initV1(
            context: Context,
            logDirname: String,
            maxSizePerFile: Long,
            debug: Boolean,
            savedLogLevel: Int
        ) {
            if (PatchProxy.proxyVoid5Para(context, logDirname, maxSizePerFile, debug, savedLogLevel, this, Companion::class.java, 24350)) return
            // Context.getDir creates the private directory if it is missing. In v1 cacheDir is
            // that root, and the per-process folder sits below it.
            cacheDir = context.getDir("xylog", Context.MODE_PRIVATE)
            val logDir = File(cacheDir, logDirname).also { it.mkdirs() }
            initNativeV1(
                logDir.absolutePath,
                maxSizePerFile,
                debug,
                savedLogLevel
            )
        }
        
        private fun initV2(context: Context, logDirname: String, maxSizePerFile: Long, maxFileCount: Long, maxExpiredTime: Long, debug: Boolean, savedLogLevel: Int, readLogcat: Boolean, mmapTailBufferPageCount: Int, asyncWriteEnable: Boolean, asyncQueueMaxSize: Int) {
            if (PatchProxy.proxyVoid(arrayOf(context, logDirname, maxSizePerFile, maxFileCount, maxExpiredTime, debug, savedLogLevel, readLogcat, mmapTailBufferPageCount, asyncWriteEnable, asyncQueueMaxSize), this, Companion::class.java, 24352)) return
            // In v2 cacheDir is the "logs" folder inside the xylog_v2 root, one level above the
            // per-process folder. getLogPath returns it as is.
            cacheDir = File(context.getDir("xylog_v2", Context.MODE_PRIVATE), "logs")
            val logDir = File(cacheDir, logDirname).also { it.mkdirs() }
            initNativeV2(
                logDir.absolutePath,
                maxSizePerFile,
                maxFileCount,
                maxExpiredTime,
                debug,
                savedLogLevel,
                mmapTailBufferPageCount,
                asyncWriteEnable,
                asyncQueueMaxSize
            )
            if (readLogcat) {
                // Each captured logcat line is logged again through debug under the LOGCAT
                // business. It therefore passes through the interceptor, the batching and the rate
                // limiter like any other entry.
                XyLogUtils.readLogcat(object : ILogcatCallback {
                    override fun onLog(log: String) {
                        if (PatchProxy.proxyVoid1Para(log, this, javaClass, 24320)) return
                        // Skip lines this logger itself wrote to logcat
                        if (!log.contains("[-xhs_log-]")) {
                            debug(BusinessType.LOGCAT.businessType, "", log)
                        }
                    }
                })
            }
        }

        @Synchronized
        fun loadNativeLib(context: Context) {
            if (PatchProxy.proxyVoid1Para(context, this, Companion::class.java, 24347)) return
            // The flag is set before loading, and the method is also synchronized. Calls from
            // initLogger or from outside therefore reach ReLinker.loadLibrary at most once per
            // process.
            if (libLoaded.compareAndSet(false, true)) {
                ReLinker.loadLibrary(context, "xylog")
            }
        }

        /**
         * getDir recreates the legacy root if it is missing, and LogFileUtil.deleteRecursively
         * then removes it with all v1 logs.
         */
        private fun clearLegacyLogs(context: Context) {
            if (PatchProxy.proxyVoid1Para(context, this, Companion::class.java, 24351)) return
            val legacyDir = context.getDir("xylog", Context.MODE_PRIVATE)
            LogFileUtil.deleteRecursively(legacyDir)
        }

        private fun clearV2Logs(context: Context) {
            if (PatchProxy.proxyVoid1Para(context, this, Companion::class.java, 24353)) return
            val v2RootDir = context.getDir("xylog_v2", Context.MODE_PRIVATE)
            LogFileUtil.deleteRecursively(v2RootDir)
        }
        
        /**
         * The five level helpers map to the fixed levels 0 to 4 (verbose, debug, info, warn,
         * error). logToLogcat uses the same numbering.
         */
        fun verbose(business: String, tag: String, content: String) {
            if (PatchProxy.proxyVoid3Para(business, tag, content, this, Companion::class.java, 24363)) return
            log(0, business, tag, content)
        }
        
        fun debug(business: String, tag: String, content: String) {
            if (PatchProxy.proxyVoid3Para(business, tag, content, this, Companion::class.java, 24364)) return
            log(1, business, tag, content)
        }
        
        fun info(business: String, tag: String, content: String) {
            if (PatchProxy.proxyVoid3Para(business, tag, content, this, Companion::class.java, 24365)) return
            log(2, business, tag, content)
        }
        
        fun warn(business: String, tag: String, content: String) {
            if (PatchProxy.proxyVoid3Para(business, tag, content, this, Companion::class.java, 24366)) return
            log(3, business, tag, content)
        }
        
        fun error(business: String, tag: String, content: String) {
            if (PatchProxy.proxyVoid3Para(business, tag, content, this, Companion::class.java, 24367)) return
            log(4, business, tag, content)
        }
        
        /**
         * Defaults mean "use the caller's": a tid below 0 takes Process.myTid(), a null tname
         * takes the current thread's name, and a timestamp of 0 or less takes
         * System.currentTimeMillis(). These values are captured on the calling thread before any
         * handoff, so they describe the caller.
         */
        @TryCatchReviewed
        @JvmOverloads
        fun log(
            level: Int,
            business: String,
            tag: String,
            content: String,
            tid: Int = -1,
            tname: String? = null,
            timestamp: Long = 0L,
            bypassRateLimit: Boolean = false
        ) {
            if (PatchProxy.proxyVoid(arrayOf(level, business, tag, content, tid, tname, timestamp, bypassRateLimit), this, Companion::class.java, 24370)) return
            
            if (logInterceptor?.invoke(level, business, tag, content) == true) {
                return
            }
            
            if (!isLoggingEnabled()) {
                logToLogcat(level, business, tag, content)
                return
            }
            
            val realTname = tname ?: (Thread.currentThread().name ?: "")
            // If myTid throws, a fixed literal id is written instead of failing the log call.
            val realTid = if (tid >= 0) tid.toString() else {
                try {
                    android.os.Process.myTid().toString()
                } catch (e: Exception) {
                    "666"
                }
            }
            val realTimestamp = if (timestamp > 0) timestamp else System.currentTimeMillis()
            
            // The unbatched path posts one task per entry. Rate limiting and the pid lookup happen
            // later on the writer thread, inside logIfAllowed.
            if (logCacheSizeThreshold <= 0) {
                runOnWriter(Runnable {
                    logIfAllowed(level, business, tag, bypassRateLimit, realTid, realTname, content, realTimestamp)
                })
                return
            }
            
            val processId = android.os.Process.myPid()
            // The pid lookup is the same cached lookup that logIfAllowed does, but here it runs on
            // the caller thread so AsyncLogRunnable can carry the value.
            val pname = synchronized(processNames) { if (processNames.indexOfKey(processId) >= 0) {
                processNames.get(processId)
            } else {
                processId.toString().also { processNames.put(processId, it) }
            } }
            pendingTasks.add(
                AsyncLogRunnable(
                    pname,
                    realTid,
                    realTname,
                    level,
                    business,
                    tag,
                    content,
                    realTimestamp,
                    bypassRateLimit
                )
            )
            // For example, with a threshold of 3 the fourth buffered entry makes the count 4, and
            // flushTask is posted. Until the drain resets the count, each further entry also posts
            // flushTask. Those extra drains find the queue empty or short.
            if (pendingCount.incrementAndGet() > logCacheSizeThreshold) {
                runOnWriter(flushTask)
            }
        }

        /**
         * The writer-side half of an unbatched log: a rate-limit check, then the pid-to-name
         * lookup, then the native write.
         */
        private fun logIfAllowed(
            level: Int,
            business: String,
            tag: String,
            bypassRateLimit: Boolean,
            realTid: String,
            realTname: String,
            content: String,
            realTimestamp: Long
        ) {
            if (PatchProxy.proxyVoid(arrayOf(level, business, tag, bypassRateLimit, realTid, realTname, content, realTimestamp), null, Companion::class.java, 24397)) return
            if (!XHSLogRateLimiter.shouldLog(level, business, tag, bypassRateLimit)) {
                return
            }
            val processId = android.os.Process.myPid()
            val pname = synchronized(processNames) { if (processNames.indexOfKey(processId) >= 0) {
                processNames.get(processId)
            } else {
                processId.toString().also { processNames.put(processId, it) }
            } }
            writeNativeLog(pname, realTid, realTname, level, business, tag, content, realTimestamp)
        }
        
        
        /**
         * 刷新指定业务的日志缓冲区
         */
        fun flushBusiness(business: String?) {
            if (PatchProxy.proxyVoid1Para(business, this, Companion::class.java, 24361)) return
            // While logging is off the call returns at once, without touching the writer.
            if (!isLoggingEnabled()) return
            // The buffered entries are drained first so they reach native code before nativeFlush
            // runs. The caller blocks until both steps finish, and a null business is passed as
            // "".
            runOnWriter(Runnable {
                if (PatchProxy.proxyVoid1Para(business, null, Companion::class.java, 24395)) return@Runnable
                drainPendingTasks()
                flushNative(business.orEmpty())
            }, true)
        }
        
        /**
         * 获取指定业务的日志文件路径
         */
        fun getLogPath(business: String?): String {
            // getLogPath blocks the caller on the writer thread so the read follows setup and all
            // earlier queued work. It returns "" while logging is off.
            val result = PatchProxy.proxy1Para(business, this, Companion::class.java, 24362)
            if (result.isSupported) {
                return result.result as String
            }
            if (!isLoggingEnabled()) return ""
            var logPath = ""
            runOnWriter(Runnable {
                if (PatchProxy.proxyVoid2Para(logPath, business, null, Companion::class.java, 24396)) return@Runnable
                // v2 returns the shared cacheDir for any business. v1 asks native code for a
                // per-business directory, and a null result becomes "".
                logPath = if (v2) {
                    cacheDir?.absolutePath.orEmpty()
                } else {
                    getNativeCacheDir(business.orEmpty()).orEmpty()
                }
            }, true)
            return logPath
        }
        
        /**
         * 检查v2版本是否启用
         */
        fun isV2Enabled(): Boolean {
            val result = PatchProxy.proxy0Para(this, Companion::class.java, 24330)
            if (result.isSupported) {
                return result.result as Boolean
            }
            return v2;
        }

        /**
         * With waitForDone false, r is queued and the call returns. With true, the caller waits on
         * a private lock until r has run, which gives flushBusiness and getLogPath their blocking
         * behavior.
         */
        private fun runOnWriter(r: Runnable, waitForDone: Boolean = false) {
            if (PatchProxy.proxyVoid2Para(r, waitForDone, this, Companion::class.java, 24371)) return
            if (useThreadPool) {
                if (!waitForDone) {
                    writerThreadPool.execute(r)
                } else {
                    // The worker runs r only inside synchronized(lock), and the caller holds that
                    // lock from execute until wait releases it. So r cannot finish and notify
                    // before the caller is waiting.
                    val lock = Object()
                    val runn = Runnable {
                        if (PatchProxy.proxyVoid2Para(lock, r, null, Companion::class.java, 24398)) return@Runnable
                        synchronized(lock) {
                            r.run()
                            lock.notify()
                        }
                    }
                    synchronized(lock) {
                        writerThreadPool.execute(runn)
                        lock.wait()
                    }
                }
            } else {
                // When the caller is already on the writer looper, r runs inline. Posting and then
                // waiting would block the only thread that can run it, and inline execution also
                // keeps the call in order.
                if (Looper.myLooper() == writerHandler.looper) {
                    r.run()
                } else {
                    if (!waitForDone) {
                        writerHandler.post(r)
                    } else {
                        // Here r runs outside the lock and only the notify is synchronized.
                        // Because the caller holds the lock from post until wait, that notify
                        // cannot come before the wait.
                        val lock = Object()
                        val runn = Runnable {
                            if (PatchProxy.proxyVoid2Para(r, lock, null, Companion::class.java, 24399)) return@Runnable
                            r.run()
                            synchronized(lock) {
                                lock.notify()
                            }
                        }
                        synchronized(lock) {
                            writerHandler.post(runn)
                            lock.wait()
                        }
                    }
                }
            }
        }

        
        /**
         * flushNative, getNativeCacheDir, initNativeV1, initNativeV2 and writeNativeLog are thin
         * wrappers that pass their arguments to the matching external function unchanged.
         */
        @JvmStatic
        private fun flushNative(business: String) {
            if (PatchProxy.proxyVoid1Para(business, this, Companion::class.java, 24341)) return
            nativeFlush(business)
        }

        @JvmStatic
        private fun getNativeCacheDir(business: String): String? {
            val result = PatchProxy.proxy1Para(business, this, Companion::class.java, 24340)
            if (result.isSupported) {
                return result.result as String?
            }
            return nativeGetCacheDir(business)
        }
        
        @JvmStatic
        private fun initNativeV1(rootPath: String, maxSizePerFile: Long, debug: Boolean, savedLogLevel: Int) {
            if (PatchProxy.proxyVoid4Para(rootPath, maxSizePerFile, debug, savedLogLevel, this, Companion::class.java, 24336)) return
            nativeInit(rootPath, maxSizePerFile, debug, savedLogLevel)
        }

        @JvmStatic
        private fun initNativeV2(rootPath: String, maxSizePerFile: Long, maxFileCount: Long, maxExpiredTime: Long, debug: Boolean, savedLogLevel: Int, mmapTailBufferPageCount: Int, asyncWriteEnable: Boolean, asyncQueueMaxSize: Int) {
            if (PatchProxy.proxyVoid(arrayOf(rootPath, maxSizePerFile, maxFileCount, maxExpiredTime, debug, savedLogLevel, mmapTailBufferPageCount, asyncWriteEnable, asyncQueueMaxSize), this, Companion::class.java, 24337)) return
            nativeInitV2(rootPath, maxSizePerFile, maxFileCount, maxExpiredTime, debug, savedLogLevel, mmapTailBufferPageCount, asyncWriteEnable, asyncQueueMaxSize)
        }
        
        @JvmStatic
        private fun writeNativeLog(
            pname: String,
            tid: String,
            tname: String,
            level: Int,
            business: String,
            tag: String,
            content: String,
            timeStamp: Long
        ) {
            if (PatchProxy.proxyVoid(arrayOf(pname, tid, tname, level, business, tag, content, timeStamp), this, Companion::class.java, 24339)) return
            nativeLog(pname, tid, tname, level, business, tag, content, timeStamp)
        }
        
        /**
         * Fields are overwritten on every call, even after setup, so later calls still change
         * settings such as enabled, v2 and logCacheSizeThreshold. The writer thread and initLogger
         * start only on the first call. A null reporter or metricsReporter keeps the current
         * value.
         */
        @JvmOverloads
        fun initialize(
            enabled: Boolean,
            app: Context,
            maxSizePerFile: Long,
            maxFileCount: Long,
            maxExpiredTime: Long,
            debug: Boolean,
            readLogcat: Boolean,
            savedLogLevel: Int,
            v2: Boolean,
            mmapTailBufferPageCount: Int,
            reporter: ErrorReporter?,
            asyncWriteEnable: Boolean,
            asyncQueueMaxSize: Int,
            isUseThreadPool: Boolean,
            logCacheSizeThreshold: Int,
            perfConfig: XHSLogPerfConfig,
            isTest: Boolean,
            metricsReporter: XyLogMetricsReporter?
        ) {
            if (PatchProxy.proxyVoid(arrayOf(
                    enabled,
                    app,
                    maxSizePerFile,
                    maxFileCount,
                    maxExpiredTime,
                    debug,
                    readLogcat,
                    savedLogLevel,
                    v2,
                    mmapTailBufferPageCount,
                    reporter,
                    asyncWriteEnable,
                    asyncQueueMaxSize,
                    isUseThreadPool,
                    logCacheSizeThreshold,
                    perfConfig,
                    isTest,
                    metricsReporter
            ), this, Companion::class.java, 24346)) return
            this.enabled = enabled
            this.appContext = app.applicationContext
            this.v2 = v2
            this.useThreadPool = isUseThreadPool
            this.logCacheSizeThreshold = logCacheSizeThreshold
            this.perfConfig = perfConfig
            this.isTest = isTest
            reporter?.let { this.errorReporter = it }
            if (metricsReporter != null) {
                this.metricsReporter = metricsReporter
            }

            // compareAndSet runs before enabled is checked. A first call with enabled false
            // therefore leaves the state at INITIALIZING, and later calls find no UNINITIALIZED
            // state to start from.
            if (initState.compareAndSet(STATE_UNINITIALIZED, STATE_INITIALIZING) && enabled) {
                if (isUseThreadPool) {
                    writerThreadPool = Executors.newSingleThreadExecutor { r -> newWriterThread(r) }
                    writerThreadPool.execute {
                        if (PatchProxy.proxyVoid(arrayOf(app, maxSizePerFile, maxFileCount, maxExpiredTime, debug, readLogcat, savedLogLevel, mmapTailBufferPageCount, asyncWriteEnable, asyncQueueMaxSize), null, Companion::class.java, 24390)) return@execute
                        initLogger(app, maxSizePerFile, maxFileCount, maxExpiredTime, debug, readLogcat, savedLogLevel, mmapTailBufferPageCount, asyncWriteEnable, asyncQueueMaxSize)
                    }
                } else {
                    val writerThread = HandlerThread("xylog").apply {
                        start()
                    }
                    writerHandler = Handler(writerThread.looper)
                    writerHandler.post {
                        if (PatchProxy.proxyVoid(arrayOf(app, maxSizePerFile, maxFileCount, maxExpiredTime, debug, readLogcat, savedLogLevel, mmapTailBufferPageCount, asyncWriteEnable, asyncQueueMaxSize), null, Companion::class.java, 24391)) return@post
                        initLogger(app, maxSizePerFile, maxFileCount, maxExpiredTime, debug, readLogcat, savedLogLevel, mmapTailBufferPageCount, asyncWriteEnable, asyncQueueMaxSize)
                    }
                }
                // The state becomes INITIALIZED as soon as initLogger is queued, not when it
                // finishes. Writes queued after this point run behind it on the same single writer
                // thread.
                initState.set(STATE_INITIALIZED)
            }
        }

        /**
         * Thread factory for the single-thread executor. The name "xylog_thread_pool" identifies
         * the writer thread.
         */
        private fun newWriterThread(r: Runnable): Thread {
            val result = PatchProxy.proxy1Para(r, null, Companion::class.java, 24388)
            if (result.isSupported) {
                return result.result as Thread
            }
            return Thread(r).apply { name = "xylog_thread_pool" }
        }

        /**
         * Returns NoOpReporter until initialize receives a non-null reporter.
         */
        fun getErrorReporter(): ErrorReporter {
            val result = PatchProxy.proxy0Para(this, Companion::class.java, 24332)
            if (result.isSupported) {
                return result.result as ErrorReporter
            }
            return errorReporter
        }
        
        /**
         * 获取性能配置
         */
        fun getPerfConfig(): XHSLogPerfConfig {
            val result = PatchProxy.proxy0Para(this, Companion::class.java, 24333)
            if (result.isSupported) {
                return result.result as XHSLogPerfConfig
            }
            return perfConfig
        }

        /**
         * Returns XyLogMetricsReporter.DEFAULT until initialize receives a non-null
         * metricsReporter.
         */
        fun getMetricsReporter(): XyLogMetricsReporter {
            val result = PatchProxy.proxy0Para(this, Companion::class.java, 24334)
            if (result.isSupported) {
                return result.result as XyLogMetricsReporter
            }
            return metricsReporter
        }

        fun isTestMode(): Boolean {
            val result = PatchProxy.proxy0Para(this, Companion::class.java, 24335)
            if (result.isSupported) {
                return result.result as Boolean
            }
            return isTest
        }
        
        /**
         * Both conditions must hold. enabled can be switched by a later initialize call, while
         * initState only reaches INITIALIZED after the first enabled call.
         */
        private fun isLoggingEnabled(): Boolean {
            val result = PatchProxy.proxy0Para(this, Companion::class.java, 24356)
            if (result.isSupported) {
                return result.result as Boolean
            }
            return enabled && initState.get() == STATE_INITIALIZED
        }
        
        // ========== 内部辅助方法 ==========
        
        /**
         * 使用系统 Logcat 输出日志（降级方案）
         * 
         * 当 XyLog 不可用时，直接使用 Android 原生 Log 输出
         */
        private fun logToLogcat(level: Int, business: String, tag: String, content: String) {
            // Tags combine business and tag, so business "net" with tag "Http" gives "net-Http".
            // Warn and error go through SentryLogcatAdapter, and any level outside 0 to 4 is
            // written as debug.
            if (PatchProxy.proxyVoid4Para(level, business, tag, content, this, Companion::class.java, 24368)) return
            val tag = "$business-$tag"
            when (level) {
                0 -> Log.v(tag, content)   // VERBOSE
                1 -> Log.d(tag, content)   // DEBUG
                2 -> Log.i(tag, content)   // INFO
                3 -> SentryLogcatAdapter.w(tag, content)  // WARN
                4 -> SentryLogcatAdapter.e(tag, content)  // ERROR
                else -> Log.d(tag, content)
            }
        }
    }
}
