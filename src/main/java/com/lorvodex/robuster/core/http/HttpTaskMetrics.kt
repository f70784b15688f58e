package com.lorvodex.robuster.core.http

/**
 * Metrics of the last upload request: the CDN IP it reached, null until a request has connected.
 */
object HttpTaskMetrics {
    @Volatile
    var cdnIp: String? = null
}
