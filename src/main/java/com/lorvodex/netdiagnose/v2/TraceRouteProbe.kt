/*
 * Traces the route to a host using ping probes: each step pings once with a TTL one higher than
 * the last and appends a TraceRouteInfo to routes. A reply from the host ends the walk, while a
 * time-exceeded reply names an intermediate hop that is pinged again to gather round-trip times.
 * getSummary renders routes once runShell has filled it.
 */
package com.lorvodex.netdiagnose.v2

import com.lorvodex.netdiagnose.v2.entities.PingInfo
import com.lorvodex.netdiagnose.v2.entities.TraceRouteInfo

class TraceRouteProbe constructor(
    val host:String,
    val packetSize:Int?,
    var packetCount:Int?,
    val maxHop:Int,
    val maxNoAckHop:Int,
    val timeout:Int?,
    useNative:Boolean
):IProbe(useNative) {

     /**
      * Defaults: three pings per responding hop, at most 128 hops, and stop after five silent hops
      * in a row.
      */
     class Builder{
         private var host:String? = ""
         private var packetSize:Int? = null
         private var packetCount:Int = 3
         private var maxHop:Int = 128
         private var maxNoAckHop:Int = 5
         private var timeout:Int? = null
         private var useNative:Boolean = false
         fun setHost(host: String): Builder {
             this.host = host
             return this
         }
         fun setMaxHop(maxHop: Int):Builder{
             this.maxHop = maxHop
             return this
         }
         fun setMaxNoAckHop(maxHop: Int):Builder{
             this.maxNoAckHop = maxHop
             return this
         }
         fun setPacketCount(packetCount:Int):Builder{
             this.packetCount = packetCount
             return this
         }
         fun setTimeout(timeout:Int):Builder{
             this.timeout = timeout
             return this
         }
         fun build():TraceRouteProbe{
             return TraceRouteProbe(checkNotNull(host),packetSize,packetCount,maxHop,maxNoAckHop,timeout,useNative)
         }
     }
    /**
     * runShell only appends, one entry per TTL tried, so a second run adds after the first.
     */
    val routes:MutableList<TraceRouteInfo> = mutableListOf()

    companion object

    /**
     * Prints one line per hop, with an extra ",arrived target" line after the hop whose reply came
     * from the target.
     */
    fun getSummary(): String {
        var stringBuilder: StringBuilder? = StringBuilder()
        for (info in this.routes) {
            var next = info.toString()
            stringBuilder?.append(next)
            stringBuilder?.append(System.lineSeparator())
            if (info.end) {
                stringBuilder?.append(",arrived target")
                stringBuilder?.append(System.lineSeparator())
            }
        }
        return stringBuilder?.toString() ?: ""
    }

    override fun runNative() {
        this.runShell()
    }

    override fun runShell() {
        var isArrived = false
        // Counts consecutive silent hops, shadowing the property of the same name; any reply
        // resets it to zero.
        var maxNoAckHop = 0
        var ttl = 1
        // A negative maxNoAckHop disables the silence limit; with 5, the fifth silent hop in a row
        // ends the loop.
        while (!isArrived && ttl <= this.maxHop && (maxNoAckHop < this.maxNoAckHop || this.maxNoAckHop < 0)) {
            var traceRouteInfo:TraceRouteInfo
            val pingProbe: PingProbe = PingProbe.Builder()
                .setHost(host)
                .setCount(1).setPacketSize(packetSize).setTtl(ttl).setTimeout(timeout).setUseNative(isUseNative()).build()
            pingProbe.run()
            if (pingProbe.getAcceptedResults().isNotEmpty()) {
                var pingInfo = (pingProbe.getAcceptedResults()[0] as PingInfo)
                var _temp = pingInfo.host
                traceRouteInfo = TraceRouteInfo(_temp,ttl,true)
                isArrived = true
                maxNoAckHop = 0
            } else {
                if (pingProbe.getExceededResults().isNotEmpty()) {
                    var pingInfo = (pingProbe.getExceededResults()[0] as PingInfo)
                    // Matches only the text between the first parentheses in the reported host,
                    // which becomes the follow-up ping's target.
                    var ipAddressRegExp = "(?<=\\().*?(?=\\))"
                    traceRouteInfo =
                        PingProbe.Builder().setHost(
                            pingInfo.host.matcherForString(
                                ipAddressRegExp,
                                pingInfo.host
                            )
                        ).setCount(packetCount ?: 3).setPacketSize(packetSize)
                            .setTimeout(this.timeout).setUseNative(this.isUseNative()).build()
                            .run {
                                // The follow-up ping has no TTL set, so its accepted replies give
                                // this hop's round-trip times; the hop keeps the unparsed host
                                // string.
                                this.run()
                                TraceRouteInfo(pingInfo.host, ttl, false,
                                    getAcceptedResults().map { (it as PingInfo).time }.toMutableList())
                            }
                    maxNoAckHop = 0
                } else {
                    traceRouteInfo = TraceRouteInfo(seq = ttl)
                    maxNoAckHop++
                }
            }
            routes.add(traceRouteInfo)
            ++ttl
        }
    }
}
