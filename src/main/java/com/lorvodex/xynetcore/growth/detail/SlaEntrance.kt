/*
 * Drives time-range tracking for one cache on a handler thread named after the cache prefix. init
 * clears expired files and starts the thread. One second later the thread loads the cached ranges,
 * marks the entrance active and starts a CLOSE_TIME_RANGE tick every INTERVAL milliseconds. Each
 * tick, and each message sent once active, runs updateCache. When that returns true, writeOrReport
 * saves the ranges, reloads them across a file boundary and reports them. All cache changes made
 * from messages therefore run on that one looper thread.
 */
package com.lorvodex.xynetcore.growth.detail

import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import com.lorvodex.xynetcore.growth.detail.constant.ActiveType
import com.lorvodex.xynetcore.growth.detail.interf.AbsSlaCache
import com.lorvodex.xynetcore.growth.detail.tool.SlaFileTool
import com.lorvodex.xynetcore.growth.detail.tool.SlaLogTool
import com.lorvodex.xynetcore.growth.detail.tool.SlaReporter
import com.lorvodex.xynetcore.growth.detail.tool.SlaTool

class SlaEntrance(
    private val slaCache: AbsSlaCache,
) {

    private val slaHandlerThread by lazy {
        HandlerThread(slaCache.prefix)
    }

    private val slaHandlerCallback by lazy {
        Handler.Callback { msg ->
            SlaLogTool.logInfo(slaCache.prefix, "slaHandlerCallback msgWhat = ${msg.what}")
            when (msg.what) {
                // Each CLOSE_TIME_RANGE message, including one sent through sendSlaMessage,
                // schedules a further one INTERVAL later, whatever updateCache returned.
                CLOSE_TIME_RANGE -> {
                    if (updateCache(CLOSE_TIME_RANGE)) {
                        writeOrReport()
                    }
                    handler?.run {
                        sendMessageDelayed(
                            Message.obtain().apply {
                                what = CLOSE_TIME_RANGE
                            }, INTERVAL
                        )
                    }
                }

                // One-off update that schedules nothing further.
                OPEN_TIME_RANGE -> {
                    if (updateCache(OPEN_TIME_RANGE)) {
                        writeOrReport()
                    }
                }

                // Loading ranges before setting active means sendSlaMessage drops every message
                // until the on-disk list is in memory. This message then starts the tick chain.
                INIT_CACHE_INFO -> {
                    slaCache.readCacheTimeRangeList()
                    active = true
                    handler?.run {
                        sendMessageDelayed(
                            Message.obtain().apply {
                                what = CLOSE_TIME_RANGE
                            }, INTERVAL
                        )
                    }
                }
            }
            true
        }
    }


    /**
     * Set only on the handler thread after the cache loads, and read from any thread by
     * sendSlaMessage, hence volatile.
     */
    @Volatile
    private var active: Boolean = false

    /**
     * Set by the first init call, so later calls skip clearing files and starting the thread
     * again.
     */
    @Volatile
    private var initialized: Boolean = false
    /**
     * Null until initHandler runs; the null-safe calls turn messages sent before that into no-ops.
     */
    private var handler: Handler? = null
    private fun initHandler() {
        slaHandlerThread.start()
        // The callback runs on this thread's looper. Its first message, INIT_CACHE_INFO, is
        // delayed 1000 ms.
        handler = Handler(slaHandlerThread.looper, slaHandlerCallback).apply {
            sendMessageDelayed(
                Message.obtain().apply { what = INIT_CACHE_INFO }, 1000
            )
        }
        SlaLogTool.logInfo(slaCache.prefix, "initHandler")
    }


    fun init() {
        if (!initialized) {
            initialized = true
            SlaFileTool.clearExpiredCache(slaCache.prefix)
            initHandler()
        }
    }

    /**
     * Silently dropped while inactive, that is before init and during roughly the first second
     * after it.
     */
    fun sendSlaMessage(msgWhat: Int) {
        if (active) {
            handler?.run {
                sendMessage(
                    Message.obtain().apply {
                        what = msgWhat
                    }
                )
            }
        }
    }

    /**
     * 根据心跳与服务状态，延续或关闭当前有效时间窗口
     * */
    fun updateCache(what: Int): Boolean {
        val heartBeatValid = slaCache.isHeartBeatValid()
        val slaServiceAvailable = slaCache.slaService.isServiceAvailable()
        // There are three outcomes. A valid heartbeat with the service available extends the range
        // and always returns true. A valid heartbeat with the service down closes the range with a
        // final check point, returning true only if a range was open. A stale heartbeat drops the
        // open range with no check point and always returns false, so nothing is written.
        val result = if (heartBeatValid) {
            if (slaServiceAvailable) {
                //  心跳没停，服务可用 --> 心跳继续到用户的时间切片中去
                slaCache.updateTimeRange(what)
            } else {
                // 特例情况，极端悲观情况直接结束 Range
                slaCache.closeTimeRange(what, true)
            }
        } else {
            slaCache.closeTimeRange(what, false)
        }
        SlaLogTool.logInfo(
            slaCache.prefix,
            "updateCache = $result " + " what = $what heartBeatValid = $heartBeatValid serviceAvailable = $slaServiceAvailable  appLifeCycle = ${
                when (slaCache.slaService.getAppLifeCycle()) {
                    ActiveType.APP_FOREGROUND -> {
                        "Foreground"
                    }

                    ActiveType.APP_BACKGROUND -> {
                        "Background"
                    }

                    else -> {
                        "Unknown"
                    }
                }
            }"
        )
        return result
    }

    /**
     * Order matters. The full list is written to file before updateCacheTimeRangeList may reload
     * it from files, and only then is the reversed list reported.
     */
    fun writeOrReport() {
        SlaTool.runSafely {
            val prefix = slaCache.prefix
            // Writer to File
            slaCache.writeCacheTimeRangeList()

            // 更新断连缓存
            slaCache.updateCacheTimeRangeList()

            // Report BackEnd
            SlaReporter.reportTimeRanges(prefix, slaCache.getTimeRangeList())

            SlaLogTool.logInfo(prefix, "writeOrReport")
        }
    }


    companion object {
        /**
         * Read once, at first use, from the switch configured at that moment; later
         * updateSlaSwitch calls do not change it.
         */
        private val INTERVAL by lazy {
            SlaConfig.slaSwitch.timeRangeInterval
        }

        /**
         * Message codes handled by slaHandlerCallback, with the same values as SlaMsgConstant.
         */
        const val CLOSE_TIME_RANGE: Int = 1
        const val OPEN_TIME_RANGE: Int = 2
        const val INIT_CACHE_INFO: Int = 4
    }
}
