/*
 * Resolves the target and runs a TCPProbe against each address in order, collecting per-address
 * timing strings into a TcpResult along with the semicolon-joined address list.
 */
package com.lorvodex.net.probe.task.concrete

import com.lorvodex.net.probe.entities.SubRequest
import com.lorvodex.net.probe.entities.data.Result
import com.lorvodex.net.probe.entities.data.TcpParam
import com.lorvodex.net.probe.entities.data.TcpResult
import com.lorvodex.net.probe.task.IProbeTask
import com.lorvodex.netdiagnose.v2.Port
import com.lorvodex.netdiagnose.v2.TCPProbe

class TcpProbeTask(subRequest: SubRequest) : IProbeTask(subRequest) {
    override fun getName(): String {
        return "TcpProbeTask"
    }

    override fun runProbe(): Result {
        if (subRequest.param !is TcpParam) {
            return TcpResult(error_msg = "Not TcpParam")
        }
        val tcpParam = subRequest.param as TcpParam
        val dnsTypeName = getDnsTypeName(tcpParam.resolve_type)
        val inetAddressList = getInetAddress(getName(), subRequest.target, tcpParam.resolve_type, tcpParam.dns_timeout)
        if (inetAddressList.isEmpty()) {
            return TcpResult(error_msg = "Probe inet list is empty")
        }
        val ipList = ArrayList<String>()
        val pingMap = LinkedHashMap<String, String>()
        inetAddressList.forEach {
            ipList.add(it.hostAddress)
            // Only a port equal to Port.HTTPS.value selects HTTPS; any other port, such as 8080,
            // is probed as Port.HTTP. The timeout is subRequest.timeout times 1000, so 5 becomes
            // 5000.
            val tcpProbe = TCPProbe
                    .Builder()
                    .setPort(if (tcpParam.port == Port.HTTPS.value) Port.HTTPS else Port.HTTP)
                    .setTimeOut(subRequest.timeout * 1000)
                    .setAddress(it)
                    .build()
            tcpProbe.run()
            // The results are joined with spaces and a single trailing "ms", so [12, 15] gives "12
            // 15ms" and an empty list gives "ms".
            pingMap.put(it.hostAddress, tcpProbe.getResults().joinToString(separator = " " ,postfix = "ms"))
        }

        return TcpResult(ipList.joinToString(separator = ";"), dnsTypeName, pingMap)
    }
}
