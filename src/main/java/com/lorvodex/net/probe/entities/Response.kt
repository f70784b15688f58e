/*
 * Holds the outcome of one probe run: timestamps, JSON info blocks, raw per-probe report objects
 * and an error number. subResponseMap turns each report into a SubResponse keyed by tag and picks
 * the result class from the report's name. autoAnalysisCtrl parses a control object from options
 * and gives it that map.
 */
package com.lorvodex.net.probe.entities

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.lorvodex.net.probe.ProbeType
import com.lorvodex.net.probe.auto.entities.AutoAnalysisCtrl
import com.lorvodex.net.probe.entities.data.DefaultResult
import com.lorvodex.net.probe.entities.data.DnsResult
import com.lorvodex.net.probe.entities.data.HttpResult
import com.lorvodex.net.probe.entities.data.PingResult
import com.lorvodex.net.probe.entities.data.TcpResult
import com.lorvodex.net.probe.entities.data.TraceRouteResult
import java.util.UUID

/**
 * Values that errno can take; a new Response starts with errno at 0.
 */
const val ERROR_CODE_EMPTY_JOB = 1
const val ERROR_CODE_NO_NETWORK = 2

data class Response(
    var start_ts: Long = 0,
    var end_ts: Long = 0,
    var app_info: JsonObject = JsonObject(),
    var device_info: JsonObject = JsonObject(),
    var net_info: JsonObject = JsonObject(),
    var netengine_info: JsonObject = JsonObject(),
    var options: JsonObject = JsonObject(),
    var extra_info: JsonObject = JsonObject(),
    val reports: ArrayList<JsonObject> = ArrayList(),
    var errno: Int = 0,
) {

    fun autoAnalysisCtrl(): AutoAnalysisCtrl? {
        // If the key is absent, this method returns null; otherwise the JSON element is turned
        // back into text for Gson to parse.
        val ctrlJsonStr = options["auto_analysis_ctrl"]?.toString()
        return if (ctrlJsonStr != null) {
            Gson().fromJson(ctrlJsonStr, AutoAnalysisCtrl::class.java)?.apply {
                // The cache is a new snapshot of reports, so it does not show reports added after
                // this call.
                subResponsesCache = subResponseMap()
            }
        } else null
    }

    fun subResponseMap(): Map<String, SubResponse> {
        // LinkedHashMap keeps report order; a repeated tag replaces the earlier entry's value but
        // keeps its place.
        val responseMap = LinkedHashMap<String, SubResponse>()
        val gson = Gson()
        reports.forEach {
            val response = SubResponse()
            response.name = it["name"]?.asString ?: ""
            // A report without a tag gets a random one so it still has its own map key
            response.tag = it["tag"]?.asString.let { tag ->
                if (tag.isNullOrEmpty()) UUID.randomUUID().toString() else tag
            }
            response.target = it["target"]?.asString ?: ""
            val resultJson = it["result"]
            // A report with no name or no result still goes into the map, with its result left
            // unset.
            if (response.name.isNotEmpty() && resultJson != null) {
                // The probe type from the name picks the result class; UNKNOWN falls back to
                // DefaultResult.
                val result = when (SubRequest.name2probeType(response.name)) {
                    ProbeType.HTTP_PROBE -> {
                        gson.fromJson(resultJson.toString(), HttpResult::class.java)
                    }
                    ProbeType.DNS_PROBE -> {
                        gson.fromJson(resultJson.toString(), DnsResult::class.java)
                    }
                    ProbeType.TCP_PROBE -> {
                        gson.fromJson(resultJson.toString(), TcpResult::class.java)
                    }
                    ProbeType.PING_PROBE -> {
                        gson.fromJson(resultJson.toString(), PingResult::class.java)
                    }
                    ProbeType.TRACEROUTE_PROBE -> {
                        gson.fromJson(resultJson.toString(), TraceRouteResult::class.java)
                    }
                    ProbeType.UNKNOWN -> {
                        gson.fromJson(resultJson.toString(), DefaultResult::class.java)
                    }
                }
                response.result = result
            }
            responseMap[response.tag] = response
        }
        return responseMap
    }
}
