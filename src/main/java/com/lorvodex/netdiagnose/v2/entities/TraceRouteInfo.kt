/*
 * One traceroute hop: responding host or "*" when silent, its TTL as seq, whether it reached the
 * target, and round-trip times.
 */
package com.lorvodex.netdiagnose.v2.entities

data class TraceRouteInfo(
    val host:String = "*",
    val seq:Int,
    val end:Boolean = false,
    val rtts:MutableList<Double> = mutableListOf()
){

    /**
     * Renders e.g. "host seq=3 1.2 ms 1.5 ms"; a silent hop prints "* seq=4".
     */
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append(host)
        sb.append(" seq=${seq}")
        for (rtt in rtts){
            sb.append(" $rtt ms")
        }
        return sb.toString()
    }
}
