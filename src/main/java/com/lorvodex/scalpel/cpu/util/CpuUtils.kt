package com.lorvodex.scalpel.cpu.util

import android.system.Os
import android.system.OsConstants
import com.lorvodex.scalpel.cpu.model.CpuCluster
import java.io.File

/**
 * CPU facts read from the OS: the length of a clock tick, the processor count and the clusters.
 */
object CpuUtils {
    private val tickMillis by lazy { 1000L / Os.sysconf(OsConstants._SC_CLK_TCK) }

    @JvmStatic
    fun getMillisPerTick(): Long = tickMillis

    @JvmStatic
    fun getProcessorCount(): Int = Runtime.getRuntime().availableProcessors()

    /**
     * One cluster per /sys/devices/system/cpu/cpufreq/policyN, with the cores named in its
     * related_cpus; empty when the directory cannot be listed.
     */
    @JvmStatic
    fun getCpuClusters(): List<CpuCluster> {
        val policies = File("/sys/devices/system/cpu/cpufreq").listFiles { f -> f.name.matches(Regex("policy[0-9]+")) }
            ?: return emptyList()
        return policies.sortedBy { it.name.removePrefix("policy").toInt() }.map { dir ->
            val cores = try {
                File(dir, "related_cpus").readText().trim().split(Regex("\\s+")).size
            } catch (e: Exception) {
                1
            }
            CpuCluster(dir, cores)
        }
    }
}
