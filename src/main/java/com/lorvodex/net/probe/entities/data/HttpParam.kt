/*
 * Holds request, DNS, timeout and engine settings in a data class implementing Param, whose revise
 * call is first offered to PatchProxy.
 */
package com.lorvodex.net.probe.entities.data

import com.lorvodex.robust.PatchProxy

/**
 * Every field has a default, so an instance can be built with no arguments; only media_type, body
 * and dns_timeout are var, and dns_timeout alone defaults to -1.
 */
data class HttpParam(
    val dns_iplist: List<String> = listOf(),
    val header_list: List<String> = listOf(),
    val business_type: Int = 0,
    var media_type: String = "",
    var body: String = "",
    val resolve_type: Int = 0,
    var dns_timeout: Long = -1,
    val connect_timeout: Long = 0,
    val read_timeout: Long = 0,
    val write_timeout: Long = 0,
    val net_engine: Int = 0,
    val force_https: Boolean = false,
    val ignore_http_cache: Boolean = false,
    val bypass_http_proxy: Boolean = false,
    val disable_alt_svc: Boolean = false,
    val disable_http2: Boolean = false,
    val custom_connect_id: Int = 0,
    val custom_dns_query_type: Int = 0,
    val probe_when_fail: Boolean = false,
    val probe_when_err: List<String> = listOf()
) : Param {
    override fun revise() {
        // A true result skips Param's revise entirely; otherwise super.revise() runs.
        if (PatchProxy.proxyVoid0Para(this, HttpParam::class.java, 46696)) {
            return
        }
        super.revise()
    }
}
