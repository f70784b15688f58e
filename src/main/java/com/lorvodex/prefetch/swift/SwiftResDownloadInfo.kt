package com.lorvodex.prefetch.swift

import com.lorvodex.prefetch.entity.XyPrefetchResDownloadInfo

/**
 * Swift 框架维护的资源下载信息（轻量化，仅请求地址和优先级等）
 **/
class SwiftResDownloadInfo(
    url: String = "",
    priority: Int = 0,
    reserveDay: Int = 0,
    scene: String? = null,
    type: String = "static",
    val extraInfo: SwiftResExtraInfo? = null
) : XyPrefetchResDownloadInfo(url, priority, reserveDay, scene, type)
