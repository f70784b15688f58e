/*
 * Keeps the last scheduling metric per thread. BooleanRunnable.run stores one on the worker just
 * before its task runs, so code in that task can read its own timing and priority.
 */
package com.lorvodex.skynet.executor

import com.lorvodex.robust.PatchProxy

//每个线程都有自己的信息
object ThreadContext {
    @JvmField
    var currentMetric: ThreadLocal<SchedulerMetric> = ThreadLocal()
    @JvmField
    var fallbackMetric: ThreadLocal<SchedulerMetric> = ThreadLocal()

    fun getCurrentMetric(): SchedulerMetric {
        val proxy = PatchProxy.proxy0Para(this, ThreadContext::class.java, 36743)
        if (proxy.isSupported) return proxy.result as SchedulerMetric
        // A thread with no stored metric gets a fresh SchedulerMetric(-1, -1) with MIDDLE priority
        // and -1 thread count; values on pooled threads persist until overwritten.
        return if (currentMetric.get() != null) currentMetric.get()!! else SchedulerMetric(-1L,-1L)
    }

    fun setCurrentMetric(start: Long, end: Long, priority: Int,extralThreadNumBefore : Int) {
        if (PatchProxy.proxyVoid4Para(start, end, priority, extralThreadNumBefore, this, ThreadContext::class.java, 36744)) return
        currentMetric.set(SchedulerMetric(start, end,priority,extralThreadNumBefore))
    }

    fun setFallbackMetric(start: Long, end: Long) {
        if (PatchProxy.proxyVoid2Para(start, end, this, ThreadContext::class.java, 36746)) return
        fallbackMetric.set(SchedulerMetric(start, end))
    }
}
