/*
 * Mutable holder for an ip and host string, both defaulting to empty.
 */
package com.lorvodex.net.measurement

class HttpMetric {
    @JvmField var ip: String = ""
    @JvmField var host: String = ""
}
