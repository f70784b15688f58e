/*
 * Holds the CPU monitor's settings, read from JSON under the @SerializedName keys, along with
 * runtime state kept on the same object. CpuMonitor reads the interval, maximum duration and
 * lifecycle flag on each run, applyWaterLevel overwrites sampleIntervalMs, and CpuMonitor sets
 * isCompleteThreadSample once its elapsed time passes sampleMaxDurationMs. Every method and the
 * setter first offer the call to PatchProxy with a fixed id, and return its result when it reports
 * the call handled. equals and hashCode cover all eleven properties, mutated ones included, so
 * both change as the object is used.
 */
package com.lorvodex.scalpel.cpu

import android.os.Process
import com.google.gson.annotations.SerializedName
import com.lorvodex.redjson.annotations.RedJsonType
import com.lorvodex.robust.PatchProxy
import com.lorvodex.scalpel.WaterLevel
import com.lorvodex.scalpel.XYScalpel
import java.util.Random

/**
 * Defaults are a 3000 ms interval, a sampling rate of 1 in 1000, a 30000 ms maximum duration and
 * randomRate -1, which marks the draw as not yet made.
 */
@RedJsonType
class CpuConfig(
    @SerializedName("sample_interval_ms")
    var sampleIntervalMs: Long = 3 * 1000L,
    @SerializedName("sample_thread_rate")
    var sampleThreadRate: Int = 1000,
    @SerializedName("sample_max_duration_ms")
    var sampleMaxDurationMs: Long = 3 * 10 * 1000L,
    @SerializedName("cpu_usage_threshold")
    var cpuUsageThreshold: CpuThreshold = CpuThreshold(),
    @SerializedName("cold_start_threshold")
    var coldStartDurationThreshold: ColdStartDurationThreshold = ColdStartDurationThreshold(),
    @SerializedName("cpu_dump_with_log")
    var dumpWithLog: Boolean = false,
    @SerializedName("enable_thread_sample")
    var threadSampleEnable: Boolean = false,
    @SerializedName("enable_lifecycle_sample")
    var enableLifeCycleSample: Boolean = false,
    @SerializedName("proc_cpu_warn_level")
    var procCpuWarnLevel: Double = 1.0,
    isCompleteThreadSample: Boolean = false,
    var randomRate: Int = -1,
) {

    /**
     * This property is declared in the body so its setter can be hooked. Once it is true,
     * shouldSample returns false unless profiling is on.
     */
    var isCompleteThreadSample: Boolean = isCompleteThreadSample
        set(value) {
            if (PatchProxy.proxyVoid1Para(value, this, CpuConfig::class.java, 48564)) {
                return
            }
            field = value
        }

    /**
     * Returns false for 32-bit processes and true whenever profiling is on. Otherwise it needs
     * thread sampling enabled, the complete flag clear and a cached draw of 0.
     */
    fun shouldSample(): Boolean {
        val patchProxy = PatchProxy.proxy0Para(this, CpuConfig::class.java, 48567)
        if (patchProxy.isSupported) {
            return patchProxy.result as Boolean
        }
        if (!Process.is64Bit()) {
            return false
        }
        if (XYScalpel.isProfiling) {
            return true
        }
        // The random draw is made once and kept for later calls
        if (randomRate < 0) {
            // nextInt(n) gives 0..n-1, so with the default 1000 the draw is 0 one time in 1000,
            // and with 1 it is always 0. A rate of 0 or less leaves -1, so this branch repeats on
            // each call and sampling stays off.
            randomRate = if (this.sampleThreadRate > 0) {
                Random().nextInt(this.sampleThreadRate)
            } else {
                -1
            }
        }
        return !isCompleteThreadSample && threadSampleEnable && randomRate == 0
    }

    fun applyWaterLevel(level: WaterLevel) {
        if (PatchProxy.proxyVoid1Para(level, this, CpuConfig::class.java, 48565)) {
            return
        }
        // CpuMonitor reads the new value on its next nextIntervalMs call, and
        // SampleIntervalMsThreshold picks the value for each level.
        sampleIntervalMs = SampleIntervalMsThreshold().getIntervalMs(level)
    }

    override fun equals(other: Any?): Boolean {
        val patchProxy = PatchProxy.proxy1Para(other, this, CpuConfig::class.java, 48582)
        if (patchProxy.isSupported) {
            return patchProxy.result as Boolean
        }
        if (this === other) return true
        if (other !is CpuConfig) return false

        if (sampleIntervalMs != other.sampleIntervalMs) return false
        if (sampleThreadRate != other.sampleThreadRate) return false
        if (sampleMaxDurationMs != other.sampleMaxDurationMs) return false
        if (cpuUsageThreshold != other.cpuUsageThreshold) return false
        if (coldStartDurationThreshold != other.coldStartDurationThreshold) return false
        if (dumpWithLog != other.dumpWithLog) return false
        if (threadSampleEnable != other.threadSampleEnable) return false
        if (enableLifeCycleSample != other.enableLifeCycleSample) return false
        // compareTo rather than != makes NaN equal NaN and makes 0.0 differ from -0.0, which
        // matches Double.hashCode below.
        if (procCpuWarnLevel.compareTo(other.procCpuWarnLevel) != 0) return false
        if (isCompleteThreadSample != other.isCompleteThreadSample) return false
        if (randomRate != other.randomRate) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds the same fields as equals with the 31-multiplier scheme, counting booleans as 1 or
        // 0, so equal configs get equal hashes.
        var result = sampleIntervalMs.hashCode()
        result = 31 * result + sampleThreadRate
        result = 31 * result + sampleMaxDurationMs.hashCode()
        result = 31 * result + cpuUsageThreshold.hashCode()
        result = 31 * result + coldStartDurationThreshold.hashCode()
        result = 31 * result + (if (dumpWithLog) 1 else 0)
        result = 31 * result + (if (threadSampleEnable) 1 else 0)
        result = 31 * result + (if (enableLifeCycleSample) 1 else 0)
        result = 31 * result + procCpuWarnLevel.hashCode()
        result = 31 * result + (if (isCompleteThreadSample) 1 else 0)
        result = 31 * result + randomRate
        return result
    }

    override fun toString(): String {
        return "CpuConfig(sampleIntervalMs=$sampleIntervalMs, sampleThreadRate=$sampleThreadRate, sampleMaxDurationMs=$sampleMaxDurationMs, cpuUsageThreshold=$cpuUsageThreshold, coldStartDurationThreshold=$coldStartDurationThreshold, dumpWithLog=$dumpWithLog, threadSampleEnable=$threadSampleEnable, enableLifeCycleSample=$enableLifeCycleSample, procCpuWarnLevel=$procCpuWarnLevel, isCompleteThreadSample=$isCompleteThreadSample, randomRate=$randomRate)"
    }

    companion object {

    }
}
