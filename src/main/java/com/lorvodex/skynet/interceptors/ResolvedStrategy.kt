/*
 * Pairs a retry strategy type with an optional backup host; dedupeKey and strategyCode default to
 * the type's name and code.
 */
package com.lorvodex.skynet.interceptors

import com.lorvodex.skynet.entities.ApiRetryStrategyType

internal data class ResolvedStrategy(
    val type: ApiRetryStrategyType,
    val backupHost: String? = null,
    val dedupeKey: String = type.name,
    val strategyCode: Int = type.code
)
