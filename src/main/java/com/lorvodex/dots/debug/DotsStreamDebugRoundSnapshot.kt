/*
 * Carries the fields of one debug round together with its list of frame snapshots as a single
 * value.
 */
package com.lorvodex.dots.debug

internal data class DotsStreamDebugRoundSnapshot(
    var sessionId: String,
    var requestId: String,
    var inputId: String,
    var biz: String,
    var source: String,
    var type: String,
    var startTime: Long,
    var status: String,
    var truncatedFrameCount: Int,
    var frames: List<DotsStreamDebugFrameSnapshot>,
)
