package com.lorvodex.scalpel.cpu

import com.lorvodex.scalpel.cpu.model.ThreadInfo

/**
 * 接收器每次接收统计结果的回调接口
 */
interface CpuUsageCallback {

    /**
     * 接受CPU信息
     * @param cpuUsageRecord 线程标识符 tid -> ThreadInfo
     */
    fun onCpuUsageRecorded(cpuUsageRecord: Map<Long, ThreadInfo>)
}
