/*
 * Carries three fields about an upstream send, all marked @Transient.
 */
package com.lorvodex.dots.data.transceiver

data class DotsUpstreamTransportResult(
    @Transient val fromHttp: Boolean?,
    @Transient val fallbackConfigured: Boolean,
    @Transient val outcome: String
)
