/*
 * Converts between JSON and the SLA models. parseSwitch builds an SlaSwitch from a config string,
 * while toJsonString and parseTimeRanges write and rebuild the day files used by SlaFileTool. The
 * keys written by timeRangeToJson and checkPointToJson match the keys read by parseTimeRanges.
 */
package com.lorvodex.xynetcore.growth.detail.tool

import com.lorvodex.xynetcore.growth.detail.model.SlaSwitch
import com.lorvodex.xynetcore.growth.detail.model.SlaTimeRange
import org.json.JSONArray
import org.json.JSONObject

object SlaParserTool {
    fun parseSwitch(strContent: String?): SlaSwitch {
        val slaSwitch = SlaSwitch()
        // Null or empty input keeps every default of SlaSwitch.
        if (!strContent.isNullOrEmpty()) {
            SlaTool.runSafely {
                JSONObject(strContent).run {
                    slaSwitch.apply {
                        enableSlaMonitor = optBoolean("enableSlaMonitor", false)
                        timeRangeInterval = optLong("timeRangeInterval", 60 * 1000L)
                        // The config gives the gap as a multiple of the interval. For example,
                        // timeRangeGap 2.0 with an interval of 30000 gives 60000 ms, and a missing
                        // key gives 1.5 times the interval. This step must come after
                        // timeRangeInterval is set.
                        timeRangeValidGap = (optDouble("timeRangeGap", 1.5) * timeRangeInterval).toLong()
                        reportInterval = optLong("reportInterval", 2 * 60 * 60 * 1000L)
                        // The JSON key is mmapMemorySize, which differs from the field name.
                        memorySize = optLong("mmapMemorySize", 1 * 1024 * 1024L)
                        enableMmap = optBoolean("enableMmap", true)
                    }
                }
            }
        }
        // The parsed or default settings are logged under the prefix "default".
        SlaLogTool.logInfo("default", "SlaSwitch = $slaSwitch")
        return slaSwitch
    }

    fun parseTimeRanges(strContent: String): List<SlaTimeRange> {
        val timeRangeList = mutableListOf<SlaTimeRange>()
        if (strContent.isEmpty()) {
            return timeRangeList
        }
        SlaTool.runSafely {
            val jsonArray = JSONArray(strContent)
            // Missing numeric keys become 0 through optLong and optInt, and a missing msg becomes
            // an empty string.
            for (i in 0 until jsonArray.length()) {
                val timeRange = SlaTimeRange()
                val jsonObject = jsonArray.getJSONObject(i)
                timeRange.endTimeStamp = jsonObject.optLong("endTimeStamp")
                timeRange.startTimeStamp = jsonObject.optLong("startTimeStamp")
                val checkPoints = mutableListOf<SlaTimeRange.SlaCheckPoint>()
                val checkPointArray = jsonObject.optJSONArray("checkPointList")
                if (checkPointArray != null && checkPointArray.length() > 0) {
                    for (j in 0 until  checkPointArray.length()) {
                        val checkPointObject = checkPointArray.getJSONObject(j)
                        val type = checkPointObject.optInt("type")
                        val timeStamp = checkPointObject.optLong("timeStamp")
                        val msg = checkPointObject.optString("msg")
                        checkPoints += SlaTimeRange.SlaCheckPoint(type, timeStamp, msg)
                    }
                }
                // Check points are kept in file order here, whereas timeRangeToJson writes them
                // through SlaTool.reverseList.
                timeRange.checkPoints += checkPoints
                timeRangeList += timeRange
            }
        }
        return timeRangeList
    }

    fun toJsonString(timeRangeList: List<SlaTimeRange>): String {
        val jsonArray = JSONArray()
        timeRangeList.forEach { timeRange ->
            jsonArray.put(timeRangeToJson(timeRange))
        }
        // Produces compact JSON: one array with one object per time range.
        return jsonArray.toString()
    }

    private fun checkPointToJson(checkPoint: SlaTimeRange.SlaCheckPoint): JSONObject {
        val checkPointJson = JSONObject()
        checkPointJson.put("msg", checkPoint.msg)
        checkPointJson.put("type", checkPoint.type)
        checkPointJson.put("timeStamp", checkPoint.timeStamp)
        return checkPointJson
    }

    private fun timeRangeToJson(slaTimeRange: SlaTimeRange): JSONObject {
        val timeRangeJson = JSONObject()
        timeRangeJson.put("endTimeStamp", slaTimeRange.endTimeStamp)
        timeRangeJson.put("startTimeStamp", slaTimeRange.startTimeStamp)
        val checkPointJsonArray = JSONArray()
        // The order written here is what parseTimeRanges later reads back unchanged.
        SlaTool.reverseList(slaTimeRange.checkPoints).forEach { checkPoint ->
            checkPointJsonArray.put(checkPointToJson(checkPoint))
        }
        timeRangeJson.put("checkPointList", checkPointJsonArray)
        return timeRangeJson
    }
}
