package com.lorvodex.thread_lib.apm

import java.util.concurrent.atomic.AtomicInteger

/**
 * Counters are atomic, but totalOverdueMs and maxOverdueMs are plain fields. Their writers hold
 * the MonitorPerformanceTask companion lock.
 */
class ScheduledPoolApmInfo {

    // 延迟数据
    var totalOverdueMs = 0L
    var maxOverdueMs = 0

    // 轻度 1ms - 19ms
    var lightOverdueCount = AtomicInteger()

    // 中度 20ms - 199ms
    var moderateOverdueCount = AtomicInteger()

    // 重度 >= 200ms
    var severeOverdueCount = AtomicInteger()

    // task总数
    var totalCount = AtomicInteger()

    // 延迟task总数
    var overdueCount = AtomicInteger()

}
