/*
 * Records timing for each DSL template download and reports it once through the canvas tracker.
 * startDownload stores a map keyed by name_version with the start time. onConnected turns that
 * into a queue cost and connection time. downloadSuccess or downloadFailed removes the entry, adds
 * the result code and hands it to track, which reports on a background thread. Calls for a key
 * that was never started, or is already finished, do nothing.
 */
package com.lorvodex.android.xycanvas.kitt.template

import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.utils.safeToLong
import com.midenor.android.dsl.jsengine.log.Logger
import com.midenor.android.dsl.jsengine.log.ThreadUtil
import java.util.concurrent.ConcurrentHashMap

/**
 * dsl模板下载监测代码
 */
object DslDownloadMonitor {
    private val tracker = XYCanvas.get().dslLiteTracker
    const val SOURCE_NORMAL = "normal"
    const val SOURCE_CNY = "26cny_dsl"

    private const val NAME = "name"
    private const val VERSION = "version"
    private const val SOURCE = "source"
    private const val URL = "url"
    private const val ERR_CODE = "err_code"
    private const val ERR_MSG = "err_msg"
    private const val QUEUE_COST = "queue_cost"// 等待时间
    private const val DOWN_COST = "down_cost"// 下载时间
    private const val START_DOWN_TIME = "start_down_time"// 开始下载时间
    private const val CONNECTED_TIME = "connected_time"// 连接成功时间
    private const val TRACKER_ID = "dsl_template_download"

    /**
     * 上报采样率
     */
    private const val SAMPLE_RATE = 1.0

    /**
     * Keyed by name and version joined with an underscore, so a second startDownload for the same
     * key replaces the earlier entry and its start time.
     */
    private val recorder = ConcurrentHashMap<String, ConcurrentHashMap<String, Any>>()

    fun startDownload(name: String, version: String, url: String, source: String = SOURCE_NORMAL) {
        val data = ConcurrentHashMap<String, Any>()
        data[NAME] = name
        data[VERSION] = version
        data[URL] = url
        data[SOURCE] = source
        data[START_DOWN_TIME] = System.currentTimeMillis()
        recorder["${name}_${version}"] = data
    }

    fun onConnected(name: String, version: String) {
        val data = recorder["${name}_${version}"]
        if (data != null) {
            //统计链接成功时间
            data[CONNECTED_TIME] = System.currentTimeMillis()
            //统计排队时间
            val startDownTime = data[START_DOWN_TIME].safeToLong(-1)
            // safeToLong gives -1 when no start time is present, and in that case queue_cost is
            // left out rather than computed from -1.
            if (startDownTime != -1L) {
                data[QUEUE_COST] = System.currentTimeMillis() - startDownTime
            }
            //移除信息上报不需要以下字段
            data.remove(START_DOWN_TIME)
        }
    }

    fun downloadSuccess(name: String, version: String) {
        val data = recorder.remove("${name}_${version}")
        if (data != null) {
            //下载时间
            val connectedTime = data[CONNECTED_TIME].safeToLong(-1)
            // Without onConnected there is no connected time, so down_cost is skipped; for
            // example, connected at 1000 ms and finished at 1800 ms gives 800.
            if (connectedTime != -1L) {
                data[DOWN_COST] = System.currentTimeMillis() - connectedTime
            }
            //移除信息上报不需要以下字段
            data.remove(CONNECTED_TIME)
            //成功状态码
            data[ERR_CODE] = 0
            track(data)
        }
    }

    fun downloadFailed(name: String, version: String, errCode: Int, errMsg: String) {
        val data = recorder.remove("${name}_${version}")
        if (data != null) {
            data[ERR_CODE] = errCode
            data[ERR_MSG] = errMsg
            track(data)
        }
    }

    fun track(monitorData: Map<String, Any>) {
        ThreadUtil.runOnBackground {
            try {
                tracker.track(TRACKER_ID, SAMPLE_RATE, monitorData)
            } catch (t: Throwable) {
                // In debug builds the error is rethrown on the background thread instead of only
                // being logged.
                when (XYCanvas.get().isDebug) {
                    true -> throw t
                    else -> Logger.logError("DslDownloadMonitor", t, message = { "reportData异常：${t.message}" })
                }
            }
        }
    }
}
