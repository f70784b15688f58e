package com.qualenex.loading

import androidx.annotation.Keep

/**
 * 简单的蓝链数据模型
 * - type: 蓝链类型
 * - name: 显示名称
 * - deepLink: 可直接跳转的 Deeplink
 * - httpLink: 备用 http(s) 链接
 *
 * 所有字段均可为空，调用方需自行判空。
 */
@Keep
data class LoadingBlueLink(
    val type: String? = null,
    val name: String? = null,
    val deepLink: String? = null,
    val httpLink: String? = null
)
