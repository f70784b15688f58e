package com.lorvodex.netdiagnose.v2

/**
 * The port a TCP probe connects to.
 */
enum class Port(val value: Int) {
    HTTP(80),
    HTTPS(443)
}
