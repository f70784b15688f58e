/*
 * Runs batch DNS and ping probes through ProbeService against the shared domains list and reduces
 * the per-domain sub-responses to summary numbers. Callers fill domains, and optionally
 * pingConfig, before calling either method. Both methods return a sentinel when the list is empty:
 * -1.0 for DNS and null for ping. The DNS path yields a success fraction. The ping path yields a
 * success rate plus mean packet loss and mean RTT over successful probes only, wrapped in
 * NQEPingInfo.
 */
package com.lorvodex.net.nqev2.helper

import com.google.gson.JsonParser
import com.lorvodex.net.XYNetworkToolkit
import com.lorvodex.net.nqev2.entities.NQEPingConfig
import com.lorvodex.net.nqev2.entities.NQEPingInfo
import com.lorvodex.net.probe.ProbeService
import com.lorvodex.net.probe.ProbeType
import com.lorvodex.net.probe.entities.Content
import com.lorvodex.net.probe.entities.ProbeInfo
import com.lorvodex.net.probe.entities.Request
import com.lorvodex.net.probe.entities.data.PingParam
import com.lorvodex.net.probe.entities.data.PingResult
import com.lorvodex.net.utils.NumberFormatUtils
import com.lorvodex.net.utils.parseJsonObject

class BasicProbeHelper {

    /**
     * Targets for both probe kinds; each entry becomes one ProbeInfo per call.
     */
    val domains: MutableList<String> = arrayListOf()

    var pingConfig = NQEPingConfig()

    /**
     * Returns the fraction of domains whose DNS probe came back ok. Returns
     * -1.0 when there are no domains.
     */
    fun calcDnsSuccessRate(): Double {
        // -1.0 marks "no data" so callers can tell it apart from a real 0.0 success rate.
        if (domains.isEmpty()) {
            return -1.0
        }

        val batchDnsInfo = domains.map {
            ProbeInfo(
                name = ProbeType.DNS_PROBE.type, target = it
            )
        }

        val response = ProbeService.execute(
            Request(
                command = "doDNSQuery",
                content = Content(
                    batchDnsInfo
                )
            )
        )

        // 返回结果
        var sumCount = 0
        // Sub-responses with a null result, or a result that is not ok, add nothing to the count.
        response.subResponseMap().forEach {
            it.value.result?.run {
                // 判断单个DNS探测结果是否有效
                if (isOk()) {
                    sumCount += 1
                }
            }
        }
        // The denominator is the number of domains probed, not the number of responses: 3 domains
        // with 2 ok results gives 0.667, and a missing result counts as a failure.
        return sumCount.toDouble() / batchDnsInfo.size
    }


    /**
     * 对域名列表做批量Ping
     *
     * - param config Ping配置
     *
     * - return Ping结果, 域名列表为空时返回null
     */
    fun ping(
        config: NQEPingConfig = pingConfig
    ): NQEPingInfo? {
        if (domains.isEmpty()) {
            return null
        }
        var avrRtt = 0.0
        var avrLoss = 100.0 // 预设为丢包率最大，若请求有成功则再修改
        val pingInfos = domains.map {
            // Each domain becomes one ping probe whose params are a PingParam serialized to JSON
            // and parsed back into a JsonObject, with nativePing set to true.
            ProbeInfo(
                name = ProbeType.PING_PROBE.type,
                target = it,
                timeout = config.pingTimeOut,
                params = JsonParser().parseJsonObject(XYNetworkToolkit.toJson(
                        PingParam(packet_size = config.packetSize, packet_count = config.packetCount, round_interval = config.pingInterval, nativePing = true)
                    )
                )
            )
        }
        val response = ProbeService.execute(
            Request(
                command = "doPing",
                content = Content(
                    pingInfos
                )
            )
        )
        // 返回结果
        var pingResultSuccessCount = 0
        var totalPacketLoss = 0
        var totalTTL = 0.0

        response.subResponseMap().forEach {
            it.value.result?.run {
                // Only PingResult instances contribute; any other result type is skipped but still
                // counts in the domains.size denominator below.
                if (this is PingResult) {
                    if (isOk()) {
                        // 判断单个Ping探测结果是否结果有效
                        pingResultSuccessCount += 1
                        totalPacketLoss += packetLoss()
                        totalTTL += avgTTL()
                    }
                }
            }
        }

        // Like the DNS rate, this divides by all domains: 4 domains with 1 ok ping gives 0.25.
        val successRate = pingResultSuccessCount.toDouble() / domains.size.toDouble()

        if (pingResultSuccessCount != 0) {
            // Averages cover only the successful probes: two ok pings with losses 10 and 20 give
            // avrLoss 15.0, rounded to one decimal place.
            avrLoss = NumberFormatUtils.to1DecimalPlaces(totalPacketLoss / pingResultSuccessCount.toDouble())
            avrRtt = NumberFormatUtils.to1DecimalPlaces(totalTTL / pingResultSuccessCount.toDouble())
        } else {
            // With no successful probe, the zero sums cannot be averaged, so loss is pinned to
            // 100.0 and RTT to 10000.0.
            avrLoss = 100.0
            avrRtt = 10.0 * 1000
        }

        return NQEPingInfo(successRate, avrLoss, avrRtt)
    }

    companion object
}
