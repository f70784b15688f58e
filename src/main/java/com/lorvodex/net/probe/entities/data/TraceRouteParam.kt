/*
 * Holds traceroute settings with defaults, and revise resets any non-positive packet count, packet
 * timeout or hop limit to that default.
 */
package com.lorvodex.net.probe.entities.data

import com.lorvodex.robust.PatchProxy

data class TraceRouteParam(
        val resolve_type: Int = 0,
        var dns_timeout: Long = -1,
        var num_packet_per_hop: Int = 3,
        var packet_timeout: Int = 1,
        var max_no_response_hops: Int = 3,
        var max_hops: Int = 30
) : Param {

    override fun revise() {
        if (PatchProxy.proxyVoid0Para(this, TraceRouteParam::class.java, 46960)) {
            return
        }
        // For example, num_packet_per_hop = 0 becomes 3; dns_timeout is never checked, so its -1
        // default survives revise.
        if (num_packet_per_hop <= 0) {
            num_packet_per_hop = 3
        }
        if (packet_timeout <= 0) {
            packet_timeout = 1
        }
        if (max_no_response_hops <= 0) {
            max_no_response_hops = 3
        }
        if (max_hops <= 0) {
            max_hops = 30
        }
    }
}
