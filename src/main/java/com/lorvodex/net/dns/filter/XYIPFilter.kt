/*
 * Contract for turning a resolved address list into a new mutable list.
 */
package com.lorvodex.net.dns.filter

import java.net.InetAddress

public interface XYIPFilter {
    fun filter(source: List<InetAddress>): MutableList<InetAddress>
}
