package com.lorvodex.net.factory

import com.google.gson.JsonParser
import com.lorvodex.net.XYNetworkToolkit
import com.lorvodex.net.probe.ProbeType
import com.lorvodex.net.probe.entities.ProbeInfo
import com.lorvodex.net.probe.entities.data.HttpParam
import com.lorvodex.net.probe.entities.data.TcpParam
import com.lorvodex.net.utils.parseJsonObject
import com.lorvodex.robust.PatchProxy

/**
 * Fixed set of automatic probes. Each params is an HttpParam or TcpParam serialized to JSON and
 * parsed back into a JSON object, and each name identifies its variant.
 */
object NetProbeJobFactory : INetProbeJobFactory {
    override fun createProbeJobs(): List<ProbeInfo> {
        val patchRedirect = PatchProxy.proxy0Para(this, NetProbeJobFactory::class.java, 42516)
        if (patchRedirect.isSupported) {
            return patchRedirect.result as MutableList<ProbeInfo>
        }
        val probeInfoList = mutableListOf<ProbeInfo>()
        // No params, so this probe runs with the HTTP defaults that the other HTTP probes vary one
        // field at a time.
        probeInfoList.add(ProbeInfo(ProbeType.HTTP_PROBE.type, "auto_probe_http"))
        probeInfoList.add(ProbeInfo(ProbeType.HTTP_PROBE.type, "auto_probe_https", params = JsonParser().parseJsonObject(XYNetworkToolkit.toJson(HttpParam(force_https = true)))))
        probeInfoList.add(ProbeInfo(ProbeType.HTTP_PROBE.type, "auto_probe_no_http_proxy", params = JsonParser().parseJsonObject(XYNetworkToolkit.toJson(HttpParam(bypass_http_proxy = true)))))
        // The v6 and v4 probes differ only in custom_dns_query_type, 2 and 1.
        probeInfoList.add(ProbeInfo(ProbeType.HTTP_PROBE.type, "auto_probe_http_only_v6", params = JsonParser().parseJsonObject(XYNetworkToolkit.toJson(HttpParam(custom_dns_query_type = 2)))))
        probeInfoList.add(ProbeInfo(ProbeType.HTTP_PROBE.type, "auto_probe_http_only_v4", params = JsonParser().parseJsonObject(XYNetworkToolkit.toJson(HttpParam(custom_dns_query_type = 1)))))
        // The resolve_type values 3 and 4 match the DNS probes below, where the DNS type is the ProbeInfo
        // type instead of part of params.
        probeInfoList.add(ProbeInfo(ProbeType.HTTP_PROBE.type, "auto_probe_http_only_local_dns", params = JsonParser().parseJsonObject(XYNetworkToolkit.toJson(HttpParam(resolve_type = 3)))))
        probeInfoList.add(ProbeInfo(ProbeType.HTTP_PROBE.type, "auto_probe_http_only_http_dns", params = JsonParser().parseJsonObject(XYNetworkToolkit.toJson(HttpParam(resolve_type = 4)))))
        // HTTP byte ranges are inclusive, so these request 101 and 1601 bytes.
        probeInfoList.add(ProbeInfo(ProbeType.HTTP_PROBE.type, "auto_probe_mtu_small", params = JsonParser().parseJsonObject(XYNetworkToolkit.toJson(HttpParam(header_list = listOf("Range:bytes=0-100"))))))
        probeInfoList.add(ProbeInfo(ProbeType.HTTP_PROBE.type, "auto_probe_mtu_large", params = JsonParser().parseJsonObject(XYNetworkToolkit.toJson(HttpParam(header_list = listOf("Range:bytes=0-1600"))))))

        // Repeats both range sizes with custom_dns_query_type 2, then with 1.
        probeInfoList.add(ProbeInfo(ProbeType.HTTP_PROBE.type, "auto_probe_mtu_small_v6", params = JsonParser().parseJsonObject(XYNetworkToolkit.toJson(HttpParam(header_list = listOf("Range:bytes=0-100"), custom_dns_query_type = 2)))))
        probeInfoList.add(ProbeInfo(ProbeType.HTTP_PROBE.type, "auto_probe_mtu_large_v6", params = JsonParser().parseJsonObject(XYNetworkToolkit.toJson(HttpParam(header_list = listOf("Range:bytes=0-1600"), custom_dns_query_type = 2)))))

        probeInfoList.add(ProbeInfo(ProbeType.HTTP_PROBE.type, "auto_probe_mtu_small_v4", params = JsonParser().parseJsonObject(XYNetworkToolkit.toJson(HttpParam(header_list = listOf("Range:bytes=0-100"), custom_dns_query_type = 1)))))
        probeInfoList.add(ProbeInfo(ProbeType.HTTP_PROBE.type, "auto_probe_mtu_large_v4", params = JsonParser().parseJsonObject(XYNetworkToolkit.toJson(HttpParam(header_list = listOf("Range:bytes=0-1600"), custom_dns_query_type = 1)))))

        probeInfoList.add(ProbeInfo(ProbeType.DNS_PROBE.type, "auto_probe_dns"))
        probeInfoList.add(ProbeInfo(ProbeType.DNS_PROBE.type, "auto_probe_dns_local", type = 3))
        probeInfoList.add(ProbeInfo(ProbeType.DNS_PROBE.type, "auto_probe_dns_httpdns", type = 4))

        // Only the port-80 probe sets a port in params; this one uses the TcpParam default.
        probeInfoList.add(ProbeInfo(ProbeType.TCP_PROBE.type, "auto_probe_tcp_443"))
        probeInfoList.add(ProbeInfo(ProbeType.TCP_PROBE.type, "auto_probe_tcp_80", params = JsonParser().parseJsonObject(XYNetworkToolkit.toJson(TcpParam(port = 80)))))
        // Ping probe with no params, using defaults.
        probeInfoList.add(ProbeInfo(ProbeType.PING_PROBE.type, "auto_probe_ping"))
        return probeInfoList
    }
}
