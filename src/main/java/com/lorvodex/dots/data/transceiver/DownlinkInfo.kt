/*
 * Immutable snapshot of downlink session, input and request ids plus receiving flag.
 */
package com.lorvodex.dots.data.transceiver

data class DownlinkInfo(
    val sessionId: String,
    val currentInputId: String,
    val currentRequestId: String,
    val receiving: Boolean
)
