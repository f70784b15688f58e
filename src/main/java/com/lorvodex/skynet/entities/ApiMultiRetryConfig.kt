package com.lorvodex.skynet.entities

import com.google.gson.annotations.SerializedName
import com.lorvodex.redjson.annotations.RedJsonType

/**
 * API多地址降级重试配置
 *
 * @property enable 多地址降级重试总开关
 * @property compositeDelayMs 延迟毫秒数
 * @property fastTimeoutMs 快速超时阈值毫秒数
 * @property cooldownMs 冷却时间毫秒数
 * @property allowedPaths API路径白名单
 * @property backupHostMap 主备域名映射表，主域名 -> 备用地址列表
 * @property retryStrategyList 重试策略顺序列表
 * @property strategyTtlMs 策略缓存有效期毫秒数
 * @property fastTimeoutBlacklist 快速超时黑名单
 * @property cellNetworkCooldownMs 蜂窝网络下的冷却时间毫秒数
 * @property pathOverrideMap Path粒度配置覆盖（按path精确覆盖部分字段）
 */
@RedJsonType
data class ApiMultiRetryConfig(
    @SerializedName("enable") var enable: Boolean = false,
    @SerializedName("composite_delay_ms") var compositeDelayMs: Long = 2000,
    @SerializedName("fast_timeout_ms") var fastTimeoutMs: Int = 1000,
    @SerializedName("cooldown_ms") var cooldownMs: Long = 10000,
    @SerializedName("allowed_paths") var allowedPaths: List<String> = emptyList(),
    @SerializedName("backup_host_map") var backupHostMap: Map<String, List<String>> = emptyMap(),
    @SerializedName("retry_strategy_list") var retryStrategyList: List<Int> = emptyList(),
    @SerializedName("strategy_ttl_ms") var strategyTtlMs: Long = 300000,
    @SerializedName("fast_timeout_blacklist") var fastTimeoutBlacklist: List<Int> = emptyList(),
    @SerializedName("cell_network_cooldown_ms") var cellNetworkCooldownMs: Long = 30000,
    @SerializedName("path_override_map") var pathOverrideMap: Map<String, ApiPathOverrideConfig> = emptyMap()
) {
    /**
     * 获取指定path的延迟毫秒数（优先使用path覆盖配置）
     */
    fun effectiveDelayMs(path: String): Long {
        // The override is looked up by exact path key; no prefix or pattern matching is done.
        val override = pathOverrideMap[path]
        // Falls back to the global value when the path has no override, e.g. global 2000 and
        // override 500 gives 500 for that path and 2000 for any other.
        return override?.compositeDelayMs ?: compositeDelayMs
    }

    /**
     * 获取指定path的快速超时阈值毫秒数（优先使用path覆盖配置）
     */
    fun effectiveFastTimeoutMs(path: String): Int {
        // Same exact-path rule as effectiveDelayMs; only this field is read from the override.
        val override = pathOverrideMap[path]
        return override?.fastTimeoutMs ?: fastTimeoutMs
    }
}
