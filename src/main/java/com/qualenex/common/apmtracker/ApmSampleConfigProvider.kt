/*
 * Decides which APM events get sampled. The config is read from the config center once, on first
 * access, with an empty default as fallback. It is then indexed two ways: by each group's event
 * names and by per-event entries. getSampleRate takes the group rate first, then the event rate,
 * then the default. isHit hashes the group name plus a stable id into a bucket and compares it
 * with the rate, so the same id always gets the same decision.
 */
package com.qualenex.common.apmtracker

import com.google.gson.reflect.TypeToken
import com.lorvodex.configcenter.defaultCenter
import com.lorvodex.xhs.log.XHSLog

internal object ApmSampleConfigProvider {
    private const val TAG = "dian-ApmSampleConfig"
    private const val CONFIG_KEY = "diandian_apm_sample_config"

    private const val HASH_SEED = 1125899906842597L

    val config: ApmSampleConfig by lazy {
        val config = defaultCenter.getValueJustOnceNotNull(
            CONFIG_KEY,
            object : TypeToken<ApmSampleConfig>() {}.type,
            ApmSampleConfig()
        )
        XHSLog.infoAppLog(
            TAG,
            "loadConfig enabled=${config.enabled} defaultSampleRate=${config.defaultSampleRate} groups=${config.groups.size} events=${config.events.size}"
        )
        config
    }

    /**
     * Blank names are skipped, and an event listed in several groups maps to the last such group,
     * because put overwrites.
     */
    private val groupByEventName: Map<String, ApmSampleGroupConfig> by lazy {
        buildMap {
            for (group in config.groups) {
                for (eventName in group.eventNames.filter { it.isNotBlank() }) {
                    put(eventName, group)
                }
            }
        }
    }

    /**
     * For duplicate event names, associate keeps the last entry; rates are clamped here once
     * rather than on every lookup.
     */
    private val sampleRateByEventName: Map<String, Double> by lazy {
        config.events
            .filter { it.eventName.isNotBlank() }
            .associate { it.eventName to coerceSampleRate(it.sampleRate) }
    }

    fun isEnabled(): Boolean {
        return config.enabled
    }

    fun getSampleRate(eventName: String): Double {
        if (!config.enabled) {
            return 0.0
        }
        // Returning 0.0 when disabled makes isHit reject every event that is given this rate.
        return groupByEventName[eventName]?.let { coerceSampleRate(it.sampleRate) }
            ?: sampleRateByEventName[eventName]
            ?: coerceSampleRate(config.defaultSampleRate)
    }

    fun isHit(
        taskId: String?,
        eventName: String,
        eventUnionId: String?,
        sampleRate: Double,
        timeStamp: String?
    ): Boolean {
        val effectiveSampleRate = coerceSampleRate(sampleRate)
        if (effectiveSampleRate >= 1.0) return true
        if (effectiveSampleRate <= 0.0) return false

        // All events in one group share the group name in the key, so a given id is kept or
        // dropped for the whole group together.
        val groupName = groupByEventName[eventName]?.groupName?.takeIf { it.isNotBlank() } ?: eventName
        // The id comes from the union id, then the task id, then the timestamp; if all are null or
        // blank, the event is always kept.
        val stableId = eventUnionId?.takeIf { it.isNotBlank() }
            ?: taskId?.takeIf { it.isNotBlank() }
            ?: timeStamp?.takeIf { it.isNotBlank() }
            ?: return true
        val bucket = sampleBucket("$groupName#$stableId")
        // For example, a rate of 0.1 keeps only keys whose bucket is below 0.1.
        return bucket < effectiveSampleRate
    }

    fun getEventUnionId(taskId: String?): String? {
        return taskId?.takeIf { it.isNotBlank() }
    }

    fun coerceSampleRate(sampleRate: Double): Double {
        return sampleRate.coerceIn(0.0, 1.0)
    }

    // Stable hash of the key, mapped into [0, 1].
    private fun sampleBucket(seed: String): Double {
        var hash = HASH_SEED
        for (ch in seed) {
            hash = hash * 31 + ch.code.toLong()
        }
        // The Long arithmetic above wraps on overflow, so the hash can go negative; clearing the
        // sign bit keeps the ratio non-negative.
        val positive = hash and Long.MAX_VALUE
        return positive.toDouble() / Long.MAX_VALUE.toDouble()
    }
}
