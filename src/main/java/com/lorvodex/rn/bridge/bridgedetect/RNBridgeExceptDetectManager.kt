/*
 * Watches React Native bridge and JSI calls for three kinds of anomaly: too many calls to one
 * method within a period, calls that run past a time threshold, and arguments or return values
 * that fail checks in HybridBridgeArgsDetectManager. Callers report each call through the record*
 * methods, which build BridgeApiInvokeInfo entries in concurrent maps. Bridge and module maps are
 * grouped per React context hash, while JSI maps are flat. A fixed-rate task started once by
 * startDetect scans these maps each period, reports anything over threshold and clears the
 * frequency counts, so each count covers one period. Every report goes through reportDetectError,
 * which logs it, may show a debug alert and sends an APM event.
 */
package com.lorvodex.rn.bridge.bridgedetect

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeMap
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.lorvodex.android.apm_core.TrackerApm
import com.lorvodex.android.apm_core.TrackerEventDetail
import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.configcenter.getDefaultCenter
import com.lorvodex.rn.bridge.utils.XhsLocationBridgeUtil
import com.lorvodex.rn.common.ReactNativeConvert
import com.lorvodex.rn.common.ReactNativeJson
import com.lorvodex.rn.common.provider.AppProviderManager
import com.lorvodex.rn.tracker.RnPageInfo
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.async.run.task.XYRunnable
import com.lorvodex.utils.core.UIHandler
import com.lorvodex.xhs.log.BusinessType.RN_LOG
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.xhsstorage.XhsKV
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

/**
 * Bridge 异常检测
 */
object RNBridgeExceptDetectManager {

    /**
     * Main switch and threshold config for detection. It is read when this object is initialized,
     * with a default-constructed RNBridgeExceptDetectConfig passed as the fallback argument. The
     * period and thresholds stay fixed for the life of the process.
     */
    private val exceptDetectConfig = getDefaultCenter().getValueJustOnceNotNull("rn_bridge_except_detect_config", object : TypeToken<RNBridgeExceptDetectConfig>() {}.type, RNBridgeExceptDetectConfig())

    /**
     * Allow-lists for the checks, initialized the same way as exceptDetectConfig. argsWhite and
     * returnParamsWhite hold bare method names. moduleWhite, freqWhite and costWhite hold keys
     * built by buildInvokeKey.
     */
    private val detectWhiteConfig = getDefaultCenter().getValueJustOnceNotNull(
        "rn_bridge_detect_white",
        object : TypeToken<RNBridgeDetectWhiteConfig>() {}.type,
        RNBridgeDetectWhiteConfig()
    )

    /**
     * The record methods read this flag without taking a lock before they call startDetect.
     * startDetect is synchronized and checks the flag again, so only one scheduled task is ever
     * created.
     */
    @Volatile
    private var detectStarted = false
    /**
     * Counts alerts shown so far in this process. It is only changed inside showErrorAlert, which
     * runs on the UI thread.
     */
    private var alertCount = 0
    // bridge 调用次数记录
    private val bridgeInvokeInfoMap = ConcurrentHashMap<Int, ConcurrentHashMap<String, BridgeApiInvokeInfo>>()

    // bridge 调用耗时记录
    private val bridgeCostInfoMap = ConcurrentHashMap<Int, ConcurrentHashMap<String, BridgeApiInvokeInfo>>()

    //jsi 调用次数记录
    private val jsiInvokeInfoMap = ConcurrentHashMap<String, BridgeApiInvokeInfo>()

    //jsi 调用耗时记录
    private val jsiCostInfoMap = ConcurrentHashMap<String, BridgeApiInvokeInfo>()

    // module 调用次数记录
    private val moduleInvokeInfoMap = ConcurrentHashMap<Int, ConcurrentHashMap<String, BridgeApiInvokeInfo>>()

    /**
     * Despite its name, this checks enableModuleDetect on top of the main switch.
     * recordModuleInvokeInfo uses it to decide whether module frequency counting runs at all.
     */
    fun isReturnDetectEnabled(): Boolean {
        return isDetectEnabled() && exceptDetectConfig.enableModuleDetect > 0
    }

    fun isArgsDetectEnabled(): Boolean {
        return isDetectEnabled() && exceptDetectConfig.enableArgsDetect > 0
    }

    fun isDetectEnabled(): Boolean {
        return exceptDetectConfig.enableDetect > 0
    }

    /**
     * The match is on the bare method name, with no module prefix. An entry therefore covers that
     * method name in every namespace.
     */
    fun isArgsWhiteListed(bridgeMethod: String): Boolean {
        return detectWhiteConfig.argsWhite.contains(bridgeMethod)
    }

    fun isReturnWhiteListed(bridgeMethod: String): Boolean {
        return detectWhiteConfig.returnParamsWhite.contains(bridgeMethod)
    }

    /**
     * The exact "module_method" key is tried first, then a "module_*" wildcard. For example,
     * moduleWhite containing "Foo_*" lets Foo.bar, Foo.baz and every other Foo method through.
     */
    fun isModuleWhiteListed(moduleNameStr: String, jsMethod: String):Boolean {
        val key: String = buildInvokeKey(moduleNameStr, jsMethod)
        if (detectWhiteConfig.moduleWhite.contains(key)) {
            return true
        }
        val wildcardKey: String = buildInvokeKey(moduleNameStr, "*")
        return detectWhiteConfig.moduleWhite.contains(wildcardKey)
    }

    /**
     * This looks up freqWhite and is used by both frequency scans, bridge and JSI, not only for
     * JSI calls.
     */
    fun isJsiWhiteListed(moduleNameStr:String, jsMethod:String):Boolean {
        val key: String = buildInvokeKey(moduleNameStr, jsMethod)
        return detectWhiteConfig.freqWhite.contains(key)
    }

    /**
     * This looks up costWhite and is used by both timeout scans, bridge and JSI.
     */
    fun isBridgeWhiteListed(moduleNameStr:String, jsMethod:String):Boolean {
        val key: String = buildInvokeKey(moduleNameStr, jsMethod)
        return detectWhiteConfig.costWhite.contains(key)
    }

    /**
     * The config period is used as both the initial delay and the interval. The first scan
     * therefore happens one full period after the first recorded call.
     */
    @Synchronized
    fun startDetect() {
        if (detectStarted) {
            return
        }
        detectStarted = true
        XHSLog.debug(RN_LOG, "RNBridgeExceptDetectManager", "startDetect start period=${exceptDetectConfig.detectPeriodMillis} bridgeInvokeThreshold=${exceptDetectConfig.bridgeInvokeFreqThreshold} jsiInvokeThreshold=${exceptDetectConfig.jsiInvokeFreqThreshold}")
        LightExecutor.scheduleAtFixedRate(object : XYRunnable("RNBridgeExceptDetect") {
            override fun execute() {
                // The task checks the main switch on every tick, but the schedule keeps running.
                // Scans pause while detection is off and do not stop the timer.
                if (!isDetectEnabled()) {
                    return
                }
                // The three frequency scans run before the two timeout scans. Each frequency scan
                // clears its counts after reading them, so together they define the counting
                // window.
                detectBridgeApiFrequency()
                detectJsiInvokeFrequency()
                detectModuleInvokeFrequency()

                detectApiCostTimeout()
                detectJsiCostTimeout()
            }
        }, exceptDetectConfig.detectPeriodMillis, exceptDetectConfig.detectPeriodMillis)
    }

    // Bridge args 检测
    fun startDetectBridgeArgs(context: ReactApplicationContext?,
        namespace: String,
        methodName: String,
        argsValue: Any?,
        isJsi: Boolean = false
    ) {
        // The caller's thread only pays for the switch and allow-list checks. Parsing the
        // arguments and validating them run later on LightExecutor's default pool.
        if (!isArgsDetectEnabled()) {
            return
        }
        if (isArgsWhiteListed(methodName)) {
            return
        }
        val task = object : XYRunnable("RNBridgeArgsExceptDetect") {
            override fun execute() {
                val args = extractArgs(argsValue, methodName)
                detectBridgeParams(context, namespace, methodName, args, isJsi)
            }
        }
        LightExecutor.submitDefault(task)
    }

    //Bridge ReturnParams 检测
    fun startDetectBridgeReturnParams(context: ReactApplicationContext?,
        namespace: String,
        methodName: String,
        argsValue: Any?,
        isJsi: Boolean = false
    ) {
        // This is gated by the same args switch as startDetectBridgeArgs, and uses the
        // return-params allow-list.
        if (!isArgsDetectEnabled()) {
            return
        }
        if (isReturnWhiteListed(methodName)) {
            return
        }
        val task = object : XYRunnable("RNBridgeReturnParamsExceptDetect") {
            override fun execute() {
                val args = extractArgs(argsValue, methodName)
                // The trailing true sends the map to
                // HybridBridgeArgsDetectManager.detectBridgeReturnParams instead of the argument
                // checker.
                detectBridgeParams(context, namespace, methodName, args, isJsi, true)
            }
        }
        LightExecutor.submitDefault(task)
    }

    /**
     * Turns the different payload shapes into one HashMap; any type not listed gives an empty map.
     * A String is parsed as JSON, and a HashMap is cast without checking its key types.
     */
    private fun extractArgs(argsValue: Any?, methodName: String):HashMap<String, Any?> {
        val args = when (argsValue) {
            is String -> {
                HybridBridgeArgsDetectManager.jsonStringToHashMap(argsValue)
            }
            is HashMap<*, *> -> {
                argsValue as HashMap<String, Any?>
            }
            is JsonObject -> {
                HybridBridgeArgsDetectManager.jsonObjectToHashMap(argsValue)
            }
            is WritableMap -> {
                // For getSupportedEvents the whole WritableMap is checked. For other methods only
                // the nested "value" map is checked, and an empty map is used when "value" is
                // absent.
                if (methodName=="getSupportedEvents"){
                    argsValue.toHashMap()
                }else{
                    argsValue.getMap("value")?.toHashMap() ?: HashMap()
                }
            }
            is XYHorizonBridgeResult-> {
                // After convertBridgeResult, the outer "value" entry is the inner map holding
                // result, message and value. For result=0, message="ok", value="x" the checked map
                // is {result:0, message:"ok", value:"x"}.
                convertBridgeResult(argsValue)?.getMap("value")?.toHashMap() ?: HashMap()
            }
            else -> HashMap()
        }
        return args
    }

    /**
     * Builds a two-level map. result and message appear both in the outer map and inside the
     * nested "value" map, and the original payload sits under value.value.
     */
    private fun convertBridgeResult(result: XYHorizonBridgeResult): WritableMap {
        val resultMap = WritableNativeMap()
        val value = result.value
        val valueMap = WritableNativeMap()
        valueMap.putInt("result", result.result)
        valueMap.putString("message", result.message)
        // result 与 message 同时写在外层
        resultMap.putInt("result", result.result)
        resultMap.putString("message", result.message)
        // Integer, floating point, string, boolean and collection payloads each go to the matching
        // WritableMap setter. Types not listed here become an explicit null "value".
        when (value) {
            is Map<*, *> -> {
                valueMap.putMap("value", ReactNativeConvert.convertMap(value))
            }
            is Array<*> -> {
                valueMap.putArray("value", ReactNativeConvert.convertObjectArray(value))
            }
            is ArrayList<*> -> {
                valueMap.putArray("value", ReactNativeConvert.convertArray(value))
            }
            is WritableMap -> {
                valueMap.putMap("value", value)
            }
            is WritableArray -> {
                valueMap.putArray("value", value)
            }
            is String -> {
                valueMap.putString("value", value)
            }
            is Int -> {
                valueMap.putInt("value", value)
            }
            is Boolean -> {
                valueMap.putBoolean("value", value)
            }
            is Double -> {
                valueMap.putDouble("value", value)
            }
            is Long -> {
                // WritableMap has no long setter, so a Long is stored as a double. Values above
                // 2^53 lose precision.
                valueMap.putDouble("value", value.toDouble())
            }
            is JsonObject -> {
                // A Gson JsonObject is first printed to text and reparsed as an org.json
                // JSONObject, then converted with ReactNativeJson.
                valueMap.putMap("value", ReactNativeJson.convertJsonObject(JSONObject(value.toString())))
            }
            else -> {
                valueMap.putNull("value")
            }
        }
        resultMap.putMap("value", valueMap)
        return resultMap
    }

    /**
     * Finds or builds a BridgeApiInvokeInfo for the call so that a failed check can be reported
     * with bundle and page details. Any exception is logged and swallowed, so a bad payload never
     * reaches the caller.
     */
    fun detectBridgeParams(context: ReactApplicationContext?,
        namespace: String,
        methodName: String,
        map: HashMap<String, Any?>,
        isJsi: Boolean,
        isReturnParams: Boolean = false
    ) {
        if (!isDetectEnabled()) {
            return
        }
        try {
            var invokeInfo: BridgeApiInvokeInfo?
            // jsi方式
            if (isJsi) {
                // In JSI mode the record is shared with the JSI frequency counter. A missing
                // record is created with invokeFreq=1 and stored, which adds it to the next
                // frequency scan.
                val key = buildInvokeKey(namespace, methodName)
                invokeInfo = jsiInvokeInfoMap[key]
                if (invokeInfo == null) {
                    invokeInfo = BridgeApiInvokeInfo(bundleType = "jsi", moduleName = namespace, methodName = methodName, invokeFreq = 1)
                    jsiInvokeInfoMap[key] = invokeInfo
                }
            } else {
                // Bridge mode needs the context to look up bundle info. Without it the check is
                // skipped and the reason is logged.
                if (context == null) {
                    XHSLog.error(RN_LOG, "RNBridgeExceptDetectManager", "detectBridgeParams detect the reactContext is null")
                    return
                }
                //bridge方式

                invokeInfo = getInvokeInfo(context, namespace, methodName, bridgeInvokeInfoMap)
                if (invokeInfo == null) {
                    // When no bundle info can be parsed, the check is dropped silently. The record
                    // built after this line is only used for the report and is not put into
                    // bridgeInvokeInfoMap.
                    val triple = XhsLocationBridgeUtil.parseBundleInfo(context)?: return
                    invokeInfo = BridgeApiInvokeInfo(
                        reactContextRef = WeakReference(context),
                        bundleType = triple.second,
                        bundlePath = triple.third,
                        pageUrl = triple.first,
                        moduleName = namespace,
                        methodName = methodName,
                        invokeFreq = 1,
                        invokeTime = System.currentTimeMillis()
                    )
                }
            }
            // checkRet.first tells whether the check passed. On failure, second carries the
            // message and third the ERROR_CODE passed to reportDetectError.
            val checkRet = if (isReturnParams)  HybridBridgeArgsDetectManager.detectBridgeReturnParams(methodName, map, isJsi) else HybridBridgeArgsDetectManager.detectBridgeParams(host = "RN", methodName, params = map, isJsi)
            if (!checkRet.first) {
                reportDetectError(invokeInfo, checkRet.second, checkRet.third)
            }
        } catch (e: Throwable) {
            XHSLog.errorWithThrowable(RN_LOG, "RNBridgeExceptDetectManager", "detectBridgeParams exception=${e.message}", e)
        }
    }

    /**
     * Counts module method calls for the current period under the context's own map. The count is
     * read and reset by detectModuleInvokeFrequency.
     */
    fun recordModuleInvokeInfo(reactContext: ReactApplicationContext, moduleNameStr: String, jsMethod: String) {
        if (!isReturnDetectEnabled()) {
            return
        }

        if (!detectStarted) {
            startDetect()
        }
        try {
            val invokeInfo = getInvokeInfo(reactContext, moduleNameStr, jsMethod, moduleInvokeInfoMap)
            if (invokeInfo == null) {
                // If bundle info cannot be parsed, the first call is not counted. Later calls will
                // try to parse again.
                val triple = XhsLocationBridgeUtil.parseBundleInfo(reactContext)?: return
                getContextInfoMap(reactContext, moduleInvokeInfoMap)[buildInvokeKey(moduleNameStr, jsMethod)] = BridgeApiInvokeInfo(
                    reactContextRef = WeakReference(reactContext),
                    bundleType = triple.second,
                    bundlePath = triple.third,
                    pageUrl = triple.first,
                    moduleName = moduleNameStr,
                    methodName = jsMethod,
                    invokeFreq = 1
                )
            } else {
                // The increment is not atomic. Calls from several threads at once can undercount,
                // which only shifts the result against the threshold.
                invokeInfo.invokeFreq++
            }
        } catch (e: Throwable) {
            XHSLog.errorWithThrowable(RN_LOG, "RNBridgeExceptDetectManager", "recordModuleApiInvokeInfo exception=${e.message}", e)
        }
    }

    /**
     * Keeps two records per JSI call. The frequency record is keyed by module and method, and the
     * cost record adds invokeTime to the key. recordJsiApiCost completes the cost record, or
     * detectJsiCostTimeout reports it if it stays open too long.
     */
    fun recordJsiInvokeInfo(moduleNameStr: String, jsMethod: String, invokeTime: Long) {
        if (!isDetectEnabled()) {
            return
        }
        if (!detectStarted) {
            startDetect()
        }
        try {
            val key = buildInvokeKey(moduleNameStr, jsMethod)
            val invokeInfo = jsiInvokeInfoMap[key]
            if(invokeInfo == null) {
                jsiInvokeInfoMap[key] = BridgeApiInvokeInfo(
                    reactContextRef = null,
                    bundleType = "jsi",
                    moduleName = moduleNameStr,
                    methodName = jsMethod,
                    invokeFreq = 1
                )
            } else {
                invokeInfo.invokeFreq++
            }

            // Adding invokeTime to the key keeps calls in flight at the same time apart. For
            // example, Foo.bar at 1000 and again at 1005 give "Foo_bar_1000" and "Foo_bar_1005".
            // Two calls with the same invokeTime share one entry.
            val costKey = buildInvokeKey(moduleNameStr, jsMethod, invokeTime.toString())
            val invokeCostInfo = jsiCostInfoMap[costKey]
            if(invokeCostInfo == null) {
                jsiCostInfoMap[costKey] = BridgeApiInvokeInfo(
                    reactContextRef = null,
                    bundleType = "jsi",
                    moduleName = moduleNameStr,
                    methodName = jsMethod,
                    invokeFreq = 1,
                    invokeTime = invokeTime
                )
            }

        } catch (e: Throwable) {
            XHSLog.errorWithThrowable(RN_LOG, "RNBridgeExceptDetectManager", "recordJsiBridgeApiInvokeInfo exception=${e.message}", e)
        }
    }

    /**
     * Completes a JSI call. It returns without action if the entry is gone, either because it was
     * never recorded or because detectJsiCostTimeout already reported and removed it. This keeps a
     * late callback from being reported twice.
     */
    fun recordJsiApiCost(moduleNameStr: String, jsMethod: String, invokeTime:Long, duration: Long) {
        if (!isDetectEnabled()) {
            return
        }
        try {
            val key = buildInvokeKey(moduleNameStr, jsMethod, invokeTime.toString())
            val invokeInfo = jsiCostInfoMap[key]?: return
            invokeInfo.duration = duration
            // Example: with a threshold of 3000 and a duration of 3500, the call is reported as a
            // timeout. The entry is removed afterwards either way.
            if (duration > exceptDetectConfig.bridgeDurationThreshold) {
                reportDetectError(invokeInfo, "recordJsiApiCostInfo detect overtime bridge invoke=$invokeInfo", ERROR_CODE.ERROR_CODE_DURATION_TIMEOUT)
            }
            jsiCostInfoMap.remove(key)
        } catch (e: Throwable) {
            XHSLog.errorWithThrowable(RN_LOG, "RNBridgeExceptDetectManager", "recordJsiApiCostInfo exception=${e.message}", e)
        }
    }

    /**
     * Bridge version of recordJsiInvokeInfo. Both the frequency record and the cost record live in
     * per-context maps, and bundle info is parsed at most once per call.
     */
    fun recordBridgeApiInvokeInfo(reactContext: ReactApplicationContext, moduleNameStr: String, jsMethod: String, invokeTime:Long) {
        if (!isDetectEnabled()) {
            return
        }
        if (!detectStarted) {
            startDetect()
        }
        // Holds the parsed bundle info outside the try block so the cost-record branch can reuse
        // it.
        var triple: Triple<String, String, String>? = null
        try {
            val invokeInfo = getInvokeInfo(reactContext, moduleNameStr, jsMethod, bridgeInvokeInfoMap)
            if (invokeInfo == null) {
                triple = XhsLocationBridgeUtil.parseBundleInfo(reactContext)?: return
                val newInvokeInfo = BridgeApiInvokeInfo(
                    reactContextRef = WeakReference(reactContext),
                    bundleType = triple.second,
                    bundlePath = triple.third,
                    pageUrl = triple.first,
                    moduleName = moduleNameStr,
                    methodName = jsMethod,
                    invokeFreq = 1
                )
                getContextInfoMap(reactContext, bridgeInvokeInfoMap)[buildInvokeKey(moduleNameStr, jsMethod)] = newInvokeInfo
            }else {
                invokeInfo.invokeFreq++
            }
            // A cost record keyed by the same module, method and invokeTime that is still open
            // means the same call was recorded twice. It is logged and not replaced.
            val costInvokeInfo = getInvokeInfo(reactContext, moduleNameStr, jsMethod, bridgeCostInfoMap, invokeTime.toString())
            if (costInvokeInfo == null) {
                // 次数记录已存在时才需要解析 bundle 信息
                val bundleInfo = triple ?: XhsLocationBridgeUtil.parseBundleInfo(reactContext) ?: return
                getContextInfoMap(reactContext, bridgeCostInfoMap)[buildInvokeKey(moduleNameStr, jsMethod, invokeTime.toString())] = BridgeApiInvokeInfo(
                    reactContextRef = WeakReference(reactContext),
                    bundleType = bundleInfo.second,
                    bundlePath = bundleInfo.third,
                    pageUrl = bundleInfo.first,
                    moduleName = moduleNameStr,
                    methodName = jsMethod,
                    invokeFreq = 1,
                    invokeTime = invokeTime
                )
            } else {
                XHSLog.error(RN_LOG, "RNBridgeExceptDetectManager", "recordBridgeApiInvokeInfo detect the same bridge has been called multiple times invoke=$costInvokeInfo")
            }
        } catch (e: Throwable) {
            XHSLog.errorWithThrowable(RN_LOG, "RNBridgeExceptDetectManager", "recordBridgeApiInvokeInfo exception=${e.message}", e)
        }
    }

    /**
     * getContextInfoMap creates an empty inner map for a context that has none, so this call can
     * leave an empty entry in bridgeCostInfoMap.
     */
    fun recordBridgeApiCost(reactContext: ReactApplicationContext, moduleNameStr: String, jsMethod: String, invokeTime:Long, duration: Long) {
        if (!isDetectEnabled()) {
            return
        }
        try {
            val contextInfoMap = getContextInfoMap(reactContext, bridgeCostInfoMap)
            val key = buildInvokeKey(moduleNameStr, jsMethod, invokeTime.toString())
            // A missing key means the timeout scan already reported this call or it was never
            // recorded, so nothing is reported again.
            val invokeInfo = contextInfoMap[key]?: return
            invokeInfo.duration = duration
            if (duration > exceptDetectConfig.bridgeDurationThreshold) {
                reportDetectError(invokeInfo, "bridgeApiInvokeDetect detect overtime bridge invoke=$invokeInfo", ERROR_CODE.ERROR_CODE_DURATION_TIMEOUT)
            }
            contextInfoMap.remove(key)
        } catch (e: Throwable) {
            XHSLog.errorWithThrowable(RN_LOG, "RNBridgeExceptDetectManager", "recordApiCostInvokeInfo exception=${e.message}", e)
        }
    }

    /**
     * 检测 Bridge 接口调用频率是否超过阈值
     */
    private fun detectBridgeApiFrequency() {
        // Each context's inner map is cleared after it is scanned. The next scan counts only calls
        // made since this one, so invokeFreq means calls per detectPeriodMillis. For example, with
        // a threshold of 50, 60 calls to Foo.bar in one period give one report.
        try {
            // 遍历窗口内所有接口调用
            for ((_, m) in bridgeInvokeInfoMap) {
                for ((_, invokeInfo) in m) {
                    // This uses the frequency allow-list (freqWhite), the same one used for JSI
                    // calls.
                    if (isJsiWhiteListed(invokeInfo.moduleName, invokeInfo.methodName)) {
                        XHSLog.debug(
                            RN_LOG,
                            "RNBridgeExceptDetectManager",
                            "bridgeApiInvokeDetect ${invokeInfo.moduleName}_${invokeInfo.methodName} in white list")
                        continue
                    }
                    if (invokeInfo.invokeFreq> exceptDetectConfig.bridgeInvokeFreqThreshold) {
                        reportDetectError(invokeInfo, "bridgeApiInvokeDetect detect high frequency invoke=$invokeInfo bundlePath=${invokeInfo.bundlePath}", ERROR_CODE.ERROR_CODE_HIGH_FREQUENCY)
                    }
                }
                m.clear()
            }
        } catch (e: Throwable) {
            XHSLog.errorWithThrowable(RN_LOG, "RNBridgeExceptDetectManager", "bridgeApiInvokeDetect exception=${e.message}", e)
        }
    }

    /**
     * 检测 Bridge 接口耗时是否超出阈值
     */
    private fun detectApiCostTimeout() {
        // Only calls still open are reported here. Once a call runs longer than the threshold, its
        // duration is set from the current time, it is reported and then removed.
        try {
            // 遍历窗口内所有接口调用耗时
            for ((_, m) in bridgeCostInfoMap) {
                for ((key, invokeInfo) in m) {
                    if (isBridgeWhiteListed(invokeInfo.moduleName, invokeInfo.methodName)) {
                        XHSLog.debug(
                            RN_LOG,
                            "RNBridgeExceptDetectManager",
                            "apiCostInvokeDetect ${invokeInfo.moduleName}_${invokeInfo.methodName} in white list")
                        m.remove(key)
                        continue
                    }
                    val curTime = System.currentTimeMillis()
                    // Example: threshold 3000, invokeTime 10000, now 14000. The elapsed 4000 is
                    // over the threshold and duration is still 0, so the call is reported with
                    // duration 4000 and removed.
                    if (curTime-invokeInfo.invokeTime> exceptDetectConfig.bridgeDurationThreshold) {
                        // bridge接口 调用耗费时长超出阈值并且未执行回调
                        if (invokeInfo.duration.toInt() <= 0) {
                            val errorMsg = "apiCostInvokeDetect detect overtime bridge invoke=$invokeInfo"
                            invokeInfo.duration = curTime-invokeInfo.invokeTime
                            reportDetectError(invokeInfo, errorMsg, ERROR_CODE.ERROR_CODE_DURATION_TIMEOUT)
                            m.remove(key)
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            XHSLog.errorWithThrowable(RN_LOG, "RNBridgeExceptDetectManager", "bridgeApiInvokeDetect exception=${e.message}", e)
        }
    }

    /**
     * Works like detectBridgeApiFrequency over the flat JSI map, using jsiInvokeFreqThreshold. The
     * whole map is cleared after the scan.
     */
    private fun detectJsiInvokeFrequency() {
        try {
            // 遍历窗口内所有接口调用
            for ((_, invokeInfo) in jsiInvokeInfoMap) {
                if (isJsiWhiteListed(invokeInfo.moduleName, invokeInfo.methodName)) {
                    XHSLog.debug(
                        RN_LOG,
                        "RNBridgeExceptDetectManager",
                        "jsiApiInvokeDetect ${invokeInfo.moduleName}_${invokeInfo.methodName} in white list")
                    continue
                }
                if (invokeInfo.invokeFreq> exceptDetectConfig.jsiInvokeFreqThreshold) {
                    reportDetectError(invokeInfo, "jsiApiInvokeDetect detect high frequency invoke=$invokeInfo", ERROR_CODE.ERROR_CODE_HIGH_FREQUENCY)
                }
            }
            // Clearing the map also drops records made by detectBridgeParams in JSI mode, so those
            // start again at 1 in the next period.
            jsiInvokeInfoMap.clear()
        } catch (e: Throwable) {
            XHSLog.errorWithThrowable(RN_LOG, "RNBridgeExceptDetectManager", "jsiApiInvokeDetect exception=${e.message}", e)
        }
    }

    /**
     * Same timeout rule as detectApiCostTimeout applied to jsiCostInfoMap. Removal goes through
     * the entry iterator, which ConcurrentHashMap allows while other threads keep adding entries.
     */
    private fun detectJsiCostTimeout() {
        try {
            // 遍历窗口内所有接口调用耗时
            val entries = jsiCostInfoMap.entries
            val iterator = entries.iterator()
            while (iterator.hasNext()) {
                val (_, invokeInfo) = iterator.next()
                if (isBridgeWhiteListed(invokeInfo.moduleName, invokeInfo.methodName)) {
                    XHSLog.debug(
                        RN_LOG,
                        "RNBridgeExceptDetectManager",
                        "jsiCostDetect ${invokeInfo.moduleName}_${invokeInfo.methodName} in white list")
                    iterator.remove()
                    continue
                }
                val curTime = System.currentTimeMillis()
                if (curTime-invokeInfo.invokeTime> exceptDetectConfig.bridgeDurationThreshold) {
                    // bridge接口 调用耗费时长超出阈值并且未执行回调
                    if (invokeInfo.duration.toInt() <= 0) {
                        val errorMsg = "jsiCostDetect detect overtime bridge invoke=$invokeInfo"
                        invokeInfo.duration = curTime-invokeInfo.invokeTime
                        reportDetectError(invokeInfo, errorMsg, ERROR_CODE.ERROR_CODE_DURATION_TIMEOUT)
                        iterator.remove()
                    }
                }
            }
        } catch (e: Throwable) {
            XHSLog.errorWithThrowable(RN_LOG, "RNBridgeExceptDetectManager", "bridgeApiInvokeDetect exception=${e.message}", e)
        }
    }

    /**
     * Module frequency scan. It uses moduleWhite with wildcard support and
     * moduleInvokeFreqThreshold, and clears each context's map after reading it. Allow-listed
     * entries are skipped without logging.
     */
    private fun detectModuleInvokeFrequency() {
        try {
            // 遍历窗口内所有接口调用
            for ((_, m) in moduleInvokeInfoMap) {
                for ((_, invokeInfo) in m) {

                    if (isModuleWhiteListed(invokeInfo.moduleName, invokeInfo.methodName)) {
                        continue
                    }
                    if (invokeInfo.invokeFreq> exceptDetectConfig.moduleInvokeFreqThreshold) {
                        reportDetectError(invokeInfo, "moduleApiInvokeDetect detect high frequency invoke=$invokeInfo bundlePath=${invokeInfo.bundlePath}", ERROR_CODE.ERROR_CODE_HIGH_FREQUENCY)
                    }
                }
                m.clear()
            }
        } catch (e: Throwable) {
            XHSLog.errorWithThrowable(RN_LOG, "RNBridgeExceptDetectManager", "moduleApiInvokeDetect exception=${e.message}", e)
        }
    }

    /**
     * Drops all per-context bridge and module records for a context, including cost records still
     * open, so they can no longer be reported as timeouts. JSI maps are not keyed by context and
     * are left as they are.
     */
    fun clearContextInfo(reactContext: ReactApplicationContext) {
        if (!isDetectEnabled()) {
            return
        }
        val contextId = reactContext.hashCode()
        bridgeInvokeInfoMap.remove(contextId)
        bridgeCostInfoMap.remove(contextId)
        moduleInvokeInfoMap.remove(contextId)
    }

    /**
     * Example: ("Foo", "bar") gives "Foo_bar", and ("Foo", "bar", "1000") gives "Foo_bar_1000".
     * With the default empty invokeTime the result is the plain frequency key.
     */
    fun buildInvokeKey(moduleNameStr: String, jsMethod: String, invokeTime: String = ""): String {
        return if (invokeTime.isEmpty()) "${moduleNameStr}_$jsMethod" else "${moduleNameStr}_${jsMethod}_$invokeTime"
    }

    /**
     * Looks up one record in a context's map. As a side effect, an empty inner map is created for
     * a context that has none.
     */
    private fun getInvokeInfo(reactContext: ReactApplicationContext, moduleNameStr: String, jsMethod: String, invokeMap: ConcurrentHashMap<Int, ConcurrentHashMap<String, BridgeApiInvokeInfo>>, invokeTime: String = ""): BridgeApiInvokeInfo? {
        val infoMap = getContextInfoMap(reactContext, invokeMap)
        return infoMap[buildInvokeKey(moduleNameStr, jsMethod, invokeTime)]
    }

    /**
     * Contexts are told apart only by hashCode. The check and the put are two separate steps, so
     * two threads meeting a new context at the same moment can each install a map, and one of them
     * replaces the other.
     */
    private fun getContextInfoMap(reactContext: ReactApplicationContext, invokeMap: ConcurrentHashMap<Int, ConcurrentHashMap<String, BridgeApiInvokeInfo>>): ConcurrentHashMap<String, BridgeApiInvokeInfo> {
        val contextId = reactContext.hashCode()
        var infoMap = invokeMap[contextId]
        if (infoMap == null) {
            infoMap = ConcurrentHashMap()
            invokeMap[contextId] = infoMap
        }
        return infoMap
    }

    /**
     * Writes the error onto the record itself before tracking. A record that is reported more than
     * once keeps only the latest message and code.
     */
    private fun reportDetectError(invokeInfo: BridgeApiInvokeInfo, errMsg: String, errorCode: ERROR_CODE) {
        XHSLog.error(RN_LOG, "RNBridgeExceptDetectManager", errMsg)
        // Alerts only appear in debug host builds. They use the context's current activity when it
        // is still alive and fall back to the application context otherwise.
        if (AppProviderManager.getInstance().hostProxy?.isDebug == true) {
            val context: Context = invokeInfo.reactContextRef?.get()?.currentActivity ?: XYUtilsCenter.getApp()
            showErrorAlertIfEnabled(context, errMsg)
        }
        invokeInfo.errorMsg = errMsg
        invokeInfo.errorCode = errorCode.code
        trackInvokeInfo(invokeInfo)
    }

    /**
     * The KV flag defaults to 1, which means enabled; storing 0 turns alerts off. The dialog is
     * always built on the UI thread.
     */
    fun showErrorAlertIfEnabled(context: Context, msg: String) {
        if (XhsKV.getDefaultKV().getInt("enable_rn_bridge_alert", 1) ==0) {
            return
        }
        UIHandler.runOnUiThread(Runnable { RNBridgeExceptDetectManager.showErrorAlert(context, msg) })
    }

    private fun showErrorAlert(context: Context, msg: String) {
        // At most five dialogs are shown per process. The counter only goes up after show()
        // returns, so a dialog that throws does not use up a slot.
        if (alertCount >= 5) {
            return
        }
        try {
            val builder: AlertDialog.Builder = AlertDialog.Builder(context)
            builder.setTitle("RN Bridge Call Exception").setMessage(msg)
                .setPositiveButton("关闭", DialogInterface.OnClickListener { dialog, which ->
                    RNBridgeExceptDetectManager.onAlertConfirmClick(dialog, which)
                })
            builder.create().show()
            alertCount++
        } catch (e: Throwable) {
            XHSLog.errorWithThrowable(
                RN_LOG,
                "RNBridgeExceptDetectManager",
                "showErrorAlert exception=" + e.message,
                e
            )
        }
    }

    /**
     * Handler for the dialog's close button. It does nothing, and the AlertDialog dismisses itself
     * when the button is pressed.
     */
    fun onAlertConfirmClick(dialog: DialogInterface?, which: Int) {
    }

    private fun trackInvokeInfo(info: BridgeApiInvokeInfo) {
        try {
            val extraMap = JSONObject()
            // When the context is gone, engine_destroy is null, and JSONObject.put with a null
            // value leaves that key out of extra_info.
            extraMap.put("rn_stage", RnPageInfo.stageValue)
            extraMap.put("engine_destroy", info.reactContextRef?.get()?.catalystInstance?.isDestroyed)
            val event = TrackerEventDetail.Builder.newBuilder()
                .eventName("hybrid_bridge_except_detect")
                .sampleRate(1.0)
                .putString("bundle_type", info.bundleType)
                .putString("bundle_path", info.bundlePath)
                .putString("page_url", info.pageUrl)
                .putString("module_name", info.moduleName)
                .putString("bridge_api_name", info.methodName)
                .putInt("error_code", info.errorCode)
                .putString("error_msg", info.errorMsg)
                .putLong("api_cost", info.duration)
                .putLong(
                    "api_cost_threshold",
                    exceptDetectConfig.bridgeDurationThreshold
                )
                .putInt("bridge_api_invoke_freq", info.invokeFreq)
                .putLong("bridge_detect_period", exceptDetectConfig.detectPeriodMillis)
                .putString("container_type", "RN")
                .putString("extra_info", extraMap.toString())
            // The reported threshold depends on whether the weak context can still be resolved.
            // JSI records, whose reference is null, and bridge records whose context has been
            // collected both report jsiInvokeFreqThreshold.
            if (info.reactContextRef?.get() != null) {
                event.putInt(
                    "bridge_api_high_invoke_threshold",
                    exceptDetectConfig.bridgeInvokeFreqThreshold
                )
            } else {
                event.putInt("bridge_api_high_invoke_threshold", exceptDetectConfig.jsiInvokeFreqThreshold)
            }
            TrackerApm.getInstance().trackNativeEvent(event)
        } catch (e: Throwable) {
            XHSLog.errorWithThrowable(
                RN_LOG,
                "RNBridgeExceptDetectManager",
                "track exception=${e.message}",
                e
            )
        }
    }

    /**
     * @param reactContextRef         RN bridge去除没有context地方,不填
     * @param bundleType              bundle类型
     * @param bundlePath              bundle路径
     * @param pageUrl                 页面地址
     * @param moduleName              调用的模块名称
     * @param methodName              调用的方法名称
     */
    class BridgeApiInvokeInfo(
        val reactContextRef: WeakReference<ReactApplicationContext>? = null,
        val bundleType: String = "",
        val bundlePath: String = "",
        val pageUrl: String = "",
        val moduleName: String = "",
        val methodName: String = "",
        @Volatile var invokeFreq: Int = 0,
        @Volatile var invokeTime: Long = 0,
        @Volatile var duration: Long = 0, // 调用执行耗时
        @Volatile var errorCode: Int =0,
        @Volatile var errorMsg: String = "",
    ) {
        /**
         * Reads the current period and duration threshold from config. For example, a JSI record
         * for Foo.bar called 60 times in a 5000 ms period prints as "jsi_Foo_bar
         * invokeFreq=60/5000ms ...".
         */
        override fun toString(): String {
            return "${bundleType}_${moduleName}_$methodName invokeFreq=$invokeFreq/${exceptDetectConfig.detectPeriodMillis}ms invokeTime = $invokeTime duration=${duration} timeout=${exceptDetectConfig.bridgeDurationThreshold}"
        }
    }

}
