/*
 * Holds DNS resolve settings, with address type 0 and timeout -1 by default.
 */
package com.lorvodex.net.probe.entities.data

import com.lorvodex.robust.PatchProxy

/**
 * DnsResolve param
 */
data class DnsParam(
        val addr_type: Int = 0,
        var dns_timeout: Long = -1
) : Param {

    override fun revise() {
        // A true answer skips the inherited revise.
        if (PatchProxy.proxyVoid0Para(this, DnsParam::class.java, 46640)) {
            return
        }
        super.revise()
    }
}
