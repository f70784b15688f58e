/*
 * Hosts one JS engine context that runs card templates. Modules registered with the module manager
 * are reached from script through a single "onInvoke" function. initialize registers that function
 * and the built-in modules, then evaluates boot.js, so it must come before any template is
 * mounted. Work that touches jsContext is queued with runOnJSExecutor, which wraps each block with
 * the execution monitor and posts it to the context. A template's script is evaluated first, then
 * its ready script. onDestroy clears the template's timers and its templateManager entry before it
 * queues the destroy script.
 */
package com.midenor.xycanvas.jslibrary.api

import android.content.Context
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.midenor.android.dsl.jsengine.XyJSContext
import com.midenor.xycanvas.jslibrary.apm.JSEngineExecuteMonitor
import com.midenor.xycanvas.jslibrary.apm.JsSdkInitMonitor
import com.midenor.xycanvas.jslibrary.apm.TemplateExecuteMonitor
import com.midenor.xycanvas.jslibrary.capability.ApmTrack
import com.midenor.xycanvas.jslibrary.capability.ApmTrackWrapper
import com.midenor.xycanvas.jslibrary.capability.NativeCapability
import com.midenor.xycanvas.jslibrary.capability.NativeCapabilityRegistry
import com.midenor.xycanvas.jslibrary.core.JSModule
import com.midenor.xycanvas.jslibrary.core.JSRunnableWrapper
import com.midenor.xycanvas.jslibrary.core.JSTimerTaskManager
import com.midenor.xycanvas.jslibrary.core.ModuleManager
import com.midenor.xycanvas.jslibrary.core.TemplateManager
import com.midenor.xycanvas.jslibrary.core.buildDestroyScript
import com.midenor.xycanvas.jslibrary.core.buildReadyScript
import com.midenor.xycanvas.jslibrary.debug.DslJSLogger
import com.midenor.xycanvas.jslibrary.modules.AdsReportManagerModule
import com.midenor.xycanvas.jslibrary.modules.ApmTrackerModule
import com.midenor.xycanvas.jslibrary.modules.ConfigModule
import com.midenor.xycanvas.jslibrary.modules.ElementModule
import com.midenor.xycanvas.jslibrary.modules.EnvInfoModule
import com.midenor.xycanvas.jslibrary.modules.EventModule
import com.midenor.xycanvas.jslibrary.modules.ExpModule
import com.midenor.xycanvas.jslibrary.modules.LogModule
import com.midenor.xycanvas.jslibrary.modules.RouterModule
import com.midenor.xycanvas.jslibrary.modules.TimerModule
import com.midenor.xycanvas.jslibrary.modules.TrackerModule
import com.midenor.xycanvas.jslibrary.modules.URLModule
import com.midenor.xycanvas.jslibrary.modules.WidgetModule
import org.json.JSONObject
import java.util.concurrent.CountDownLatch

class XyCanvasJsClient constructor(
    val context: Context,
    val jsContext: XyJSContext,
    private val sdkJSStr: String,
    private val apmTrack: ApmTrack
) {

    companion object {
        /**
         * 创建构造者
         */
        fun createBuilder(
            context: Context, apmTrack: ApmTrack
        ) = CanvasJsClientBuilder(context, ApmTrackWrapper(apmTrack))

        /**
         * 构造一个新的实例
         *
         * @param context android context
         * @param bundleJS js sdk script source
         */
        fun create(context: Context, jsContext:XyJSContext, bundleJS: String, apmMonitor: ApmTrack) =
            XyCanvasJsClient(context, jsContext, bundleJS, apmMonitor)
    }

    /**
     * The engine name is read once, at construction, and is used to label the lazily built engine
     * monitor.
     */
    private val jsContextName: String = jsContext.engineName

    val templateManager = TemplateManager()

    private val moduleManager = ModuleManager()

    val capabilityRegistry = NativeCapabilityRegistry()

    val timerTaskManager = JSTimerTaskManager()

    /**
     * Built only on first access to executeMonitor; runOnJSExecutor reads it for every block, so
     * the first posted task creates it at the latest.
     */
    private val jsExecutorMonitor = lazy {
        JSEngineExecuteMonitor.createMonitor(apmTrack, jsContextName)
    }

    val executeMonitor: JSEngineExecuteMonitor get() = jsExecutorMonitor.value

    /**
     * 取消模版绑定
     * 从计时器队列移除当前的templateId计时任务
     */
    fun onDestroy(template: TemplateJSCard) {
        //从计时器队列移除当前的templateId计时任务
        timerTaskManager.cancelTasksForInstance(template.templateInstanceId)
        // Both one-shot tasks and intervals are cancelled by instance id before the template is
        // removed and its destroy script is queued.
        timerTaskManager.cancelIntervalsForInstance(template.templateInstanceId)
        templateManager.removeTemplate(template.templateInstanceId)
        // Only posts the destroy script, so it runs on the JS thread after this method has
        // returned.
        template.callDestroy()
        DslJSLogger.logDebug("${template.templateName} ${template.templateInstanceId} call onDestroy\u00cf")
    }

    /**
     * 添加自定义的Native Capability
     */
    fun registerNativeCapabilities(nativeCapability: Map<Class<out NativeCapability>, NativeCapability>){
        nativeCapability.keys.forEach{
            // Keys whose value is null are skipped; every other key is registered under its own
            // class.
            nativeCapability[it]?.also { cap -> capabilityRegistry.registerCapability(it ,  cap)}
        }
    }

    private fun TemplateJSCard.callDestroy() {
        // The script is built on the calling thread, and only its evaluation is posted to the JS
        // thread.
        val script = buildDestroyScript(this)
        runOnJSExecutor {
            jsContext.evaluate(script, "onDestroy.js")
        }
    }

    /**
     * 初始化所有内建模块
     */
    private fun initBuiltinModules() {
        // Each built-in module gets this client; the list runs on the JS thread after onInvoke has
        // been registered.
        addModule(ElementModule(this))
        addModule(LogModule(this))
        addModule(WidgetModule(this))
        addModule(EventModule(this))
        addModule(EnvInfoModule(this))
        addModule(TimerModule(this))
        addModule(RouterModule(this))
        addModule(ExpModule(this))
        addModule(ConfigModule(this))
        addModule(TrackerModule(this))
        addModule(ApmTrackerModule(this))
        addModule(AdsReportManagerModule(this))
        addModule(URLModule(this))
    }

    /**
     * 添加模块
     */
    fun addModule(jsModule: JSModule) {
        moduleManager.register(jsModule)
    }

    /**
     * 在JS线程中注册onInvoke、初始化内建模块并执行boot.js，
     * 阻塞当前线程直到完成，执行失败时抛出对应异常
     */
    @TryCatchReviewed
    fun initialize(jsSdkMonitor: JsSdkInitMonitor) {
        // The latch starts at one, and each of the block's three exits counts it down once.
        val latch = CountDownLatch(1)
        // Written on the JS thread and read after await; countDown before await's return makes the
        // write visible to the caller.
        var error: Exception? = null
        runOnJSExecutor {
            val invokeFunction = moduleManager.dispatcher
            try {
                // If registration fails, the built-in modules are not added and boot.js is not
                // run.
                jsContext.registerFunction("onInvoke", invokeFunction)
            } catch (e: Exception) {
                executeMonitor.reportInjectBridgeError(e)
                error = e
                latch.countDown()
                return@runOnJSExecutor
            }
            val moduleStartTime = System.currentTimeMillis()
            initBuiltinModules()
            val moduleEndTime = System.currentTimeMillis()
            // Wall-clock difference in milliseconds; for example, a start of 1000 and an end of
            // 1012 record 12.
            jsSdkMonitor.setModulesInitializedCost(moduleEndTime - moduleStartTime)
            try {
                val bootStartTime = System.currentTimeMillis()
                jsContext.evaluate(sdkJSStr, "boot.js")
                val bootEndTime = System.currentTimeMillis()
                jsSdkMonitor.setBootJsExecutedCost(bootEndTime - bootStartTime)
            } catch (e: Exception) {
                executeMonitor.reportBootJsError(e)
                error = e
                latch.countDown()
                return@runOnJSExecutor
            }
            latch.countDown()
        }
        latch.await()
        // Rethrows, on the caller's thread, whichever bridge or boot exception was captured.
        error?.also {
            throw it
        }
    }

    /**
     * 执行ready，上报【onReady】的时耗
     */
    @TryCatchReviewed
    fun executeOnReady(template: TemplateJSCard, jsonData: JSONObject) {
        // The start is taken before the script is built, so readyCost covers both building and
        // evaluation.
        val readyStartTime = System.currentTimeMillis()
        val readyJs = buildReadyScript(template, jsonData)
        try {
            jsContext.evaluate(readyJs, "onReady.js")
        } catch (t: Throwable) {
            // Script errors are reported and not rethrown, so the cost is still recorded and
            // reported.
            executeMonitor.reportOnReadyError(template, t)
        }
        val readyJsExecuteTime = System.currentTimeMillis() - readyStartTime
        // The safe calls mean no cost is recorded if executeTemplate has not yet attached a
        // monitor to this template.
        template.executeMonitor?.readyCost = readyJsExecuteTime
        template.executeMonitor?.report()
    }

    /**
     * 执行模版JS，上报【模版JS】的时耗
     */
    @TryCatchReviewed
    fun executeTemplate(templateJSCard: TemplateJSCard) {
        // Each call replaces any monitor from an earlier run with a fresh one keyed by template
        // name and version.
        templateJSCard.executeMonitor = TemplateExecuteMonitor.createMonitor(
            jsContext.engineName,
            this.apmTrack,
            templateId = templateJSCard.templateName,
            templateVersion = templateJSCard.templateVersion
        )
        val startTime = System.currentTimeMillis()

        try {
            jsContext.evaluate(
                templateJSCard.templateJS, "template.js"
            )
        } catch (t: Throwable) {
            executeMonitor.reportTemplateJsError(templateJSCard, t)
        }
        // Set even when evaluation failed, so the cost includes the time spent before the error.
        templateJSCard.executeMonitor?.executeCost  = System.currentTimeMillis() - startTime
    }

    /**
     * 执行onReady的方法
     */
    fun callReadyAsync(template: TemplateJSCard, jsonData: JSONObject) {
        // Nothing waits on this; the caller returns as soon as the block is posted.
        runOnJSExecutor {
            executeOnReady(template, jsonData)
        }
    }

    /**
     * 挂载模版，在JS线程中异步执行模版JS
     */
    fun mountTemplateAsync(template: TemplateJSCard) {
        val templateSource = template.templateJS
        // An empty script skips both the templateManager entry and the queued evaluation.
        if (templateSource.isEmpty()) {
            return
        }
        // The template is registered on the caller's thread before its evaluation is queued.
        templateManager.addTemplate(template)
        runOnJSExecutor {
            executeTemplate(template)
        }
    }

    /**
     * 在JS线程中运行相应的代码
     * @param runnable  要执行的逻辑
     */
    fun runOnJSExecutor(runnable: () -> Unit){
        // 封装后包装的对象
        val wrapper = JSRunnableWrapper(runnable,executeMonitor)
        // The wrapper is created on the caller's thread, and only its run is deferred to the JS
        // context's queue.
        jsContext.post {
            wrapper.run()
        }
    }

}
