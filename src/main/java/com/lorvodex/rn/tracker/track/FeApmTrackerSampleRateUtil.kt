/*
 * Resolves a sampling rate for each metric from two config-center entries and decides whether an
 * APM event is reported. Both entries are read once, lazily. The System category is copied when
 * the object initializes, so later config changes are not seen in this process. shouldSample
 * resolves the rate, stores it on the event fields and passes it to SampleUtils.isHit.
 */
package com.lorvodex.rn.tracker.track

import com.google.gson.annotations.SerializedName
import com.lorvodex.android.tracker_sample.SampleUtils
import com.lorvodex.configcenter.getDefaultCenter
import com.lorvodex.configcenter.getValueJustOnceNotNull
import com.lorvodex.rn.common.provider.AppProviderManager
import com.lorvodex.rn.tracker.FeApmTracker

object FeApmTrackerSampleRateUtil {

    /**
     * Read only once. When nothing is delivered, the default config has enable false, so every
     * rate resolves to 1.0.
     */
    private val feApmSampleDsl by lazy {
        getDefaultCenter().getValueJustOnceNotNull<FeApmTrackerSampleRateConfig>("andr_apm_samples", FeApmTrackerSampleRateConfig())
    }

    // 缺省的采样率放在 System 分类下
    private val systemSampleRates = config().metrics?.get("System") ?: mutableMapOf()

    private val sampleRateMapV1 by lazy {
        getDefaultCenter().getValueJustOnceNotNull<MutableMap<String, Double>>("android_fe_apm_sample_rate", mutableMapOf())
    }


    /**
     * @param key 指标名
     * @param category 产物名，用于查找细化的采样率
     * @param defaultSimplingRate 各级配置都取不到采样率时使用
     */
    fun sampleRateOf(key: String, category: String, defaultSimplingRate: Double?): Double {
        // Example of the lookup order: with enable true and metrics {System: {load: 0.1}},
        // category home has no load entry, so the call returns 0.1 from the System copy. A key
        // found in neither map falls through to the V1 map, then to the caller's default, then to
        // 1.0.
        if (config().enable.not()) return 1.0 // 全局关闭采样，采样率为1
        if (config().metrics == null) return 1.0 // 从未下发 andr_apm_samples 的 metrics，采样率为1

        // 给每一个事件（组件、页面）配置细化的采样率，匹配不上（包括category不匹配），采取系统采样率
        config().metrics?.get(category)?.get(key)?.let { return it }
        // 取不到配置的组件采样，取系统采样率
        systemSampleRates[key]?.let { return it }
        // 取不到配置的系统采样率，采用V1系统采样率
        sampleRateMap()[key]?.let { return it }

        // 采样率都取不到，取传入的默认采样率
        return defaultSimplingRate ?: 1.0
    }

    /**
     * Debug hosts return true before contextSimpling is written. Otherwise the resolved rate is
     * stored on the fields, so each event carries the rate it was sampled at.
     */
    fun shouldSample(fields: FeApmTracker.FeApmCommonFields, defaultSimplingRate: Double?): Boolean {
        // 调试包不过采样，直接上报
        val enabled = AppProviderManager.getInstance().hostProxy?.isDebug() ?: false
        if (enabled) return true

        val acceptRate: Double = sampleRateOf(fields.measurementName, fields.contextArtifactName, defaultSimplingRate)
        fields.contextSimpling = acceptRate
        return SampleUtils.isHit(acceptRate)
    }

    private fun config(): FeApmTrackerSampleRateConfig = feApmSampleDsl

    private fun sampleRateMap(): MutableMap<String, Double> = sampleRateMapV1

    /**
     * Gson-mapped shape of andr_apm_samples. Metrics are keyed first by category, then by metric
     * name.
     */
    data class FeApmTrackerSampleRateConfig(
        @SerializedName("enable")
        val enable: Boolean = false,
        @SerializedName("metrics")
        val metrics: MutableMap<String, Map<String, Double>>? = null,
    )
}
