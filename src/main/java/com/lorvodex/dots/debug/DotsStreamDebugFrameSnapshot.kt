/*
 * Mutable record of one received stream frame: its identifiers, raw JSON, and the processing state
 * it reached.
 */
package com.lorvodex.dots.debug

data class DotsStreamDebugFrameSnapshot(
    var index: Int,
    var receiveTime: Long,
    var requestId: String,
    var replyTo: String,
    var seq: Int,
    var type: String,
    var async: Boolean,
    var rawJson: String,
    var state: DotsStreamDebugFrameState,
    var detail: String,
)
