/*
 * Hosts one JavaScript environment on a dedicated handler thread for template cards that run on
 * either V8 (through J2V8) or QuickJS. V8 starts in stages. checkAndInit loads the native library
 * off the main thread. init stores the library path and posts initV8InJSThread to the JS thread.
 * Only after the SDK script runs and its bridge function is found does v8IsRunning turn true and
 * queued card tasks get drained. QuickJS is created lazily on the JS thread for the first QuickJS
 * card. Both engines expose __DSLBridge.invokeNative, which routes JSON calls to the DslJSContext
 * registered under the call's instance id; native code calls script through __DSLBridge.invokeJs,
 * and per-engine init results are cached and pushed to weakly held listeners.
 */
package com.lorvodex.android.xycanvas.kitt.js

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Process
import android.os.SystemClock
import com.eclipsesource.v8.JavaCallback
import com.eclipsesource.v8.V8
import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.V8Function
import com.eclipsesource.v8.V8Object
import com.google.gson.Gson
import com.lorvodex.android.quickjs.JSContext
import com.lorvodex.android.quickjs.JSFunction
import com.lorvodex.android.quickjs.JSObject
import com.lorvodex.android.quickjs.JSRuntime
import com.lorvodex.android.quickjs.JSString
import com.lorvodex.android.quickjs.JSValue
import com.lorvodex.android.quickjs.QuickJS
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.dslswitch.DslExpUtils
import com.lorvodex.android.xycanvas.kitt.DslKittUtils
import com.lorvodex.android.xycanvas.kitt.js.module.DslApmTrackerModule
import com.lorvodex.android.xycanvas.kitt.js.module.DslBindingXModule
import com.lorvodex.android.xycanvas.kitt.js.module.DslConfigModule
import com.lorvodex.android.xycanvas.kitt.js.module.DslElementModule
import com.lorvodex.android.xycanvas.kitt.js.module.DslEnvModule
import com.lorvodex.android.xycanvas.kitt.js.module.DslFetchModule
import com.lorvodex.android.xycanvas.kitt.js.module.DslJsErrorReport
import com.lorvodex.android.xycanvas.kitt.js.module.DslLogModule
import com.lorvodex.android.xycanvas.kitt.js.module.DslModuleResult
import com.lorvodex.android.xycanvas.kitt.js.module.DslReceiveMessageModule
import com.lorvodex.android.xycanvas.kitt.js.module.DslRouterModule
import com.lorvodex.android.xycanvas.kitt.js.module.DslTimerModule
import com.lorvodex.android.xycanvas.kitt.js.module.DslToastModule
import com.lorvodex.android.xycanvas.kitt.js.module.DslTrackModule
import com.lorvodex.android.xycanvas.kitt.js.module.DslXhsBasicBridgeModule
import com.lorvodex.android.xycanvas.kitt.js.module.IDslModule
import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.xhs.xhsstorage.XhsKV
import com.midenor.android.dsl.jsengine.log.LogFilterMode
import com.midenor.android.dsl.jsengine.log.Logger
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.lang.reflect.Field
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CopyOnWriteArrayList

internal object DslJSRuntime {
    private const val TAG = "DslJSRuntime"
    /**
     * Value of the type field that isAsyncCallbackType compares against.
     */
    const val TYPE_INVOKE_NATIVE_RESULT = "invokeNativeResult"
    /**
     * Keys read from the JSON text that script hands to invokeNative; instanceId selects the
     * context, the module and method names select the call, params is its argument object and
     * callbackId is passed through.
     */
    private const val MODULE_NAME = "moduleName"
    /**
     * Global object name shared by both engines: native code adds invokeNative to it, and init
     * fails on V8 unless the SDK script has added invokeJs to it.
     */
    private const val BRIDGE_OBJ = "__DSLBridge"
    private const val INVOKE_JS = "invokeJs"
    private const val IGNORE_RESULT = "ignoreResult"
    private const val PARAMS = "params"
    private const val METHOD_NAME = "methodName"
    private const val CALLBACK_ID = "callbackId"
    const val INSTANCE_ID = "instanceId"

    /**
     * Engine codes passed as the last argument to init-state listeners: 0 for V8 and 1 for
     * QuickJS.
     */
    const val JS_ENGINE_TYPE_V8 = 0
    const val JS_ENGINE_TYPE_QUICKJS = 1

    /**
     * Set to true only at the end of a successful initV8InJSThread, and not reset anywhere in this
     * object. It is volatile because it is written on the JS thread and read from caller threads
     * by jsIsRunning and runOnJSThread.
     */
    @Volatile
    private var v8IsRunning = false

    /**
     * Runnables that arrived while jsHandler was still null; onLooperPrepared reposts them in
     * arrival order once the handler exists.
     */
    private val pendingHandlerTasks = ConcurrentLinkedQueue<Runnable>()

    /**
     * Handler bound to jsThread's looper. With lazy init it stays null until that looper is
     * prepared, so every poster here checks for null; otherwise it is set during object
     * initialisation.
     */
    @Volatile
    private var jsHandler: Handler? = null

    /**
     * The lazy variant creates the handler from onLooperPrepared on the JS thread itself, so
     * initialising this object never waits for the looper. The eager variant relies on
     * HandlerThread.getLooper blocking until the looper exists.
     */
    private val jsThread = if (DslExpUtils.enableLazyInitJsHandler()) {
        object : HandlerThread("dsl_js_thread", Process.THREAD_PRIORITY_DISPLAY) {
            override fun onLooperPrepared() {
                if (PatchProxy.proxyVoid0Para(
                        this,
                        javaClass,
                        77474
                    )
                ) return
                try {
                    // The handler is assigned before the drain so that tasks arriving meanwhile go
                    // straight to it, behind the reposted backlog.
                    jsHandler = Handler(looper)
                    Logger.logDebug(TAG) { "DslJSRuntime jsThread onLooperPrepared" }

                    // 执行积压的任务
                    var pollTask: Runnable? = pendingHandlerTasks.poll()
                    // Each backlog task is posted rather than run inline, so it runs as a normal
                    // looper message after onLooperPrepared returns.
                    while (pollTask != null) {
                        jsHandler?.post(pollTask)
                        pollTask = pendingHandlerTasks.poll()
                    }
                } catch (t: Throwable) {
                    Logger.logError(TAG, t) { "DslJSRuntime onLooperPrepared error" }
                }
            }
        }
    } else {
        HandlerThread("dsl_js_thread", Process.THREAD_PRIORITY_DISPLAY)
    }

    /**
     * Maps instance ids to their DslJSContext. The references are weak, so a context can be
     * collected; invokeNative then treats its id like an unknown one.
     */
    private val jsClientMap: HashMap<String, WeakReference<DslJSContext>> = hashMapOf()
    /**
     * Module registry shared by both engines, filled once by tryRegisterGlobalModule and keyed by
     * the names scripts use.
     */
    internal val globalModule = hashMapOf<String, IDslModule>()
    /**
     * Native library path for V8; while it is empty, the runnable posted by postRunV8Init returns
     * without creating anything.
     */
    internal var soPath = ""

    init {
        // The thread must be started before its looper can be obtained in the eager branch below.
        jsThread.start()
        if (!DslExpUtils.enableLazyInitJsHandler()) {
            jsHandler = Handler(jsThread.looper)
            Logger.logDebug(TAG) { "DslJSRuntime jsThread init" }
        }
    }

    /**
     * Cached reflective handle to V8's static initialized flag, looked up on first use by
     * getV8InitializedValue.
     */
    private var v8InitializedField: Field? = null

    @TryCatchReviewed
    internal fun checkAndInitQuickJS() {
        if (PatchProxy.proxyVoid0Para(
                this,
                DslJSRuntime::class.java,
                77608
            )
        ) return
        if (!checkThread()) {
            throw IllegalStateException("只能在js线程操作QuickJS")
        }
        // Both handles present means an earlier call succeeded, because a failed run leaves both
        // null.
        if (qjRuntime != null && qjContext != null) return
        try {
            Logger.logDebug(TAG) { "DslJSRuntime checkAndInitQuickJS" }
            val t1 = SystemClock.elapsedRealtime()
            qjRuntime = QuickJS.Builder().build().createJSRuntime()
                ?: throw IllegalStateException("QuickJS Runtime 创建失败!")
            qjContext = qjRuntime?.createJSContext() ?: throw IllegalStateException("QuickJS Context 创建失败!")
            try {
                //绑定方法和参数
                qjInjectGlobalFunction()
            } catch (throwable: Throwable) {
                throw IllegalStateException("初始化GlobalFunction Error：msg=${throwable.message}")
            }
            tryRegisterGlobalModule()
            // initTime spans runtime, context, globals and modules; readSdkTime covers the SDK
            // read; execTime covers evaluation plus the bridge lookup.
            val initTime = SystemClock.elapsedRealtime() - t1
            val t2 = SystemClock.elapsedRealtime()
            val jsCode = DslJsSdkManager.readJsSdk()
            val readSdkTime = SystemClock.elapsedRealtime() - t2
            val t3 = SystemClock.elapsedRealtime()
            // An empty script is rejected and ends in the catch below with error code -2, like any
            // other failure in this block.
            if(jsCode?.isEmpty() == true) {
                throw IllegalStateException("boot js为空!")
            }
            qjContext?.evaluate(jsCode, "dsl_sdk.js")
            //bridge map
            try {
                // A failed bridge lookup is only logged. Init still reports success, but
                // qjInvokeJSFunc stays null, and invokeJsSync then returns null for QuickJS cards.
                val globalObj = (qjContext?.globalObject?.getProperty(BRIDGE_OBJ) as? JSObject)?.getProperty(INVOKE_JS)
                qjInvokeJSFunc = globalObj as? JSFunction
                Logger.logDebug(TAG) { "DslJSRuntime quickjs bridge ready" }
            } catch (t: Throwable) {
                Logger.logError(TAG, t) { "DslJSRuntime quickjs bridge error" }
            }

            val execTime = SystemClock.elapsedRealtime() - t3
            DslKittJSMonitor.jsEngineInitMonitor("kitt_QuickJS", initTime, readSdkTime, execTime)
            DslKittJSMonitor.trackUserCode(-1076, "初始化QuickJS成功", DslKittUtils.userCode)
            Logger.logDebug(TAG) { "DslJSRuntime quickjs init cost $initTime $readSdkTime $execTime" }
            lastQuickJSInitResult = Triple(true, 0, null)
            notifyInitStateCallbacks(true, 0, null, 1)
        } catch (t: Throwable) {
            // The context is closed before the runtime that owns it.
            qjContext?.close()
            qjRuntime?.close()
            qjRuntime = null
            qjContext = null
            DslKittJSMonitor.trackUserCode(-1077, "QuickJS init error! msg=${t.message}", DslKittUtils.userCode)
            Logger.logError(TAG, t) { "DslJSRuntime quickjs init error ${t.message}" }
            lastQuickJSInitResult = Triple(false, -2, "QuickJS初始化失败: ${t.message}")
            notifyInitStateCallbacks(false, -2, "QuickJS初始化失败: ${t.message}", 1)
        }
    }

    /**
     * QuickJS runtime and context are touched only on jsThread; a null qjContext means QuickJS is
     * not ready.
     */
    private var qjRuntime: JSRuntime? = null

    internal var qjContext: JSContext? = null

    /**
     * QuickJS handle to __DSLBridge.invokeJs; invokeJsSync calls it with the card's JSON parameter
     * string.
     */
    internal var qjInvokeJSFunc: JSFunction? = null

    /**
     * Shared V8 runtime for all V8 cards, created by initV8InJSThread and released and cleared
     * again if a later init step fails.
     */
    internal var v8Runtime: V8? = null

    /**
     * Posts a call to the V8 global checkMemoryLeak with no arguments. Nothing runs when no V8
     * runtime exists or the global is not a function, and QuickJS is not checked.
     */
    fun checkJSMemoryLeak() {
        if (PatchProxy.proxyVoid0Para(
                this,
                DslJSRuntime::class.java,
                77604
            )
        ) return
        jsHandler?.post {
            if (PatchProxy.proxyVoid0Para(
                    null,
                    DslJSRuntime::class.java,
                    77626
                )
            ) return@post
            val runtime = v8Runtime
            if (runtime != null) {
                val checkFunc = runtime.getObject("checkMemoryLeak") as? V8Function
                // The argument array and the function are native handles and are released right after the call.
                val params = V8Array(v8Runtime)
                try {
                    checkFunc?.call(runtime, params)
                } finally {
                    params.close()
                    checkFunc?.close()
                }
            }
        }
    }

    /**
     * Filled from XYCanvas just before V8 init, which fails if it is still null.
     */
    private var appContext: Context? = null

    /**
     * Reads V8's private static initialized flag by reflection and caches the Field. Any
     * reflection error yields null instead of throwing. The value is only logged during V8 init.
     */
    private fun getV8InitializedValue(): Boolean? {
        val patchRedirect = PatchProxy.proxy0Para(
            this,
            DslJSRuntime::class.java,
            77621
        )
        if (patchRedirect.isSupported) return patchRedirect.result as Boolean?
        return try {
            if (v8InitializedField == null) {
                v8InitializedField = V8::class.java.getDeclaredField("initialized")
                v8InitializedField?.isAccessible = true
                Logger.logDebug("DslJSRuntime") { "DslJSRuntime v8 initialized field" }
            }
            v8InitializedField?.getBoolean(null)
        } catch (t: Throwable) {
            Logger.logError(TAG, t) { "DslJSRuntime getV8InitializedValue error" }
            null
        }
    }

    /**
     * Installs the V8 globals the SDK script uses: an optional enableJSLog flag,
     * __DSLBridge.invokeNative and console.log. The Java-side handles are closed right after being
     * added, while the objects stay reachable from script as globals. Does nothing when no runtime
     * exists.
     */
    private fun injectGlobalFunction() {
        if (PatchProxy.proxyVoid0Para(
                this,
                DslJSRuntime::class.java,
                77614
            )
        ) return
        if (v8Runtime == null) return
        //enable js log
        if (XYCanvas.get().isDebug && XhsKV.getDefaultKV().getInt("enable_dsl_js_log", 0) == 1) {
            v8Runtime?.add("enableJSLog", true)
        }
        //v8 控制层
        val bridgeObj = V8Object(v8Runtime)
        // invokeNative is the shared JavaCallback field below, so script calls run on whichever
        // thread is executing V8, normally jsThread.
        bridgeObj.registerJavaMethod(invokeNative, "invokeNative")
        v8Runtime!!.add(BRIDGE_OBJ, bridgeObj)
        bridgeObj.close()
        //console log
        val console = V8Object(v8Runtime)
        val log =
            JavaCallback { receiver: V8Object?, parameters: V8Array? ->
                val patchRedirect = PatchProxy.proxy2Para(
                    receiver,
                    parameters,
                    null,
                    DslJSRuntime::class.java,
                    77631
                )
                if (patchRedirect.isSupported) {
                    return@JavaCallback patchRedirect.result
                }
                // Only the first argument is logged, and only in debug builds. A V8Object argument
                // is closed after its text is taken so its native handle is released.
                if (XYCanvas.get().isDebug) {
                    parameters?.let {
                        if (it.length() > 0) {
                            val first = it[0]
                            val logContent = first.toString()
                            if (first is V8Object) {
                                first.close()
                            }
                            Logger.logDebug(TAG) { "dsl_js_log: $logContent" }
                        }
                    }
                }
                return@JavaCallback 99
            }
        console.registerJavaMethod(log, "log")
        v8Runtime!!.add("console", console)
        console.close()
    }

    @TryCatchReviewed
    private fun qjInjectGlobalFunction() {
        if (PatchProxy.proxyVoid0Para(
                this,
                DslJSRuntime::class.java,
                77609
            )
        ) return
        if (qjContext == null) return
        if (XYCanvas.get().isDebug && XhsKV.getDefaultKV().getInt("enable_dsl_js_log", 0) == 1) {
            // The flag is defined by evaluating a var declaration, which makes it a global of the
            // context.
            qjContext?.evaluate("var enableJSLog = true;")
        }
        val bridgeObj = qjContext?.createJSObject()
        val invokeNativeFunc = qjContext?.createJSFunction { context, args ->
            val patchRedirect = PatchProxy.proxy2Para(
                context,
                args,
                null,
                DslJSRuntime::class.java,
                77628
            )
            if (patchRedirect.isSupported) return@createJSFunction patchRedirect.result as JSValue
            // A missing or non-string first argument becomes an empty string; JSONObject then
            // throws and the call ends in the error result below.
            val param: String = if (args != null && args.isNotEmpty() && args[0] is JSString) {
                (args[0] as JSString).getString()
            } else ""
            try {
                // Example:
                // {"instanceId":"a","moduleName":"ToastModule","methodName":"show","callbackId":"7"}
                // is routed to the context registered under a, and the missing params object is
                // replaced by an empty JSONObject.
                val paramJson = JSONObject(param)
                val instanceId = paramJson.optString(INSTANCE_ID)
                val callbackId = paramJson.optString(CALLBACK_ID)
                val jsClient = jsClientMap[instanceId]
                val moduleName = paramJson.optString(MODULE_NAME)
                // An unknown id or a collected context falls through to a -1 DslModuleResult,
                // serialized the same way as a module result.
                if (jsClient?.get() != null) {
                    val methodName = paramJson.optString(METHOD_NAME)
                    val methodParams = paramJson.optJSONObject(PARAMS)
                    val res = jsClient.get()!!.invokeNativeModule(instanceId, moduleName, methodName,
                        methodParams ?: JSONObject(), callbackId)
                    // The module result goes back to script as a JSON string produced by Gson.
                    val resStr = gson.toJson(res)
                    Logger.logDebug(TAG) { "quickjs invokeNativeFunc result is $resStr" }
                    return@createJSFunction qjContext?.createJSString(resStr)
                }
                val err = DslModuleResult(-1, "未知错误")
                return@createJSFunction qjContext?.createJSString(gson.toJson(err))
            } catch (t: Throwable) {
                val msg =
                    "DSL quickjs invokeNative异常：error=${t.message}， params=$param"
                Logger.logError(
                    TAG,
                    t
                ) { msg }
                DslKittJSMonitor.jsErrorReport(
                    -8,
                    msg,
                    true
                )
            }
            // Reached only after an exception, which is logged and reported with code -8, so
            // script gets the same -1 JSON text as for an unknown instance.
            qjContext?.createJSString(gson.toJson(DslModuleResult(-1, "未知错误")))
        }

        bridgeObj?.setProperty("invokeNative", invokeNativeFunc)
        qjContext?.globalObject?.setProperty(BRIDGE_OBJ, bridgeObj)
        //console log
        val console = qjContext?.createJSObject()
        val log = qjContext?.createJSFunction { context, args ->
            val patchRedirect = PatchProxy.proxy2Para(
                context,
                args,
                null,
                DslJSRuntime::class.java,
                77629
            )
            if (patchRedirect.isSupported) return@createJSFunction patchRedirect.result as JSValue
            // A non-string first argument is converted with toString. Nothing is logged outside
            // debug builds, and the function returns undefined to script.
            args?.let {
                if (it.isNotEmpty()) {
                    val logContent = if (it[0] is JSString) {
                        (it[0] as JSString).getString()
                    } else {
                        it[0].toString()
                    }

                    if (XYCanvas.get().isDebug) {
                        Logger.logDebug(TAG) { "dsl_js_log: $logContent" }
                    }
                }
            }
            return@createJSFunction qjContext?.createJSUndefined()
        }
        console?.setProperty("log", log)
        qjContext?.globalObject?.setProperty("console", console)
    }

    /**
     * Fills globalModule once per process. Whichever engine initialises first registers the
     * modules, and later calls from either engine return early. The timer module receives
     * jsThread.
     */
    private fun tryRegisterGlobalModule() {
        if (PatchProxy.proxyVoid0Para(
                this,
                DslJSRuntime::class.java,
                77611
            )
        ) return
        if (globalModule.isNotEmpty()) {
            Logger.logDebug(TAG) { "DslJSRuntime global module already registered" }
            return
        }
        globalModule["FetchModule"] = DslFetchModule()
        globalModule["LogModule"] = DslLogModule()
        globalModule["ElementModule"] = DslElementModule()
        globalModule["ToastModule"] = DslToastModule()
        globalModule["TrackModule"] = DslTrackModule()
        globalModule["RouterModule"] = DslRouterModule()
        globalModule["ApmTrackerModule"] = DslApmTrackerModule()
        globalModule["TimerModule"] = DslTimerModule(jsThread)
        globalModule["XHSBridgeModule"] = DslXhsBasicBridgeModule()
        globalModule["JSMessageModule"] = DslReceiveMessageModule()
        globalModule["JSErrorReportModule"] = DslJsErrorReport()
        globalModule["ConfigModule"] = DslConfigModule()
        globalModule["EnvModule"] = DslEnvModule()
        globalModule["BindingXModule"] = DslBindingXModule()
    }

    /**
     * Last final init outcome per engine as (success, error code, message), replayed to listeners
     * that register later. The transient initializing notice from checkAndInit is not stored.
     */
    @Volatile
    private var lastV8InitResult: Triple<Boolean, Int, String?>? = null

    @Volatile
    private var lastQuickJSInitResult: Triple<Boolean, Int, String?>? = null

    @TryCatchReviewed
    private fun initV8InJSThread(soPath: String) {
        if (PatchProxy.proxyVoid1Para(
                soPath,
                this,
                DslJSRuntime::class.java,
                77599
            )
        ) return
        if (v8IsRunning) {
            Logger.logDebug(TAG) { "DslJSRuntime v8 already running" }
            return
        }
        var traceId = ""
        try {
            val startTime = SystemClock.elapsedRealtime()
            Logger.logDebug(TAG) { "DslJSRuntime initV8InJSThread $soPath" }
            // The library path doubles as the trace id for both the success and failure tracking
            // events.
            traceId = soPath

            val v8Initialized = getV8InitializedValue()
            Logger.logDebug(TAG) { "DslJSRuntime v8 initialized $v8Initialized $soPath" }
            // Every V8 card shares this one runtime, created under the name dslGlobal.
            v8Runtime = V8.createV8Runtime("dslGlobal", soPath)

            if (v8Runtime == null) {
                throw IllegalStateException("V8Runtime初始化失败!")
            }
            if (appContext == null) {
                throw IllegalStateException("DslJSRuntime appContext为空")
            }

            try {
                //绑定方法和参数
                injectGlobalFunction()
            } catch (throwable: Throwable) {
                throw IllegalStateException("初始化GlobalFunction Error：msg=${throwable.message}")
            }
            tryRegisterGlobalModule()
            val initTime = SystemClock.elapsedRealtime() - startTime
            val t2 = SystemClock.elapsedRealtime()
            val jsCode = DslJsSdkManager.readJsSdk()
            val readSdkTime = SystemClock.elapsedRealtime() - t2
            val t3 = SystemClock.elapsedRealtime()
            if(jsCode?.isEmpty() == true) {
                throw IllegalStateException("boot js为空!")
            }
            v8Runtime!!.executeScript(jsCode, "dsl_sdk.js")
            // A missing bridge object or a non-function invokeJs throws here and fails init. The
            // bridge handle is closed once the function has been taken from it.
            val bridgeObj = v8Runtime!!.getObject(BRIDGE_OBJ)!!
            invokeJsFunc = bridgeObj.getObject(INVOKE_JS) as V8Function
            bridgeObj.close()
            val execTime = SystemClock.elapsedRealtime() - t3
            DslKittJSMonitor.jsEngineInitMonitor("kitt_v8", initTime, readSdkTime, execTime)
            // Set before the drain is posted, so runOnJSThread stops queuing new V8 tasks; the
            // drain then runs as a later message on this thread.
            v8IsRunning = true
            jsHandler?.post {
                if (PatchProxy.proxyVoid0Para(
                        null,
                        DslJSRuntime::class.java,
                        77625
                    )
                ) return@post
                // 将 ConcurrentLinkedQueue 转换为普通列表
                val tasksToExecute = ArrayList<SafeJSRunnable>().apply {
                    // Polling empties the queue first, and poll and runOnJSThread's remove cannot
                    // both take the same task, so each queued task runs once. A task that throws
                    // is logged and the rest still run.
                    var task = pendingTasks.poll()
                    while (task != null) {
                        add(task)
                        task = pendingTasks.poll()
                    }
                }

                Logger.logDebug(TAG) { "Executing ${tasksToExecute.size} pending tasks" }

                // 执行积压的任务
                tasksToExecute.forEach { runnable ->
                    try {
                        runnable.run()
                    } catch (t: Throwable) {
                        Logger.logError(TAG, t) { "Error executing pending task, error: ${t.message}" }
                    }
                }
            }
            DslKittJSMonitor.trackUserCode(-1074, "初始化v8成功", DslKittUtils.userCode, traceId)
            Logger.logDebug(TAG) { "DslJSRuntime v8 init success" }
            lastV8InitResult = Triple(true, 0, null)
            notifyInitStateCallbacks(true, 0, null, 0)
        } catch (t: Throwable) {
            try {
                // false skips J2V8's check for unreleased handles, which could otherwise throw
                // again while tearing down a half-built runtime.
                v8Runtime?.release(false)
            } catch (e: Throwable) {
                Logger.logError(TAG, e) { "DslJSRuntime v8 release error" }
            }
            v8Runtime = null
            invokeJsFunc = null
            DslKittJSMonitor.trackUserCode(-1075, "v8 init error! msg=${t.message}", DslKittUtils.userCode, traceId)
            Logger.logError(TAG, t) { "DslJSRuntime v8 init error ${t.message}" }
            lastV8InitResult = Triple(false, -2, "v8初始化失败: ${t.message}")
            notifyInitStateCallbacks(false, -2, "v8初始化失败: ${t.message}", 0)
        }
    }

    /**
     * Card tasks waiting for V8, added by runOnJSThread and emptied by the post at the end of a
     * successful initV8InJSThread.
     */
    private val pendingTasks = ConcurrentLinkedQueue<SafeJSRunnable>()
    /**
     * V8 handle to __DSLBridge.invokeJs, null until V8 init succeeds and cleared again on failure.
     */
    internal var invokeJsFunc: V8Function? = null

    private val gson = Gson()

    /**
     * Listeners are held weakly, so callers must keep their own strong reference to the lambda to
     * keep getting events. The copy-on-write list lets notification iterate a snapshot while other
     * threads register or unregister.
     */
    private val initStateCallbacks =
        CopyOnWriteArrayList<WeakReference<(Boolean, Int, String?, Int) -> Unit>>()

    /**
     * Calls each still-reachable listener with (success, error code, message, engine code) on the
     * reporting thread. A listener that throws is logged and does not stop the others.
     */
    private fun notifyInitStateCallbacks(success: Boolean, errorCode: Int, errorMsg: String?, engineType: Int) {
        if (PatchProxy.proxyVoid4Para(
                success,
                errorCode,
                errorMsg,
                engineType,
                this,
                DslJSRuntime::class.java,
                77585
            )
        ) return
        val list = initStateCallbacks.mapNotNull { it.get() }
        list.forEach {
            try {
                it.invoke(success, errorCode, errorMsg, engineType)
            } catch (t: Throwable) {
                Logger.logError(TAG, t) { "DslJSRuntime notifyInitStateCallbacks error" }
            }
        }
    }

    /**
     * V8 counterpart of the QuickJS invokeNative: it parses the first argument as JSON, routes the
     * call to the registered DslJSContext and returns Gson-serialized result text. No arguments,
     * an unknown or collected instance, or any exception all end in the -1 result at the bottom.
     * Exceptions are also reported with code -8.
     */
    private val invokeNative =
        JavaCallback { receiver, parameters ->
            val patchRedirect = PatchProxy.proxy2Para(
                receiver,
                parameters,
                null,
                DslJSRuntime::class.java,
                77630
            )
            if (patchRedirect.isSupported) return@JavaCallback patchRedirect.result
            try {
                if (parameters != null && parameters.length() > 0) {
                    val paramJson = JSONObject(parameters[0].toString())
                    val instanceId = paramJson.optString(INSTANCE_ID)
                    val callbackId = paramJson.optString(CALLBACK_ID)
                    val jsClient = jsClientMap[instanceId]
                    val moduleName = paramJson.optString(MODULE_NAME)
                    if (jsClient?.get() != null) {
                        val methodName = paramJson.optString(METHOD_NAME)
                        val methodParams = paramJson.optJSONObject(PARAMS)
                        val res = jsClient.get()!!.invokeNativeModule(instanceId, moduleName, methodName,
                            methodParams ?: JSONObject(), callbackId)
                        Logger.logDebug(TAG, filterMode = LogFilterMode.TEST_ONLY) { "parse result is ${gson.toJson(res)}" }
                        val resStr = gson.toJson(res)
                        return@JavaCallback resStr
                    }
                }
            } catch (t: Throwable) {
                val msg =
                    "DSL invokeNative异常：error=${t.message}， params=$parameters"
                Logger.logError(
                    TAG,
                    t
                ) { msg }
                DslKittJSMonitor.jsErrorReport(
                    -8,
                    msg
                )
            }
            gson.toJson(DslModuleResult(-1, "未知错误"))
        }

    @TryCatchReviewed
    internal fun isAsyncCallbackType(params: String?): Boolean {
        val patchRedirect = PatchProxy.proxy1Para(
            params,
            this,
            DslJSRuntime::class.java,
            77617
        )
        if (patchRedirect.isSupported) return patchRedirect.result as Boolean
        return try {
            JSONObject(params).optString("type", "") == TYPE_INVOKE_NATIVE_RESULT
        } catch (t: Throwable) {
            DslKittJSMonitor.jsErrorReport(-1401, "isAsyncCallbackType 解析异常: ${t.message}")
            false
        }
    }

    /**
     * Adds the listener and immediately replays any cached final result: V8 first with engine code
     * 0, then QuickJS with code 1, so late registrants learn the current state. A failing replay
     * is logged and the registration stays.
     */
    fun registerInitStateCallback(callback: (Boolean, Int, String?, Int) -> Unit) {
        if (PatchProxy.proxyVoid1Para(
                callback,
                this,
                DslJSRuntime::class.java,
                77575
            )
        ) return
        initStateCallbacks.add(WeakReference(callback))
        lastV8InitResult?.let {
            val (success, errorCode, errorMsg) = it
            Logger.logDebug(TAG) { "DslJSRuntime registerInitStateCallback v8 $success $errorCode" }
            try {
                callback(success, errorCode, errorMsg, 0)
            } catch (t: Throwable) {
                Logger.logError(TAG, t) { "DslJSRuntime registerInitStateCallback v8 error" }
            }
        }
        lastQuickJSInitResult?.let {
            val (success, errorCode, errorMsg) = it
            Logger.logDebug(TAG) { "DslJSRuntime registerInitStateCallback quickjs $success $errorCode" }
            try {
                callback(success, errorCode, errorMsg, 1)
            } catch (t: Throwable) {
                Logger.logError(TAG, t) { "DslJSRuntime registerInitStateCallback quickjs error" }
            }
        }
    }

    /**
     * Removes entries equal to the given lambda together with any whose listener was already
     * collected. A lambda that was never added changes nothing.
     */
    fun unregisterInitStateCallback(callback: (Boolean, Int, String?, Int) -> Unit) {
        if (PatchProxy.proxyVoid1Para(
                callback,
                this,
                DslJSRuntime::class.java,
                77581
            )
        ) return
        val toRemove = initStateCallbacks.filter { it.get() == null || it.get() == callback }
        initStateCallbacks.removeAll(toRemove)
    }

    /**
     * Synchronized so concurrent callers do not start overlapping so loads. The callback receives
     * 0 when already running or when loadSo succeeds, and -1 when loadSo fails.
     */
    @Synchronized
    fun tryInitJ2v8So(callback: ((Int) -> Unit)? = null){
        if (PatchProxy.proxyVoid1Para(
                callback,
                this,
                DslJSRuntime::class.java,
                77586
            )
        ) return
        if (v8IsRunning) {
            Logger.logDebug(TAG) { "DslJSRuntime j2v8 already running" }
            callback?.invoke(0)
            return
        }
        val currentTime = System.currentTimeMillis()
        // The lock is held only while this method runs. If the host adapter reports the load
        // result later, these lambdas run outside the lock.
        XYCanvas.get().hostAbilityAdapter.loadSo("j2v8", {
            Logger.logDebug(TAG) { "DslJSRuntime j2v8 load cost ${System.currentTimeMillis() - currentTime}" }
            callback?.invoke(0)
        },{
            callback?.invoke(-1)
        })
    }

    @TryCatchReviewed
    internal fun postRunV8Init() {
        if (PatchProxy.proxyVoid0Para(
                this,
                DslJSRuntime::class.java,
                77589
            )
        ) return
        val runnable = Runnable {
            if (PatchProxy.proxyVoid0Para(
                    null,
                    DslJSRuntime::class.java,
                    77622
                )
            ) return@Runnable
            try {
                Logger.logDebug(TAG) { "DslJSRuntime postRunV8Init runnable" }
                if (soPath.isEmpty()) {
                    return@Runnable
                }
                appContext = XYCanvas.get().appContext
                initV8InJSThread(soPath)
            } catch (t: Throwable) {
                Logger.logError(TAG, t) { "DSL KITT JS init异常：error=${t.message}" }
            }
        }
        jsHandler?.post(runnable) ?: run {
            Logger.logWarn(TAG) { "DslJSRuntime jsHandler null" }
            pendingHandlerTasks.add(runnable) // 如果 Handler 尚未初始化，先缓存任务
        }
    }

    /**
     * The path must be stored before posting, because the posted runnable reads the soPath field
     * when it runs rather than a copy.
     */
    fun init(path: String) {
        if (PatchProxy.proxyVoid1Para(
                path,
                this,
                DslJSRuntime::class.java,
                77587
            )
        ) return
        Logger.logDebug(TAG) { "DslJSRuntime init" }
        soPath = path
        postRunV8Init()
    }

    /**
     * When V8 is not running, broadcasts an initializing notice with code 0 and starts loading the
     * j2v8 library on a LightExecutor task. A non-zero load result is broadcast as failure code
     * -1, and the callback receives the raw code. It does not create the V8 runtime; init does
     * that. If V8 already runs, the callback gets 0 at once.
     */
    internal fun checkAndInit(callback: ((Int) -> Unit)? = null) {
        if (PatchProxy.proxyVoid1Para(
                callback,
                this,
                DslJSRuntime::class.java,
                77605
            )
        ) return
        if (!jsIsRunning()) {
            Logger.logDebug(TAG) { "DslJSRuntime checkAndInit" }
            notifyInitStateCallbacks(false, 0, "initializing", 0)
            LightExecutor.execute("dsl_js_init", {
                if (PatchProxy.proxyVoid1Para(
                        callback,
                        null,
                        DslJSRuntime::class.java,
                        77627
                    )
                ) return@execute
                tryInitJ2v8So {
                    if (PatchProxy.proxyVoid1Para(
                            it,
                            this,
                            DslJSRuntime::class.java,
                            77302
                        )
                    ) return@tryInitJ2v8So
                    if (it != 0) {
                        notifyInitStateCallbacks(false, -1, "so加载失败,code=$it", 0)
                    }
                    callback?.invoke(it)
                }
            })
        }else{
            callback?.invoke(0)
        }
    }

    @TryCatchReviewed
    internal fun invokeJsSync(jsCard: DslJSTemplateCard, params: String): Any? {
        val patchRedirect = PatchProxy.proxy2Para(jsCard, params, this,
            DslJSRuntime::class.java, 77619)
        if (patchRedirect.isSupported) return patchRedirect.result
        if (!checkThread()) {
            throw IllegalStateException("invokeJsSync必须执行在JS线程！")
        }
        // The engine is chosen per card, so a QuickJS card can create QuickJS here even while V8
        // is running.
        if (jsCard.isQuickJSEngine) {
            checkAndInitQuickJS()
            try {
                val runtime = qjContext ?: return null
                val invokeFunc = qjInvokeJSFunc ?: run {
                    Logger.logError(TAG) { "DslJSRuntime invokeJsSync func null" }
                    return null
                }
                // Example: if script returns {"result":{"ok":1}}, the method returns the
                // JSONObject {"ok":1}. An empty string, a non-string value or a missing result
                // field gives null.
                val jsString = invokeFunc.call(null, runtime.createJSString(params)) as? JSString
                val resJsonStr = jsString?.let {
                    val content = it.getString()
                    if (content != null && content.isNotEmpty()) {
                        return@let content
                    }
                    return@let null
                }
                return if (resJsonStr != null) {
                    val res = JSONObject(jsString!!.getString())
                    res.opt("result")
                } else {
                    null
                }
            } catch (t: Throwable) {
                val msg =
                    "quickjs invokeJsSync异常：${jsCard.getTemplate().name}_${jsCard.getTemplate().version}," +
                            " msg=${t.message}"
                Logger.logError(
                    TAG,
                    t
                ) { msg }
                DslKittJSMonitor.jsErrorReport(
                    jsCard.getTemplate().name,
                    jsCard.getTemplate().version,
                    -7,
                    msg,
                    "",
                    true
                )
                return null
            }
        } else {
            try {
                // The V8 argument array is a native handle and is closed in finally whether the
                // call returns or throws.
                val paramsArray = V8Array(v8Runtime)
                try {
                    paramsArray.push(params)
                    val resJsonStr = invokeJsFunc?.call(v8Runtime!!, paramsArray)
                    val res = if (resJsonStr is String && resJsonStr.isNotEmpty()) {
                        JSONObject(resJsonStr)
                    } else {
                        null
                    }
                    return res?.opt("result")
                } finally {
                    paramsArray.close()
                }
            } catch (t: Throwable) {
                val msg =
                    "invokeJsSync异常：${jsCard.getTemplate().name}_${jsCard.getTemplate().version}," +
                            " msg=${t.message}"
                Logger.logError(TAG, t) { msg }
                DslKittJSMonitor.jsErrorReport(
                    jsCard.getTemplate().name,
                    jsCard.getTemplate().version,
                    -7,
                    msg
                )
                return null
            }
        }
    }

    /**
     * Asynchronous form of invokeJsSync: the call is scheduled through runOnJSThread and its
     * result is discarded. jsTaskTag appears only in the debug log.
     */
    internal fun invokeJS(jsCard: DslJSTemplateCard, params: String, jsTaskTag: String = "") {
        if (PatchProxy.proxyVoid3Para(jsCard, params, jsTaskTag, this,
                DslJSRuntime::class.java, 77618)) {
            return
        }
        val name = jsCard.getTemplate().name
        val version = jsCard.getTemplate().version
        runOnJSThread(object : SafeJSRunnable(jsCard, name, version) {
            override fun onRun() {
                Logger.logDebug(TAG) { "DslJSRuntime invokeJS $jsTaskTag ${name}_$version" }
                invokeJsSync(jsCard, params)
            }
        })
    }

    /**
     * Runs a card's script in the card's engine under the name name_version.js, e.g. card_3.js for
     * name card and version 3. Errors are only logged, and on V8 the script is skipped when no
     * runtime exists.
     */
    internal fun executeTemplateJS(jsCard: DslJSTemplateCard, script: String) {
        if (PatchProxy.proxyVoid2Para(jsCard, script, this,
                DslJSRuntime::class.java, 77607)) {
            return
        }
        val name = jsCard.getTemplate().name
        val version = jsCard.getTemplate().version
        runOnJSThread(object : SafeJSRunnable(jsCard, name, version) {
            override fun onRun() {
                try {
                    if (jsCard.isQuickJSEngine) {
                        checkAndInitQuickJS()
                        qjContext?.evaluate(script, "${name}_$version.js")
                    } else {
                        v8Runtime?.executeScript(script, "${name}_$version.js")
                    }
                } catch (t: Throwable) {
                    Logger.logError(TAG, t) { "DslJSRuntime executeTemplateJS error: ${name}_$version, message = ${t.message}" }
                }
            }
        })
    }

    /**
     * Returns null for an unknown name or before tryRegisterGlobalModule has run.
     */
    internal fun getGlobalModule(name: String): IDslModule? {
        val patchRedirect = PatchProxy.proxy1Para(
            name,
            this,
            DslJSRuntime::class.java,
            77612
        )
        if (patchRedirect.isSupported) return patchRedirect.result as IDslModule?
        return globalModule[name]
    }

    /**
     * Returns a new list of the registered modules, so callers can change it without touching the
     * registry.
     */
    internal fun getGlobalModuleList(): ArrayList<IDslModule> {
        val patchRedirect = PatchProxy.proxy0Para(
            this,
            DslJSRuntime::class.java,
            77613
        )
        @Suppress("UNCHECKED_CAST")
        if (patchRedirect.isSupported) return patchRedirect.result as ArrayList<IDslModule>
        return ArrayList(globalModule.values)
    }

    /**
     * True only on jsThread itself, compared by identity; invokeJsSync and checkAndInitQuickJS
     * throw when it is false.
     */
    private fun checkThread(): Boolean {
        val patchRedirect = PatchProxy.proxy0Para(
            this,
            DslJSRuntime::class.java,
            77615
        )
        if (patchRedirect.isSupported) return patchRedirect.result as Boolean
        return Thread.currentThread() == jsThread
    }

    @TryCatchReviewed
    fun tryUpdateDslJsSdk(
        url: String?,
        version: String?,
        zipMd5: String?,
        jsMd5: String?,
        callback: ((Boolean) -> Unit)? = null
    ) {
        if (PatchProxy.proxyVoid5Para(
                url,
                version,
                zipMd5,
                jsMd5,
                callback,
                this,
                DslJSRuntime::class.java,
                77588
            )
        ) return
        try {
            DslJsSdkManager.tryUpdateDslJsSdk(url, version, zipMd5, jsMd5, callback = callback)
        } catch (t: Throwable) {
            Logger.logError(TAG, t) { "DslJSRuntime tryUpdateDslJsSdk error" }
            callback?.invoke(false)
        }
    }

    /**
     * Reflects V8 only; QuickJS readiness is not part of this flag.
     */
    fun jsIsRunning(): Boolean {
        val patchRedirect = PatchProxy.proxy0Para(
            this,
            DslJSRuntime::class.java,
            77591
        )
        if (patchRedirect.isSupported) return patchRedirect.result as Boolean
        return v8IsRunning
    }

    fun preloadTemplateJS(template: Template) {
        if (PatchProxy.proxyVoid1Para(
                template,
                this,
                DslJSRuntime::class.java,
                77606
            )
        ) return
    }

    /**
     * 向js层添加对应的DslJSContext
     */
    internal fun addJSClient(instanceId: String, jsClient: DslJSContext) {
        // The first registration for an id stays until removeJSClient runs. A later add under the
        // same id is ignored, even if the earlier weak reference has already been cleared.
        if (PatchProxy.proxyVoid2Para(
                instanceId,
                jsClient,
                this,
                DslJSRuntime::class.java,
                77593
            )
        ) return
        if (!jsClientMap.containsKey(instanceId)) {
            jsClientMap[instanceId] = WeakReference(jsClient)
        }
    }

    /**
     * Removal is posted to the JS thread, so tasks already queued on the handler can still reach
     * this instance's context through invokeNative.
     */
    internal fun removeJSClient(instanceId: String) {
        if (PatchProxy.proxyVoid1Para(
                instanceId,
                this,
                DslJSRuntime::class.java,
                77595
            )
        ) return
        jsHandler?.post {
            if (PatchProxy.proxyVoid1Para(
                    instanceId,
                    null,
                    DslJSRuntime::class.java,
                    77623
                )
            ) return@post
            jsClientMap.remove(instanceId)
        }
    }

    /**
     * Dispatches a card task; QuickJS tasks bypass the V8 gate. For a V8 task while V8 is down, a
     * library load is requested. Tasks that want to wait are queued in pendingTasks, and the
     * others are dropped, reported with -14 when they ask for it. Dispatch then runs the task
     * inline on jsThread, posts it from other threads, or parks it while no handler exists.
     */
    internal fun runOnJSThread(runnable: SafeJSRunnable) {
        if (PatchProxy.proxyVoid1Para(runnable, this,
                DslJSRuntime::class.java, 77610)) {
            return
        }
        if (!runnable.isQJEngine() && !jsIsRunning()) {
            checkAndInit()
            if (runnable.waitJSInit()) {
                pendingTasks.add(runnable)
                // V8 may have started after the check above; a task still queued then is taken
                // back and dispatched below, since the one-time drain may already have run.
                if (!jsIsRunning() || !pendingTasks.remove(runnable)) return
            } else {
                if (runnable.checkJSInit()) {
                    DslKittJSMonitor.jsErrorReport(-14, "V8引擎还未初始化!")
                }
                return
            }
        }
        // With no handler yet, a caller off the JS thread parks the task for onLooperPrepared to
        // repost. A caller already on the JS thread runs it inline, so nested calls there stay
        // synchronous.
        if (jsHandler == null && !checkThread()) {
            Logger.logWarn(TAG) { "DslJSRuntime runOnJSThread no handler $runnable" }
            pendingHandlerTasks.add(runnable) // 如果 Handler 尚未初始化，先缓存任务
        } else if (checkThread()) {
            runnable.run()
        } else {
            jsHandler?.post(runnable) ?: run {
                Logger.logError(TAG) { "DslJSRuntime runOnJSThread handler null" }
                DslKittJSMonitor.jsErrorReport(
                    -13, "runOnJSThread:KITT JS Handler 为空"
                )
            }
        }
    }
}
