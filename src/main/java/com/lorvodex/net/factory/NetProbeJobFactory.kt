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
 * Fixed set of automatic probes. Each ext is an HttpParam or TcpParam serialized to JSON and
 * parsed back into a JSON object, and each name identifies its variant.
 */
object NetProbeJobFactory : INetProbeJobFactory {
    override fun createProbeJobs(): List<ProbeInfo> {
        val patchRedirect = PatchProxy.proxy0Para(this, NetProbeJobFactory::class.java, 42516)
        if (patchRedirect.isSupported) {
            return patchRedirect.result as MutableList<ProbeInfo>
        }
        val probeInfoList = mutableListOf<ProbeInfo>()
        // No ext, so this probe runs with the HTTP defaults that the other HTTP probes vary one
        // field at a time.
        probeInfoList.add(ProbeInfo(ProbeType.HTTP_PROBE.type, "auto_probe_http"))
        probeInfoList.add(ProbeInfo(ProbeType.HTTP_PROBE.type, "auto_probe_https", ext = JsonParser().parseJsonObject(XYNetworkToolkit.toJson(HttpParam(https = true)))))
        probeInfoList.add(ProbeInfo(ProbeType.HTTP_PROBE.type, "auto_probe_no_http_proxy", ext = JsonParser().parseJsonObject(XYNetworkToolkit.toJson(HttpParam(useSystemProxy = true)))))
        // The v6 and v4 probes differ only in ipType, 2 and 1.
        probeInfoList.add(ProbeInfo(ProbeType.HTTP_PROBE.type, "auto_probe_http_only_v6", ext = JsonParser().parseJsonObject(XYNetworkToolkit.toJson(HttpParam(ipType = 2)))))
        probeInfoList.add(ProbeInfo(ProbeType.HTTP_PROBE.type, "auto_probe_http_only_v4", ext = JsonParser().parseJsonObject(XYNetworkToolkit.toJson(HttpParam(ipType = 1)))))
        // The dnsType values 3 and 4 match the DNS probes below, where dnsType is a constructor
        // argument instead of part of ext.
        probeInfoList.add(ProbeInfo(ProbeType.HTTP_PROBE.type, "auto_probe_http_only_local_dns", ext = JsonParser().parseJsonObject(XYNetworkToolkit.toJson(HttpParam(dnsType = 3)))))
        probeInfoList.add(ProbeInfo(ProbeType.HTTP_PROBE.type, "auto_probe_http_only_http_dns", ext = JsonParser().parseJsonObject(XYNetworkToolkit.toJson(HttpParam(dnsType = 4)))))
        // HTTP byte ranges are inclusive, so these request 101 and 1601 bytes.
        probeInfoList.add(ProbeInfo(ProbeType.HTTP_PROBE.type, "auto_probe_mtu_small", ext = JsonParser().parseJsonObject(XYNetworkToolkit.toJson(HttpParam(headers = listOf("Range:bytes=0-100"))))))
        probeInfoList.add(ProbeInfo(ProbeType.HTTP_PROBE.type, "auto_probe_mtu_large", ext = JsonParser().parseJsonObject(XYNetworkToolkit.toJson(HttpParam(headers = listOf("Range:bytes=0-1600"))))))

        // Repeats both range sizes with ipType 2, then with ipType 1.
        probeInfoList.add(ProbeInfo(ProbeType.HTTP_PROBE.type, "auto_probe_mtu_small_v6", ext = JsonParser().parseJsonObject(XYNetworkToolkit.toJson(HttpParam(headers = listOf("Range:bytes=0-100"), ipType = 2)))))
        probeInfoList.add(ProbeInfo(ProbeType.HTTP_PROBE.type, "auto_probe_mtu_large_v6", ext = JsonParser().parseJsonObject(XYNetworkToolkit.toJson(HttpParam(headers = listOf("Range:bytes=0-1600"), ipType = 2)))))

        probeInfoList.add(ProbeInfo(ProbeType.HTTP_PROBE.type, "auto_probe_mtu_small_v4", ext = JsonParser().parseJsonObject(XYNetworkToolkit.toJson(HttpParam(headers = listOf("Range:bytes=0-100"), ipType = 1)))))
        probeInfoList.add(ProbeInfo(ProbeType.HTTP_PROBE.type, "auto_probe_mtu_large_v4", ext = JsonParser().parseJsonObject(XYNetworkToolkit.toJson(HttpParam(headers = listOf("Range:bytes=0-1600"), ipType = 1)))))

        probeInfoList.add(ProbeInfo(ProbeType.DNS_PROBE.type, "auto_probe_dns"))
        probeInfoList.add(ProbeInfo(ProbeType.DNS_PROBE.type, "auto_probe_dns_local", dnsType = 3))
        probeInfoList.add(ProbeInfo(ProbeType.DNS_PROBE.type, "auto_probe_dns_httpdns", dnsType = 4))

        // Only the port-80 probe sets a port in ext; this one uses the TcpParam default.
        probeInfoList.add(ProbeInfo(ProbeType.TCP_PROBE.type, "auto_probe_tcp_443"))
        probeInfoList.add(ProbeInfo(ProbeType.TCP_PROBE.type, "auto_probe_tcp_80", ext = JsonParser().parseJsonObject(XYNetworkToolkit.toJson(TcpParam(port = 80)))))
        // Ping probe with no ext, using defaults.
        probeInfoList.add(ProbeInfo(ProbeType.PING_PROBE.type, "auto_probe_ping"))
        return probeInfoList
    }
}
