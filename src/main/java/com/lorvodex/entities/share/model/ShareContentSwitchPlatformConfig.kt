/*
 * Holds share-content platform switches, with both switches off by default, string-typed delay and
 * timeout thresholds, and a share-code fallback flag.
 */
package com.lorvodex.entities.share.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor that Gson uses. A
 * missing key keeps its default; for example, an absent requestTimeoutThreshold stays "800", which
 * callers must parse.
 */
data class ShareContentSwitchPlatformConfig(
    /** 主开关 */
    @SerializedName("mainSwitch")
    var mainSwitch: Boolean = false,
    /** 海外用户开关 */
    @SerializedName("overseaUserSwitch")
    var overseaUserSwitch: Boolean = false,
    /** 延迟展示loading */
    @SerializedName("loadingDelayTime")
    var loadingDelayTime: String = "500",
    /** 内容请求超时阈值 默认800 */
    @SerializedName("requestTimeoutThreshold")
    var requestTimeoutThreshold: String = "800",
    /** 图片下载超时阈值 默认1500 */
    @SerializedName("imageLoadTimeoutThreshold")
    var imageLoadTimeoutThreshold: String = "1500",
    @SerializedName("shareCodeAsFallback")
    var shareCodeAsFallback: Boolean = false
)
