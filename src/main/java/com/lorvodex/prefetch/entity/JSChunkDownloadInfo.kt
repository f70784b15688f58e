package com.lorvodex.prefetch.entity

import com.lorvodex.prefetch.external.XyJSChunkPrefetchApiListener

/**
 * description: JSChunk资源预加载载体，用来作为下载队列的比较对象，拿来区分是否是同一个任务
 * @param url 资源url
 * @param lastUseTime JSChunk上次使用时间
 * @param callback 回调
 */
data class JSChunkDownloadInfo(
    var url: String = "",
    var md5: String = "",
    var lastUseTime: Long = 0L,
    val callback: XyJSChunkPrefetchApiListener? = null,
    var triggerByPrePush: Boolean = false
)
