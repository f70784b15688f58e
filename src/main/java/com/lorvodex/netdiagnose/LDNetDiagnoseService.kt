package com.lorvodex.netdiagnose

import android.content.Context
import android.util.Pair
import com.lorvodex.netdiagnose.utils.LDNetUtil
import com.lorvodex.netdiagnose.v2.Port
import com.lorvodex.netdiagnose.v2.TCPProbe
import java.net.InetAddress

/**
 * Diagnoses the network towards each domain: resolves it (timed) and times a TCP connect to every address on the
 * HTTPS port. Each domain's results go to its DomainInfoUpdate, every log step to the listener, and the whole log
 * is returned.
 */
class LDNetDiagnoseService(
    private val context: Context,
    private val domains: Map<String, DomainInfoUpdate?>,
    private val listener: LDNetDiagnoseListener
) {
    private val log = StringBuilder()

    /** Runs on the calling thread; blocks until every domain is done. */
    fun startNetDiagnosis(): String {
        step("网络类型: ${LDNetUtil.getNetworkType(context)}\n")
        domains.forEach { (domain, update) ->
            step("\n开始诊断 $domain\n")
            val host = LDNetUtil.resolveHostWithTime(domain)
            @Suppress("UNCHECKED_CAST")
            val addresses = (host["remoteInet"] as Array<InetAddress>?).orEmpty()
            val info = mutableListOf(
                Pair.create("DNS解析耗时", "${host["useTime"]}ms"),
                Pair.create("IP", addresses.joinToString(",") { it.hostAddress.orEmpty() })
            )
            step("DNS解析: ${info[1].second} (${info[0].second})\n")
            addresses.forEach { address ->
                val probe = TCPProbe.Builder().setAddress(address).setPort(Port.HTTPS).build()
                probe.run()
                val time = probe.getResults().firstOrNull() ?: -1
                val result = if (time >= 0) "${time}ms" else "失败($time)"
                info.add(Pair.create("TCP ${address.hostAddress}", result))
                step("TCP连接 ${address.hostAddress}:${Port.HTTPS.value}: $result\n")
            }
            update?.onDomainInfoUpdated(info)
        }
        step("\n诊断结束\n")
        return log.toString()
    }

    private fun step(text: String) {
        log.append(text)
        listener.onNetDiagnoseUpdated(text)
    }
}
