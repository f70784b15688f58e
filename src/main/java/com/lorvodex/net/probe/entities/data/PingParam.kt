/*
 * Holds ping settings, and revise resets a non-positive packet count or interval to its default
 * unless PatchProxy takes the call.
 */
package com.lorvodex.net.probe.entities.data

import com.lorvodex.robust.PatchProxy

data class PingParam (
        val resolve_type: Int = 0,
        var dns_timeout: Long = -1,
        var packet_count: Int = 5, // ping包个数
        var packet_size: Int? = null, // ping包大小
        var round_interval: Double = 1.0,
        var nativePing: Boolean = false
):Param {

    override fun revise() {
        if (PatchProxy.proxyVoid0Para(this, PingParam::class.java, 46798)) {
            return
        }

        // For example, a packet_count of 0 becomes 5 and a round_interval of -0.5 becomes 1.0.
        if (packet_count <= 0) packet_count = 5
        if (round_interval <= 0) round_interval = 1.0
    }
}
