/*
 * Builds DSL engine monitoring events as key-value maps and sends them to the lite tracker from
 * XYCanvas and, for most track overloads, also to the legacy ApmTracker stored under render. Each
 * track overload fills a ConcurrentHashMap with the keys declared below and passes it to
 * reportData. reportData samples by error code, then tracks either on the caller's thread or on a
 * background thread, depending on abSwitch. JS invocations are also counted through a separate
 * stats event. Engine start-up is reported at most once per user per calendar day, using a
 * timestamp kept in XhsKV. The track overloads catch and log their own failures instead of
 * throwing to the caller.
 */
package com.lorvodex.android.xycanvas.monitor

import android.util.Log
import com.google.gson.Gson
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.dslswitch.DslExpUtils
import com.lorvodex.android.xycanvas.dslswitch.DslSwitchCache
import com.lorvodex.android.xycanvas.kitt.js.DslJSRuntimeManager
import com.lorvodex.android.xycanvas.kitt.js.DslJsSdkManager
import com.lorvodex.android.xycanvas.utils.safeToString
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.xhs.xhsstorage.XhsKV
import com.midenor.android.dsl.jsengine.log.Logger
import com.midenor.android.dsl.jsengine.log.ThreadUtil
import java.util.Calendar
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

/**
 * As a Kotlin object it has a single instance. abSwitch and tracker are initialized in declaration
 * order when any member is first used, so XYCanvas.get() is called at that moment.
 */
object DslRenderErrorMonitor {
    private const val TAG = "DslRenderErrorMonitor"

    /**
     * These are the map keys shared by the reports. TEMPLATE_ID maps to the key name, which the
     * stats event also writes literally.
     */
    private const val TEMPLATE_ID = "name"
    private const val TEMPLATE_VERSION = "version"
    private const val BIZ_NAME = "biz_name"
    private const val ERROR_CODE = "err_code"
    private const val ERROR_MSG = "err_msg"
    private const val TEMPLATE_PATH = "path"
    private const val FILE_PATH = "file_path"
    /**
     * This err_code is sent for Throwable-based reports. Those reports set the exception flag to
     * 1, while the coded overloads set it to 0.
     */
    private const val EXCEPTION_ERROR_CODE = -1
    private const val EXCEPTION = "exception"
    private const val RENDER_ERROR_EVENT = "render_error"
    private const val STACKTRACE = "stacktrace"
    private const val TEMPLATE_TAGS = "templateTags"
    private const val TRACKER_ID = "dsl_template_render_error"
    /**
     * Serves both as the XhsKV namespace and as the prefix of the per-user key in dslInitReport.
     */
    private const val DSL_INIT_TIME = "dsl_init_time"
    /**
     * err_code of the engine init event, which is sent at most once per user per calendar day.
     */
    private const val DSL_CANVAS_INIT_CODE = -1037

    // fusion-js8 类型调用统计
    private const val FUSION_JS_INVOKE_STATS_ID = "dsl_fusion_js_invoke_stats"
    /**
     * Sent as err_code for every JS failure; the JS-side code itself travels in path.
     */
    private const val DSL_JS_ERROR_CODE = -1069
    private const val FUSION_JS_INVOKE_STATS_SAMPLE_RATE = 1.0

    /**
     * Captured once when the object is initialized. When true, each tracker call runs through
     * ThreadUtil.runOnBackground instead of on the caller's thread.
     */
    private val abSwitch = DslSwitchCache.useCacheLogOpt

    /**
     * Compares the calendar dates of two epoch-millisecond values using the default time zone and
     * ignores the time of day. For example, 23:59 and 00:01 of the next day give true, while 00:01
     * and 23:59 of the same day give false.
     */
    internal fun areTimestampsInDifferentDays(timestamp1: Long, timestamp2: Long): Boolean {
        val calendar1 = Calendar.getInstance()
        calendar1.timeInMillis = timestamp1
        val calendar2 = Calendar.getInstance()
        calendar2.timeInMillis = timestamp2
        val year1 = calendar1.get(Calendar.YEAR)
        val month1 = calendar1.get(Calendar.MONTH)
        val day1 = calendar1.get(Calendar.DAY_OF_MONTH)
        val year2 = calendar2.get(Calendar.YEAR)
        val month2 = calendar2.get(Calendar.MONTH)
        val day2 = calendar2.get(Calendar.DAY_OF_MONTH)
        return year1 != year2 || month1 != month2 || day1 != day2
    }

    /**
     * Lite tracker used by reportData and by the stats event. It is fetched once, at object
     * initialization.
     */
    internal val tracker:DslLiteTracker = XYCanvas.get().dslLiteTracker
    /**
     * Passed on every lite-tracker call in reportData. The keep-or-drop decision is made earlier,
     * by DslExpUtils.monitorReportSample.
     */
    private const val SAMPLE_RATE = 1.0

    /**
     * dsl错误上报码
     */

    /**
     * 错误相关
     */
    const val DSL_REGISTER_COMPONENT_ERROR = -1001 //dsl组件注册异常
    const val DSL_CONVERT_BASE_ATTRS_ERROR = -1002 //base attrs 解析异常
    const val DSL_ZIP_DOWNLOAD_ERROR = -1003  //模板zip下载异常
    const val DSL_JSON_DOWNLOAD_ERROR = -1004  //模板json下载异常
    const val DSL_PARSE_EVAL_FILE_ERROR = -1008  //eval文件解析异常
    const val DSL_RAWMAP_DESERIALIZE_ERROR = -1007  //raw map 本地缓存解析异常
    const val DSL_SPAN_TEXT_PARSE_ERROR = -1009  //spannable text 解析异常
    const val DSL_LIST_COMPONENT_ERROR = -1010  //封装组件 list组件异常
    const val DSL_COPY_FILE_ERROR = -1011  //copy缓存文件到模板url目录异常
    const val DSL_TEMPLATE_FILE_LOSE_ERROR = -1012  //模板文件缺失数据上报
    const val DSL_TRACK_DESERIALIZE_ERROR = -1013  //track反序列化异常
    const val DSL_JSON_DESERIALIZE_ERROR = -1014   //从本地取到的文件的json字符串解析异常
    const val DSL_PAGE_LAYOUT_RENDER_ERROR = -1015   //dsl设置参数给组件或转换checkExp异常
    const val DSL_PRELOAD_ERROR = -1016   //预加载异常
    const val DSL_APM_TRACK_ERROR = -1017  //apm上报异常
    const val DSL_POST_DSL_EVENT_ERROR = -1018  //dsl发射事件异常
    const val DSL_REGISTER_COMP_ERROR = -1019  //dsl组件注册异常
    const val DSL_BUILD_DSL_COMP_ERROR = -1020//buildDslCompAttr方法报错
    const val DSL_FIND_COMPONENT_ERROR = -1021  //寻找组件异常
    const val DSL_CONTAINS_COMPONENT_ERROR = -1022  //判断容器是否含有指定组件异常
    const val DSL_NOTIFY_EXPOSED_ERROR = -1023  //通知组件曝光状态改变异常
    const val DSL_EVENT_TRIGGER_ERROR = -1024 //DSL渲染层触发事件异常
    const val DSL_POST_DIRECT_MSG_ERROR = -1025  //找到指定dsl组件调用其btnEventSimple()方法异常
    const val DSL_TRACK_FILE_LOAD_ERROR = -1026 //unittrack获取组件路径曝光代码找不到track.json上报
    const val DSL_TRACK_SUCCESS_CALLBACK_ERROR = -1027 //自定义track成功的回调异常
    const val DSL_TRACK_FAILED_CALLBACK_ERROR = -1028 //自定义track失败的回调异常
    const val DSL_CREATE_LIST_COMPONENT_ERROR = -1029  //创建组件的时候循环外部层，插入子组件异常
    const val DSL_MD5_CHECK_FAILED_ERROR = -1030  //模板md5校验结果
    const val DSL_CREATE_COMPONENT_ERROR = -1031  //dsl createComponent异常
    const val DSL_CUSTOM_EXPRESS_ERROR = -1032   //返回自定义expression异常
    const val DSL_ON_DESTROY_ERROR = -1033  //处理页面生命周期异常
    const val DSL_TRACK_BY_TYPE_ERROR = -1036  //获取当前页面的trackByType 或者trackByType500
    const val DSL_LOAD_FONT_ERROR = -1035 //字体包异常
    const val DSL_INIT_TEXT_ERROR = -1040  //dsl渲染文本初始化异常

    /**
     * These four are Strings, not Ints, so they cannot be passed as errCode to the track overloads
     * without conversion.
     */
    const val DSL_IMAGE_PATH_ANIMATION_START_ERROR = "-1"  //prefetchs 设置animation start状态异常
    const val DSL_IMAGE_PATH_ANIMATION_FRAME_ERROR = "-2" //prefetchs 设置animation frame 状态异常
    const val DSL_IMAGE_PATH_ANIMATION_REPEAT_ERROR = "-3" //prefetchs 设置animation repeat 状态异常
    const val DSL_IMAGE_PATH_ANIMATION_STOP_ERROR = "-4" //prefetchs 设置animation stop 状态异常

    const val DSL_LOAD_TEMPLATE_OLD_PATH = -1045 //dsl 加载模板使用旧路径加载
    const val DSL_NET_TEMPLATE_LOAD_FAILED = -1043 //dsl 网络模板加载失败
    const val DSL_PRESET_TEMPLATE_LOAD_FAILED = -1044 //dsl 预置模板加载失败

    /**
     * 下载相关
     */
    const val DSL_DOWNLOAD_FAILED = -1041   //模板下载失败
    const val DSL_DOWNLOAD_SUCCESS = -1046  //模板下载成功

    const val DSL_PARSE_RENDER_ERROR = -1038  //dsl render 异常

    const val DSL_TEMPLATE_LOAD_SUCCESS = -1042  //模板加载成功
    const val DSL_TEMPLATE_DOWNLOAD_ERROR = -1039  //模板下载异常

    const val DSL_SKIN_CHANGE_ERROR = -1056  //换肤异常

    const val DSL_DIFF_RENDER_ERROR = -7 //渲染层模板渲染异常
    const val DSL_RENDER_ERROR = -6 //渲染层模板渲染异常
    const val DSL_UPDATE_ATTRIBUTE_ERROR = -5 //渲染层属性更新异常
    const val DSL_EXPRESSION_PARSE_ERROR = -4 //渲染层表达式解析异常

    const val VIEW_PRELOAD_BIND_DATA_ERROR = -3 //预加载绑定数据异常
    const val VIEW_REUSE_ERROR = -2 //view 复用异常
    const val DSL_FONT_INIT_TIME = -1034 //初始化字体包耗时异常
    const val DSL_HAS_TEMPLATE_TRACK_ERROR = -1057 //dsl模板上报不合法

    const val DSL_TEMPLATE_CHECK_ERROR = -1050 //模板校验异常
    const val DSL_LAYOUT_VIEW_MEASURE_ERROR = -1051 //布局 view measure 异常
    const val DSL_LAYOUT_VIEW_LAYOUT_ERROR = -1052 //布局 view layout 异常
    const val DSL_IMAGE_VIEW_DRAW_ERROR = -1053 //图片 view 绘制异常
    const val DSL_IDLE_TASK_ERROR = -1054 //空闲任务异常

    const val DSL_CHECK_TEMPLATE_ERROR = -1055 //dsl渲染层，checkTemplate异常

    const val DSL_TEMPLATE_DIR_REPORT = -1058 //dsl解压目录不存在

    const val DSL_ATTACH_ERROR = -1060 //dsl绑定异常
    const val DSL_DETACH_ERROR = -1059 //dsl解绑异常
    const val LOAD_YOGA_SO_ERROR = -1066 //加载so库异常

    const val IMAGE_LOAD_MONITOR = -1065  //加载图片监控

    const val REUSE_VIEW_ERROR = -1067

    const val DSL_BIND_DATA_ERROR = -1068 // 绑定数据异常

    const val DSL_LOAD_JS_ERROR = -1064   // 加载 js 异常

    const val DSL_ENGINE_DESTROY = -1070    // dsl engine 销毁事件上报

    const val DSL_LOAD_DSL_JSON = -1071 // dsl 开始加载模板
    const val DSL_PARSE_DSL_JSON = -1072 // dsl 模版解析 rawMap 之后

    const val DSL_LOAD_PARSE_EVAL_JSON = -1073  // dsl 模板加载完成即将渲染

    const val DSL_JS_INIT_SUCCESS = -1074  // js 初始化成功
    const val DSL_JS_INIT_ERROR = -1075  // js 初始化失败
    const val DSL_QUICK_JS_INIT_SUCCESS = -1076  // QuickJS 初始化成功
    const val DSL_QUICK_JS_INIT_ERROR = -1077  // QuickJS 初始化失败


    const val DSL_ACTION_HANDLER_NOT_FOUND = -1078 // 动作处理器未找到

    const val DSL_LOAD_TEMPLATE_ERROR = -10// 模板加载失败信息
    const val DSL_LOAD_TEMPLATE_ERROR_CODE = -12// 模板加载失败错误码

    const val DSL_LOAD_PRESET_TEMPLATE_ERROR = -11// 预置模板加载失败信息

    const val DSL_LOAD_LANG_FILE_ERROR = -14// i18n 语言文件加载失败信息

    const val DSL_LANG_FILE_NOT_FOUND = -15// i18n 语言文件缺失

    const val DSL_LANG_KEY_NOT_FOUND = -16// i18n 语言 key 缺失

    const val DSL_V8_SO_NOT_FOUND = -1062// v8 engine so 缺失错误

    /**
     * Placeholder template id; getTemplateTags returns null for it without querying XYCanvas.
     */
    const val UNKNOWN_TEMPLATE_ID = "unknown"

    const val DSL_56_NO_AST_CODE = -1063  // 56 templates/start 请求 没有带 ast

    // 引擎灾难性异常熔断
    const val DSL_CORRUPT_TEMPLATE_MARKED         = -1082  // 模板首次命中灾难性异常, 已写入 corrupt 列表
    const val DSL_CORRUPT_TEMPLATE_CLEANED        = -1079  // 已在 corrupt 列表中, 主动删除缓存并清内存
    const val DSL_CORRUPT_TEMPLATE_DELETE_FAILED  = -1081  // 清理时文件删除部分失败, 可能存在残留
    const val DSL_CORRUPT_TEMPLATE_IN_USE         = -1080  // 当前 DslView 正在渲染该模板, 拒绝清理(延后重试)

    // 模板引擎版本下发熔断
    const val DSL_TEMPLATE_LIFECYCLE_IN_USE      = -1084  // 模板正在使用中
    const val DSL_TEMPLATE_LIFECYCLE_CLEANED     = -1083  // 模板经版本校验已可用, 自 corruptList 中清除
    const val DSL_TEMPLATE_MIN_VERSION_UNSATISFIED = -1085 // render 拒绝: 模板 min_android 高于当前 bundled 引擎版本

    /**
     * 取模板标签中包含 cny 的标签
     */
    private fun getTemplateTags(templateId: String?):String?{
        // Null, empty or placeholder ids return null before XYCanvas is asked for tags.
        if (templateId.isNullOrEmpty()||templateId == UNKNOWN_TEMPLATE_ID) return null
        val templateTags = XYCanvas.get().getTemplateTags(templateId) ?: return null
        if (templateTags.isEmpty()) return null

        // Splits on commas, trims each piece and returns the first piece containing cny. For
        // example, "a, x-cny , y-cny" yields "x-cny". The match is case-sensitive, so CNY alone
        // does not count.
        val tags = templateTags.split(",")
            .map { each ->
                each.trim()
            }
        tags.forEach {
            if(it.contains("cny") ){//"motst-nft-cny"
                return it
            }
        }
        return null
    }


    /**
     * 错误上报代码
     */
    @TryCatchReviewed
    private fun reportData(monitorData: ConcurrentHashMap<String, Any>) {
        // Logs the whole map as JSON through a lazy lambda; the hashCode is that of this single
        // object. monitorReportSample then decides from the err_code value whether to continue.
        // Dropped events stop here, and kept events go to the lite tracker under
        // dsl_template_render_error.
        Logger.logInfo(TAG) {
            "monitorId=${this.hashCode()}" + " monitorData=${Gson().toJson(monitorData)}"
        }

        // 根据AB开关来判断是否进行抽样处理
        val isSampled = DslExpUtils.monitorReportSample(safeToString(monitorData[ERROR_CODE]))
        if (isSampled) {
            // The tag lookup runs synchronously, before any thread switch. Because the track
            // overloads call reportData first and pass the same map to reportDataByOldTracker, the
            // legacy JSON already contains what is written here.
            val templateTagsCny = getTemplateTags(safeToString(monitorData[TEMPLATE_ID]))
            if (templateTagsCny != null) {
                monitorData[STACKTRACE] = templateTagsCny
            }
            // 需要进行抽样处理，这部分上报走监控平台
            if (abSwitch) {
                // 优化缓存日志
                ThreadUtil.runOnBackground {
                    try {
                        // In debug builds the failure is rethrown on the background thread, where
                        // no caller can catch it. Otherwise it is only logged.
                        tracker.track(TRACKER_ID, SAMPLE_RATE, monitorData)
                    } catch (e: Throwable) {
                        if (XYCanvas.get().isDebug) {
                            throw e
                        }
                        Logger.logError(TAG, e) {
                            "reportData异常：${e.message}"
                        }
                    }
                }
            } else {
                // Synchronous path: exceptions here propagate to the calling track overload, whose
                // catch logs them.
                tracker.track(TRACKER_ID, SAMPLE_RATE, monitorData)
            }
        }
    }

    /**
     * Sends the same event to the legacy ApmTracker and serializes dataMap to a JSON string at
     * call time. monitorReportSample is asked again here rather than reusing the decision made in
     * reportData. Threading follows the same abSwitch rule as reportData.
     */
    @TryCatchReviewed
    private fun reportDataByOldTracker(
        templateId: String,
        version: String,
        errorCode: Int,
        errorMsg: String, dataMap: Map<String, Any>
    ) {
        // 根据AB开关来判断是否进行抽样处理
        val isSampled = DslExpUtils.monitorReportSample(errorCode.toString())
        if (isSampled) {
            if (abSwitch) {
                // 优先缓存日志的执行
                ThreadUtil.runOnBackground {
                    try {
                        // 需要进行抽样处理，走老版本的上报方式
                        val monitorTracker =
                            getOldTracker()
                        // When getOldTracker returns null, the safe call sends nothing. The
                        // literal render_error and the zeros are fixed values; templateId,
                        // version, message and code are passed through.
                        monitorTracker?.trackMonitor(
                            templateId,
                            version,
                            "",
                            "render_error",
                            0,
                            errorMsg,
                            errorCode,
                            0,
                            JSONObject(dataMap).toString()
                        )
                    } catch (e: Throwable) {
                        if (XYCanvas.get().isDebug) {
                            throw e
                        }
                        Logger.logError(TAG, e) {
                            "reportDataByOldTracker异常：${e.message}"
                        }
                    }
                }
            } else {
                // 需要进行抽样处理，走老版本的上报方式
                val monitorTracker =
                    getOldTracker()
                monitorTracker?.trackMonitor(
                    templateId,
                    version,
                    "",
                    "render_error",
                    0,
                    errorMsg,
                    errorCode,
                    0,
                    JSONObject(dataMap).toString()
                )
            }
        }
    }

    /**
     * 上报 fusion-js8 类型调用统计
     *
     * 在每次 dslJSErrorTrack / dslJSSuccessTrack 时调用, 记录模板的 js 调用结果。
     */
    @TryCatchReviewed
    private fun reportFusionJsInvokeStats(
        templateName: String,
        templateVersion: String,
        errorCode: Int,
        errorMessage: String,
        templateTags: String,
        module: String,
        method: String,
        fileType: Int,
        vmType: Int,
        sampleRate: Double = FUSION_JS_INVOKE_STATS_SAMPLE_RATE
    ) {
        // Builds one stats map per call and stores numeric fields as Long. succ is derived from
        // errorCode: 0 gives succ=1, and any other code, say 3, gives succ=0 with err_code=3.
        try {
            val stats = ConcurrentHashMap<String, Any>()
            stats["name"] = templateName
            stats["version"] = templateVersion
            stats["file_type"] = fileType.toLong()
            stats["succ"] = if (errorCode == 0) 1L else 0L
            stats["err_code"] = errorCode.toLong()
            stats["err_msg"] = errorMessage
            stats["tags"] = templateTags
            stats["module"] = module
            stats["method"] = method
            stats["rt_ver"] = DslJsSdkManager.getJsSdkVersion()
            stats["vm"] = vmType.toLong()

            // Background failures reach the inner catch and are rethrown only in debug builds.
            // Synchronous failures, and failures while building the map, reach the outer catch and
            // are always only logged, including in debug builds.
            if (abSwitch) {
                ThreadUtil.runOnBackground {
                    try {
                        tracker.track(FUSION_JS_INVOKE_STATS_ID, sampleRate, stats)
                    } catch (e: Throwable) {
                        if (XYCanvas.get().isDebug) {
                            throw e
                        }
                        Logger.logError(TAG, e) {
                            "reportFusionJsInvokeStats异常：${e.message}"
                        }
                    }
                }
            } else {
                tracker.track(FUSION_JS_INVOKE_STATS_ID, sampleRate, stats)
            }
        } catch (e: Throwable) {
            Logger.logError(TAG, e) {
                "reportFusionJsInvokeStats caught exception: ${e.message}"
            }
        }
    }

    /**
     * js 渲染失败统计上报
     *
     * 同时上报通用 JS 错误监控事件与 js8 类型调用统计事件 (succ=0)。
     */
    internal fun dslJSErrorTrack(
        templateId: String,
        version: String,
        errCode: Int,
        errMsg: String,
        templateTags: String = "",
        module: String = "",
        method: String = "",
        fileType: Int = 0,
        bizType: String = "",
        isQuickJS: Boolean = false
    ) {
        // The general event always uses DSL_JS_ERROR_CODE as err_code and moves the caller's
        // errCode into path. For errCode 5 it carries path "5" and err_code "-1069", while the
        // stats event that follows keeps err_code 5 and is sent with a fixed rate of 1.0.
        track(
            templateId = templateId,
            version = version,
            path = errCode.toString(),
            bizName = "",
            errCode = DSL_JS_ERROR_CODE,
            errMsg = errMsg,
            e = null,
            templateTags = templateTags
        )
        // 同步上报 js8 类型调用统计 (succ=0)
        reportFusionJsInvokeStats(
            templateName = templateId,
            templateVersion = version,
            errorCode = errCode,
            errorMessage = errMsg,
            templateTags = templateTags,
            module = module,
            method = method,
            fileType = fileType,
            vmType = DslJSRuntimeManager.resolveVmType(bizType, isQuickJS),
            sampleRate = 1.0
        )
    }

    /**
     * js 渲染成功统计上报
     *
     * 仅埋 js8 类型调用统计事件 (succ=1), 不埋通用 JS 错误监控事件。
     */
    internal fun dslJSSuccessTrack(
        templateId: String,
        version: String,
        module: String = "",
        method: String = "",
        fileType: Int = 0,
        bizType: String = "",
        isQuickJS: Boolean = false
    ) {
        // 仅记录 js8 类型调用统计 (succ=1, err_code=0)
        reportFusionJsInvokeStats(
            templateName = templateId,
            templateVersion = version,
            errorCode = 0,
            errorMessage = "",
            templateTags = "",
            module = module,
            method = method,
            fileType = fileType,
            vmType = DslJSRuntimeManager.resolveVmType(bizType, isQuickJS),
            sampleRate = DslExpUtils.getJsInvokeStatsSampleRate()
        )
    }

    /**
     * 异常相关错误上报
     */
    fun track(
        templateId: String,
        version: String,
        path: String,
        bizName: String,
        e: Throwable,
        prefix: String = ""
    ) {
        // Throwable variant: err_code is always -1 and exception is 1. The message is prefix
        // followed by e.message, and Kotlin string concatenation turns a null message into the
        // text null, so prefix "init:" with no message gives "init:null".
        try {
            val monitorData = ConcurrentHashMap<String, Any>().apply {
                this[BIZ_NAME] = bizName
                this[TEMPLATE_ID] = templateId
                this[TEMPLATE_VERSION] = version
                this[TEMPLATE_PATH] = path
                this[ERROR_CODE] = EXCEPTION_ERROR_CODE.toString()
                this[ERROR_MSG] = prefix + e.message
                this[EXCEPTION] = 1
                // Android's Log.getStackTraceString returns an empty string when the cause chain
                // contains an UnknownHostException, so such reports carry no stack text.
                this[STACKTRACE] = Log.getStackTraceString(e)
            }
            reportData(monitorData)
            // The legacy tracker gets only the -1 code and the combined message as separate
            // arguments; everything else reaches it through the serialized map.
            reportDataByOldTracker(
                templateId,
                version,
                EXCEPTION_ERROR_CODE,
                prefix + "" + e.message,
                monitorData,
            )
        } catch (e: Throwable) {
            Logger.logError(TAG) {
                "track caught exception: ${e.message}"
            }
        }
    }


    /**
     * 模板 minAndroidVersion 版本校验失败上报.
     */
    fun trackMinVersionUnsatisfied(templateId: String, version: String, minAndroidVersion: String, appVersion: String) {
        // Resolves to the (templateId, version, errCode, errMsg) overload, so path is empty and no
        // throwable is attached.
        track(
            templateId,
            version,
            DSL_TEMPLATE_MIN_VERSION_UNSATISFIED,
            "minAndroidVersion not satisfied: need=$minAndroidVersion, cur=$appVersion"
        )
    }

    /**
     * Shorthand for events without a template: id, version, path and bizName are all passed as
     * empty strings.
     */
    fun track(errCode: Int, errMsg: String, e: Throwable? = null) {
        track("", "", "", "", errCode, errMsg, e)
    }


    fun track(
        templateId: String,
        version: String,
        errCode: Int,
        errMsg: String,
        e: Throwable? = null, path: String = ""
    ) {
        // The target overload takes path before bizName, so path moves to the third argument and
        // bizName is filled with an empty string.
        track(templateId, version, path, "", errCode, errMsg, e)
    }


    fun track(
        templateId: String,
        version: String,
        path: String,
        bizName: String,
        errCode: Int,
        errMsg: String,
        e: Throwable? = null,
        templateTags: String = ""
    ) {
        // exception stays 0 even when e is given; the throwable only adds a stacktrace entry.
        // Every value put here is non-null, as ConcurrentHashMap requires. A null value would
        // throw NullPointerException and end in the catch below.
        try {
            val monitorData = ConcurrentHashMap<String, Any>().apply {
                this[BIZ_NAME] = bizName
                this[TEMPLATE_ID] = templateId
                this[TEMPLATE_VERSION] = version
                this[TEMPLATE_PATH] = path
                this[ERROR_CODE] = errCode.toString()
                this[ERROR_MSG] = errMsg
                this[EXCEPTION] = 0
                // 新增自定义字段：模板标签，默认为""
                this[TEMPLATE_TAGS] = templateTags
            }

            if (e != null) {
                monitorData[STACKTRACE] = Log.getStackTraceString(e)
            }
            reportData(monitorData)
            reportDataByOldTracker(
                templateId,
                version,
                errCode,
                errMsg,
                monitorData,
            )
        } catch (e: Throwable) {
            Logger.logError(TAG) {
                "track caught exception_1: ${e.message}"
            }
        }
    }


    fun track(
        templateId: String,
        version: String,
        path: String,
        filePath: String,
        errCode: Int,
        errMsg: String
    ) {
        // Compared with the bizName overload, this one writes file_path and leaves out biz_name
        // and templateTags. templateMonitor reaches reportData through this overload.
        try {
            val monitorData = ConcurrentHashMap<String, Any>().apply {
                this[TEMPLATE_ID] = templateId
                this[TEMPLATE_VERSION] = version
                this[TEMPLATE_PATH] = path
                this[ERROR_CODE] = errCode.toString()
                this[ERROR_MSG] = errMsg
                this[EXCEPTION] = 0
                this[FILE_PATH] = filePath
            }

            reportData(monitorData)
            reportDataByOldTracker(
                templateId,
                version,
                errCode,
                errMsg,
                monitorData,
            )
        } catch (e: Throwable) {
            Logger.logError(TAG) {
                "track caught exception_1: ${e.message}"
            }
        }
    }

    fun track(
        templateId: String,
        version: String,
        path: Int,
        filePath: String,
        bizName: String,
        exception: Int,
        errCode:Int,errMsg: String,resumeV8Msg:String = ""
    ){
        // This overload alone lets the caller set the exception flag, and it does not report to
        // the legacy tracker. path is stored as an Int, not a string, and resume_v8 is always
        // present, empty by default.
        try {
            val monitorData = ConcurrentHashMap<String, Any>().apply {
                this[TEMPLATE_ID] = templateId
                this[TEMPLATE_VERSION] = version
                this[TEMPLATE_PATH] = path
                this[ERROR_CODE] = errCode.toString()
                this[ERROR_MSG] = errMsg
                this[EXCEPTION] = exception
                this[FILE_PATH] = filePath
                this[BIZ_NAME] = bizName
                this["resume_v8"] = resumeV8Msg
            }

            reportData(monitorData)
        } catch (e: Throwable) {
            Logger.logError(TAG) {
                "track caught exception_2: ${e.message}"
            }
        }
    }

    internal fun getOldTracker(): ApmTracker? {
        // Reads the legacy tracker from the render entry on every call. A null entry gives null,
        // which callers skip through ?.; an entry of another type makes the cast throw
        // ClassCastException.
        return XYCanvas.get().monitorTrackers["render"] as ApmTracker?
    }

    /**
     * dsl 引擎初始化上报，每个用户每天最多上报一次
     */
    @TryCatchReviewed
    fun dslInitReport() {
        // Everything runs on a background thread. The key joins DSL_INIT_TIME and userId, so each
        // user has a separate last-report time, and -1 means no earlier report. If the last report
        // was at 09:00 today, the event is skipped; if it was 23:50 yesterday and it is now 00:10,
        // the event is sent and now is stored.
        ThreadUtil.runOnBackground {
            try {
                val timeKey = "${DSL_INIT_TIME}_${XYCanvas.get().userId}"
                val initTime = XhsKV.getKV(DSL_INIT_TIME).getLong(timeKey, -1)
                val now = System.currentTimeMillis()
                if (initTime > -1 && !areTimestampsInDifferentDays(initTime, now)) {
                    return@runOnBackground
                }
                // The event is sent before the timestamp is stored. track catches its own
                // failures, so the time is stored even if reporting failed or sampling dropped the
                // event, and no second attempt is made that day.
                track(DSL_CANVAS_INIT_CODE, "Dsl init")
                XhsKV.getKV(DSL_INIT_TIME).putLong(timeKey, now)
            } catch (e: Throwable) {
                Logger.logError(TAG, e) {
                    "dslInitReport异常：${e.message}"
                }
            }
        }
    }

    /**
     * Stores longExtra as its decimal string in path (120 becomes "120") and stringExtra in
     * file_path. It reports through the file-path overload, so neither biz_name nor templateTags
     * is written.
     */
    internal fun templateMonitor(
        name: String,
        version: String,
        longExtra: Long,
        stringExtra: String,
        errCode: Int,
        errMsg: String
    ) {
        track(
            templateId = name,
            version = version,
            path = longExtra.toString(),
            filePath = stringExtra,
            errCode = errCode,
            errMsg = errMsg
        )
    }


}
