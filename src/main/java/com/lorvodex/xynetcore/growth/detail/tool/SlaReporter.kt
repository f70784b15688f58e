/*
 * Turns lists of SlaTimeRange checkpoints into alive-duration reports and hands them to a reporter
 * class loaded by reflection. reportTimeRanges first checks a last-upload timestamp for the given
 * type, kept in SharedPreferences through getPrefLong and putPrefLong. It then sums durations with
 * calculateAliveDurations, builds a JSONObject and passes it to startReportSla, which caches the
 * reflected instance and method in fields.
 */
package com.lorvodex.xynetcore.growth.detail.tool

import android.content.Context
import com.lorvodex.xynetcore.growth.detail.SlaConfig
import com.lorvodex.xynetcore.growth.detail.constant.SlaPreFix
import com.lorvodex.xynetcore.growth.detail.model.SlaTimeRange
import org.json.JSONObject
import java.lang.reflect.Method

internal object SlaReporter {

    /**
     * Set on the first successful lookup and reused after that; it stays null while the class
     * lookup fails, so each later report tries again.
     */
    private var reporterInstance: Any? = null

    private var reportMethod: Method? = null

    /**
     * Read from the config on first access only, so later changes to reportInterval are not seen
     * here.
     */
    val reportGapDuration: Long by lazy {
        SlaConfig.slaSwitch.reportInterval
    }

    /**
     * The prefs file is named after the short process name, so each process keeps its own
     * timestamps per key; both accessors lock on this object.
     */
    @Synchronized
    fun getPrefLong(@SlaPreFix slaPreFix: String, defaultValue: Long = 0): Long {
        val context = SlaConfig.slaContext
        return context.getSharedPreferences(
                SlaTool.getShortProcessName(context),
                Context.MODE_PRIVATE
        ).getLong(slaPreFix, defaultValue)
    }

    @Synchronized
    fun putPrefLong(@SlaPreFix slaPreFix: String, value: Long) {
        val context = SlaConfig.slaContext
        context.getSharedPreferences(
                SlaTool.getShortProcessName(context),
                Context.MODE_PRIVATE
        ).edit().putLong(slaPreFix, value).apply()
    }

    fun reportTimeRanges(@SlaPreFix slaPreFix: String, timeRangeList: List<SlaTimeRange>) {
        if (timeRangeList.isEmpty()) {
            return
        }
        val curMillis = System.currentTimeMillis()
        var lastUploadMillis = getPrefLong(slaPreFix, 0)

        // A gap equal to reportGapDuration still counts as too soon. The new timestamp is saved
        // before the report is built, so a report that later fails still blocks the next attempt
        // for the full gap.
        if (curMillis - lastUploadMillis <= reportGapDuration) {
            return
        } else {
            lastUploadMillis = curMillis
            putPrefLong(slaPreFix, lastUploadMillis)
        }

        val (totalAliveValue, foregroundAliveValue, backgroundAliveValue) = SlaReporter.calculateAliveDurations(timeRangeList)
        val json = JSONObject()

        json.put("sla_type", slaPreFix)
        json.put("sla_process", SlaTool.getCurrentProcessName(SlaConfig.slaContext))
        json.put("sla_date", SlaFileTool.getFileName(lastUploadMillis, ""))
        json.put("sla_alive_total_duration", totalAliveValue)
        json.put("sla_alive_foreground_duration", foregroundAliveValue)
        json.put("sla_alive_background_duration", backgroundAliveValue)

        startReportSla(slaPreFix, json)
    }

    /**
     * Each gap between two consecutive checkpoints, after filterCheckPointGap, is credited to the
     * type of the earlier point; types other than 1 and 2 add only to the total. Example: points
     * at 0 (type 1), 100 (type 2) and 250 (type 1) give foreground 100, background 150 and total
     * 250 if both gaps pass the filter.
     */
    fun calculateAliveDurations(timeRangeList: List<SlaTimeRange>): Triple<Long, Long, Long> {
        var totalAliveValue = 0L
        var foregroundAliveValue = 0L
        var backgroundAliveValue = 0L
        for (timeRange in timeRangeList) {
            if (timeRange.checkPoints.size <= 1) {
                continue
            }
            var preCheckPointValue: SlaTimeRange.SlaCheckPoint? = null
            val pointIter = timeRange.checkPoints.iterator()
            var isFirst = true
            while (pointIter.hasNext()) {
                val curCheckPointValue = pointIter.next()
                if (isFirst) {
                    isFirst = false
                } else {
                    preCheckPointValue?.let {
                        val gapValue = SlaTool.filterCheckPointGap(curCheckPointValue.timeStamp - it.timeStamp)
                        // 1: foreground, 2: background
                        if (it.type == 1) {
                            foregroundAliveValue += gapValue
                        } else if (it.type == 2) {
                            backgroundAliveValue += gapValue
                        }
                        totalAliveValue += gapValue
                    }
                }
                preCheckPointValue = curCheckPointValue
            }
        }

        return Triple(totalAliveValue, foregroundAliveValue, backgroundAliveValue)
    }

    fun startReportSla(@SlaPreFix slaPreFix: String, slaJSONObject: JSONObject) {
        SlaTool.runSafely {
            // Any reflection failure is caught and logged by runSafely, and the log line below is
            // then skipped.
            reporterInstance = reporterInstance
                    ?: Class.forName("com.lorvodex.sla.ReflectSlaReporter").newInstance()
            reportMethod = reportMethod
                    ?: Class.forName("com.lorvodex.sla.ReflectSlaReporter").getMethod("reportSla", JSONObject::class.java)
            reportMethod?.invoke(reporterInstance, slaJSONObject)
            SlaLogTool.logInfo(slaPreFix, "startReportSla")
        }
    }

    fun buildWhatJson(context: Context, what: Int): JSONObject {
        val json = JSONObject()
        json.put("msgWhat", what.toString())
        json.put("processName", SlaTool.getCurrentProcessName(context))
        return json
    }

}
