/*
 * Records timing milestones for one template render and reports them through the tracker
 * registered as "render". flowStart clears the shared event map and stamps the parse start.
 * flowAdded then stores either a timestamp or a computed duration under each event, and each
 * reported step goes through track. flowEnd reports a total only when both the parse duration and
 * the view-show duration are present. Because the map mixes raw timestamps with durations, start
 * events must arrive before their finish events.
 */
package com.lorvodex.android.xycanvas.monitor

import android.os.SystemClock
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.dslswitch.DslSwitchCache
import com.midenor.android.dsl.jsengine.log.Logger
import com.midenor.android.dsl.jsengine.log.ThreadUtil
import org.json.JSONObject

/**
 * Each flowStart wipes earlier entries, so reusing an instance restarts all of its timings.
 */
class RenderMonitor(
    internal val templateId: String,
    internal val version: String,
    private val evalOpt2456: Int,
    private val renderType: Int = RENDER_TYPE_FIRST, // 渲染类型：RENDER_TYPE_FIRST=0 首次渲染、RENDER_TYPE_DATA_BIND=1 更新数据绑定
) : Monitor {

    companion object {
        // 渲染类型（首次渲染/次次渲染）
        const val RENDER_TYPE_FIRST = 0
        const val RENDER_TYPE_DATA_BIND = 1

        // event事件
        const val UNKNOWN = "unKnown"
        const val NODE_CREATE_SUCCESS = "nodeCreateSuccess"
        const val NODE_CREATE_FAILED = "nodeCreateFailed"
        const val VIEW_CREATE_SUCCESS = "viewCreateSuccess"
        const val VIEW_SHOW_START = "viewShowStart"
        const val VIEW_SHOW_FINISH = "viewShowFinish"

        // 消耗指标
        const val PARSE_TEMPLATE_START = "parseTemplateStart"
        const val PARSE_TEMPLATE_FINISH = "parseTemplateFinish"
        const val RENDER_FINISHED = "renderFinished"
        const val RENDER_FAIL = "renderFail"
        const val RENDER_WITH_CB_FAIL = "renderWithCbFail"
        const val RENDER_WITH_DIFF_FAIL = "renderWithDiff"
        const val RENDER_OPT_FAIL = "renderOptFail"
        const val DATA_BIND_FAIL = "dataBindFail"
        const val DATA_BIND_OPT_FAIL = "dataBindOptFail"
        const val DATA_BIND_WITH_CB_FAIL = "dataBindWithCbFail"
        const val RENDER_AWAIT_FAIL = "renderAwaitFail"

        // 开始时间点 -》结束时间点
        const val START_ASYNC_THREAD_SCHEDULE = "startAsyncThreadSchedule"
        const val END_ASYNC_THREAD_SCHEDULE = "endAsyncThreadSchedule"

        private const val TAG = "RenderMonitor"
    }

    /**
     * Values are SystemClock.elapsedRealtime stamps for start and creation events, but millisecond
     * durations for the parse-finish and show-finish events.
     */
    private val eventMap = mutableMapOf<String, Long>()

    /**
     * Read once when the instance is built, so a later change to the cache switch does not affect
     * this monitor.
     */
    private val abSwitch = DslSwitchCache.useCacheLogOpt

    override fun flowStart() {
        eventMap.clear()
        // elapsedRealtime is monotonic, so deltas are not skewed by wall-clock changes.
        eventMap[PARSE_TEMPLATE_START] = SystemClock.elapsedRealtime()
        track(PARSE_TEMPLATE_START, 0)
    }

    fun startAsyncThreadSchedule() {
        eventMap[START_ASYNC_THREAD_SCHEDULE] = SystemClock.elapsedRealtime()
        track(START_ASYNC_THREAD_SCHEDULE, 0)
    }

    fun endAsyncThreadSchedule() {
        // Without an earlier startAsyncThreadSchedule nothing is reported; for example, a start at
        // 1000 and an end at 1040 report 40.
        eventMap[START_ASYNC_THREAD_SCHEDULE]?.let { startTime ->
            val delta = SystemClock.elapsedRealtime() - startTime
            track(END_ASYNC_THREAD_SCHEDULE, delta)
        }
    }

    override fun flowAdded(event: String, errorMessage: String) {
        val currentTime = SystemClock.elapsedRealtime()
        when (event) {
            PARSE_TEMPLATE_FINISH -> {
                eventMap[PARSE_TEMPLATE_START]?.let { startTime ->
                    val delta = currentTime - startTime
                    // Stored as a duration rather than a timestamp so that flowEnd can add it
                    // directly to the show duration.
                    eventMap[event] = delta
                    track(event, delta)
                }
            }
            VIEW_SHOW_START -> {
                eventMap[event] = currentTime
            }
            VIEW_SHOW_FINISH -> {
                eventMap[VIEW_SHOW_START]?.let { startTime ->
                    // 控件展示上屏消耗
                    val delta = currentTime - startTime
                    eventMap[event] = delta
                    // The show start is reported, with zero duration, only once its finish
                    // arrives, so a start without a finish is never sent.
                    track(VIEW_SHOW_START, 0L)
                    track(event, delta)
                }
            }
            else -> {
                // 流程已开始才允许打点，上一个结点未知时清除flow
                eventMap[PARSE_TEMPLATE_START]?.let {
                    eventMap[event] = currentTime
                    // For example, VIEW_CREATE_SUCCESS at 1300 after NODE_CREATE_SUCCESS at 1200
                    // reports 100. If the predecessor was never stored, as after
                    // NODE_CREATE_FAILED, nothing is sent. An unmapped event clears the whole map,
                    // which suppresses later finish reports and flowEnd until flowStart runs
                    // again.
                    findLastEvent(event).let { last ->
                        if (last == UNKNOWN) {
                            flowClear()
                        } else {
                            // 计算当前结点与上一个结点差
                            eventMap[last]?.let { lastEventTime ->
                                val elapsed = currentTime - lastEventTime
                                track(event, elapsed, errorMessage)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun flowEnd() {
        // 模板解析消耗  +   父组件控件展示消耗
        // 仅在模板渲染成功情况下才汇报renderFinished
        val parseTemplate = eventMap[PARSE_TEMPLATE_FINISH]
        val showTime = eventMap[VIEW_SHOW_FINISH]
        if (parseTemplate != null && showTime != null) {
            // Parse 30 plus show 50 reports 80; any time spent between the two phases is not
            // counted.
            val delta = parseTemplate + showTime
            track(RENDER_FINISHED, delta, "")
        }
    }


    /** @description 汇报 */
    fun track(event: String, duration: Long, errorMessage: String = "") {
        // The debug line is written on every call, whichever reporting path follows.
        Logger.logDebug(TAG) {
            "monitorId=${hashCode()} templateId=$templateId , version=$version, renderType=$renderType, event=$event , duration=$duration , errorMessage=$errorMessage evalOpt2456=$evalOpt2456 cacheLogOpt=$abSwitch"
        }

        // The extra payload carries only the cacheLogOpt flag, serialized to a string for each
        // report.
        val contentArrayJson = JSONObject()
        contentArrayJson.put("cacheLogOpt", abSwitch)
        // With the switch on, the tracker call runs on a background thread through ThreadUtil;
        // otherwise it runs on the caller's thread.
        if (abSwitch) {
            ThreadUtil.runOnBackground {
                getTracker()?.trackMonitor(
                    templateId = templateId,
                    version = version,
                    event = event,
                    duration = duration,
                    errorMessage = errorMessage,
                    evalOpt = evalOpt2456,
                    renderType = renderType,
                    extra = contentArrayJson.toString()
                )
            }
        } else {
            getTracker()?.trackMonitor(
                templateId = templateId,
                version = version,
                event = event,
                duration = duration,
                errorMessage = errorMessage,
                evalOpt = evalOpt2456,
                renderType = renderType,
                extra = contentArrayJson.toString()
            )
        }
    }

    /**
     * Only node and view creation events have a predecessor; every other event maps to UNKNOWN.
     */
    private fun findLastEvent(event: String): String {
        return when (event) {
            NODE_CREATE_SUCCESS, NODE_CREATE_FAILED -> PARSE_TEMPLATE_START
            VIEW_CREATE_SUCCESS -> NODE_CREATE_SUCCESS
            else -> UNKNOWN
        }
    }

    private fun flowClear() {
        eventMap.clear()
    }

    /**
     * When no tracker is registered under "render", this returns null and track only logs.
     */
    override fun getTracker(): ApmTracker? = XYCanvas.get().monitorTrackers["render"]
}

private fun RenderStage.stageOrderName() = "t${this.ordinal}($stageName)"
