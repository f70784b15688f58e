/*
 * Resolves the target and runs a TraceRouteProbe toward each address, one after another. Each
 * probe's summary is stored under its address in a TraceRouteResult, together with the
 * semicolon-joined address list.
 */
package com.lorvodex.net.probe.task.concrete

import com.lorvodex.net.probe.entities.SubRequest
import com.lorvodex.net.probe.entities.data.Result
import com.lorvodex.net.probe.entities.data.TraceRouteParam
import com.lorvodex.net.probe.entities.data.TraceRouteResult
import com.lorvodex.net.probe.task.IProbeTask
import com.lorvodex.netdiagnose.v2.TraceRouteProbe

class TraceRouteProbeTask(subRequest: SubRequest) : IProbeTask(subRequest) {
    override fun getName(): String {
        return "TraceRouteProbeTask"
    }

    override fun runProbe(): Result {
        if (subRequest.param !is TraceRouteParam) {
            return TraceRouteResult(error_msg = "Not TraceRouteParam")
        }
        val tcpParam = subRequest.param as TraceRouteParam
        val dnsTypeName = getDnsTypeName(tcpParam.resolve_type)
        // An empty resolution ends the task with an error before any trace starts.
        val inetAddressList = getInetAddress(getName(), subRequest.target, tcpParam.resolve_type, tcpParam.dns_timeout)
        if (inetAddressList.isEmpty()) {
            return TraceRouteResult(error_msg = "Probe inet list is empty")
        }
        val ipList = ArrayList<String>()
        val pingMap = LinkedHashMap<String, String>()
        inetAddressList.forEach {
            ipList.add(it.hostAddress)
            // Hop limits, packets per hop and the per-packet timeout come straight from the
            // TraceRouteParam. Each address gets a fresh probe, and a repeated address overwrites
            // its earlier summary in the map.
            val tcpProbe = TraceRouteProbe
                    .Builder()
                    .setHost(it.hostAddress)
                    .setPacketCount(tcpParam.num_packet_per_hop)
                    .setTimeout(tcpParam.packet_timeout)
                    .setMaxNoAckHop(tcpParam.max_no_response_hops)
                    .setMaxHop(tcpParam.max_hops)
                    .build()
            tcpProbe.run()
            pingMap.put(it.hostAddress, tcpProbe.getSummary())
        }

        return TraceRouteResult(dnsTypeName, ipList.joinToString(separator = ";"), pingMap)
    }
}
