/*
 * Holds TCP probe settings; revise coerces port to 443 or 80, so 8080 becomes 80.
 */
package com.lorvodex.net.probe.entities.data

data class TcpParam (
        var port: Int = 443,
        val resolve_type: Int = 0,
        var dns_timeout: Long = -1L
) : Param {
    override fun revise() {
        port.run {
            if (this != 443 && this != 80) {
                port = 80
            }
        }
    }
}
