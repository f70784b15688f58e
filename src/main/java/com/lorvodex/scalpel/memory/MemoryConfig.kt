/*
 * Holds the tunable limits, polling timing and feature switches for memory monitoring, annotated
 * so that a JSON library can fill them. Nested threshold objects carry the per-metric limits.
 * Plain Long and Boolean properties set the loop interval, a use duration and which recovery
 * actions are on. equals, hashCode and toString are written by hand, and only equals first asks
 * PatchProxy whether to replace its body.
 */
package com.lorvodex.scalpel.memory

import android.os.Build
import com.google.gson.annotations.SerializedName
import com.lorvodex.redjson.annotations.RedJsonType
import com.lorvodex.robust.PatchProxy

@RedJsonType
class MemoryConfig(
    @SerializedName("java_heap")
    var javaHeapRateThreshold: JavaHeapThreshold = JavaHeapThreshold(),
    @SerializedName("device_used")
    var deviceUsedThreshold: DeviceUsedThreshold = DeviceUsedThreshold(),
    @SerializedName("vm_size")
    var vmSizeThreshold: VmSizeThreshold = VmSizeThreshold(),
    @SerializedName("total_pss_lower")
    var lowerEndTotalPssThreshold: TotalPssThreshold = TotalPssThreshold(),
    @SerializedName("total_pss_default")
    var defaultTotalPssThreshold: TotalPssThreshold = TotalPssThreshold(),
    @SerializedName("fd_default")
    var defaultFdThreshold: FDThreshold = FDThreshold(),
    @SerializedName("thread_default")
    var defaultThreadThreshold: ThreadThreshold = ThreadThreshold(),
    @SerializedName("huge_mem_inc_default")
    var hugeMemIncThreshold: HugeMemIncreaseThreshold = HugeMemIncreaseThreshold(),
    @SerializedName("huge_thread_inc_default")
    var hugeThreadIncThreshold: HugeThreadIncreaseThreshold = HugeThreadIncreaseThreshold(),
    @SerializedName("loop_interval")
    var loopIntervalMs: Long = 30_000,
    @SerializedName("use_duration_hh")
    var useDurationHH: Long = 4,
    var enableRegionSpaceShrink: Boolean = true,
    var enableSemiSpaceShrink: Boolean = true,
    var enableResizeFDLimit: Boolean = true,
    var backgroundProcessKilled: Boolean = true,
    var enableGcTrigger: Boolean = true,
    var enableFdRecycler: Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.O

) {
    /**
     * Two configs are equal only when all 17 properties match; the nested thresholds are compared
     * through their own equals.
     */
    override fun equals(other: Any?): Boolean {
        // When PatchProxy reports the call as supported, its result is returned as the answer and
        // none of the comparisons below run.
        val proxy =
            PatchProxy.proxy1Para(other, this, MemoryConfig::class.java, 50567)
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }
        // The identity check is a shortcut, and the type check rejects null and any object that is
        // not a MemoryConfig.
        if (this === other) return true
        if (other !is MemoryConfig) return false
        if (javaHeapRateThreshold != other.javaHeapRateThreshold) return false
        if (deviceUsedThreshold != other.deviceUsedThreshold) return false
        if (vmSizeThreshold != other.vmSizeThreshold) return false
        if (lowerEndTotalPssThreshold != other.lowerEndTotalPssThreshold) return false
        if (defaultTotalPssThreshold != other.defaultTotalPssThreshold) return false
        if (defaultFdThreshold != other.defaultFdThreshold) return false
        if (defaultThreadThreshold != other.defaultThreadThreshold) return false
        if (hugeMemIncThreshold != other.hugeMemIncThreshold) return false
        if (hugeThreadIncThreshold != other.hugeThreadIncThreshold) return false
        if (loopIntervalMs != other.loopIntervalMs) return false
        if (useDurationHH != other.useDurationHH) return false
        if (enableRegionSpaceShrink != other.enableRegionSpaceShrink) return false
        if (enableSemiSpaceShrink != other.enableSemiSpaceShrink) return false
        if (enableResizeFDLimit != other.enableResizeFDLimit) return false
        if (backgroundProcessKilled != other.backgroundProcessKilled) return false
        if (enableGcTrigger != other.enableGcTrigger) return false
        if (enableFdRecycler != other.enableFdRecycler) return false
        return true
    }

    /**
     * Folds the same 17 properties as equals, in the same order, so configs that are equal by
     * equals also get equal hashes. Each step multiplies the running value by 31 and adds the next
     * hash. A Boolean adds 1 for true and 0 for false. For example, a running value of 0 followed
     * by three true switches goes 0 → 1 → 32 → 993.
     */
    override fun hashCode(): Int {
        var result = javaHeapRateThreshold.hashCode()
        result = 31 * result + deviceUsedThreshold.hashCode()
        result = 31 * result + vmSizeThreshold.hashCode()
        result = 31 * result + lowerEndTotalPssThreshold.hashCode()
        result = 31 * result + defaultTotalPssThreshold.hashCode()
        result = 31 * result + defaultFdThreshold.hashCode()
        result = 31 * result + defaultThreadThreshold.hashCode()
        result = 31 * result + hugeMemIncThreshold.hashCode()
        result = 31 * result + hugeThreadIncThreshold.hashCode()
        result = 31 * result + loopIntervalMs.hashCode()
        result = 31 * result + useDurationHH.hashCode()
        result = 31 * result + (if (enableRegionSpaceShrink) 1 else 0)
        result = 31 * result + (if (enableSemiSpaceShrink) 1 else 0)
        result = 31 * result + (if (enableResizeFDLimit) 1 else 0)
        result = 31 * result + (if (backgroundProcessKilled) 1 else 0)
        result = 31 * result + (if (enableGcTrigger) 1 else 0)
        result = 31 * result + (if (enableFdRecycler) 1 else 0)
        return result
    }

    /**
     * Prints the properties in declaration order, and each nested threshold appears through its
     * own toString.
     */
    override fun toString(): String {
        return "MemoryConfig(javaHeapRateThreshold=$javaHeapRateThreshold" +
                ", deviceUsedThreshold=$deviceUsedThreshold" +
                ", vmSizeThreshold=$vmSizeThreshold" +
                ", lowerEndTotalPssThreshold=$lowerEndTotalPssThreshold" +
                ", defaultTotalPssThreshold=$defaultTotalPssThreshold" +
                ", loopIntervalMs=$loopIntervalMs" +
                ", useDurationHH=$useDurationHH" +
                ", enableRegionSpaceShrink=$enableRegionSpaceShrink" +
                ", enableSemiSpaceShrink=$enableSemiSpaceShrink" +
                ", enableResizeFDLimit=$enableResizeFDLimit" +
                ", backgroundProcessKilled=$backgroundProcessKilled" +
                ", enableGcTrigger=$enableGcTrigger" +
                ", enableFdRecycler=$enableFdRecycler)"
    }

}
