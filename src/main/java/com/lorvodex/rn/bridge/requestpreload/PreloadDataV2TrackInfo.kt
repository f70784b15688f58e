package com.lorvodex.rn.bridge.requestpreload

// 点位埋点数据
class PreloadDataV2TrackInfo {
    // 原url
    var sourceUrl: String? = null
    // page name
    var pageName: String? = null
    // request start time
    var startTime: Long? = null
    // request end time
    var endTime: Long? = null
    // preload data v2 request id
    var requestId: String? = null
    // error info
    var errorMessage: String? = null
    // network request status code
    var statusCode: Int? = null
    // cache hit time
    var cacheHitTime: Long? = null
    // 网络请求时长
    var fetchTime: Long? = null
    // re request count
    var retryCount: Int? = null
}
