/*
 * Captures main-thread stacks for slow Looper messages. Start and end events are reposted to a
 * private HandlerThread, so the pending fields are only touched there. A capture runnable, delayed
 * by the threshold, dumps the main stack if the message is still running. The end event cancels
 * that runnable, and if a stack exists and the cost reached the threshold, it builds a JankSample;
 * costs of 200ms or more also dump all threads. consumeLatest hands out each new sample once and
 * otherwise falls back to the last one ever captured.
 */
package com.qualenex.common.fluency

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import com.qualenex.common.matrix.core.LooperMonitor
import com.lorvodex.xhs.log.XHSLog
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference

/**
 * 主线程卡顿堆栈采样器。
 *
 * 订阅 [LooperMonitor.DispatchListener]：
 * - onMessageStart：post 一个延迟 [SAMPLE_THRESHOLD_MS] 的采样 Runnable 到 [samplerHandler]；
 * - onMessageEnd：取消采样；若采样已触发（消息已超过阈值），拼装 [JankSample] 存 [latestSample]。
 */
object JankStackSampler : LooperMonitor.DispatchListener {

    private const val TAG = "dian-JankStackSampler"

    /** 主线程堆栈快照上限（字符数）。避免超大栈拖垮内存。 */
    private const val MAX_STACK_LEN = 1500
    private const val MAX_LABEL_LEN = 1000

    /** 全线程堆栈快照上限（字符数）。 */
    private const val MAX_THREAD_STACK_LEN = 4000

    /** 采样器自检日志节流：每命中 N 次 captured 输出一次。 */
    private const val SELF_CHECK_LOG_EVERY = 10

    /** stack_key 取顶栈的帧数。 */
    private const val STACK_KEY_TOP_FRAMES = 8

    /**
     * The thread starts when the object initializes and is never quit.
     */
    private val samplerThread: HandlerThread = HandlerThread("JankStackSampler").apply { start() }
    private val samplerHandler: Handler = Handler(samplerThread.looper)
    private val mainThread: Thread = Looper.getMainLooper().thread

    /**
     * These three fields are only read and written on samplerThread, inside posted runnables.
     */
    private var pendingLabel: String? = null
    private var pendingStartNs: Long = 0L
    private var pendingStack: String? = null

    /**
     * Atomic because consumeLatest can be called from threads other than samplerThread.
     */
    private val latestSample = AtomicReference<JankSample?>(null)
    /** 永不清空：始终保存最近一次 sample，[consumeLatest] 无新采样时返回它 */
    private val lastCapturedAny = AtomicReference<JankSample?>(null)
    /** 采样器自检计数：成功抓到栈的 message 次数 */
    private val capturedCount = AtomicLong(0L)

    /** 消费最新采样并清空；无新采样时返回最近一次采样。 */
    fun consumeLatest(): JankSample? = latestSample.getAndSet(null) ?: lastCapturedAny.get()

    /** 暴露给外部作为自检观察指标（普通场景不需要调用）。 */
    fun capturedCount(): Long = capturedCount.get()

    /**
     * 轻量 stack_key：取顶栈前 [STACK_KEY_TOP_FRAMES] 帧的 `frame` 前缀（去掉行号）拼接后 hashCode。
     */
    private fun computeStackKey(stack: String): Int {
        if (stack.isEmpty()) return 0
        val sb = StringBuilder()
        var idx = 0
        for (line in stack.lines()) {
            if (line.isEmpty()) continue
            // 去掉 "(File.java:123)" 尾部行号，只留方法
            val parenIdx = line.indexOf('(')
            // Example: "a.B.run(B.java:12)" becomes "a.B.run|", so the same top methods on
            // different line numbers give the same key; a line that starts with '(' is kept whole.
            val head = if (parenIdx > 0) line.substring(0, parenIdx) else line
            sb.append(head).append('|')
            idx++
            if (idx >= STACK_KEY_TOP_FRAMES) break
        }
        // Different stacks can share a hash, so the key groups samples rather than identifying
        // them exactly.
        return sb.toString().hashCode()
    }

    private fun dumpMainStack(): String {
        val frames = try {
            // The stack is read from the sampler thread while the main thread keeps running, so it
            // shows where the main thread was at the moment of the read.
            mainThread.stackTrace
        } catch (t: Throwable) {
            return "stack_unavailable: ${t.message}"
        }
        val sb = StringBuilder(MAX_STACK_LEN)
        for (frame in frames) {
            val line = "${frame.className}.${frame.methodName}(${frame.fileName}:${frame.lineNumber})\n"
            // Only whole lines are added, and the loop stops at the first line that does not fit,
            // so the top frames of the stack are the ones kept.
            if (sb.length + line.length > MAX_STACK_LEN) break
            sb.append(line)
        }
        return sb.toString()
    }

    /**
     * 拿所有线程的 stack（轻量快照）。
     * 受限 [MAX_THREAD_STACK_LEN] 防止超大栈拖累内存，仅在大卡顿时调用。
     */
    private fun dumpAllThreadStacks(): String {
        val allStacks = try {
            Thread.getAllStackTraces()
        } catch (t: Throwable) {
            // 获取失败时兜底
            return "thread_stack_unavailable: ${t.message}"
        }
        val sb = StringBuilder(MAX_THREAD_STACK_LEN)
        // Map iteration order is not defined, so which threads fit in the budget can vary. The
        // inner break only ends the current thread, and a later short header may still fit.
        for ((thread, frames) in allStacks) {
            if (frames.isEmpty()) continue
            val header = "===${thread.name}|${thread.state}===\n"
            if (sb.length + header.length > MAX_THREAD_STACK_LEN) break
            sb.append(header)
            for (f in frames) {
                val line = "${f.className}.${f.methodName}(${f.fileName}:${f.lineNumber})\n"
                if (sb.length + line.length > MAX_THREAD_STACK_LEN) break
                sb.append(line)
            }
        }
        return sb.toString()
    }

    /**
     * 采样阈值（毫秒）。
     */
    private val SAMPLE_THRESHOLD_MS: Long
        get() = 42L

    private val SAMPLE_THRESHOLD_NS: Long
        get() = SAMPLE_THRESHOLD_MS * 1_000_000L

    private fun truncate(s: String, max: Int): String = if (s.length <= max) s else s.substring(0, max)

    override fun onMessageStart(log: String, startNs: Long) {
        // Posting keeps start and end handling in order on one thread, so they never interleave
        // over the pending fields.
        samplerHandler.post {
            pendingLabel = log
            pendingStartNs = startNs
            pendingStack = null
            // Example: for a message starting at t, the capture runs near t+42ms unless
            // onMessageEnd removes it first.
            samplerHandler.postDelayed(captureRunnable, SAMPLE_THRESHOLD_MS)
        }
    }

    override fun onMessageEnd(log: String, costNs: Long) {
        samplerHandler.post {
            // Removing the runnable stops a capture left over from this message from firing during
            // the next one.
            samplerHandler.removeCallbacks(captureRunnable)
            val stack = pendingStack
            val label = pendingLabel
            pendingLabel = null
            pendingStartNs = 0L
            pendingStack = null
            if (stack == null || label == null) return@post
            // 耗时未达采样阈值则丢弃
            if (costNs < SAMPLE_THRESHOLD_NS) return@post
            // Integer division truncates the cost, so 250_400_000ns gives costMs 250 and also
            // triggers the all-thread dump.
            val sample = JankSample(
                label = truncate(label, MAX_LABEL_LEN),
                costMs = costNs / 1_000_000L,
                stack = stack,
                stackKey = computeStackKey(stack),
                // 仅重卡顿（>=200ms）才抓全线程栈
                threadStack = if (costNs >= 200_000_000L) dumpAllThreadStacks() else null,
            )
            latestSample.set(sample)
            // 内部影子永远覆写，供 consumeLatest 兜底
            lastCapturedAny.set(sample)
            // 自检：每 N 次成功抓到栈打印一次（避免日志噪声）
            val total = capturedCount.incrementAndGet()
            // Logs every 10th capture: 10, 20, 30 and so on.
            if (total % SELF_CHECK_LOG_EVERY == 0L) {
                XHSLog.infoAppLog(
                    TAG,
                    "sampler healthy: captured=$total last cost=${sample.costMs}ms key=${sample.stackKey}"
                )
            }
        }
    }

    /**
     * Runs on samplerThread and only stores the stack; onMessageEnd decides whether it becomes a
     * sample.
     */
    private val captureRunnable = Runnable {
        pendingStack = dumpMainStack()
    }

    /**
     * @param stackKey 顶栈前缀 hash
     * @param threadStack 仅 jank 不低于 200ms 才抓（其它场景为 null）
     */
    data class JankSample(
        val label: String,
        val costMs: Long,
        val stack: String,
        val stackKey: Int,
        val threadStack: String? = null,
    )
}
