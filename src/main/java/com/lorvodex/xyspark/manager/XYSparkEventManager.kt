/*
 * Renders one Spark node off-screen and forwards every non-blank JS message from the engine to
 * CommonBus as an XYSparkJSEvent. The companion's scheduleInit posts a delayed initBridge on the
 * main thread, which asks the lazy singleton's whenRegistered to start the render. whenRegistered
 * queues callbacks, builds an item model from the current template info, creates a root
 * FrameLayout and calls launchRender. When the node view is attached, registered becomes true and
 * all queued callbacks get the result. The registered and initializing flags and the callback
 * queue make sure only one render runs at a time.
 */
package com.lorvodex.xyspark.manager

import android.view.ViewGroup
import android.widget.FrameLayout
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.dslengine.DslInstance
import com.lorvodex.android.xycanvas.dslengine.DslJSMessageReceiver
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.core.UIUtil
import com.lorvodex.utils.rx.CommonBus
import com.lorvodex.xyspark.XYSparkEngine
import com.lorvodex.xyspark.core.XYSparkEngineConfig
import com.lorvodex.xyspark.core.XYSparkNode
import com.lorvodex.xyspark.core.scope
import com.lorvodex.xyspark.data.XYSparkItemModel
import com.lorvodex.xyspark.data.XYSparkJSEvent
import com.lorvodex.xyspark.data.XYSparkTemplateInfo
import com.lorvodex.xyspark.utils.XYSparkConfigCenter
import com.lorvodex.xyspark.utils.XYSparkGsonProvider
import com.lorvodex.xyspark.utils.defaultLog
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class XYSparkEventManager {

    /**
     * Built on first access, which normally happens inside launchRender, so the JS receiver is
     * registered before any node renders.
     */
    val sparkEngine: XYSparkEngine by lazy { createEngine(this) }

    /**
     * Assigned only after a successful render, together with registered.
     */
    private var sparkNode: XYSparkNode? = null

    /**
     * Once set to true it is never reset, so later calls answer at once.
     */
    @Volatile
    private var registered = false

    /**
     * True while a render is in flight and cleared by notifyCallbacks, whether the render
     * succeeded or failed.
     */
    @Volatile
    private var initializing = false

    /**
     * CopyOnWriteArrayList lets forEach in notifyCallbacks iterate a snapshot of the list.
     */
    private val pendingCallbacks = CopyOnWriteArrayList<((Boolean) -> Unit)>()

    private fun getTemplateInfo(): XYSparkTemplateInfo {
        return XYSparkSwitchManager.instance
            .templateInfo
    }


    /**
     * Debug templates take precedence only when XYCanvas runs in debug mode.
     */
    private fun createEngine(manager: XYSparkEventManager): XYSparkEngine {
        val engineConfig = XYSparkEngineConfig.createBuilder()
            .setBiz("spark_jsbridge")
            .setModuleName("XYSparkModule")
            .setExtraParams(emptyMap())
            .setDebugTemplateFirst(
                XYCanvas.get().isDebug
            )
            .build()
        val engine = XYSparkEngine(XYCanvas.get().appContext, engineConfig)
        engine.registerJSMessageReceiver(object : DslJSMessageReceiver {
            override fun onReceiveMessage(
                instance: DslInstance,
                type: String,
                appMessage: Any?
            ) {
                if (type.isBlank()) return
                manager.postJsEvent(instance, type, appMessage)
            }
        })
        return engine
    }

    private fun postJsEvent(instance: DslInstance, type: String, appMessage: Any?) {
        instance.templateInfo.let { templateInfo ->
            defaultLog.logDebugDefaultTag("XYSparkEventManager 收到 JS 消息(${templateInfo.name}_${templateInfo.version})：type=$type params=$appMessage")
            // Subscribers can tell the source template apart by its name and version.
            CommonBus.post(XYSparkJSEvent(type, appMessage, templateInfo.name, templateInfo.version))
        }
    }

    /**
     * A null callback still starts initialization when nothing has been registered yet.
     */
    fun whenRegistered(callback: ((Boolean) -> Unit)?) {
        if (registered) {
            callback?.invoke(true)
            defaultLog.logDebug("XYSparkEventManager", "✅星火2.0Bridge[已完成注册]")
            return
        }

        // The callback is queued before the initializing check, so callers that arrive during a
        // render get the same result later.
        callback?.let { pendingCallbacks.add(it) }

        if (initializing) {
            defaultLog.logDebug("XYSparkEventManager", "⚠️星火2.0Bridge正在初始化...")
            return
        }

        initializing = true

        val templateInfo = getTemplateInfo()
        // Each attempt gets a fresh random UUID as its dataId, and the width is the window width
        // in pixels as a Double.
        val itemModel = XYSparkItemModel(
            templateInfo,
            UUID.randomUUID().toString(),
            XYSparkGsonProvider.getGson()
                .toJsonTree(
                    mapOf(
                        "title" to "Spark JSBridge",
                        "status" to "就绪"
                    )
                ).asJsonObject,
            UIUtil.getWindowWidth(XYCanvas.get().appContext)
                .toDouble(),
            0.0
        )

        // On failure the queued callbacks receive false and initializing is cleared, so a later
        // call can retry.
        val rootViewGroup = preparePage() ?: run {
            notifyCallbacks(false)
            return
        }

        launchRender(itemModel, rootViewGroup) { result ->
            notifyCallbacks(result)
        }
    }

    private fun notifyCallbacks(result: Boolean) {
        pendingCallbacks.forEach { it.invoke(result) }
        pendingCallbacks.clear()
        initializing = false
    }

    /**
     * 使用 Application Context 创建承载 XYSparkNode 的根容器，创建失败时返回 null。
     */
    private fun preparePage(): ViewGroup? {
        return try {
            // The container uses the application context and is never attached to a window here.
            FrameLayout(XYCanvas.get().appContext)
        } catch (e: NullPointerException) {
            defaultLog.logError("XYSparkEventManager", "preparePage(${e.javaClass.name}): ${e.message}")
            null
        }
    }

    fun launchRender(
        model: XYSparkItemModel,
        rootViewGroup: ViewGroup,
        callback: (Boolean) -> Unit
    ) {
        scope.launch(Dispatchers.Main) {
            // The block already runs on Main, so this switch adds no thread hop.
            val node = withContext(Dispatchers.Main) {
                sparkEngine.createNodeAndRender(
                    rootViewGroup.context,
                    rootViewGroup,
                    model,
                    firstCallback = { node ->
                        node.getRootViewOrNull()?.tag = model.dataId
                    },
                    errorCallback = { code, msg ->
                        defaultLog.logWarnDefaultTag(
                            "XYSparkEventManager 渲染失败 code=$code msg=$msg"
                        )
                    }
                )
            }

            val nodeView = if (node != null) {
                node.getRootViewOrNull()
            } else null

            if (node != null && nodeView != null) {
                (nodeView.parent as? ViewGroup)?.removeView(nodeView)
                rootViewGroup.addView(nodeView)

                this@XYSparkEventManager.sparkNode = node
                // Set before the callback runs, so code in the callback that calls whenRegistered
                // sees true.
                registered = true
                callback.invoke(true)
            } else {
                callback.invoke(false)
            }
        }
    }

    companion object {
        /**
         * Read from the config center once, on first use.
         */
        private val timeoutMillis: Long by lazy { XYSparkConfigCenter.getSparkJsLaunchDelayTime() }

        @Volatile
        private var bridgeReady = false
        private val instanceLazy: Lazy<XYSparkEventManager> = lazy { createInstance() }

        /**
         * Each call made before bridgeReady is set posts another initBridge, and initializing in
         * whenRegistered merges them into one render.
         */
        fun scheduleInit(delayMs: Long? = null) {
            // 是否开启 jsBridge 调用
            if (!XYSparkConfigCenter.isSparkJsLoadEnabled()) {
                return
            }
            if (bridgeReady) return

            LightExecutor.postDelayedOnMain({ initBridge() }, delayMs ?: timeoutMillis)
        }

        private fun initBridge() {
            if (bridgeReady) return
            getInstance().whenRegistered { success -> onBridgeRegistered(success) }
        }

        /**
         * A failure leaves bridgeReady false, so a later scheduleInit can post the setup again.
         */
        private fun onBridgeRegistered(success: Boolean) {
            if (success) {
                bridgeReady = true
                defaultLog.logDebug("XYSparkEventManager", "✅星火2.0Bridge 完成注册")
            }
        }

        fun getInstance(): XYSparkEventManager {
            return instanceLazy.value
        }

        private fun createInstance(): XYSparkEventManager {
            // Foundation setup runs before the singleton is constructed and before its engine can
            // be created.
            XYSparkEngine.initFoundationOnce()
            return XYSparkEventManager()
        }
    }
}
