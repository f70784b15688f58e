/*
 * Maps each probe kind to the lowercase type string used in worker thread names.
 */
package com.lorvodex.net.probe

/**
 * 探测类型
 */
enum class ProbeType(var type: String) {
    HTTP_PROBE("http"),
    DNS_PROBE("dns"),
    TCP_PROBE("tcp"),
    PING_PROBE("ping"),
    TRACEROUTE_PROBE("traceroute"),
    UNKNOWN("unknown")
}
