package com.lorvodex.rn.bridge.requestpreload

import androidx.annotation.Keep
import okhttp3.RequestBody

/**
 * 预加载请求的标准数据结构，请求时使用。
 */
@Keep
data class ProcessedPreFetchItem(
    val method: String,
    val url: String,
    val header: Map<String, String>,
    val body: RequestBody?,
    val timeout: Long,
    val responseExpireTime: Long
)
