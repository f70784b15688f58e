/*
 * Pings a target and returns a PingResult that maps each pinged host to its probe output. In
 * native mode the target string is pinged as given. Otherwise it is resolved through
 * getInetAddress and every returned address is pinged in turn. Each host gets its own PingProbe
 * from createPingProbe.
 */
package com.lorvodex.net.probe.task.concrete

import com.lorvodex.net.probe.entities.SubRequest
import com.lorvodex.net.probe.entities.data.PingParam
import com.lorvodex.net.probe.entities.data.PingResult
import com.lorvodex.net.probe.entities.data.Result
import com.lorvodex.net.probe.task.IProbeTask
import com.lorvodex.netdiagnose.v2.PingProbe

class PingProbeTask(subRequest: SubRequest) : IProbeTask(subRequest) {

    override fun getName(): String {
        return "PingProbeTask"
    }

    override fun runProbe(): Result {
        if (subRequest.param !is PingParam) {
            return PingResult(error_msg = "Not PingParam")
        }
        val pingParam = subRequest.param as PingParam
        val dnsTypeName = getDnsTypeName(pingParam.resolve_type)
        val ipList = ArrayList<String>()
        val pingMap = LinkedHashMap<String, String>()
        //native ping直接使用target, 不做dns解析
        if (pingParam.nativePing) {
            ipList.add(subRequest.target)
            val pingProbe = createPingProbe(subRequest.target, pingParam)
            pingProbe.run()
            pingMap.put(subRequest.target, pingProbe.output.toString())
            // The second argument records which branch ran: true here, false for the resolved
            // path.
            return PingResult(dnsTypeName, true, ipList.joinToString(separator = ";"), pingMap)
        } else {
            val inetAddressList = getInetAddress(getName(), subRequest.target, pingParam.resolve_type, pingParam.dns_timeout)
            if (inetAddressList.isEmpty()) {
                return PingResult(error_msg = "Probe inet list is empty")
            }

            // Probes run one after another, so the total time grows with the number of addresses.
            // The LinkedHashMap keeps resolution order, and a repeated address appears twice in
            // ipList but only once in the map.
            inetAddressList.forEach {
                ipList.add(it.hostAddress)
                val pingProbe = createPingProbe(it.hostAddress, pingParam)
                pingProbe.run()
                pingMap.put(it.hostAddress, pingProbe.output.toString())
            }
            return PingResult(dnsTypeName, false, ipList.joinToString(separator = ";"), pingMap)
        }
    }

    fun createPingProbe(host: String, pingParam: PingParam): PingProbe {
        val builder = PingProbe.Builder()
                .setInterval(pingParam.round_interval)
                .setPacketSize(pingParam.packet_size)
                .setCount(pingParam.packet_count)
                .setHost(host)
        // A timeout is set only when subRequest.timeout is positive; otherwise none is passed to
        // the builder.
        return if (subRequest.timeout > 0) {
            builder.setTimeout(subRequest.timeout).build()
        } else {
            builder.build()
        }
    }

}
