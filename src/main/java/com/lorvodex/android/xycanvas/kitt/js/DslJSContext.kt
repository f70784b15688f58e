/*
 * Bridges one render engine's templates to a JavaScript runtime: it sends template lifecycle
 * messages to JS and serves JS calls into native modules. Every call is routed by bizType either
 * to a per-business DslJSRuntimeWrapper or to the shared DslJSRuntime, depending on
 * DslJSRuntimeManager.isMultiBizIsolationEnabled. Outgoing work is wrapped in SafeJSRunnable,
 * posted with runOnJSThread, and sent as a JSON string of the form {type, data}. mountedCardMap
 * records which instanceIds have been created in JS. invokeJSFunc, prepareRender and sendJSMessage
 * first run checkTemplateStatus, so a card is created (and any pending update sent) before its
 * first message.
 */
package com.lorvodex.android.xycanvas.kitt.js

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.lorvodex.android.xycanvas.dslengine.DslRenderEngine
import com.lorvodex.android.xycanvas.dslswitch.DslExpUtils
import com.lorvodex.android.xycanvas.kitt.DslKittUtils
import com.lorvodex.android.xycanvas.kitt.js.module.DslJsCallback
import com.lorvodex.android.xycanvas.kitt.js.module.DslModuleError
import com.lorvodex.android.xycanvas.kitt.js.module.DslModuleResult
import com.lorvodex.android.xycanvas.kitt.js.module.DslModuleResultData
import com.lorvodex.android.xycanvas.kitt.js.module.IDslModule
import com.lorvodex.android.xycanvas.monitor.DslJsbMonitor
import com.lorvodex.android.xycanvas.template.LocalFileTemplate
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.midenor.android.dsl.jsengine.log.LogFilterMode
import com.midenor.android.dsl.jsengine.log.Logger
import org.json.JSONArray
import org.json.JSONObject
import java.lang.ref.WeakReference

class DslJSContext(dslEngine: DslRenderEngine) {

    /**
     * Held weakly so this context does not keep the engine alive; once the engine is collected,
     * engine returns null and bizType falls back to "".
     */
    private val engineRef = WeakReference(dslEngine)

    companion object {
        private const val TAG = "DslJSContext"
    }

    /**
     * Maps instanceId to card for templates created in JS. It is written only inside the create
     * and destroy runnables, and invokeNativeModule reads it to reject calls from cards that are
     * not mounted.
     */
    internal val mountedCardMap: HashMap<String, DslJSTemplateCard> = hashMapOf()

    internal fun addJSClient(instanceId: String) {
        val manager = DslJSRuntimeManager
        if (manager.isMultiBizIsolationEnabled) {
            val wrapper = manager.getRuntimeWrapperForBiz(bizType)
            wrapper.addJSClient(instanceId, this)
        } else {
            DslJSRuntime.addJSClient(instanceId, this)
        }
    }

    /**
     * Queues a create if the card is not yet in mountedCardMap, then sends an update if the card's
     * isUpdate flag is set. The flag is always left false afterwards.
     */
    internal fun checkTemplateStatus(jsCard: DslJSTemplateCard) {
        if (!this.mountedCardMap.containsKey(jsCard.instanceId)) {
            this.createJSTemplate(jsCard)
        }
        this.tryNotifyUpdateTemplate(jsCard)
        jsCard.isUpdate = false
    }

    internal fun getGlobalModuleList(): ArrayList<IDslModule> {
        val manager = DslJSRuntimeManager
        return if (manager.isMultiBizIsolationEnabled) {
            val wrapper = manager.getRuntimeWrapperForBiz(bizType)
            wrapper.globalModuleList
        } else {
            DslJSRuntime.getGlobalModuleList()
        }
    }

    internal fun invokeJS(jsCard: DslJSTemplateCard, params: String, tag: String = "") {
        val manager = DslJSRuntimeManager
        if (manager.isMultiBizIsolationEnabled) {
            val wrapper = manager.getRuntimeWrapperForBiz(bizType)
            wrapper.invokeJS(jsCard, params, tag)
        } else {
            DslJSRuntime.invokeJS(jsCard, params, tag)
        }
    }

    internal fun invokeJsSync(jsCard: DslJSTemplateCard, params: String): Any? {
        val manager = DslJSRuntimeManager
        return if (manager.isMultiBizIsolationEnabled) {
            val wrapper = manager.getRuntimeWrapperForBiz(bizType)
            wrapper.invokeJsSync(jsCard, params)
        } else {
            DslJSRuntime.invokeJsSync(jsCard, params)
        }
    }

    internal fun removeJSClient(instanceId: String) {
        val manager = DslJSRuntimeManager
        if (manager.isMultiBizIsolationEnabled) {
            val wrapper = manager.getRuntimeWrapperForBiz(bizType)
            wrapper.removeJSClient(instanceId)
        } else {
            DslJSRuntime.removeJSClient(instanceId)
        }
    }

    private fun runOnJSThread(runnable: SafeJSRunnable) {
        val manager = DslJSRuntimeManager
        if (manager.isMultiBizIsolationEnabled) {
            val wrapper = manager.getRuntimeWrapperForBiz(bizType)
            wrapper.runOnJSThread(runnable)
        } else {
            DslJSRuntime.runOnJSThread(runnable)
        }
    }

    /**
     * Returns null when isolation is disabled, so callers such as destroyTemplate skip
     * wrapper-only bookkeeping in that mode.
     */
    fun getRuntimeWrapper(): DslJSRuntimeWrapper? {
        val manager = DslJSRuntimeManager
        return if (manager.isMultiBizIsolationEnabled) {
            manager.getRuntimeWrapperForBiz(bizType)
        } else {
            null
        }
    }

    /**
     * Handles a JS-to-native call. Checks run in a fixed order, and the first failure decides the
     * code: missing card -5, method disabled by config -6, module not found -4, empty methodName
     * -2. A DslModuleError with code -10003 gives -2, any other throwable gives -3, and success
     * gives 0 with the module's return value. A call for an unknown card is reported without
     * template details, because there is no card to read them from.
     */
    @TryCatchReviewed
    internal fun invokeNativeModule(
        instanceId: String,
        moduleName: String,
        methodName: String,
        params: JSONObject,
        callbackId: String = "",
    ): DslModuleResult? {
        val jsCard = this.mountedCardMap[instanceId]
        if (jsCard == null) {
            val errorMsg = "NativeModule调用失败：jsCard not found! moduleName=$moduleName, methodName=$methodName"
            Logger.logError(TAG) { errorMsg }
            DslKittJSMonitor.jsErrorReport(-8, errorMsg)
            return DslModuleResult(
                -5, errorMsg
            )
        }
        
        if (DslExpUtils.getDisableInvokeJsbConfig().isDisabled(jsCard.template.name, moduleName, methodName)) {
            val errorMsg = "Module method disabled: template=${jsCard.template.name}, module=${moduleName}, method=${methodName}"
            Logger.logError(TAG) { errorMsg }
            DslKittJSMonitor.jsErrorReport(jsCard.template.name, jsCard.template.version, -8, errorMsg, isQuickJS = jsCard.isQuickJSEngine)
            return DslModuleResult(
                -6, errorMsg
            )
        }
        // A custom module registered on the engine takes precedence over a global module with the
        // same name. If the engine has been collected, the lookup goes straight to the global
        // modules.
        var module: IDslModule? = engineRef.get()?.getCustomModule(moduleName)

        if (module == null) {
            Logger.logError(TAG, filterMode = LogFilterMode.SAMPLE) {
                "module == null"
            }
            // 统一从RuntimeManager获取全局模块
            val manager = DslJSRuntimeManager
            if (manager.isMultiBizIsolationEnabled) {
                val wrapper = manager.getRuntimeWrapperForBiz(bizType)
                module = wrapper.getGlobalModule(moduleName)
            } else {
                module = DslJSRuntime.getGlobalModule(moduleName)
            }
        }
        if (module == null) {
            val errorMsg = "DSL NativeModule调用失败：NativeModule not found!，moduleName=$moduleName, methodName=$methodName"
            DslKittJSMonitor.jsErrorReport(jsCard.template.name, jsCard.template.version, -8, errorMsg, isQuickJS = jsCard.isQuickJSEngine)
            return DslModuleResult(
                -4, errorMsg
            )
        }
        if (methodName.isEmpty()) {
            val errorMsg = "NativeModule调用失败：methodName不能为空，moduleName=$moduleName, methodName=$methodName"
            DslKittJSMonitor.jsErrorReport(jsCard.template.name, jsCard.template.version, -8, errorMsg, isQuickJS = jsCard.isQuickJSEngine)
            return DslModuleResult(
                -2, errorMsg
            )
        }
        // Only the nullness of this value is used below. An empty callbackId means a synchronous
        // call, and any other value means the module answers later through a callback.
        val callback: DslJsCallback? =
            if (callbackId.isEmpty()) null else DslJsCallback(jsCard, callbackId)

        try {
            DslKittJSMonitor.invokeJsbNameReport(jsCard.template.name, jsCard.template.version, moduleName, methodName, jsCard.instanceId)
            Logger.logError(TAG, filterMode = LogFilterMode.TEST_ONLY) {
                "invoke---methodName=$methodName, params=$params"
            }
            // Example: with callbackId "" the cost is the time spent inside module.invoke and is
            // reported with false. With callbackId "42" it is measured when the module fires the
            // callback and is reported with true.
            val start = System.currentTimeMillis()
            // Only async calls get a callback that reports the invocation cost when it completes
            val monitorCallback = if (callback != null) {
                // The cost is reported before super.invoke, so it covers only the time up to
                // completion, not the delivery of the result to JS.
                object : DslJsCallback(jsCard, callbackId) {
                    override fun invoke(invokeResult: DslModuleResultData?, invokeError: DslCallbackError?) {
                        val cost = System.currentTimeMillis() - start
                        DslKittJSMonitor.tryReportInvokeJsbCost(jsCard.template.name, jsCard.template.version, moduleName, methodName, jsCard.instanceId, cost, true)
                        super.invoke(invokeResult, invokeError)
                    }
                }
            } else {
                null
            }
            val moduleResult = module.invoke(this, jsCard, methodName, params, monitorCallback)
            if (callback == null) {
                val cost = System.currentTimeMillis() - start
                DslKittJSMonitor.tryReportInvokeJsbCost(jsCard.template.name, jsCard.template.version, moduleName, methodName, jsCard.instanceId, cost, false)
            }
            DslKittJSMonitor.jsSuccessReport(jsCard.template.name, jsCard.template.version, moduleName, methodName, jsCard.isQuickJSEngine)
            // A success here only means module.invoke returned without throwing. For async calls
            // the real result reaches JS later through the callback.
            return DslModuleResult(0, null, moduleResult)
        } catch (e: Throwable) {
            val errorMsg = "Module invoke failed: error=${e.message}, params=$params"
            Logger.logError(TAG, throwable = e) {
                "$errorMsg, ${jsCard.template.name}_${jsCard.template.version}"
            }
            
            when (e) {
                is DslModuleError -> when (e.code) {
                    -10003 -> {
                        DslKittJSMonitor.jsErrorReport(jsCard.template.name, jsCard.template.version, -8, errorMsg, isQuickJS = jsCard.isQuickJSEngine)
                        return DslModuleResult(
                            -2, errorMsg
                        )
                    }
                }
            }
            
            DslKittJSMonitor.jsErrorReport(jsCard.template.name, jsCard.template.version, -8, errorMsg, isQuickJS = jsCard.isQuickJSEngine)
            return DslModuleResult(
                -3, errorMsg
            )
        }
    }

    /**
     * Clears isUpdate right after queueing, so repeated calls before the flag is set again send
     * only one update.
     */
    fun tryNotifyUpdateTemplate(jsCard: DslJSTemplateCard) {
        if (jsCard.isUpdate) {
            this.updateTemplate(jsCard)
            jsCard.isUpdate = false
        }
    }

    private fun createJSTemplate(jsCard: DslJSTemplateCard) {
        runOnJSThread(object : SafeJSRunnable(jsCard) {
            override fun onRun() {
                // Repeated check on the JS thread, because several creates can be queued before
                // the first one runs and adds the card to the map.
                if (mountedCardMap.containsKey(jsCard.instanceId)) {
                    return
                }
                // The card is added to the map and registered as a client before the create
                // message is sent. This means native calls the JS makes during creation already
                // find the card.
                mountedCardMap[jsCard.instanceId] = jsCard

                addJSClient(jsCard.instanceId)

                val param = JSONObject().apply {
                    put("type", getType())
                    put("data", JSONObject().apply {
                        put("templateName", jsCard.template.name)
                        put("instanceId", jsCard.instanceId)
                        put("templateVersion", jsCard.template.version)
                        put("jsUrl", jsCard.getJSUrl())
                        put("templateData", jsCard.renderData)
                        val template = jsCard.template
                        // Playground templates ask the JS side to skip its cached copy of the
                        // script, so edited local files are reloaded.
                        if (template is LocalFileTemplate && template.isPlaygroundTemplate()) {
                            put("ignoreJSFileCache", true)
                        }
                    })
                }.toString()

                invokeJS(jsCard, param, tag())
            }

            override fun getType(): String = "createTemplate"
            override fun tag(): String = "createJSTemplate"
        })
    }

    /**
     * Sends only the identity and current renderData. Unlike create, it carries no jsUrl.
     */
    private fun updateTemplate(jsCard: DslJSTemplateCard) {
        runOnJSThread(object : SafeJSRunnable(jsCard) {
            override fun onRun() {
                val param = JSONObject().apply {
                    put("type", getType())
                    put("data", JSONObject().apply {
                        put("templateName", jsCard.template.name)
                        put("instanceId", jsCard.instanceId)
                        put("templateVersion", jsCard.template.version)
                        put("templateData", jsCard.renderData)
                    })
                }.toString()

                invokeJS(jsCard, param)
            }

            override fun getType(): String = "updateTemplate"
            override fun tag(): String = "updateTemplate"
        })
    }


    /**
     * Does nothing for a card that was never mounted or was already destroyed. The destroy message
     * goes to JS first, while the card is still mapped and registered; module instances, the map
     * entry and the client registration are then released in that order.
     */
    fun destroyTemplate(jsCard: DslJSTemplateCard) {
        runOnJSThread(object : SafeJSRunnable(jsCard) {
            override fun onRun() {
                if (!mountedCardMap.containsKey(jsCard.instanceId)) {
                    return
                }

                val param = JSONObject().apply {
                    put("type", getType())
                    put("data", JSONObject().apply {
                        put("instanceId", jsCard.instanceId)
                    })
                }.toString()

                invokeJS(jsCard, param)

                getGlobalModuleList().forEach { it.destroyInstance(jsCard) }

                mountedCardMap.remove(jsCard.instanceId)
                jsCard.isDestroy = true
                // Resets the render monitor's JS success flag so a later render of this card is
                // not counted as already succeeded.
                jsCard.renderMonitor.jsSuccess = false
                removeJSClient(jsCard.instanceId)
                DslJsbMonitor.clearInvocationTracker()

                // Has effect only when isolation is enabled, since getRuntimeWrapper returns null
                // otherwise.
                getRuntimeWrapper()?.removeTemplateUsage(jsCard.template.name)
            }

            override fun getType(): String = "destroyTemplate"
            override fun tag(): String = "destroyTemplate"
        })
    }


    val engine: DslRenderEngine?
        get() = engineRef.get()

    /**
     * Selects which runtime wrapper handles calls in isolation mode. An empty string is used once
     * the engine is gone.
     */
    val bizType: String
        get() {
            val engine = engine
            return engine?.bizName ?: ""
        }

    /**
     * Calls a named JS function on the card's instance. funcParams is passed as the positional
     * argument array.
     */
    fun invokeJSFunc(jsCard: DslJSTemplateCard, funcName: String, funcParams: JSONArray) {
        runOnJSThread(object : SafeJSRunnable(jsCard) {
            override fun onRun() {
                this@DslJSContext.checkTemplateStatus(jsCard)
                val param = JSONObject().apply {
                    put("type", getType())
                    put("data", JSONObject().apply {
                        put("instanceId", jsCard.instanceId)
                        put("funcName", funcName)
                        put("params", funcParams)
                    })
                }.toString()

                this@DslJSContext.invokeJS(jsCard, param)
            }

            override fun getType(): String = "invokeJSFunc"
            override fun tag(): String = "invokeJSFunc"
        })
    }

    /**
     * Delivers an async module result to JS as an invokeNativeResult message. result and error are
     * each added only when non-null, so either, both or neither may appear in data.
     */
    fun invokeNativeCallback(
        jsCard: DslJSTemplateCard,
        callbackId: String,
        result: DslModuleResultData? = null,
        error: DslJsCallback.DslCallbackError? = null
    ) {
        runOnJSThread(object : SafeJSRunnable(jsCard) {
            override fun onRun() {
                val gson = Gson()
                val json = JsonObject().apply {
                    addProperty("type", getType())

                    val data = JsonObject().apply {
                        addProperty("instanceId", jsCard.instanceId)
                        addProperty("callbackId", callbackId)
                        if (result != null) {
                            // result is serialized with Gson into a JSON tree and embedded as an
                            // object, not as a string.
                            add("result", gson.toJsonTree(result).asJsonObject)
                        }

                        if (error != null) {
                            add("error", error.toJsonObj())
                        }
                    }
                    add("data", data)
                }

                this@DslJSContext.invokeJS(jsCard, json.toString())
            }

            override fun getType(): String = "invokeNativeResult"
            override fun tag(): String = "invokeNativeCallback"
        })
    }

    /**
     * Goes through invokeJSFunc, so a card that has not been created yet is created first.
     */
    fun onRenderFinish(jsCard: DslJSTemplateCard) {
        invokeJSFunc(jsCard, "onRenderFinish", JSONArray())
    }

    /**
     * Runs prepareTemplate synchronously on the JS thread and reports through callback. A
     * JSONObject result gives code 0 with the object converted to a map; any other result,
     * including null, gives -3 with null.
     */
    internal fun prepareRender(jsCard: DslJSTemplateCard, callback: (Int, Map<String, Any>?) -> Unit) {
        runOnJSThread(object : SafeJSRunnable(jsCard) {
            override fun onRun() {
                this@DslJSContext.checkTemplateStatus(jsCard)
                val param = JSONObject().apply {
                    put("type", getType())
                    put("data", JSONObject().apply {
                        put("templateName", jsCard.template.name)
                        put("instanceId", jsCard.instanceId)
                        put("templateVersion", jsCard.template.version)
                        put("templateData", jsCard.renderData)
                    })
                }.toString()

                val result = this@DslJSContext.invokeJsSync(jsCard, param)
                
                if (result is JSONObject) {
                    callback(0, DslKittUtils.jsonObjToMap(result))
                } else {
                    callback(-3, null)
                }
            }

            // Only ERROR_CODE_JS_ERROR is forwarded, as -5. With other error codes this override
            // does not call callback.
            override fun onError(errorCode: Int) {
                super.onError(errorCode)
                if (errorCode == ERROR_CODE_JS_ERROR) {
                    callback(-5, null)
                }
            }

            override fun getType(): String = "prepareTemplate"
            override fun tag(): String = "invokeJSFunc"
        })
    }

    /**
     * Wraps a caller-defined message type inside a fixed sendMessage envelope. The inner message
     * carries type, optional data and instanceId; data is omitted entirely when msgData is null.
     */
    fun sendJSMessage(
        jsCard: DslJSTemplateCard,
        type: String,
        msgData: JSONObject? = null,
        callback: ((result: Any?) -> Unit)? = null,
    ) {
        runOnJSThread(object : SafeJSRunnable(jsCard) {
            override fun onRun() {
                this@DslJSContext.checkTemplateStatus(jsCard)

                val sendMsg = JSONObject().apply {
                    put("type", getType())
                    msgData?.let { put("data", it) }
                    put("instanceId", jsCard.instanceId)
                }

                val param = JSONObject().apply {
                    put("type", "sendMessage")
                    put("data", sendMsg)
                }.toString()
                
                // The raw synchronous JS result, possibly null, is passed unchanged to callback.
                // If no callback is given, the result is dropped.
                val result = this@DslJSContext.invokeJsSync(jsCard, param)
                callback?.invoke(result)
            }

            override fun getType(): String = type
            override fun tag(): String = "sendJSMessage"
        })
    }
}
