/*
 * Forwards JS engine telemetry for the DSL canvas runtime to other monitors. Error and success
 * results go to DslRenderErrorMonitor, bridge-call names, periods and durations go to
 * DslJsbMonitor, and engine startup timings go straight to the canvas lite tracker. Most methods
 * only pass their arguments through under new names and log. The object keeps two pieces of
 * process-wide state: loadSoTime, which must be assigned before jsEngineInitMonitor runs for its
 * value to be sent, and a flag that trackUserCode uses to let one error code through only once per
 * process.
 */
package com.lorvodex.android.xycanvas.kitt.js

import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.dslswitch.DslExpUtils
import com.lorvodex.android.xycanvas.monitor.DslJsbMonitor
import com.lorvodex.android.xycanvas.monitor.DslRenderErrorMonitor
import com.midenor.android.dsl.jsengine.log.Logger

internal object DslKittJSMonitor {

    private const val TAG = "DslKittJSMonitor"
    private const val JS_ENGINE_TYPE = "engineType"
    private const val JS_ENGINE_INIT = "engineInitialized"
    private const val BOOT_JS_LOAD = "modulesInitialized"
    private const val BOOT_JS_EXECUTED = "bootJSExecuted"
    private const val LOAD_SO_TIME = "loadSoTime"
    private const val JS_BENCHMARK_INIT = "dsl_js_benchmark_init"

    /**
     * Read only by jsEngineInitMonitor and sent as-is, so it reports 0 if nothing assigned it
     * first.
     */
    internal var loadSoTime: Long = 0

    /**
     * Error codes passed as errorCode to the report methods below; -1400 and -1401 sit apart from
     * the consecutive -1 to -14 run.
     */
    internal const val JS_RUNTIME_INIT_ERROR = -1
    internal const val JS_APP_CONTEXT_ERROR = -2
    internal const val JS_INIT_GLOBAL_FUNC_ERROR = -3
    internal const val JS_LOAD_BOOT_JS_ERROR = -4
    internal const val JS_BOOT_JS_EMPTY = -5
    internal const val JS_ENGINE_INIT_ERROR = -6
    internal const val JS_KITT_INVOKE_JS_ERROR = -7
    internal const val JS_INVOKE_NATIVE_ERROR = -8
    internal const val JS_TEMPLATE_JS_EMPTY = -9
    internal const val JS_TEMPLATE_JS_LOAD_ERROR = -10
    internal const val JS_TEMPLATE_JS_EXECUTE_ERROR = -11
    internal const val JS_UNKNOWN_ERROR = -12
    internal const val JS_HANDLER_NULL = -13
    internal const val JS_V8_NOT_INIT = -14
    internal const val JS_QUICK_JS_PENDING_JOB_TIME_OUT = -1400
    internal const val JS_PARSER_ASYNC_CALL_BACK_PARAMS = -1401

    /**
     * 记录已经上报过的JS初始化错误，确保每个app session只上报一次
     * 注意：
     * 1. SESSION级别：基于进程生命周期，应用重启后自动重置
     * 2. 应用重建场景：应用被杀死重新启动，SESSION级别的上报限制会重置
     * 3. 避免重复：在同一个应用启动周期内，JS初始化错误只上报一次
     */
    private var hasReportedJsInitError = false

    /**
     * 上报记录js执行结果
     * @param errorCode 错误码 {[DslKittJSMonitor.JS_RUNTIME_INIT_ERROR] ...}
     * */
    internal fun jsErrorReport(errorCode: Int, errorMsg: String, isQuickJS: Boolean = false) {
        // Template id and version are sent as empty strings because this overload has no template
        // context; the overload below fills them from its arguments.
        DslRenderErrorMonitor.dslJSErrorTrack(
            templateId = "",
            version = "",
            errCode = errorCode,
            errMsg = errorMsg,
            isQuickJS = isQuickJS
        )
        Logger.logError(TAG) { "DSL KITT JS Error: code=$errorCode, message = $errorMsg" }
    }

    /**
     * 上报记录js执行结果
     * @param errorCode 错误码 {[DslKittJSMonitor.JS_RUNTIME_INIT_ERROR] ...}
     * */
    internal fun jsErrorReport(
        templateName: String,
        templateVersion: String,
        errorCode: Int,
        errorMsg: String,
        templateTags: String = "",
        isQuickJS: Boolean = false
    ) {

        // templateTags is forwarded even when left at its empty default, and it is also included
        // in the log line below.
        DslRenderErrorMonitor.dslJSErrorTrack(
            templateId =  templateName,
            version = templateVersion,
            templateTags = templateTags,
            errCode = errorCode,
            errMsg = errorMsg,
            isQuickJS = isQuickJS
        )
        Logger.logError(TAG) { "DSL KITT JS Error ${templateName}_${templateVersion}: code=$errorCode, message = $errorMsg,templateTags=$templateTags" }
    }

    /**
     * 上报记录js执行结果
     * */
    internal fun jsSuccessReport(
        templateName: String,
        templateVersion: String,
        module: String = "",
        method: String = "",
        isQuickJS: Boolean = false
    ) {
        // Unlike the error overloads, the success path only tracks and writes no log.
        DslRenderErrorMonitor.dslJSSuccessTrack(
            templateId = templateName,
            version = templateVersion,
            method = method,
            module = module,
            isQuickJS = isQuickJS
        )
    }

    /**
     * Each bridge call produces two DslJsbMonitor reports with identical arguments: the name
     * report first, then the detect-period report.
     */
    internal fun invokeJsbNameReport(templateName: String, templateVersion: String, moduleName: String, methodName: String, instanceId: String) {
        DslJsbMonitor.invokeJsbNameReport(
            templateName = templateName,
            templateVersion = templateVersion,
            moduleName = moduleName,
            methodName = methodName,
            instanceId = instanceId
        )
        DslJsbMonitor.invokeJsbDetectPeriodReport(
            templateName = templateName,
            templateVersion = templateVersion,
            moduleName = moduleName,
            methodName = methodName,
            instanceId = instanceId
        )
    }

    internal fun reportJsThreadDuration(
        templateName: String,
        templateVersion: String,
        taskTag: String,
        taskType: String,
        costTime: Long
    ) {
        // Arguments are passed by position, so their order must match the
        // DslJsbMonitor.reportJsThreadDuration parameter order.
        DslJsbMonitor.reportJsThreadDuration(
            templateName,
            templateVersion,
            taskTag,
            taskType,
            costTime,
        )
    }

    internal fun tryReportInvokeJsbCost(
        templateName: String,
        templateVersion: String,
        moduleName: String,
        methodName: String,
        instanceId: String,
        costTime: Long,
        isAsync: Boolean = false
    ) {
        // isAsync defaults to false, so callers on the synchronous path can omit it.
        DslJsbMonitor.reportApiDurationCost(
            templateName = templateName,
            templateVersion = templateVersion,
            moduleName = moduleName,
            methodName = methodName,
            instanceId = instanceId,
            costTime = costTime,
            isAsync = isAsync
        )
    }

    internal fun jsEngineInitMonitor(
        type: String,
        engineInitCost: Long,
        bootJSLoadCost: Long,
        bootJSExecuteCost: Long
    ) {
        // Values mix the String engine type with Long costs, hence the Any value type; the keys
        // are the private constants declared above.
        val benchmarkMap = HashMap<String, Any>()
        benchmarkMap[JS_ENGINE_TYPE] = type
        benchmarkMap[JS_ENGINE_INIT] = engineInitCost
        benchmarkMap[BOOT_JS_LOAD] = bootJSLoadCost
        benchmarkMap[BOOT_JS_EXECUTED] = bootJSExecuteCost
        benchmarkMap[LOAD_SO_TIME] = DslKittJSMonitor.loadSoTime
        // The event is tracked with a fixed sample rate of 1.0 under JS_BENCHMARK_INIT; it depends
        // on XYCanvas.get() returning an instance whose dslLiteTracker is usable at this point.
        XYCanvas.get().dslLiteTracker.track(JS_BENCHMARK_INIT, 1.0, benchmarkMap)
    }

    /**
     * 统一的错误上报方法，只涉及DSL渲染错误表的上报
     * @param errorCode 错误码
     * @param errorMsg 错误信息
     * @param userCode 用户自定义错误码
     * @param resumeV8Msg 恢复V8引擎消息，默认为空
     * @param bizName 业务名称，默认为default
     */
    internal fun trackUserCode(
        errorCode: Int,
        errorMsg: String,
        userCode: Int,
        resumeV8Msg: String = "",
        bizName: String = "default",
    ) {
        // 只过滤DSL JS初始化错误（-1075），每个session只上报一次
        if (errorCode == -1075 && !DslExpUtils.disableFilterEngineInitError()) {
            // Trace: with the switch off and errorCode -1075, the first call sets the flag and
            // reports, and every later call returns here. If disableFilterEngineInitError()
            // returns true, the flag is never touched and every call reports. The flag is never
            // reset within the process.
            if (hasReportedJsInitError) {
                return // 已经上报过，跳过
            }
            // 第一次上报，标记状态并允许上报
            hasReportedJsInitError = true
            // Logged only for the single call that passes the once-per-process gate.
            Logger.logInfo(TAG) { "First DSL_JS_INIT_ERROR report in this app session: $errorMsg" }
        }

        // 统一的错误上报逻辑
        DslRenderErrorMonitor.track(
            "",
            "",
            0,
            "",
            bizName,
            userCode,
            errorCode,
            errorMsg,
            resumeV8Msg
        )
    }

    internal fun jsSoNotFoundError(errorMsg: String) {
        // Uses the two-argument track overload with the fixed code -1062, so the once-per-process
        // gate in trackUserCode does not apply here.
        DslRenderErrorMonitor.track(
            -1062,
            errorMsg
        )
    }
}
