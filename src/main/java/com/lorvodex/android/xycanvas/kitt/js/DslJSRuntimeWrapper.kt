/*
 * Hosts one JavaScript engine per bizType on a dedicated HandlerThread: it loads the J2V8 native
 * library, creates a V8 runtime there (or a QuickJS runtime and context on demand), runs the boot
 * SDK script and exposes `__DSLBridge.invokeNative`, which routes JSON calls to the DslJSContext
 * registered for their instanceId. Callers reach the engine through runOnJSThread. V8 work
 * submitted before `v8IsRunning` is parked in pendingTasks and drained once init succeeds. Init
 * posted before the Handler exists is parked in pendingHandlerTasks until onLooperPrepared. Init
 * outcomes go to weakly held callbacks with engine type 0 for V8 and 1 for QuickJS. destroy resets
 * state at once and releases engine objects on the JS thread before the looper quits.
 */
package com.lorvodex.android.xycanvas.kitt.js

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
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
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.xhs.xhsstorage.XhsKV
import com.midenor.android.dsl.jsengine.log.LogFilterMode
import com.midenor.android.dsl.jsengine.log.Logger
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.lang.reflect.Field
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

/**
 * One wrapper per bizType. The lowercased bizType names the thread, and bizType also names the V8
 * runtime ("dsl_<bizType>") and tags every log and error report.
 */
class DslJSRuntimeWrapper(val bizType: String) {
    
    companion object {
        private const val JS_SDK_PATH = "dsl_js/dsl_js_sdk.js"
        private const val TAG = "DslJSRuntimeWrapper"
        
        /**
         * Global object name under which both engines expose invokeNative and from which invokeJs
         * is read after the boot script runs. The QuickJS code paths spell the same name as a
         * literal.
         */
        private const val BRIDGE_OBJ = "__DSLBridge"
        private const val INVOKE_JS = "invokeJs"
        
        /**
         * These keys are read from every invokeNative JSON payload. instanceId picks the
         * jsClientMap entry, and the remaining keys are passed to DslJSContext.invokeNativeModule.
         */
        const val INSTANCE_ID = "instanceId"
        private const val MODULE_NAME = "moduleName"
        private const val METHOD_NAME = "methodName"
        private const val PARAMS = "params"
        private const val CALLBACK_ID = "callbackId"
    }
    
    // 添加待执行的任务队列
    internal val pendingHandlerTasks = ConcurrentLinkedQueue<Runnable>()
    /**
     * Thread variant chosen by experiment flag. In the lazy variant the Handler is built on the JS
     * thread itself inside onLooperPrepared, so jsHandler is null until then. The other variant
     * runs at THREAD_PRIORITY_DISPLAY, and its Handler is created in init.
     */
    private val jsThread = if (DslExpUtils.enableLazyInitJsHandler()) {
        object : HandlerThread("dsl_js_${bizType.lowercase()}") {
            /**
             * Set only in onLooperPrepared, before the Handler is created, and read by that
             * Handler for every message it dispatches.
             */
            private var hasStarted = false
            
            override fun onLooperPrepared() {
                hasStarted = true
                Logger.logDebug(
                    TAG,
                    message = {
                        "[$bizType] HandlerThread 已启动(onLooperPrepared 回调), 将待处理任务加入 JS Handler: ${pendingHandlerTasks.size}个"
                    }
                )
                
                // 创建 Handler 并执行待处理任务
                jsHandler = object : Handler(looper) {
                    // While hasStarted is false, a message is dropped and reported with code -12
                    // instead of being dispatched.
                    override fun dispatchMessage(msg: Message) {
                        if (!hasStarted) {
                            DslKittJSMonitor.jsErrorReport(-12, "[${bizType}] 线程还没初始化完成")
                            return
                        }
                        super.dispatchMessage(msg)
                    }

                }
                
                // 处理队列中的任务
                var task = pendingHandlerTasks.poll()
                while (task != null) {
                    jsHandler?.post(task)
                    task = pendingHandlerTasks.poll()
                }
            }
        }
    } else {
        // Non-lazy variant: no override, so jsHandler is assigned in init by calling
        // jsThread.looper, which blocks until the looper is prepared.
        HandlerThread("dsl_js_${bizType.lowercase()}", android.os.Process.THREAD_PRIORITY_DISPLAY)
    }
    
    /**
     * Volatile because the lazy variant writes it on the JS thread while other threads read it to
     * post work. destroy sets it back to null.
     */
    @Volatile
    internal var jsHandler: Handler? = null
    /**
     * Serializes DslModuleResult values into the strings returned to JS from both invokeNative
     * implementations.
     */
    internal val gson = Gson()
    
    /**
     * Becomes true only after the V8 runtime exists, the bridge is injected and the boot script
     * has run. It gates runOnJSThread and tryInitJ2v8So, and destroy resets it. QuickJS readiness
     * is tracked by qjContext instead.
     */
    @Volatile
    private var v8IsRunning = false
    
    /**
     * instanceId to DslJSContext, held weakly. A missing or collected entry makes invokeNative
     * return the -1 "未知错误" result. Reads happen inside invokeNative on the JS thread, and removals
     * are posted to that thread.
     */
    private val jsClientMap = HashMap<String, WeakReference<DslJSContext>>()
    
    /**
     * Filled by registerGlobalModule on each engine init. Both engines write the same keys, so a
     * second init replaces the instances from the first.
     */
    private val globalModule = HashMap<String, IDslModule>()
    
    internal var v8Runtime: V8? = null
    private var appContext: Context? = null
    /**
     * Library path passed to V8.createV8Runtime. While it is empty, the init task posted by
     * postRunV8Init returns without creating a runtime.
     */
    internal var soPath : String = ""
    
    /**
     * V8 runnables submitted before v8IsRunning was set. Drained once by the task initV8InJSThread
     * posts, and counted by hasActiveClients.
     */
    internal val pendingTasks = ConcurrentLinkedQueue<SafeJSRunnable>()
    
    /**
     * Cached reflective handle to V8's private static "initialized" flag. It is looked up on first
     * use only.
     */
    private var v8InitializedField: Field? = null
    /**
     * The boot script's `__DSLBridge.invokeJs`. It stays open for the runtime's lifetime, is used
     * by invokeJsSync and is released in destroy before the runtime.
     */
    internal var invokeJsFunc: V8Function? = null
    
    // QuickJS 支持
    private var qjRuntime: JSRuntime? = null
    /**
     * Non-null only between a successful checkAndInitQuickJS and destroy, or until a failed init
     * clears it. invokeJS and executeTemplateJS check it for QuickJS cards.
     */
    internal var qjContext: JSContext? = null
    internal var qjInvokeJSFunc: JSFunction? = null
    
    // 初始化状态回调列表
    internal val initStateCallbacks = CopyOnWriteArrayList<WeakReference<(Boolean, Int, String?, Int) -> Unit>>()
    
    // 记录最后一次初始化结果
    @Volatile
    private var lastInitResult: Triple<Boolean, Int, String?>? = null

    // 记录最后一次初始化结果，针对QuickJS
    @Volatile
    private var lastQuickJSInitResult: Triple<Boolean, Int, String?>? = null

    // 模板使用计数
    private val templateUsageCount = AtomicInteger(0)
    
    // 活跃模板管理
    internal val activeTemplates = Collections.newSetFromMap(ConcurrentHashMap<String, Boolean>())


    /**
     * Starts the thread at construction. On the non-lazy path, reading jsThread.looper waits for
     * the looper to be prepared, so jsHandler is usable as soon as the constructor returns.
     */
    init {
        jsThread.start()
        if (!DslExpUtils.enableLazyInitJsHandler()) {
            jsHandler = Handler(jsThread.looper)
            Logger.logDebug(
                TAG,
                message = {
                    "设置 [$bizType]HandlerThread(start方法调用后立即赋值)！"
                }
            )
        } else {
            Logger.logDebug(
                TAG,
                message = {
                    "[$bizType]HandlerThread 还未初始化(需等待onLooperPrepared 回调)！"
                }
            )
        }
    }

    /**
     * 初始化QuickJS
     * 必须在JS线程执行
     */
    @TryCatchReviewed
    internal fun checkAndInitQuickJS() {
        // QuickJS objects are created and used only on jsThread, so any other caller is rejected
        // with an exception.
        if (!checkThread()) {
            throw IllegalStateException("只能在js线程操作QuickJS")
        }
        
        // 已经初始化过了
        if (qjRuntime != null && qjContext != null) {
            // Already initialized, so the call does nothing. A failed attempt clears both fields
            // in the catch below, so the next call retries from scratch.
            return
        }
        
        try {
            Logger.logDebug(TAG) { "初始化QuickJS..." }
            val createRuntimeStartTick = SystemClock.elapsedRealtime()
            
            // 创建QuickJS运行时
            qjRuntime = QuickJS.Builder().build().createJSRuntime()
                ?: throw IllegalStateException("QuickJS Runtime 创建失败!")
            
            // 创建QuickJS上下文
            qjContext = qjRuntime!!.createJSContext() 
                ?: throw IllegalStateException("QuickJS Context 创建失败!")
            
            // 注入全局函数
            try {
                // Injection happens before the boot script is evaluated, so the script can find
                // `__DSLBridge` and `console` while it loads.
                qjInjectGlobalFunction()
            } catch (e: Throwable) {
                throw IllegalStateException("初始化GlobalFunction Error：msg=${e.message}")
            }
            registerGlobalModule()
            
            // 耗时监控
            val createRuntimeCost = SystemClock.elapsedRealtime() - createRuntimeStartTick
            
            val readJsSdkStartTick = SystemClock.elapsedRealtime()
            // A null or empty SDK text counts as an init failure and reports error code -2.
            val bootJS = DslJsSdkManager.readJsSdk()
            val readJsSdkCost = SystemClock.elapsedRealtime() - readJsSdkStartTick
            
            val evaluateStartTick = SystemClock.elapsedRealtime()
            if (bootJS.isNullOrEmpty()) {
                throw IllegalStateException("boot js为空!")
            }
            // Exceptions thrown by the boot script propagate to the catch block and fail the whole
            // init.
            qjContext?.evaluate(bootJS, "dsl_sdk.js")
            
            // 获取__DSLBridge -> invokeJs
            try {
                // A missing bridge or invokeJs is only logged. Init is still reported as
                // successful, with qjInvokeJSFunc left null.
                val __DSLBridge = qjContext?.getGlobalObject()?.getProperty("__DSLBridge") as? JSObject
                qjInvokeJSFunc = __DSLBridge?.getProperty(INVOKE_JS) as? JSFunction
                Logger.logDebug(TAG) { "获取invokeJs成功" }
            } catch (e: Throwable) {
                Logger.logError(TAG, throwable = e, message = { "获取invokeJs失败" })
            }
            
            val evaluateCost = SystemClock.elapsedRealtime() - evaluateStartTick
            // Reports three phases in milliseconds: runtime/context creation with injection and
            // module registration, SDK read, and boot evaluation.
            DslKittJSMonitor.jsEngineInitMonitor("kitt_QuickJS", createRuntimeCost, readJsSdkCost, evaluateCost)
            DslKittJSMonitor.trackUserCode(-1076, "初始化QuickJS成功", DslKittUtils.userCode)
            Logger.logDebug(TAG, message = {
                "QuickJS 初始化monitor: createRuntime=$createRuntimeCost, readJsSdk=$readJsSdkCost, evaluate=$evaluateCost"
            })
            // The result is stored before notifying, so a callback registered during notification
            // still gets it replayed.
            lastQuickJSInitResult = Triple(true, 0, null)
            notifyInitStateCallbacks(true, 0, null, 1)
        } catch (e: Throwable) {
            // 清理资源
            qjContext?.close()
            qjRuntime?.close()
            qjRuntime = null
            qjContext = null
            DslKittJSMonitor.trackUserCode(-1077, "QuickJS init error! msg=${e.message}", DslKittUtils.userCode)
            Logger.logError(TAG, throwable = e, message = {
                "QuickJS 初始化失败: ${e.message}"
            })
            lastQuickJSInitResult = Triple(false, -2, "QuickJS初始化失败: ${e.message}")
            notifyInitStateCallbacks(false, -2, "QuickJS初始化失败: ${e.message}", 1)
        }
    }

    /**
     * Reads V8's static "initialized" flag through reflection. The Field is cached on first
     * success. Any reflection failure is logged and returns null. The value is used only in a
     * debug log.
     */
    private fun getV8InitializedValue(): Boolean? {
        return try {
            if (v8InitializedField == null) {
                v8InitializedField = V8::class.java.getDeclaredField("initialized")
                v8InitializedField?.isAccessible = true
                Logger.logDebug(TAG,
                    message = {"v8InitializedField==null, try to find"})
            }
            v8InitializedField?.getBoolean(null)
        } catch (ex: Throwable) {
            Logger.logError(TAG, throwable = ex,
                message = {"v8InitializedField==$v8InitializedField, 反射获取v8 initialized异常, ex=${ex.message}"})
            null
        }
    }
    
    /**
     * Creates and boots the V8 runtime on the JS thread. It returns at once if v8IsRunning is set,
     * so a second posted init after a successful one does nothing. The tasks run one after another
     * on the same looper.
     */
    @TryCatchReviewed
    private fun initV8InJSThread(soPath : String) {
        if (v8IsRunning) {
            Logger.logDebug(TAG,
                message = {"[$bizType]v8已经初始化完成"})
            return
        }

        var bizTag = "biz_type=$bizType"
        
        try {
            val createRuntimeStartTick = SystemClock.elapsedRealtime()
            Logger.logDebug(TAG,
                message = {"[$bizType]开始加载J2V8.so: soPath=$soPath"})
            // bizTag always contains "biz_type" here, so it becomes "<soPath>_<bizType>", e.g.
            // soPath "/x/lib" and bizType "feed" give "/x/lib_feed". It is used only in the
            // tracking calls.
            if (bizTag.contains("biz_type")) {
                bizTag = "${soPath}_${bizType}"
            }

            val v8Initialized =  getV8InitializedValue()
            Logger.logDebug(TAG,
                message = {"v8Initialized=${v8Initialized}, soPath=$soPath"})
            
            // 创建V8运行时
            v8Runtime = V8.createV8Runtime("dsl_${bizType}", soPath)
            if (v8Runtime == null) {
                throw IllegalStateException("V8Runtime初始化失败! biz=$bizType")
            }

            // appContext is assigned by the postRunV8Init task just before this method. It is
            // checked only after the runtime has been created.
            if (appContext == null) {
                throw IllegalStateException("DslJSRuntimeWrapper appContext为空, biz=$bizType")
            }

            // 注入全局函数
            try {
                // Injection comes before the boot script runs, so the script sees
                // `__DSLBridge.invokeNative` and `console.log` at load time.
                injectGlobalFunction()
            } catch (e: Throwable) {
                throw IllegalStateException("初始化GlobalFunction Error($bizType)：msg=${e.message}")
            }
            registerGlobalModule()

            // 耗时的位置，监控
            val createRuntimeCost = SystemClock.elapsedRealtime() - createRuntimeStartTick

            val readJsSdkStartTick = SystemClock.elapsedRealtime()
            val bootJS = DslJsSdkManager.readJsSdk()
            val readJsSdkCost = SystemClock.elapsedRealtime() - readJsSdkStartTick

            val evaluateStartTick = SystemClock.elapsedRealtime()
            // An empty SDK fails init with code -2, and v8IsRunning stays false.
            if (bootJS.isNullOrEmpty()) {
                throw IllegalStateException("boot js为空! biz=$bizType")
            }
            // 执行boot js
            v8Runtime?.executeScript(bootJS, "dsl_sdk.js")

            // getObject returns a handle that has to be closed. It is closed right after invokeJs
            // is read from it, while invokeJsFunc itself stays open.
            val __DSLBridge = v8Runtime?.getObject(BRIDGE_OBJ)

            // The safe cast leaves invokeJsFunc null when invokeJs is absent or not a function.
            // Init still continues, and invokeJsSync then returns null.
            invokeJsFunc = (__DSLBridge?.getObject(INVOKE_JS) as? V8Function)

            __DSLBridge?.close()

            val evaluateCost = SystemClock.elapsedRealtime() - evaluateStartTick
            DslKittJSMonitor.jsEngineInitMonitor("kitt_v8", createRuntimeCost, readJsSdkCost, evaluateCost)

            // The running flag is set before the queued tasks are drained. From here on
            // runOnJSThread runs or posts V8 work directly and stops adding to pendingTasks; a task
            // it queued just before is posted by runOnJSThread itself. The drain is posted, not run
            // inline, so it runs after whatever is already in the looper queue.
            v8IsRunning = true
            
            // 执行待处理的任务
            jsHandler?.post {
                // The queue is copied out first so the tasks run from a fixed list. Each task has
                // its own try, so one failure does not skip the tasks after it.
                val pendingTaskList = ArrayList<SafeJSRunnable>()
                var task = pendingTasks.poll()
                while (task != null) {
                    pendingTaskList.add(task)
                    task = pendingTasks.poll()
                }

                Logger.logDebug(
                    TAG,
                    message = {"开始执行js runtime 初始化完成之前的pending任务: ${pendingTaskList}个, biz=$bizType"}
                )

                for (item in pendingTaskList) {
                    try {
                        item.run()
                    } catch (e: Throwable) {
                        Logger.logError(TAG, throwable = e, message = { "执行pending task 异常, biz=$bizType" })
                    }
                }
            }
            
            // 打点日志
            DslKittJSMonitor.trackUserCode(-1074, "初始化v8成功($bizType)", DslKittUtils.userCode, bizTag, bizType)
            Logger.logDebug(TAG, message = {
                "初始化v8 完成(步骤=createRuntime,readJsSdk,evaluateBootJS) timeCost=($createRuntimeCost,$readJsSdkCost,$evaluateCost)"
            })
            
            // Stored before notifying, so a late registerInitStateCallback replays the success
            // with engineType 0.
            lastInitResult = Triple(true, 0, null)
            notifyInitStateCallbacks(true, 0, null, 0)
            
        } catch (e: Throwable) {
            // v8IsRunning stays false after a failure. The next V8 runOnJSThread call therefore
            // calls checkAndInit and starts another load and init.
            DslKittJSMonitor.trackUserCode(-1075, "v8 init error($bizType)! msg=${e.message}", DslKittUtils.userCode, bizTag, bizType)
            Logger.logError(TAG, throwable = e, message = {
                "v8 初始化失败($bizType)"
            })
            lastInitResult = Triple(false, -2, "v8初始化失败($bizType): ${e.message}")
            notifyInitStateCallbacks(false,  -2, "v8初始化失败($bizType): ${e.message}", 0)
        }
    }
    
    private fun injectGlobalFunction() {
        if (v8Runtime == null) {
            return
        }

        // The `enableJSLog = true` global is set only in debug builds when the stored flag
        // "enable_dsl_js_log" equals 1.
        if (XYCanvas.get().isDebug && XhsKV.getDefaultKV().getInt("enable_dsl_js_log", 0) == 1) {
            v8Runtime?.add("enableJSLog", true)
        }

        // The Java handle is closed after the object is added to the runtime's global scope. The
        // global keeps the bridge object and invokeNative callable from JS.
        val bridge = V8Object(v8Runtime)
        bridge.registerJavaMethod(
            invokeNative,
            "invokeNative"
        )
        v8Runtime!!.add(BRIDGE_OBJ, bridge)
        bridge.close()

        val console = V8Object(v8Runtime)
        // Only the first argument is logged, and only in debug builds. A V8Object argument is
        // closed after toString, because J2V8 handles passed into Java callbacks must be released.
        console.registerJavaMethod(
            { _, parameters ->
                if (XYCanvas.get().isDebug && parameters != null && parameters.length() > 0) {
                    val firstParam = parameters[0]
                    val logMsg = firstParam.toString()
                    if (firstParam is V8Object) {
                        firstParam.close()
                    }
                    Logger.logDebug(TAG, message = { "[$bizType]$logMsg" })
                }
                99
            },
            "log"
        )
        v8Runtime!!.add("console", console)
        console.close()
    }
    
    /**
     * Registers fourteen modules under fixed names. getGlobalModule looks them up by these names,
     * and globalModuleList lists them. The timer module is given jsThread.
     */
    private fun registerGlobalModule () {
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
     * 注册初始化状态回调
     */
    internal fun registerInitStateCallback(callback: (success: Boolean, errorCode: Int, errorMsg: String?, engineType : Int) -> Unit) {
        // The callback is kept weakly and then replayed right away. First the stored V8 result
        // with engineType 0, then the QuickJS result with engineType 1. A caller can therefore get
        // two immediate calls, or none if neither engine has finished.
        initStateCallbacks.add(WeakReference(callback))
        Logger.logDebug(TAG, message = {
            "注册V8初始化状态回调: callbackCount=${initStateCallbacks.size}"
        })
        
        // 如果已经初始化过，立即通知当前状态
        lastInitResult?.let { (success, errorCode, errorMsg) ->
            Logger.logDebug(TAG, message = {
                "立即通知已有的初始化结果(V8): success=$success, errorCode=$errorCode"
            })
            try {
                callback(success, errorCode, errorMsg, 0)
            } catch (e: Throwable) {
                Logger.logError(TAG, throwable = e, message = { "通知初始化状态回调失败" })
            }
        }

        // 如果已经初始化过，立即通知当前状态
        lastQuickJSInitResult?.let { (success, errorCode, errorMsg) ->
            Logger.logDebug(TAG, message = {
                "立即通知已有的初始化结果(QuickJS): success=$success, errorCode=$errorCode"
            })
            try {
                callback(success, errorCode, errorMsg, 1)
            } catch (e: Throwable) {
                Logger.logError(TAG, throwable = e, message = { "通知QuickJS初始化状态回调失败" })
            }
        }
    }
    
    /**
     * 取消注册初始化状态回调
     */
    internal fun unregisterInitStateCallback(callback: (success: Boolean, errorCode: Int, errorMsg: String?, engineType : Int) -> Unit) {
        // One pass collects the entry identical to callback and every cleared reference, then
        // removes them in a single removeAll. Passing a callback that was never registered still
        // prunes the dead entries.
        val toRemove = ArrayList<WeakReference<(Boolean, Int, String?, Int) -> Unit>>()
        for (ref in initStateCallbacks) {
            if (ref.get() == null || ref.get() === callback) {
                toRemove.add(ref)
            }
        }
        initStateCallbacks.removeAll(toRemove)
        Logger.logDebug(TAG, message = {
            "取消注册V8初始化状态回调: removed=${toRemove.size}"
        })
    }
    
    /**
     * 通知所有注册的回调
     */
    internal fun notifyInitStateCallbacks(success: Boolean, errorCode: Int, errorMsg: String?, engineType : Int) {
        // The live lambdas are copied into strong references first, so none can be collected
        // mid-loop. Callbacks run on the calling thread, and each has its own try so one throwing
        // callback does not stop the rest.
        val validCallbacks = ArrayList<(Boolean, Int, String?, Int) -> Unit>()
        for (ref in initStateCallbacks) {
            ref.get()?.let { validCallbacks.add(it) }
        }
        Logger.logDebug(TAG, message = {
            "通知V8初始化状态回调: success=$success, errorCode=$errorCode, callbackCount=${validCallbacks.size}"
        })
        for (callback in validCallbacks) {
            try {
                callback(success, errorCode, errorMsg, engineType)
            } catch (e: Throwable) {
                Logger.logError(TAG, throwable = e, message = { "通知初始化状态回调失败" })
            }
        }
    }
    
    @TryCatchReviewed
    internal fun isAsyncCallbackType(params: String): Boolean {
        return try {
            JSONObject(params).optString("type", "") == "invokeNativeResult"
        } catch (e: Throwable) {
            DslKittJSMonitor.jsErrorReport(-1401, "isAsyncCallbackType 解析异常: ${e.message}")
            false
        }
    }
    
    @TryCatchReviewed
    internal fun postRunV8Init() {
        // The task reads soPath when it runs, not when it is posted, so a later assignment before
        // it runs is what counts. appContext is fetched on the JS thread just before
        // initV8InJSThread.
        val initTask = Runnable {
            try {
                Logger.logDebug(TAG,
                    message = {"[$bizType]执行jsHandler.post: postRunJsRuntime，开始异步初始化v8 runtime..."})
                
                if (soPath.isEmpty()) {
                    return@Runnable
                }

                appContext = XYCanvas.Companion.get().appContext

                // 在JS线程初始化V8
                initV8InJSThread(soPath)
            } catch (e: Throwable) {
                Logger.logError(TAG, throwable = e, message = {"[$bizType]执行 PostRunnable 失败"})
            }
        }

        // The volatile field is read once, so the null check and the post use the same Handler.
        val handler = jsHandler
        if (handler != null) {
            handler.post(initTask)
        } else {
            Logger.logWarn(TAG, message = {"[$bizType]jsHandler.post: jsHandler==null, 推入mCmdQueue，等待JSThread初始化执行"})
            // This task is posted later by the loop in onLooperPrepared, or by the re-check just
            // below.
            pendingHandlerTasks.add(initTask)
            // The JS thread may have set jsHandler and drained the queue in the meantime.
            jsHandler?.let { h ->
                var task = pendingHandlerTasks.poll()
                while (task != null) {
                    h.post(task)
                    task = pendingHandlerTasks.poll()
                }
            }
        }
    }
    
    /**
     * 注入 全局函数、Bridge 到 QuickJS
     */
    @TryCatchReviewed
    private fun qjInjectGlobalFunction() {
        if (qjContext == null) {
            return
        }

        if (XYCanvas.get().isDebug && XhsKV.getDefaultKV().getInt("enable_dsl_js_log", 0) == 1) {
            qjContext?.evaluate("var enableJSLog = true;" )
        }

        // 注入并关联 __DSLBridge 和 invokeNative
        val bridge = qjContext?.createJSObject()
        // Only a JSString first argument is used. Any other argument gives "", and JSONObject("")
        // throws, so the call returns the -1 "未知错误" JSON result and reports -8. The third argument
        // true is passed only on this QuickJS path.
        val invokeNativeFunc = qjContext?.createJSFunction { ctx, args ->
            val invokeArgJson = if (args != null && args.isNotEmpty() && args[0] is JSString) {
                (args[0] as JSString).string
            } else {
                ""
            }

            var result = ""
            try {
                val invokeJson = JSONObject(invokeArgJson)
                val instanceId = invokeJson.optString(INSTANCE_ID)
                val callbackId =  invokeJson.optString(CALLBACK_ID)
                // The target DslJSContext is resolved per call by instanceId. A missing or
                // collected one returns the -1 result without reporting an error.
                val jsClientRef = jsClientMap[instanceId]
                val moduleName = invokeJson.optString(MODULE_NAME)
                val dslJSContext = jsClientRef?.get()
                if (dslJSContext != null) {
                    val moduleResult = dslJSContext.invokeNativeModule(
                        instanceId,
                        moduleName,
                        invokeJson.optString(METHOD_NAME),
                        invokeJson.optJSONObject(PARAMS) ?: JSONObject(),
                        callbackId
                    )
                    result = gson.toJson(moduleResult)
                    Logger.logDebug(TAG, message = { "invokeNative 出参(QuickJS)：result=$result" })
                } else {
                    result = gson.toJson(DslModuleResult(-1, "未知错误"))
                }
            } catch (ex: Throwable) {
                val msg = "DSL quickjs invokeNative异常：error=${ex.message}， params=${invokeArgJson}"
                Logger.logError(TAG, throwable = ex, message = { msg })
                DslKittJSMonitor.jsErrorReport(-8, msg, true)
                result = gson.toJson(DslModuleResult(-1, "未知错误"))
            }
            
            // The serialized result goes back to JS as a string, which the SDK side has to parse.
            qjContext?.createJSString(result)
        }
        bridge?.setProperty("invokeNative", invokeNativeFunc)
        qjContext?.globalObject?.setProperty("__DSLBridge", bridge)

        // 注册 console.log
        
        val console = qjContext?.createJSObject()
        val logFunc = qjContext?.createJSFunction { ctx, args ->
            if (args != null && args.isNotEmpty()) {
                // A JSString argument is logged by its string content. Other values fall back to
                // toString. Nothing is logged outside debug builds, and the call always returns
                // undefined.
                var logMsg = args[0].toString()
                if (args[0] is JSString) {
                    logMsg = (args[0] as JSString).string
                }
                if (XYCanvas.get().isDebug) {
                    Logger.logDebug(TAG, message = { logMsg })
                }
            }
            qjContext?.createJSUndefined()
        }
        console?.setProperty("log", logFunc)
        qjContext?.globalObject?.setProperty("console", console)
    }
    
    /**
     * V8 counterpart of the QuickJS invokeNative. The first argument's toString must be a JSON
     * object. No arguments, a parse failure, an exception or an unknown or collected instanceId
     * all end in the -1 "未知错误" JSON at the bottom. Only exceptions are reported, with code -8.
     */
    private val invokeNative = JavaCallback { _, parameters ->
        try {
            if (parameters != null && parameters.length() > 0) {
                val mV8Object = parameters[0]
                val invokeArgJson = mV8Object.toString()

                val invokeJson = JSONObject(invokeArgJson)

                val instanceId = invokeJson.optString(INSTANCE_ID)
                val callbackId = invokeJson.optString(CALLBACK_ID)
                val jsClientRef = jsClientMap[instanceId]
                val moduleName = invokeJson.optString(MODULE_NAME)
                val dslJSContext = jsClientRef?.get()
                if (dslJSContext != null) {
                    val result = dslJSContext.invokeNativeModule(
                        instanceId,
                        moduleName,
                        invokeJson.optString(METHOD_NAME),
                        invokeJson.optJSONObject(PARAMS) ?: JSONObject(),
                        callbackId
                    )

                    // The serialized result is built only inside the lazy message, so the
                    // TEST_ONLY filter can suppress it.
                    Logger.logDebug(TAG, filterMode = LogFilterMode.TEST_ONLY, message = { "invokeNative 出参：result=${gson.toJson(result)}" } )

                    return@JavaCallback gson.toJson(result)
                }
            }
        } catch (ex: Throwable) {
            val msg = "DSL invokeNative异常($bizType)：error=${ex.message}， params=${parameters}"
            Logger.logError(TAG, throwable = ex, message = { msg })
            DslKittJSMonitor.jsErrorReport(-8, msg)
        }
        gson.toJson(DslModuleResult(-1, "未知错误"))
    }
    
    /**
     * Serialized per instance. If V8 is already running, callback(0) is called at once. Otherwise
     * the host loads "j2v8". On success callback(0) fires right after the init task is posted,
     * before V8 is actually ready. On failure callback(-1) fires. A null path becomes "", and the
     * posted init then does nothing.
     */
    @Synchronized
    fun tryInitJ2v8So(callback : ((Int) -> Unit)? = null) {
        if (v8IsRunning) {
            Logger.logDebug(TAG,
                message = {"[$bizType]tryInitJ2v8So: v8已经初始化完成"})
            callback?.invoke(0)
            return
        }

        val startTime = System.currentTimeMillis()

        XYCanvas.get().hostAbilityAdapter.loadSo("j2v8", { mSoPath ->
            soPath = mSoPath ?: ""
            postRunV8Init()
            Logger.logDebug(TAG, message = {
                "[$bizType]j2v8 加载成功, cost=${System.currentTimeMillis() - startTime}ms"
            })
            callback?.invoke(0)
        }, {
            DslKittJSMonitor.jsSoNotFoundError("v8InitError_$it")
            Logger.logError(TAG, message = { "[$bizType]j2v8 加载失败: $it" })
            callback?.invoke(-1)
        })
    }
    
    /**
     * Reflects V8 only. QuickJS readiness is not part of it.
     */
    fun jsIsRunning(): Boolean {
        return v8IsRunning
    }
    
    /**
     * The first registration for an instanceId is kept. Later calls with the same id leave the map
     * unchanged until removeJSClient has run on the JS thread.
     */
    internal fun addJSClient(instanceId: String, jsClient: DslJSContext) {
        if (!jsClientMap.containsKey(instanceId)) {
            jsClientMap[instanceId] = WeakReference(jsClient)
        }
    }

    /**
     * Removal is posted, so invokeNative calls already queued on the JS thread still find the
     * client. If jsHandler is null, nothing is removed.
     */
    internal fun removeJSClient(instanceId: String) {
        jsHandler?.post {
            jsClientMap.remove(instanceId)
        }
    }

    /**
     * QuickJS runnables skip the V8 readiness gate. For V8 before init, each call triggers
     * checkAndInit. The runnable is then queued if waitJSInit, reported with -14 if checkJSInit,
     * or dropped. Otherwise it runs inline when already on the JS thread, or is posted. With no
     * Handler it is dropped and reported with -13.
     */
    internal fun runOnJSThread(runnable: SafeJSRunnable) {
        if (!runnable.isQJEngine() && !jsIsRunning()) {
            // v8引擎 初始化未完成
            checkAndInit()
            if (runnable.waitJSInit()) {
                pendingTasks.add(runnable)
                // V8 may have started and drained pendingTasks in the meantime.
                if (jsIsRunning()) {
                    var task = pendingTasks.poll()
                    while (task != null) {
                        jsHandler?.post(task)
                        task = pendingTasks.poll()
                    }
                }
            } else if (runnable.checkJSInit()) {
                // 需要提示
                DslKittJSMonitor.jsErrorReport(-14, "V8引擎还未初始化(${bizType})!")
            }
        } else {
            if (checkThread()) {
                runnable.run()
            } else {
                if (jsHandler != null) {
                    jsHandler?.post(runnable)
                } else {
                    Logger.logError(TAG, message = { "KITT JS Handler 为空($bizType)" })
                    DslKittJSMonitor.jsErrorReport(-13, "runOnJSThread:KITT JS Handler 为空($bizType)")
                }
            }
        }
    }

    /**
     * Calls the card's global JS function with the params string on the JS thread. The outcome is
     * only logged, and failures are reported with JS_KITT_INVOKE_JS_ERROR. jsTaskTag is exposed
     * through tag().
     */
    internal fun invokeJS(jsCard: DslJSTemplateCard, params: String, jsTaskTag: String = "") {
        val templateName = jsCard.template.name
        val templateVersion = jsCard.template.version

        runOnJSThread(object: SafeJSRunnable(jsCard, templateName, templateVersion) {

            override fun tag(): String {
                return jsTaskTag
            }

            override fun onRun() {
                var callJSFuncStartTick = 0L
                try {
                    // Each engine has its own guard: a missing runtime or context reports -14 and
                    // skips the call.
                    if (!jsCard.isQuickJSEngine && v8Runtime == null) {
                        DslKittJSMonitor.jsErrorReport(
                            -14,
                            "v8Runtime is null.invoke params=${params}, template=$templateName, version=$templateVersion"
                        )
                        return
                    }
                    if (jsCard.isQuickJSEngine && qjContext == null) {
                        DslKittJSMonitor.jsErrorReport(
                            -14,
                            "qjContext is null.invoke params=${params}, template=$templateName, version=$templateVersion"
                        )
                        return
                    }
                    // The lookup name is built from the instanceId. executeTemplateJS stores its
                    // script under "instance_<templateName>".
                    val functionName = "instance_${jsCard.instanceId}"
                    var useQJ = jsCard.isQuickJSEngine

                    // This falls back to V8 when the QuickJS global has no function for this card.
                    // The function is looked up as "instance_<instanceId>".
                    if (useQJ) {
                        // The property is fetched only to test for presence, then closed. A null
                        // result sends this card's call to V8.
                        val fnProbe = qjContext?.globalObject?.getProperty(functionName)
                        if (fnProbe == null) {
                            useQJ = false
                        }
                        fnProbe?.close()
                    }

                    var result: String?

                    if (useQJ) {
                        // 使用QuickJS执行
                        val instanceFunction = if (qjContext == null) {
                            null
                        } else {
                            // The unchecked cast throws ClassCastException when the property is
                            // not a function. The outer catch logs and reports that.
                            qjContext!!.globalObject.getProperty(functionName) as JSFunction
                        }

                        callJSFuncStartTick = SystemClock.elapsedRealtime()
                        // Both the argument string and the function handle are closed in the
                        // finally block, even when the call throws.
                        val message = qjContext?.createJSString(params)
                        try {
                            val jsObject = instanceFunction?.call(qjContext!!.globalObject, message)
                            result = jsObject?.toString()
                            jsObject?.close()
                        } finally {
                            message?.close()
                            instanceFunction?.close()
                        }
                    } else {
                        // 使用V8执行
                        val invokeJsFunc = v8Runtime?.getObject(functionName) as? V8Function
                        // The V8 function comes from a safe cast, so a missing function gives
                        // null. The call is then skipped and the result stays null.
                        val v8ParamArray = V8Array(v8Runtime)
                        v8ParamArray.push(params)
                        try {
                            callJSFuncStartTick = SystemClock.elapsedRealtime()
                            val jsObject = invokeJsFunc?.call(v8Runtime!!, v8ParamArray)
                            // Only a String return value is kept. Numbers, objects and undefined
                            // all log as null.
                            result = when (jsObject) {
                                is String -> jsObject
                                else -> null
                            }
                        } catch (ex: Throwable) {
                            // 打点日志
                            DslKittJSMonitor.trackUserCode(
                                DslKittJSMonitor.JS_KITT_INVOKE_JS_ERROR,
                                "invokeJS 错误：msg=${ex.message ?: ex}",
                                DslKittUtils.userCode
                            )
                            // The error is rethrown after tracking, so the outer catch also logs
                            // and reports it.
                            throw ex
                        } finally {
                            invokeJsFunc?.close()
                            v8ParamArray.close()
                        }
                    }

                    Logger.logDebug(
                        TAG,
                        message = {
                            "invokeJS 出参：curJsEngineType=${if (useQJ) "QuickJS" else "V8"},target.name=${templateName}, fun=${jsCard.instanceId}, result=${result}%% ${System.currentTimeMillis()}ms"
                        }
                    )

                } catch (ex: Throwable) {
                    // If the failure happened before callJSFuncStartTick was set, the tick is
                    // still 0 and cost equals the full elapsedRealtime value, not the call
                    // duration.
                    val costTick = SystemClock.elapsedRealtime() - callJSFuncStartTick
                    val errMsg =
                        "invoke params=${params}, template=$templateName, version=$templateVersion, cost=$costTick, msg=${ex.message ?: ex}"

                    Logger.logError(
                        TAG,
                        message = { errMsg },
                        throwable = ex,
                    )
                    DslKittJSMonitor.jsErrorReport(
                        DslKittJSMonitor.JS_KITT_INVOKE_JS_ERROR,
                        errMsg
                    )
                }
            }
        })
    }
    
    
    /**
     * Synchronous V8-only call, JS thread only. It passes params to the bridge's invokeJs and
     * expects a JSON string, returning its "result" member. A non-string or empty return, a
     * missing member, or any exception (reported with -7) gives null.
     */
    @TryCatchReviewed
    internal fun invokeJsSync(jsCard: DslJSTemplateCard, params: String) : Any? {
        if (!checkThread()) {
            throw IllegalStateException("invokeJsSync必须执行在JS线程！")
        }
        var v8ParamArray: V8Array? = null
        try {
            v8ParamArray = V8Array(v8Runtime)
            v8ParamArray.push(params)
            val result = invokeJsFunc?.call(v8Runtime!!, v8ParamArray)
            if (result is String && result.isNotEmpty()) {
                val resultJson = JSONObject(result)
                return resultJson.opt("result")
            }
        } catch (ex: Throwable) {
            val errMsg = "invokeJsSync异常($bizType)：${jsCard.template.name}_${jsCard.template.version}, msg=${ex.message}"
            Logger.logError(TAG, throwable = ex, message = {
                errMsg
            })
            DslKittJSMonitor.jsErrorReport(jsCard.template.name, jsCard.template.version, -7, errMsg)
        } finally {
            v8ParamArray?.close()
        }
        return null
    }
    
    /**
     * Stores the script text as a global string named "instance_<templateName>" in the card's
     * engine. The text is not evaluated here. For QuickJS cards, this is where the engine is first
     * created.
     */
    internal fun executeTemplateJS(jsCard: DslJSTemplateCard, script: String) {
        val templateName = jsCard.template.name
        val templateVersion = jsCard.template.version

        runOnJSThread(object: SafeJSRunnable(jsCard, templateName, templateVersion) {
            override fun onRun() {
                if (jsCard.isQuickJSEngine) {
                    // Safe to call here because the runnable executes on the JS thread. An engine
                    // that already exists returns immediately, and a failed init leaves qjContext
                    // null so the guard below skips the card.
                    checkAndInitQuickJS()
                }
                if (!jsCard.isQuickJSEngine && v8Runtime == null) {
                    return
                }
                if (jsCard.isQuickJSEngine && qjContext == null) {
                    return
                }

                try {
                    Logger.logDebug(TAG, message = { "instance=${script}" } )
                    if (jsCard.isQuickJSEngine && qjContext != null) {
                        qjContext!!.createJSString(script)?.let { scriptStr ->
                            qjContext!!.globalObject?.setProperty("instance_${templateName}", scriptStr)
                            scriptStr.close()
                        }
                    } else {
                        // A V8 card with no runtime returned above, so the null-safe call always
                        // has a runtime here.
                        v8Runtime?.add("instance_${templateName}", script)
                    }
                } catch (ex: Throwable) {
                    val errMsg = "executeTemplateJS异常($bizType)：template=$templateName, version=$templateVersion, msg=${ex.message ?: ex}"
                    Logger.logError(TAG, throwable = ex, message = {
                        errMsg
                    })
                    DslKittJSMonitor.jsErrorReport(
                        DslKittJSMonitor.JS_TEMPLATE_JS_EXECUTE_ERROR,
                        errMsg
                    )
                }
            }
        })
    }
    
    internal fun getGlobalModule(name : String): IDslModule? {
        return globalModule[name]
    }
    
    /**
     * A new list is built on every read, so callers can iterate it while modules are
     * re-registered.
     */
    internal val globalModuleList: ArrayList<IDslModule>
        get() = ArrayList(globalModule.values)
    
    /**
     * True only on jsThread itself. This is what lets runOnJSThread run work inline and makes the
     * QuickJS and sync entry points reject other threads.
     */
    private fun checkThread(): Boolean {
        return Thread.currentThread() == jsThread
    }

    /**
     * Posts a call to the global JS function "checkMemoryLeak" with no arguments, V8 only. It does
     * nothing when there is no runtime. An absent function casts to null and the call is skipped.
     * Handles are closed in finally.
     */
    fun checkJSMemoryLeak() {
        jsHandler?.post {
            val runtime = v8Runtime
            if (runtime != null) {
                var checkFunc: V8Function? = null
                var paramArray: V8Array? = null
                try {
                    checkFunc = runtime.getObject("checkMemoryLeak") as? V8Function
                    paramArray = V8Array(v8Runtime)
                    checkFunc?.call(runtime, paramArray)
                } catch (e: Throwable) {
                    Logger.logError(TAG, throwable = e, message = { "checkMemoryLeak 执行异常($bizType)" })
                } finally {
                    paramArray?.close()
                    checkFunc?.close()
                }
            }
        }
    }
    
    /**
     * State, client and module maps, and pendingTasks are cleared on the calling thread. Engine
     * release is posted to the JS thread. quitSafely then lets those already-queued posts run
     * before the looper stops. Once jsHandler is null, later runOnJSThread calls report -13.
     * Failures are logged and rethrown.
     */
    fun destroy() {
        Logger.logDebug(TAG, message = { "开始销毁 DslJSRuntimeWrapper($bizType)" })
        
        try {
            // 重置所有状态
            v8IsRunning = false
            lastInitResult = null
            lastQuickJSInitResult = null
            
            // 清空客户端引用
            jsClientMap.clear()
            
            // 清空全局模块
            globalModule.clear()
            
            // 清空待执行任务
            pendingTasks.clear()

            // 在 JS 线程中释放 V8 资源
            jsHandler?.post {
                try {
                    // 释放 V8Function
                    invokeJsFunc?.release()
                    invokeJsFunc = null
                    
                    // 释放 V8Runtime
                    v8Runtime?.let {
                        try {
                            it.release()
                            Logger.logDebug(TAG, message = {
                                "v8Runtime 已释放"
                            })
                        } catch (e: IllegalStateException) {
                            // 记录错误和状态
                            if (e.message?.contains("still exist") == true) {
                                Logger.logWarn(TAG, message = {
                                    "v8Runtime 有 V8Value 未释放, 强制销毁"
                                })
                                // A plain release that throws with "still exist" in the message is
                                // retried as a forced release. Other IllegalStateExceptions are
                                // rethrown to the catch below and only logged.
                                it.release(true)
                                Logger.logDebug(TAG, message = {
                                    "v8Runtime 强制销毁完成"
                                })
                            } else {
                                throw e
                            }
                        }
                    }
                    v8Runtime = null
                    
                    Logger.logDebug(TAG, message = {
                        "V8 资源释放完成"
                    })
                } catch (e: Throwable) {
                    Logger.logError(TAG, throwable = e, message = {
                        "释放 V8 资源失败"
                    })
                }
            }

            // 在 JS 线程中释放 QuickJS 资源
            jsHandler?.post {
                if (qjContext != null) {
                    try {
                        qjContext?.close()
                        qjRuntime?.close()
                        Logger.logDebug(TAG, message = {
                            "QuickJS 资源已释放"
                        })
                    } catch (e: Exception) {
                        Logger.logError(TAG, throwable = e, message = {
                            "释放 QuickJS 资源失败"
                        })
                    }
                }
                // The fields are nulled even when closing failed, so no later task can use a
                // half-closed engine.
                qjInvokeJSFunc = null
                qjContext = null
                qjRuntime = null
            }
            
            // 停止 JS 线程
            jsHandler?.looper?.quitSafely()
            jsThread.quitSafely()
            jsHandler = null
            
            Logger.logDebug(TAG, message = { "DslJSRuntimeWrapper($bizType) 销毁完成" })
        } catch (e: Throwable) {
            Logger.logError(TAG, throwable = e, message = {
                "销毁 DslJSRuntimeWrapper($bizType) 失败"
            })
            throw e
        }
    }
    
    /**
     * Uses a caller-supplied library path and posts V8 init directly, without going through the
     * host's loadSo.
     */
    fun init(path: String) {
        Logger.logDebug(TAG, message = { "init($bizType) 被调用" })
        soPath = path
        postRunV8Init()
    }
    
    /**
     * If V8 is not running, it first broadcasts (false, 0, "initializing") with engineType 0,
     * where errorCode 0 with success false means in progress, and then loads the library on a
     * background executor. The callback gets 0 on load success, -1 on failure, or 0 immediately
     * when already running.
     */
    internal fun checkAndInit(callback: ((Int) -> Unit)? = null) {
        if (!jsIsRunning()) {
            Logger.logDebug(TAG, message = { "v8引擎未初始化($bizType)" })
            notifyInitStateCallbacks(false, 0, "initializing($bizType)", 0)
            LightExecutor.submitNamedFunctionLongIo("dsl_js_init", {
                tryInitJ2v8So { code ->
                    Logger.logDebug(TAG, message = { "[$bizType]tryInitJ2v8So 回调: code=$code" })
                    callback?.invoke(code)
                }
            })
        } else {
            callback?.invoke(0)    // 已经初始化直接调用
        }
    }
    
    /**
     * 添加模板使用
     */
    fun addTemplateUsage(templateName: String) {
        // The count grows on every call. The name set holds each name only once.
        val count = templateUsageCount.incrementAndGet()
        activeTemplates.add(templateName) // 添加模板活跃

        Logger.logDebug(TAG) {
            "模板[$templateName]添加使用计数: bizType=$bizType, count=$count"
        }
    }
    
    /**
     * 移除模板使用
     */
    fun removeTemplateUsage(templateName: String) {
        val count = templateUsageCount.decrementAndGet()
        activeTemplates.remove(templateName) // 移除模板活跃
        Logger.logDebug(TAG) {
            "移除模板使用: bizType=$bizType, count=$count"
        }
        
        // Extra removals clamp the count back to 0, e.g. one add followed by two removes leaves 0
        // instead of -1.
        if (count < 0) {
            Logger.logError(TAG) {
                "模板使用计数异常: bizType=$bizType, count=$count"
            }
            templateUsageCount.set(0)
        }
    }
    
    /**
     * 检查是否有活跃的使用者：模板使用计数大于0或有待执行任务
     */
    fun hasActiveClients(): Boolean {
        // True while any template usage is counted or any V8 task is still waiting for init, e.g.
        // a count of 0 with one queued task returns true.
        val count = templateUsageCount.get()
        val hasPendingTask = pendingTasks.isNotEmpty()
        val result = count > 0 || hasPendingTask
        Logger.logInfo(TAG) {
            "检查活跃的使用者: bizType=$bizType, count=$count, hasActiveClients=$result"
        }
        return result
    }
    
    fun preloadTemplateJS(template: Template) {
    }
}
