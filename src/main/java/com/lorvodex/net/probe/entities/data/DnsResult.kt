/*
 * Carries a DNS query's resolve type, IP list and error message.
 */
package com.lorvodex.net.probe.entities.data

import com.lorvodex.robust.PatchProxy

/**
 * DNS Query Result
 */
data class DnsResult(
    val resolve_type: String? = "",
    val ip_list: List<String>? = null,
    override var error_msg: String = ""
) : Result() {
    override fun isOk(): Boolean {
        val result = PatchProxy.proxy0Para(this, DnsResult::class.java, 46654)
        // A supported PatchProxy answer replaces the local check.
        if (result.isSupported) {
            return result.result as Boolean
        }
        // A null or empty ip_list counts as failure, whatever error_msg holds.
        return !(ip_list.isNullOrEmpty())
    }
}
