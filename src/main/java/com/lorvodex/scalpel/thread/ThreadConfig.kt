/*
 * Groups the thread-monitoring settings read from JSON: sampling interval and duration, five time
 * thresholds, how often and by how much the thread count is checked, and three nested threshold
 * objects. equals and hashCode each cover all twelve fields in declaration order, so a difference
 * in any one field makes two configs unequal. equals goes through PatchProxy first, while hashCode
 * and toString do not.
 */
package com.lorvodex.scalpel.thread

import com.google.gson.annotations.SerializedName
import com.lorvodex.redjson.annotations.RedJsonType
import com.lorvodex.robust.PatchProxy

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor. The default
 * time thresholds rise as complete 30,000, critical 60,000, warning 120,000, normal 240,000 and
 * unknown 300,000. Each instance builds its own nested threshold objects.
 */
@RedJsonType
class ThreadConfig(
    @SerializedName("sample_interval_ms")
    var sampleIntervalMs: Long = 10_000,

    @SerializedName("sample_max_duration_ms")
    var sampleMaxDurationMs: Long = 30_000,

    @SerializedName("warning_threshold_time")
    var warningThresholdTime: Long = 2 * 60 * 1000,

    @SerializedName("critical_threshold_time")
    var criticalThresholdTime: Long = 1 * 60 * 1000,

    @SerializedName("complete_threshold_time")
    var completeThresholdTime: Long = 30 * 1000,

    @SerializedName("normal_threshold_time")
    var normalThresholdTime: Long = 4 * 60 * 1000,

    @SerializedName("unknown_threshold_time")
    var unknownThresholdTime: Long = 5 * 60 * 1000,

    // N次触发线程数阈值检查
    @SerializedName("check_thread_count_trigger_interval")
    var checkThreadCountTriggerInterval: Int = 3,

    // 线程相比基础增加数量阈值
    @SerializedName("inc_thread_count_threshold")
    var incThreadCountThreshold: Int = 50,

    @SerializedName("thread_usage_threshold")
    var threadUsageThreshold: ThreadThreshold = ThreadThreshold(),

    // 相比于基线阈值，增加线程数阈值
    @SerializedName("huge_thread_inc_default")
    var hugeThreadIncDefault: HugeThreadIncreaseThreshold = HugeThreadIncreaseThreshold(),

    // 线程泄漏，阈值
    @SerializedName("thread_leak_threshold")
    var threadLeakThreshold: ThreadLeakThreshold = ThreadLeakThreshold()
) {
    /**
     * Walks the fields as an else-if chain, so the first mismatch sets pass to false and skips the
     * remaining checks. The nested thresholds are compared with their own equals.
     */
    override fun equals(other: Any?): Boolean = PatchProxy.proxy1Para(other, this, ThreadConfig::class.java, 51689).run {
        if (isSupported) return@run result as Boolean

        // The same instance counts as equal without checking any field; null or any other type
        // counts as not equal.
        if (this@ThreadConfig === other) return true
        if (other !is ThreadConfig) return false

        var pass = true

        if (sampleIntervalMs != other.sampleIntervalMs) pass = false
        else if (sampleMaxDurationMs != other.sampleMaxDurationMs) pass = false
        else if (warningThresholdTime != other.warningThresholdTime) pass = false
        else if (criticalThresholdTime != other.criticalThresholdTime) pass = false
        else if (completeThresholdTime != other.completeThresholdTime) pass = false
        else if (normalThresholdTime != other.normalThresholdTime) pass = false
        else if (unknownThresholdTime != other.unknownThresholdTime) pass = false
        else if (checkThreadCountTriggerInterval != other.checkThreadCountTriggerInterval) pass = false
        else if (incThreadCountThreshold != other.incThreadCountThreshold) pass = false
        else if (threadUsageThreshold != other.threadUsageThreshold) pass = false
        else if (hugeThreadIncDefault != other.hugeThreadIncDefault) pass = false
        else if (threadLeakThreshold != other.threadLeakThreshold) pass = false

        return pass
    }

    /**
     * Mixes the same twelve fields with the usual multiplier of 31, so configs that are equal
     * under equals hash alike. A field added to one method has to be added to the other.
     */
    override fun hashCode(): Int {
        var result = sampleIntervalMs.hashCode()
        result = 31 * result + sampleMaxDurationMs.hashCode()
        result = 31 * result + warningThresholdTime.hashCode()
        result = 31 * result + criticalThresholdTime.hashCode()
        result = 31 * result + completeThresholdTime.hashCode()
        result = 31 * result + normalThresholdTime.hashCode()
        result = 31 * result + unknownThresholdTime.hashCode()
        result = 31 * result + checkThreadCountTriggerInterval.hashCode()
        result = 31 * result + incThreadCountThreshold.hashCode()
        result = 31 * result + threadUsageThreshold.hashCode()
        result = 31 * result + hugeThreadIncDefault.hashCode()
        result = 31 * result + threadLeakThreshold.hashCode()
        return result
    }

    /**
     * Nested thresholds appear through their own toString, e.g.
     * hugeThreadIncDefault=HugeThreadIncreaseThreshold(normalLevel=0.0, lowLevel=100.0, ...).
     */
    override fun toString() =
            "ThreadConfig(sampleIntervalMs=$sampleIntervalMs" +
            ", sampleMaxDurationMs=$sampleMaxDurationMs" +
            ", warningThresholdTime=$warningThresholdTime" +
            ", criticalThresholdTime=$criticalThresholdTime" +
            ", completeThresholdTime=$completeThresholdTime" +
            ", normalThresholdTime=$normalThresholdTime" +
            ", unknownThresholdTime=$unknownThresholdTime" +
            ", checkThreadCountTriggerInterval=$checkThreadCountTriggerInterval" +
            ", incThreadCountThreshold=$incThreadCountThreshold" +
            ", threadUsageThreshold=$threadUsageThreshold" +
            ", hugeThreadIncDefault=$hugeThreadIncDefault" +
            ", threadLeakThreshold=$threadLeakThreshold)"
}
