/*
 * Five outcomes for handling a downlink message; only Drop carries data, a reason string.
 */
package com.lorvodex.dots.data.transceiver

sealed class DownlinkDecision {
    data object Accept : DownlinkDecision()
    data class Drop(val reason: String) : DownlinkDecision()
    data object BufferUntilReady : DownlinkDecision()
    data object AcceptAsAsync : DownlinkDecision()
    data object TryAttachDirect : DownlinkDecision()
}
