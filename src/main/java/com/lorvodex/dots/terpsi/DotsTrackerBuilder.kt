/*
 * Holds mutable Dots context fields that the track bridge reads. The four page and source strings
 * default to "", and the remaining fields default to null.
 */
package com.lorvodex.dots.terpsi

/**
 * Dots 埋点上下文字段，挂载在 TrackerBuilder 上使用。
 */
class DotsTrackerBuilder {

    var pageId: String = ""
    var refId: String  = ""
    var channelId: String  = ""
    var sourceName: String  = ""
    var messageId: String? = null

    /**
     * Copies all seven fields, including timestamp and sessionId, which are declared after this
     * method.
     */
    fun copy(): DotsTrackerBuilder {

        return DotsTrackerBuilder().also {
            it.pageId = pageId
            it.refId = refId
            it.channelId = channelId
            it.sourceName = sourceName
            it.messageId = messageId
            it.timestamp = timestamp
            it.sessionId = sessionId
        }
    }

    var timestamp: Long? = null
    var sessionId: String? = null

}
