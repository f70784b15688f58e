/*
 * Holds the tuning values for dynamic thread-pool expansion, read from JSON through Gson field
 * names. Several accessors keep values in range on read or on write. Each of those accessors first
 * asks PatchProxy whether a patched body handles the call, and returns that result if so.
 */
package com.lorvodex.thread_lib.thread_pool.expansion

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.lorvodex.redjson.annotations.RedJsonType
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.thread_lib.utils.GsonUtils

@Keep
@RedJsonType
class ExpansionConfig() {

  // 动态扩容时，一次扩容的核心线程数量
  @SerializedName("core_thread_expansion_count")
  var coreThreadExpansionCount: Int = 0
    get() {
      // If no patch handles the call, the value reads as at least 1, so the stored default of 0
      // comes back as 1.
      val result: PatchProxyResult = PatchProxy.proxy0Para(
        this@ExpansionConfig,
        ExpansionConfig::class.java, 37836
      )
      if (result.isSupported) {
        return result.result as Int
      }
      return Math.max(1, field)
    }
    set(value) {
      if (PatchProxy.proxyVoid1Para(
          value, this@ExpansionConfig,
          ExpansionConfig::class.java, 37839
        )) {
        return
      }
      // Zero or negative input is stored as 1, so a value of -3 becomes 1.
      field = if (value <= 0) 1 else value
    }

  // idle回收时间
  @SerializedName("idle_recovery_time_ms")
  var idleRecoveryTimeMs: Long = 0L
    set(value) {
      if (PatchProxy.proxyVoid1Para(
          value, this@ExpansionConfig,
          ExpansionConfig::class.java, 37843
        )) {
        return
      }
      // Non-positive input is stored as 2000 ms. There is no clamping getter and the initializer
      // skips this setter, so the value reads 0 until it is set.
      field = if (value <= 0) 2000L else value
    }

  // 最大容忍等待时间，毫秒为单位
  @SerializedName("max_wait_duration_ms")
  var maxWaitDurationMs: Long = 0L
    get() {
      val result: PatchProxyResult = PatchProxy.proxy0Para(
        this@ExpansionConfig,
        ExpansionConfig::class.java, 37827
      )
      if (result.isSupported) {
        return result.result as Long
      }
      // The getter enforces a floor of 10 ms, so a stored 0 or 5 reads as 10.
      return Math.max(10, field)
    }
    set(value) {
      if (PatchProxy.proxyVoid1Para(
          value, this@ExpansionConfig,
          ExpansionConfig::class.java, 37830
        )) {
        return
      }
      // Negative input is stored as 0, which the getter then reports as 10.
      field = if (value <= 0) 0L else value
    }

  @SerializedName("expansion_report_ratio")
  var expansionReportRatio: Float = 0.001f

  @SerializedName("min_expansion_level_for_report_snapshot")
  var minExpansionLevelForReportSnapshot: Int = 3

  @SerializedName("max_expansion_level")
  var maxExpansionLevel: Int = 0

  @SerializedName("min_queue_size_for_expansion_report")
  var minQueueSizeForExpansionReport: Int = 30

  @SerializedName("min_expansion_level_for_force_report_snapshot")
  var minExpansionLevelForForceReportSnapshot: Int = 3

  @SerializedName("expansion_keep_alive_time_in_second")
  var expansionKeepAliveTimeInSecond: Long = 3L
    get() {
      val result: PatchProxyResult = PatchProxy.proxy0Para(
        this@ExpansionConfig,
        ExpansionConfig::class.java, 37848
      )
      if (result.isSupported) {
        return result.result as Long
      }
      // There is no setter, so values below 1 are stored as given but read as 1 second.
      return Math.max(1, field)
    }


  // 是否启用动态扩容
  @SerializedName("enable_dynamic_expansion")
  var enableDynamicExpansion: Boolean = false

  override fun toString(): String {
    // Pretty-prints the instance as JSON for logging.
    return GsonUtils.gsonPretty.toJson(this, object : TypeToken<ExpansionConfig>() {}.type)
  }

  /**
   * The constructor reads the source through its getters and writes through these setters, so
   * copied values come out normalised. For example, a source whose stored maxWaitDurationMs is 0
   * copies as 10. Fields that are not copied here, such as the report thresholds and the
   * keep-alive time, keep their defaults.
   */
  constructor(expansionConfig: ExpansionConfig) : this() {
    this.enableDynamicExpansion = expansionConfig.enableDynamicExpansion
    this.maxWaitDurationMs = expansionConfig.maxWaitDurationMs
    this.coreThreadExpansionCount = expansionConfig.coreThreadExpansionCount
    this.idleRecoveryTimeMs = expansionConfig.idleRecoveryTimeMs
    this.maxExpansionLevel = expansionConfig.maxExpansionLevel
    this.expansionReportRatio = expansionConfig.expansionReportRatio
  }

}
