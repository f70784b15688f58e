/*
 * Two IP stack kinds, each carrying its name as str.
 */
package com.lorvodex.net.status

enum class XYIpType(val str: String) {
    IPV4("IPV4"),
    IPV6("IPV6")
}
