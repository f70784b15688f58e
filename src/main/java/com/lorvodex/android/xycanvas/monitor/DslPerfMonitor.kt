/*
 * Collects timing points, stage costs and error details for one template render, and reports them
 * as one event through XYCanvas dslLiteTracker. A caller starts with flowStart, which sets the
 * parse start time that later costs are measured from. flowAdded turns named events into costs
 * against an earlier event, while the record methods store values directly. flowEnd, error,
 * jsFailed and jsSuccess call track, which fills in the identity fields, builds a cleaned copy
 * with removeDupData and sends it. flowClear empties only the event time cache and monitorData, so
 * extraInfo, opts and subStageDetails stay filled across flows of the same instance.
 */
package com.lorvodex.android.xycanvas.monitor

import com.google.gson.Gson
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.dslswitch.DslExpUtils
import com.lorvodex.android.xycanvas.dslswitch.DslSwitchCache
import com.lorvodex.android.xycanvas.kitt.DslKittUtils
import com.lorvodex.android.xycanvas.utils.safeToInt
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.midenor.android.dsl.jsengine.log.Logger
import com.midenor.android.dsl.jsengine.log.ThreadUtil
import java.util.concurrent.ConcurrentHashMap

/**
 * Dsl 模版渲染性能监控
 *
 * 采样率为 1.0，观测模板渲染性能。
 *
 * dsl_render_cost = 总阶段 + 渲染阶段，于 flowEnd 中更新。
 *
 * @property templateId 模板 ID
 * @property version 版本号
 * @property templatePath 模板所在路径
 * @property evalOpt2456 eval 优化选项
 * @property renderType 渲染类型（0：首次渲染，1：数据绑定）
 */
class DslPerfMonitor(
    internal val templateId: String,
    internal val version: String,
    private val templatePath: String,
    private val evalOpt2456: Int,
    private val renderType: Int = 0,
    private val renderParsePath: String = "0",
    private val bizTeam:String = "",
    private val bizName: String = "",
    private val isPreset: Boolean,
    private val isFusion: Boolean,
    private val oldTemplate: Boolean = false
) {

    /**
     * The string constants are keys in the reported map, and the int constants are values or codes
     * written under those keys.
     */
    companion object {
        private const val TAG = "DslPerfMonitor"
        /**
         * Passed unchanged as the sample rate on every tracker call in track.
         */
        private const val SAMPLE_RATE = 1.0 // 百分采样
        private const val TRACKER_ID = "dsl_template_render"

        /**
         * Error code
         */
        const val VALUE_SUCCESS = 1
        /**
         * Also used as the 1/0 flag written for is_preset and old_template in track.
         */
        const val VALUE_FAIL = 0
        /**
         * Callers pass these error codes to error or failure, which store them under error_code
         * without checking them.
         */
        const val TEMPLATE_FILE_NOT_FOUND_ECODE = 1
        const val TEMPLATE_PARSE_ECODE = 2
        const val RENDER_ECODE = 3
        const val DATABIND_ECODE = 4
        const val FAILURE_CODE_INVALID_VIEW_SIZE = 5

        /**
         * Module code
         */
        const val RENDER_TYPE_FIRST = 0
        /**
         * removeDupData uses renderType to choose how wait_ui_thread_cost is derived: first render
         * computes it from costs, and any other type uses waitUIThreadCost.
         */
        const val RENDER_TYPE_DATA_BIND = 1

        /**
         * DslPerfMonitor event map key
         */
        // error module
        const val ERROR_CODE = "error_code"
        const val ERROR_MSG = "error_msg"
        const val ERROR_MSG_DETAILS = "error_msg_details"
        const val SUCCESS = "success"
        /**
         * Holds the subStageDetails map in monitorData; removeDupData drops it from the reported
         * copy.
         */
        const val SUB_STAGE_DETAILS = "sub_stage_details"

        // [总阶段] with sub-stages
        const val PARSE_TEMPLATE_COST = "parse_template_cost"
        const val PARSE_TEMPLATE_CONFIG_STAGE = "parse_template_config_stage"
        const val TEMPLATE_ID = "template_id"
        const val TEMPLATE_VERSION = "version"
        const val RENDER_TYPE = "render_type"       // [0..1]
        const val PARSE_START_TIME = "parse_start_time" // 毫秒
        const val PARSE_TEMPLATE_JSON_STAGE = "parse_template_json_stage"
        const val PARSE_AST_NODE_STAGE = "parse_ast_node_stage"
        const val PARSE_COMP_ATTRS_STAGE = "parse_comp_attrs_stage"
        const val PARSE_DATA_AND_BIND_STAGE = "parse_data_and_bind_stage"
        const val SERIAL_RUN_EVAL_STAGE = "serial_run_eval_stage"
        const val PARALLEL_RUN_EVAL_STAGE = "parallel_run_eval_stage"
        const val PARSE_LANG_JSON_STAGE = "parse_lang_json_stage"
        const val BUILD_COMPONENT_TREE_STAGE = "build_component_tree_stage"
        const val BUILD_VNODE_STAGE = "build_vnode_stage"
        const val PARSE_EXPR_COUNT = "parse_expr_count"

        // [渲染 + 视图创建阶段]
        const val VIEW_CREATE_COST = "view_create_cost"
        const val BUILD_VIEW_TREE_STAGE = "build_view_tree_stage"
        const val BIND_COMPONENT_DATA_STAGE = "bind_component_data_stage"
        const val VIEW_SHOW_COST = "view_show_cost"
        const val LAYOUT_COST = "layout_cost"
        const val MEASURE_LAYOUT_COST = "measure_layout_cost" // 底层measure layout 耗时

        // view create --- begin
        const val PRE_BIND_COMPONENT_DATA_STAGE = "pre_bind_component_data_stage"
        const val DIFF_STAGE = "diff_stage"
        const val DIFF_COST = "diff_cost"
        const val COMP_ALL_COUNT = "all_comp_count"
        const val LEAF_COMP_COUNT = "leaf_comp_count"
        // view create --- end

        const val WAIT_UI_THREAD_COST = "wait_ui_thread_cost" // 关键线程等待UI耗时

        // [渲染完成阶段]
        const val DSL_RENDER_COST = "dsl_render_cost"        // 总耗时，parse_template_cost + view_show_cost
        /**
         * Lives in extraInfo while the flow runs; track copies it into monitorData, or writes
         * "report_failure" when it was never set.
         */
        const val END_STAGE = "end_stage"
        const val USE_JSON_CACHE = "use_json_cache"
        const val USE_SYNC_RENDER = "use_sync_render"
        const val VIEW_CACHE = "view_cache"

        const val VALUE_ASYNC = 0
        const val VALUE_SYNC = 1

        // [End_stage] field
        const val END_STAGE_PARSE_TEMPLATE_END = "parse_template_end"
        const val END_STAGE_JS_SUCCESS = "js_success_end"
        const val END_STAGE_VIEW_SHOW_END = "view_show_end"

        /**
         * Read from extraInfo as a Long when view_show_end_time arrives, to derive layout_cost.
         */
        const val ATTACHED_WINDOW_TIME = "attached_window_time"
        const val READ_TEMPLATE_FILE = "read_template_file"
        const val VIEW_SHOW_START_TIME = "view_show_start_time"
        const val VIEW_SHOW_END_TIME = "view_show_end_time"
        const val VIEW_CREATE_TIME = "view_create_time"
        const val NODE_CREATE_TIME = "node_create_time"
        /**
         * As a flowAdded event this ends the parse phase and yields parse_template_cost.
         */
        const val PARSE_END_TIME = "parse_end_time"
        const val INTERNAL_DOWNLOAD_DIR = "internal_dir"
        const val OLD_TEMPLATE = "old_template"
        /**
         * Returned by findLastEvent for events with no predecessor, and flowAdded clears the flow
         * on it.
         */
        const val UNKNOWN = "unKnown"
        const val BIZ_NAME = "biz_name"
        const val IS_PRESET_TEMPLATE = "is_preset"

        const val COMP_TREE_DEPTH = "comp_tree_depth"
        const val COMP_TREE_CACHE = "comp_tree_cache"
        const val COMP_DIFF_OPT = "comp_diff_opt"

        const val OPTS = "opts"
        const val CACHE_LOG_OPT = "cacheLogOpt"
        /**
         * These short keys are the names the eval options and layout engine are reported under,
         * both at top level and inside opts.
         */
        const val EVAL_OPT_2456 = "ro"
        const val EVAL_OPT_2478 = "ro2"
        const val LAYOUT_ENGINE_TYPE = "lo"

        const val USE_OLD_OPT_PARSE = "0"
        const val USE_NEW_OPT_PARSE = "1"

        //耗时指标细化
        const val NODE_CREATE_COST = "node_create_cost"

        const val ASYNC_THREAD_SCHEDULE_COST = "async_thread_schedule_cost"
        const val EXTRA_INFO = "extra_info"
        /**
         * Both timestamps live in eventTimeCache, and track turns them into
         * async_thread_schedule_cost.
         */
        const val START_ASYNC_SCHEDULE_TIME = "startAsyncScheduleTime"
        const val END_ASYNC_SCHEDULE_TIME = "endAsyncScheduleTime"

        // layout engine
        const val LAYOUT_ENGINE_YOGA = 1
        const val LAYOUT_ENGINE_KITT = 2


        // 2478 eval opt code
        const val OPT_2478_DEFAULT = 0
        /**
         * Values for evalOpt2478, which stays -1 until a caller sets it.
         */
        const val OPT_2478_CANVASNODE = 1
        const val OPT_2478_PRELOAD = 2
        const val OPT_2478_CANVASNODE_PRELOAD = 3

    }

    /**
     * When true, flowEnd keeps the data after reporting so that a later jsSuccess can report
     * again.
     */
    internal var isJSTemplate: Boolean = false

    /**
     * When true, removeDupData recomputes parse and view-create costs from their parts and reports
     * zero wait time.
     */
    var isStepRender: Boolean = false
    /**
     * Set by jsSuccess, so a flowEnd that runs afterwards can send the JS success report itself.
     */
    internal var jsSuccess: Boolean = false

    /**
     * Monitor related data cache
     *     key ：DslPerfMonitor 中的常量
     *   value：耗时等
     */
    private val monitorData = ConcurrentHashMap<String, Any>()
    /**
     * Raw event timestamps used as the bases for flowAdded cost chains; flowClear empties them.
     */
    private val eventTimeCache = ConcurrentHashMap<String, Long>()
    /**
     * flowClear never empties these three maps, so their values carry over into every later report
     * from this instance.
     */
    private val extraInfo = ConcurrentHashMap<String, Any>()
    private val opts = ConcurrentHashMap<String, Any>()
    private val subStageDetails = ConcurrentHashMap<String, Any>()

    /**
     * Read once at construction; it chooses background or inline tracking and is reported as
     * cacheLogOpt.
     */
    private val abSwitch = DslSwitchCache.useCacheLogOpt
    var evalOpt2478 = -1
    var layoutEngineType = LAYOUT_ENGINE_YOGA
    /**
     * Reported as the wait cost only for renders that are not first renders.
     */
    internal var waitUIThreadCost: Long = 0

    /** 前置依赖的事件 */
    private fun findLastEvent(event: String): String {
        // Defines the chain parse_start_time, then node_create_time, then view_create_time; each
        // event's cost is measured from the one before it.
        return when (event) {
            NODE_CREATE_TIME -> PARSE_START_TIME
            VIEW_CREATE_TIME -> NODE_CREATE_TIME
            else -> UNKNOWN
        }
    }

    /** 清空数据 */
    private fun flowClear() {
        eventTimeCache.clear()
        monitorData.clear()
    }

    private fun getTemplateTags( templateId:String ):String? {
        // Returns early for an empty id or the literal "unknown", without asking XYCanvas for
        // tags.
        if (templateId.isEmpty() || templateId == "unknown") {
            return null
        }
        val tags =  XYCanvas.get().getTemplateTags(templateId)
        if (tags == null || tags.isEmpty()) {
            return null
        }

        // Takes the first trimmed comma-separated tag containing "cny"; for example " a , cny_x,
        // cny_y" gives "cny_x".
        tags.split(",").map { it.trim() }.firstOrNull { it.contains("cny") }?.let {
            return it
        }
        return null
    }

    /** parseTemplateCost 埋点 */
    private fun parseTemplateTrack() {
        // Marks parsing as successful; track later uses this flag to decide whether DslExpUtils
        // must allow the report.
        monitorData[SUCCESS] = VALUE_SUCCESS	//0:解析失败  1:解析成功

        recordExtraInfo(END_STAGE, END_STAGE_PARSE_TEMPLATE_END)
    }

    private fun removeDupData(data: Map<String, Any>): ConcurrentHashMap<String, Any> {
        // Works on a copy, so the monitorData logged just before keeps its original fields.
        val mapData = ConcurrentHashMap(data)

        // In the reported copy, the parse_end_time key carries DslKittUtils.userCode instead of a
        // timestamp.
        mapData[PARSE_END_TIME] = DslKittUtils.userCode

        //移除未使用字段等清洗
        mapData.remove(OPTS)
        mapData.remove(DSL_RENDER_COST)
        // For step renders, parse cost becomes node create + build view + bind data + measure
        // layout; for example 10 + 20 + 5 + 8 gives 43, and view_create_cost becomes the build
        // view part (20).
        if (isStepRender) {
            val ct = mapData[SUB_STAGE_DETAILS]
            val buildViewCost: Int
            val bindDataCost: Int
            if (ct is Map<*, *>) {
                buildViewCost = safeToInt(ct[BUILD_VIEW_TREE_STAGE])
                bindDataCost = safeToInt(ct[BIND_COMPONENT_DATA_STAGE])
            } else {
                bindDataCost = 0
                buildViewCost = 0
            }
            mapData[PARSE_TEMPLATE_COST] = safeToInt(mapData[NODE_CREATE_COST]) +
                    buildViewCost + bindDataCost + safeToInt(mapData[MEASURE_LAYOUT_COST])
            mapData[VIEW_CREATE_COST] = buildViewCost
        }
        // Drops the nested details and raw timestamps, so only derived costs are reported.
        mapData.remove(SUB_STAGE_DETAILS)
        mapData.remove(ERROR_MSG_DETAILS)
        mapData.remove(VIEW_SHOW_END_TIME)
        mapData.remove(PARSE_START_TIME)
        mapData.remove(VIEW_SHOW_START_TIME)
        // Copies extraInfo so that removing keys does not touch the live map that later reports
        // reuse.
        val newExtra = HashMap<String, Any>(extraInfo)
        newExtra.remove(ATTACHED_WINDOW_TIME)
        newExtra.remove(END_STAGE)
        newExtra.remove(ASYNC_THREAD_SCHEDULE_COST)
        mapData[EXTRA_INFO] = newExtra
        // For a first render, wait time is view create cost minus three sub-stages; for example
        // 100 - 30 - 20 - 10 gives 40. Missing values count as 0, so the result can go negative.
        if (renderType == RENDER_TYPE_FIRST) {
            val viewTime = safeToInt(mapData[VIEW_CREATE_COST])
            val parseTemplate = safeToInt(subStageDetails[BUILD_VIEW_TREE_STAGE])
            val parseData = safeToInt(subStageDetails[BIND_COMPONENT_DATA_STAGE])
            val parseDataAndBind = safeToInt(subStageDetails[PRE_BIND_COMPONENT_DATA_STAGE])
            mapData[WAIT_UI_THREAD_COST] = viewTime - parseTemplate - parseData - parseDataAndBind
        } else {
            mapData[WAIT_UI_THREAD_COST] = waitUIThreadCost
            // diff_cost is added only when a diff stage was recorded.
            if (subStageDetails[DIFF_STAGE] != null) {
                mapData[DIFF_COST] = subStageDetails[DIFF_STAGE]!!
            }
        }
        // Runs after both branches, so step renders always report zero wait time.
        if (isStepRender) {
            mapData[WAIT_UI_THREAD_COST] = 0
        }
        // In the reported copy, the error_msg_details key carries bizTeam and the dsl_render_cost
        // key carries renderParsePath.
        mapData[ERROR_MSG_DETAILS] = bizTeam
        mapData[DSL_RENDER_COST] = renderParsePath
        return mapData
    }

    /** 正式上报数据 */
    @TryCatchReviewed
    private fun track() {
        try {
            // Successful flows are sent only if DslExpUtils allows this template; failures always
            // go through.
            if (monitorData[SUCCESS] == VALUE_SUCCESS && !DslExpUtils.allowReport(templateId)) {
                return
            }

            monitorData[BIZ_NAME] = bizName
            monitorData[TEMPLATE_ID] = templateId
            monitorData[TEMPLATE_VERSION] = version
            monitorData[RENDER_TYPE] = renderType
            monitorData[OPTS] = opts
            monitorData[SUB_STAGE_DETAILS] = subStageDetails
            monitorData[IS_PRESET_TEMPLATE] = if (isPreset) VALUE_SUCCESS else VALUE_FAIL
            // True when templatePath contains "dsl_template_dir".
            extraInfo[INTERNAL_DOWNLOAD_DIR] = templatePath.contains("dsl_template_dir")
            extraInfo[OLD_TEMPLATE] = if (oldTemplate) VALUE_SUCCESS else VALUE_FAIL
            monitorData[EXTRA_INFO] = extraInfo
            val endStage = extraInfo[END_STAGE]
            if (endStage != null) {
                monitorData[END_STAGE] = endStage
            } else {
                monitorData[END_STAGE] = "report_failure"
            }
            // A fusion template always reports 8 for this option, whatever evalOpt2456 was.
            monitorData[EVAL_OPT_2456] = if (isFusion) 8 else evalOpt2456
            monitorData[EVAL_OPT_2478] = evalOpt2478
            monitorData[LAYOUT_ENGINE_TYPE] = layoutEngineType
            opts[EVAL_OPT_2456] = if (isFusion) 8 else evalOpt2456
            opts[EVAL_OPT_2478] = evalOpt2478
            opts[CACHE_LOG_OPT] = abSwitch

            // Computed only when both timestamps exist and no value is stored yet; for example a
            // start of 1000 and an end of 1012 give 12.
            if (extraInfo[ASYNC_THREAD_SCHEDULE_COST] == null) {
                val mStartTime = eventTimeCache[START_ASYNC_SCHEDULE_TIME]
                val mEndTime = eventTimeCache[END_ASYNC_SCHEDULE_TIME]
                if (mStartTime != null && mEndTime != null) {
                    extraInfo[ASYNC_THREAD_SCHEDULE_COST] = mEndTime - mStartTime
                }
            }

            // Takes a snapshot, so the logged JSON is not affected by later writes to monitorData.
            val map = ConcurrentHashMap(monitorData)
            Logger.logWarn(TAG) {
                "monitorId=${hashCode()} templateId=$templateId parseTemplate=${map[PARSE_TEMPLATE_COST] ?: 0} " +
                        "viewCreate=${(map[VIEW_CREATE_COST])} " +
                        "evalOpt2456=${evalOpt2456} evalOpt2478=${evalOpt2478} monitorData=${Gson().toJson(map)}"
            }

            val trackData = removeDupData(monitorData)
            // When no matching tag is found, the reported copy has no opts key, because
            // removeDupData removed it.
            getTemplateTags(templateId)?.let {
                trackData[OPTS] = it
            }
            Logger.logWarn(TAG) { "trackData：monitorId=${hashCode()} ${Gson().toJson(trackData)}" }
            // With the switch on, the send runs on a background thread with its own catch, since
            // the outer try cannot catch errors thrown there.
            if (abSwitch) {
                ThreadUtil.runOnBackground {
                    try {
                        XYCanvas.get().dslLiteTracker.track(TRACKER_ID, SAMPLE_RATE, trackData)
                    } catch (t: Throwable) {
                        // Send errors are reported as render error -1017 with the throwable's
                        // message.
                        DslRenderErrorMonitor.track(
                            templateId,
                            version,
                            -1017,
                            "${t.message}",
                            t
                        )
                    }
                }

            } else {
                XYCanvas.get().dslLiteTracker.track(TRACKER_ID, SAMPLE_RATE, trackData)
            }
        } catch (t: Throwable) {
            DslRenderErrorMonitor.track(
                templateId,
                version,
                -1017,
                "${t.message}",
                t
            )
        }
    }

    /**
     * 错误上报
     */
    fun error(errorCode: Int, errorMsg: String, detailedMsg: String = "") {
        // Reports at once as a failure and then clears the flow.
        monitorData[ERROR_CODE] = errorCode
        monitorData[ERROR_MSG] = errorMsg
        monitorData[ERROR_MSG_DETAILS] = detailedMsg
        monitorData[SUCCESS] = VALUE_FAIL
        track()
        flowClear()
    }

    /** 记录失败信息 */
    fun failure(errorCode: Int, errorMsg: String, detailedMsg: String = "") {
        // Only stores the error; it goes out with the next track call unless flowClear or
        // flowStart runs first.
        monitorData[ERROR_CODE] = errorCode
        monitorData[ERROR_MSG] = errorMsg
        monitorData[ERROR_MSG_DETAILS] = detailedMsg
        // failure not report
    }

    /** 流程节点添加 */
    fun flowAdded(event: String) {
        // One timestamp is taken per call and used both as the stored time and in the cost.
        val currentTime = System.currentTimeMillis()
        when (event) {
            // The start is stored in monitorData only, so view_show_end_time can find it.
            VIEW_SHOW_START_TIME -> {   // no last point, can't calculate cost
                monitorData[event] = currentTime
                return
            }
            VIEW_SHOW_END_TIME -> {
                monitorData[event] = currentTime
                // The safe cast means a missing start yields no view_show_cost, and then flowEnd
                // will not report.
                val viewShowStartTime = monitorData[VIEW_SHOW_START_TIME] as? Long
                if (viewShowStartTime != null) {
                    monitorData[VIEW_SHOW_COST] = currentTime - viewShowStartTime
                    val attachedWindowTime = extraInfo[ATTACHED_WINDOW_TIME] as? Long
                    if (attachedWindowTime != null) {
                        subStageDetails[LAYOUT_COST] = currentTime - attachedWindowTime
                    }
                }
                return
            }
            PARSE_END_TIME -> {
                monitorData[event] = currentTime
                // This uses the copy of the start time in monitorData, not eventTimeCache.
                val parseStartTime = monitorData[PARSE_START_TIME] as? Long // 统一作为时间基点
                if (parseStartTime != null) {
                    monitorData[PARSE_TEMPLATE_COST] = currentTime - parseStartTime // 总耗时
                    parseTemplateTrack()
                }
                return
            }
        }
        // Every other event is ignored until flowStart has put the parse start time into
        // eventTimeCache.
        eventTimeCache[PARSE_START_TIME] ?: return // 确保 flowStart.

        eventTimeCache[event] = currentTime
        // An event name outside the chain clears all timestamps and monitorData, including the
        // start time, so later events are ignored until flowStart runs again.
        val lastEvent = findLastEvent(event)
        if (lastEvent != UNKNOWN) {
            val prevTime = eventTimeCache[lastEvent]
            if (prevTime != null) {
                when (event) {
                    // For example, a parse start at 1000 and a node create at 1040 give
                    // node_create_cost 40.
                    NODE_CREATE_TIME -> {
                        monitorData[NODE_CREATE_COST] = currentTime - prevTime
                    }
                    VIEW_CREATE_TIME -> {
                        monitorData[VIEW_CREATE_COST] = currentTime - prevTime
                    }
                    else -> {}
                }
            }
        } else {
            flowClear()
        }
    }

    /** 流程结束 */
    fun flowEnd() {
        // Reports only when both costs are present as Longs; otherwise the call does nothing.
        val parseTemplateCost = monitorData[PARSE_TEMPLATE_COST] as? Long
        val viewShowCost = monitorData[VIEW_SHOW_COST] as? Long
        if (parseTemplateCost != null && viewShowCost != null) {
            // For example, a parse cost of 120 and a view show cost of 80 give 200.
            monitorData[DSL_RENDER_COST] = parseTemplateCost + viewShowCost
            recordExtraInfo(END_STAGE, END_STAGE_VIEW_SHOW_END)
            monitorData[SUCCESS] = VALUE_SUCCESS
            track()

            // JS templates keep their data; if jsSuccess already ran, calling it again sends a
            // second report marked js_success_end.
            if (!isJSTemplate) {
                flowClear()
            } else {
                if (jsSuccess) {
                    jsSuccess()
                }
            }
        }
    }

    /** 首步流程开始 */
    fun flowStart() {
        // Clears leftover data first, then stores the base time in both maps, since flowAdded
        // reads each map for different events.
        flowClear()
        val currentTime = System.currentTimeMillis()
        eventTimeCache[PARSE_START_TIME] = currentTime
        monitorData[PARSE_START_TIME] = currentTime
    }

    fun jsFailed(errorCode: Int, errorMsg: String) {
        // Same as error but without details; it reports and then clears.
        monitorData[ERROR_CODE] = errorCode
        monitorData[ERROR_MSG] = errorMsg
        monitorData[SUCCESS] = VALUE_FAIL
        track()
        flowClear()
    }

    /**
     * 动态化布局执行成功
     */
    fun jsSuccess() {
        // Sends a report only after flowEnd has set view_show_end; otherwise it just leaves the
        // flag for flowEnd.
        jsSuccess = true
        if (extraInfo[END_STAGE] == END_STAGE_VIEW_SHOW_END) {
            recordExtraInfo(END_STAGE, END_STAGE_JS_SUCCESS)
            track()
            flowClear()
        }
    }

    /** 记录某些阶段的耗时 */
    fun recordCost(event: String, cost: Long) {
        // Overwrites any earlier value under the same key, including keys that flowAdded computes.
        monitorData[event] = cost
    }

    /**
     * 流程中核心数据
     *
     * @param key 键
     * @param value 值
     */
    fun recordExtraInfo(key: String, value: Any) {
        extraInfo[key] = value
    }

    /** 记录子阶段耗时 */
    fun recordSubStageCost(stage: String, cost: Long) {
        subStageDetails[stage] = cost
    }

    // region 非埋点用途：业务相关代码

    internal fun nodeCreateCost(): Int {
        // These getters return 0 when a value is missing or cannot be converted.
        return safeToInt(monitorData[NODE_CREATE_COST], 0)
    }

    /**
     * Returns parse_template_cost, not the combined dsl_render_cost.
     */
    internal fun totalCost(): Int {
        return safeToInt(monitorData[PARSE_TEMPLATE_COST], 0)
    }

    internal fun viewCreateCost(): Int {
        return safeToInt(subStageDetails[BUILD_VIEW_TREE_STAGE], 0)
    }

    internal fun bindDataCreateCost(): Int {
        return safeToInt(subStageDetails[BIND_COMPONENT_DATA_STAGE], 0)
    }

    fun startAsyncThreadSchedule() {
        // Stored only in eventTimeCache, so a flowClear between start and end drops it.
        eventTimeCache[START_ASYNC_SCHEDULE_TIME] = System.currentTimeMillis()
    }

    fun endAsyncThreadSchedule() {
        eventTimeCache[END_ASYNC_SCHEDULE_TIME] = System.currentTimeMillis()
    }

    // endregion
}
