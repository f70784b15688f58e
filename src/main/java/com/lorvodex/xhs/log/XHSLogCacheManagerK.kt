/*
 * Buffers log entries in a queue while in cache mode and writes them straight to XyLog otherwise.
 * In cache mode, log formats the message, optionally echoes it to logcat, filters it by minLevel
 * and enqueues a PendingLog, keeping pendingCount in step. Cache mode ends through exitCacheMode,
 * a timeout found by checkCacheTimeout, or onCacheOverflow once the count reaches cacheMaxSize.
 * Each exit resets the session fields, writes a warn-level marker under the app-log business, then
 * drains the queue. The flush methods decrement pendingCount on every poll, and lock serializes
 * the timeout and overflow exits and the fallback flush in log.
 */
package com.lorvodex.xhs.log

import android.os.Process
import android.util.Log
import com.lorvodex.xhs.xylog.XyLog
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

/**
 * 缓存管理器
 * 管理日志缓存的模式切换、存储和写入
 */
internal object XHSLogCacheManagerK {

    // ========== 模式枚举 ==========
    
    enum class LogMode {
        /**
         * Entries are queued in pendingLogs until one of the exit paths drains them.
         */
        CACHE_MODE,
        /**
         * Entries go straight to XyLog through dispatchDirect; this is the starting mode.
         */
        DIRECT_MODE
    }

    // ========== 待写入日志类 ==========
    
    internal class PendingLog(
        val businessType: BusinessType,
        val tag: String,
        val content: String,
        val level: LogLevel
    ) {
        /**
         * Captured when the entry is queued, not when it is flushed, so writeLog passes the
         * original time and thread to XyLog even when the write happens later or on the flush
         * thread.
         */
        val timestamp: Long = System.currentTimeMillis()
        val tid: Int = Process.myTid()
        val threadName: String = Thread.currentThread().name
    }

    // ========== 核心字段 ==========
    
    @Volatile
    @JvmField
    var logMode: LogMode = LogMode.DIRECT_MODE
    
    /**
     * Unbounded queue whose length is tracked in pendingCount, since ConcurrentLinkedQueue.size()
     * walks every node.
     */
    @JvmField
    val pendingLogs: ConcurrentLinkedQueue<PendingLog> = ConcurrentLinkedQueue()
    
    /**
     * Incremented after each offer in log and decremented on each poll in the flush methods, so it
     * matches the queue length apart from the short gap between the two steps.
     */
    @JvmField
    val pendingCount: AtomicInteger = AtomicInteger(0)
    
    /**
     * Guards the timeout and overflow exits and flushSynchronized; exitCacheMode takes no lock
     * itself, so it runs under this lock only when called from checkCacheTimeout.
     */
    @JvmField
    val lock: Any = Any()
    
    /**
     * Overflow threshold compared with pendingCount; while it is still 0, the first cached entry
     * already reaches it and triggers onCacheOverflow.
     */
    @Volatile
    private var cacheMaxSize: Int = 0
    
    @Volatile
    private var showToConsole: Boolean = false
    
    /**
     * Applied only in cache mode, and only after the console echo, so entries below it still reach
     * logcat but are never queued.
     */
    @Volatile
    private var minLevel: LogLevel = LogLevel.DEBUG
    
    /**
     * Called after an overflow exit, outside the lock.
     */
    @Volatile
    private var overflowListener: CacheOverflowListener? = null
    
    // ========== 缓存管理信息字段 ==========
    
    @Volatile
    private var cacheStartTs: Long = 0L
    
    /**
     * Timeout window in ms; checkCacheTimeout ignores the timeout when this or cacheStartTs is not
     * positive, and every exit resets both to 0.
     */
    @Volatile
    private var cacheTimeoutMs: Long = 0L
    
    /**
     * Session details shown in exit markers, printed as "-" when null.
     */
    @Volatile
    private var enterBusiness: String? = null
    
    @Volatile
    private var enterReason: String? = null

    private val appLogBusiness: String = BusinessType.APP_LOG.businessType
    /**
     * Each exit copies this set before clearing it, so the marker lists the keys as they were at
     * exit.
     */
    private val leftoverKeys: LinkedHashSet<String> = LinkedHashSet()
    
    /**
     * Makes flushByMode hand writes to the flush thread; the abort path and the fallback flush in
     * log always write on the calling thread.
     */
    @Volatile
    private var asyncFlush: Boolean = false
    
    /**
     * A single worker thread, so batches from successive async flushes are written in the order
     * they were submitted.
     */
    private val flushExecutor = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "xylog-cache-flush-k")
    }

    // ========== 公共方法 ==========
    
    /**
     * 配置缓存参数
     */
    @JvmStatic
    fun configure(showToConsole: Boolean, minLevel: LogLevel, cacheMaxSize: Int) {
        // Affects only later log calls; the current mode and queued entries are left as they are.
        this.showToConsole = showToConsole
        this.minLevel = minLevel
        this.cacheMaxSize = cacheMaxSize
    }
    
    /**
     * 记录日志
     */
    @JvmStatic
    fun log(businessType: BusinessType, tag: String, msg: String?, throwable: Throwable?, level: LogLevel) {
        // A null message without a throwable gives an empty string, and such calls are dropped in
        // both modes.
        val content = formatMessage(msg, throwable)
        if (content.isEmpty()) return
        
        if (logMode == LogMode.CACHE_MODE) {
            // Checked before queuing so an expired cache is exited and drained, and the new entry
            // is not added to it.
            if (checkCacheTimeout()) {
                // 超时后直接透传，避免新日志继续进入缓存
                dispatchDirect(businessType, tag, content, level)
                return
            }

            if (showToConsole) {
                Log.println(level.toAndroidLogLevel(), tag, content)
            }
            
            if (level.ordinal < minLevel.ordinal) return
            
            pendingLogs.offer(PendingLog(businessType, tag, content, level))
            val count = pendingCount.incrementAndGet()
            
            // Re-read after enqueueing: another thread may have left cache mode between the first
            // check and the offer, leaving this entry in a queue no exit will drain, so it is
            // flushed here under the lock.
            if (logMode != LogMode.CACHE_MODE) {
                // 可能已被 cacheOverflow 等场景切换到直写模式
                flushSynchronized()
                return
            }
            
            // Example: with cacheMaxSize 500, the call that raises the count to 500 triggers
            // overflow; onCacheOverflow rechecks the mode under the lock, so concurrent callers
            // past the limit cause only one exit.
            if (count >= cacheMaxSize) {
                onCacheOverflow()
            }
        } else {
            // 直写模式
            dispatchDirect(businessType, tag, content, level)
        }
    }
    
    /**
     * 检查缓存是否超时
     */
    fun checkCacheTimeout(): Boolean {
        // Lock-free fast path. Example: start 1000, timeout 5000, now 6000 gives 5000 <= 5000, so
        // it still caches; from 6001 on it goes on to the locked check.
        val timeout = cacheTimeoutMs
        if (timeout <= 0) return false
        val startTs = cacheStartTs
        if (startTs <= 0) return false
        if (System.currentTimeMillis() - startTs <= timeout) return false

        // Rechecks mode and elapsed time under the lock so only one of several threads that saw
        // the expired window performs the exit.
        synchronized(lock) {
            if (logMode != LogMode.CACHE_MODE) return false
            val freshStartTs = cacheStartTs
            if (freshStartTs <= 0 || System.currentTimeMillis() - freshStartTs <= timeout) return false
            // Marked forced, not matched and not aborted, so the queue drains through flushByMode.
            exitCacheMode(enterBusiness.emptyToDash(), "fallbackTimeout", abort = false, forced = true, matched = false)
            return true
        }
    }
    
    /**
     * 判断是否处于缓存模式
     */
    @JvmStatic
    fun isCacheMode(): Boolean = logMode == LogMode.CACHE_MODE

    @JvmStatic
    fun setAsyncFlush(enabled: Boolean) {
        // Affects only flushes started after this call.
        asyncFlush = enabled
    }
    
    /**
     * 退出缓存模式
     */
    fun exitCacheMode(business: String, reason: String, abort: Boolean, forced: Boolean, matched: Boolean) {
        // State is snapshotted before the reset so the marker describes the session being closed,
        // with the pending size taken before any draining.
        val startTs = cacheStartTs
        val oldEnterBusiness = enterBusiness
        val oldEnterReason = enterReason
        val size = pendingCount.get()
        val leftover = if (leftoverKeys.isEmpty()) emptySet() else LinkedHashSet(leftoverKeys)
        
        // Switching before draining sends new log calls past the queue; a call that already passed
        // the mode check is caught by the recheck in log.
        logMode = LogMode.DIRECT_MODE
        cacheStartTs = 0L
        cacheTimeoutMs = 0L
        enterBusiness = null
        enterReason = null
        leftoverKeys.clear()
        
        // The marker is written on the calling thread before any queued entry, so it comes ahead
        // of them in the output.
        writeMarker(
            buildExitMarker(
                business = business,
                reason = reason,
                startTs = startTs,
                pendingSize = size,
                abort = abort,
                forced = forced,
                matched = matched,
                leftoverKeys = leftover
            ) + " enterBiz=${oldEnterBusiness ?: "-"} enterReason=${oldEnterReason ?: "-"}"
        )
        // Abort drains through flushOrdered on the calling thread whatever asyncFlush is set to.
        if (abort) {
            flushOrdered()
        } else {
            flushByMode()
        }
    }
    
    /**
     * 缓存溢出处理
     */
    internal fun onCacheOverflow() {
        // Set inside the lock and read after it, so the listener runs without holding the lock.
        var shouldNotify = false
        synchronized(lock) {
            // Another thread may already have left cache mode; then no marker is written and the
            // listener is not called.
            if (logMode != LogMode.CACHE_MODE) return

            val business = enterBusiness ?: "-"
            val maxSize = cacheMaxSize
            val reason = enterReason ?: "-"
            val leftover = if (leftoverKeys.isEmpty()) emptySet() else LinkedHashSet(leftoverKeys)

            logMode = LogMode.DIRECT_MODE
            cacheStartTs = 0L
            cacheTimeoutMs = 0L
            enterBusiness = null
            enterReason = null
            leftoverKeys.clear()

            writeMarker("[cacheOverflow] biz=$business cacheMaxSize=$maxSize enterReason=$reason leftover=${leftover.size}${leftover.joinToString(prefix = "[", postfix = "]")}" )
            // Drains while holding the lock; with asyncFlush on, only the polling happens here and
            // the writes run on the flush thread.
            flushByMode()
            shouldNotify = true
        }

        if (shouldNotify) {
            overflowListener?.onCacheOverflow()
        }
    }
    
    /**
     * 写入日志
     */
    private fun writeLog(log: PendingLog) {
        // Passes the stored timestamp, thread id and thread name, so each record keeps when and
        // where it was logged rather than the flush time.
        XyLog.log(
            log.level.toLogLevel(),
            log.businessType.businessType,
            log.tag,
            log.content,
            log.tid,
            log.threadName,
            log.timestamp,
            true
        )
    }

    /**
     * Only the flush thread reads this list, which flushAsync filled before submitting it.
     */
    private fun writeBatch(logs: ArrayList<PendingLog>) {
        for (i in 0 until logs.size) {
            writeLog(logs[i])
        }
    }

    // ========== 私有辅助方法 ==========
    
    private fun formatMessage(msg: String?, throwable: Throwable?): String {
        // Example: a null msg with an exception gives "\n" followed by the stack trace, so the
        // call is not dropped as empty.
        val safeMsg = msg ?: ""
        return if (throwable != null) {
            safeMsg + "\n" + Log.getStackTraceString(throwable)
        } else {
            safeMsg
        }
    }
    
    /**
     * DEBUG and any level without its own branch go to XyLog.debug.
     */
    private fun dispatchDirect(businessType: BusinessType, tag: String, content: String, level: LogLevel) {
        when (level) {
            LogLevel.Verbose -> XyLog.verbose(businessType.businessType, tag, content)
            LogLevel.INFO -> XyLog.info(businessType.businessType, tag, content)
            LogLevel.Warn -> XyLog.warn(businessType.businessType, tag, content)
            LogLevel.ERROR -> XyLog.error(businessType.businessType, tag, content)
            else -> XyLog.debug(businessType.businessType, tag, content)
        }
    }
    
    private fun flushByMode() {
        if (asyncFlush) {
            flushAsync()
        } else {
            flushSync()
        }
    }

    /**
     * Polls everything on the calling thread into a private list and hands only that list to the
     * executor; entries queued later are not in this batch, and an empty queue submits nothing.
     */
    private fun flushAsync() {
        val logs = ArrayList<PendingLog>()
        var log = pendingLogs.poll()
        while (log != null) {
            pendingCount.decrementAndGet()
            logs.add(log)
            log = pendingLogs.poll()
        }
        if (logs.isEmpty()) return
        flushExecutor.execute {
            writeBatch(logs)
        }
    }

    /**
     * Writes each entry as it is polled until the queue is empty, including entries added while
     * the loop runs.
     */
    private fun flushSync() {
        while (true) {
            val log = pendingLogs.poll() ?: break
            pendingCount.decrementAndGet()
            writeLog(log)
        }
    }

    /**
     * Used by log when its entry landed in the queue after cache mode had ended.
     */
    private fun flushSynchronized() {
        synchronized(lock) {
            flushSync()
        }
    }

    // Warn/Error 立即写入，其余日志最后逆序写入
    private fun flushOrdered() {
        // Example: queued D1, W1, I1, E1 are written as W1, E1, I1, D1, with warnings and errors
        // first in queue order and the rest newest first.
        val buffer = ArrayList<PendingLog>()
        while (true) {
            val log = pendingLogs.poll() ?: break
            pendingCount.decrementAndGet()
            if (log.level == LogLevel.Warn || log.level == LogLevel.ERROR) {
                writeLog(log)
            } else {
                buffer.add(log)
            }
        }
        for (i in buffer.size - 1 downTo 0) {
            writeLog(buffer[i])
        }
    }

    private fun writeMarker(content: String) {
        // Goes through the direct warn path, not the queue, so markers are written at once in any
        // mode.
        XyLog.warn(appLogBusiness, "XHSLogCacheMark", content)
    }

    private fun buildExitMarker(
        business: String,
        reason: String,
        startTs: Long,
        pendingSize: Int,
        abort: Boolean,
        forced: Boolean,
        matched: Boolean,
        leftoverKeys: Set<String>
    ): String {
        // If building fails, a shorter marker without the leftover keys and cached duration is
        // returned, so the failure does not stop the exit.
        return try {
            val builder = StringBuilder(128)
            builder.append(if (abort) "[exitCacheModeOnAbort]" else "[exitCacheMode]")
            builder.append(" biz=")
            builder.append(business)
            builder.append(" reason=")
            builder.append(reason)
            builder.append(" forced=")
            builder.append(forced)
            builder.append(" matched=")
            builder.append(matched)
            builder.append(" pending=")
            builder.append(pendingSize)
            builder.append(" leftover=")
            builder.append(leftoverKeys.size)
            builder.append(leftoverKeys.joinToString(prefix = "[", postfix = "]"))
            // cachedMs is added only when a start time was recorded for the session.
            if (startTs > 0) {
                builder.append(" cachedMs=")
                builder.append(System.currentTimeMillis() - startTs)
            }
            builder.toString()
        } catch (ignored: Throwable) {
            val prefix = if (abort) "[exitCacheModeOnAbort]" else "[exitCacheMode]"
            prefix + " biz=" + business + " reason=" + reason + " forced=" + forced + " matched=" + matched + " pending=" + pendingSize + " (markerBuildFailed)"
        }
    }

    private fun String?.emptyToDash(): String {
        // Null and empty both become "-".
        return if (this.isNullOrEmpty()) "-" else this
    }
}
