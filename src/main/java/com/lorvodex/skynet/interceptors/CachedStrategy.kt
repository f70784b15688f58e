package com.lorvodex.skynet.interceptors

import com.lorvodex.skynet.entities.ApiRetryStrategyType

/**
 * 已缓存的成功重试策略。
 *
 * @property type         成功的策略类型
 * @property backupHost   备份域名（仅 BACKUP_HOST 有值）
 * @property cachedAtMs   缓存写入时间
 */
internal data class CachedStrategy(
    val type: ApiRetryStrategyType,
    val backupHost: String? = null,
    val cachedAtMs: Long = System.currentTimeMillis(),
)
