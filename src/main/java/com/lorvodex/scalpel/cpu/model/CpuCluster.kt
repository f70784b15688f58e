package com.lorvodex.scalpel.cpu.model

import com.lorvodex.scalpel.cpu.core.data.TimeInState
import com.lorvodex.scalpel.cpu.util.CpuPseudoReadUtil
import java.io.File

/**
 * One cpufreq policy (a group of cores sharing a clock), /sys/devices/system/cpu/cpufreq/policyN.
 */
class CpuCluster(private val policyDir: File, private val coreCount: Int) {

    /**
     * Time spent at each frequency from stats/time_in_state, scaled by the number of cores of
     * the cluster so that it counts the time of all of them.
     */
    fun readTimes(): TimeInState = CpuPseudoReadUtil.readTimeInState(File(policyDir, "stats/time_in_state"), coreCount)
}
