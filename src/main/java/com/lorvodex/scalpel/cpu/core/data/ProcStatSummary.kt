package com.lorvodex.scalpel.cpu.core.data

import com.lorvodex.scalpel.cpu.util.CpuUtils

/**
 *  Stat summary of a thread.
 */
class ProcStatSummary {
    var userTime = 0L// 用户态时间
    var systemTime = 0L// 内核态时间
    /**
     * lazy caches the sum on first read. userTime and systemTime must be set before totalCpuTime
     * or totalCpuMillSeconds is first accessed.
     */
    val totalCpuTime by lazy { userTime + systemTime }// 总CPU时间
    val totalCpuMillSeconds by lazy { totalCpuTime * CpuUtils.getMillisPerTick() }// 总共CPU时间 Milliseconds
    var state = ""// 进程状态
    var cmdline = ""// 进程cmdline 信息
    var statusText = ""// 当前进程/线程的状态
    var priority = 0// process execution priority
    var extraInfo = ""  // 额外信息
    var startTime = 0L // 进程/线程启动时间
    var threadName = ""// 线程名字
}
