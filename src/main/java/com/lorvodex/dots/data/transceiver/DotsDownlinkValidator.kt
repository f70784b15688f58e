/*
 * Maps one stream frame plus current downlink state to a handling decision.
 */
package com.lorvodex.dots.data.transceiver

import com.lorvodex.dots.entities.stream.DotsStreamAgentResponse

interface DotsDownlinkValidator {
    fun validate(response: DotsStreamAgentResponse, info: DownlinkInfo): DownlinkDecision
}
