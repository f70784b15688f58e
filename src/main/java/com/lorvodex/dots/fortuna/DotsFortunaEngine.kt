/*
 * Process-wide holder of a single Fortuna runtime session that turns smart calls into SMART_CALL
 * message strings and sends runtime events back to per-surface listeners. dispatchSmartCall gets
 * the engine from ensureEngine, deep-copies the call's data model, injects params and the caller's
 * injector, converts the Gson tree to org.json, wraps it in an envelope with bundle info and
 * executes the string. ensureEngine builds the session, the renderer and the adapter once, under
 * the object's lock, and stopEngine tears them down under the same lock. Track callbacks set
 * before a renderer exists are cached and flushed when one is created. Listeners should be
 * registered before dispatching, because events for unknown surface ids are only logged.
 */
package com.lorvodex.dots.fortuna

import android.content.Context
import com.google.gson.JsonObject
import com.lorvodex.dots.entities.content.DotsSmartCall
import com.lorvodex.dots.spark.DotsSparkCardParams
import com.lorvodex.dots.spark.DotsSparkCommonParams
import com.lorvodex.dots.spark.DotsSparkParamsInjector
import com.lorvodex.fortuna.FortunaAgentic
import com.lorvodex.fortuna.FortunaAgenticManager
import com.lorvodex.fortuna.FortunaSessionConfig
import com.lorvodex.fortuna.engine.IFortunaRuntimeEngine
import com.lorvodex.fortuna.engine.lifecycle.IFortunaLifecycleObserver
import com.lorvodex.fortuna.engine.surface.FortunaRuntimeEvent
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xyspark.XYSparkEngine
import com.lorvodex.xyspark.adapter.SparkRenderAdapter
import com.lorvodex.xyspark.adapter.SparkSurfaceRenderer
import com.lorvodex.xyspark.core.XYSparkTrackCallback
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

internal object DotsFortunaEngine {

    /**
     * Gets every runtime event whose surfaceId equals the id it was registered under.
     */
    interface SurfaceEventListener {
        fun onSurfaceEvent(event: FortunaRuntimeEvent)
    }

    /**
     * Volatile so the unlocked fast path in ensureEngine sees an engine published inside the lock;
     * it is assigned only after start() has returned.
     */
    @Volatile
    private var runtimeEngine: IFortunaRuntimeEngine? = null

    /**
     * Set during engine creation before start and cleared by stopEngine; setTrackCallback checks
     * it to decide between sending a callback directly and caching it.
     */
    @Volatile
    var surfaceRenderer: SparkSurfaceRenderer? = null

    /**
     * Holds one listener per surface id; registering again for the same id replaces the earlier
     * listener.
     */
    private val surfaceListeners = ConcurrentHashMap<String, SurfaceEventListener>()

    /** surfaceId -> 待交付的 onTrack 回调（surfaceRenderer 未就绪时暂存） */
    private val trackCallbacks = ConcurrentHashMap<String, XYSparkTrackCallback>()

    /** 注册 Surface 事件监听器 */
    fun registerListener(surfaceId: String, listener: SurfaceEventListener) {
        surfaceListeners[surfaceId] = listener
    }

    /** 注销 Surface 事件监听器 */
    fun unregisterListener(surfaceId: String) {
        surfaceListeners.remove(surfaceId)
    }

    /** 移除 Surface */
    fun removeSurface(surfaceId: String) {
        // Does nothing while no renderer exists, before the first engine or after stopEngine; the
        // surface's listener and track callback stay registered.
        surfaceRenderer?.deleteSurface(surfaceId)
    }

    /**
     * 从外部 DTO 构造 SmartCallMessage 并执行。
     * data_model 序列化为 org.json.JSONObject → toString() 仅执行一次到 executeSmartMessageString。
     * params: 注入到 dataModel 顶层
     */
    fun dispatchSmartCall(
        context: Context,
        surfaceId: String,
        call: DotsSmartCall,
        params: DotsSparkCommonParams?,
        cardParams: DotsSparkCardParams?,
        dataInjector: ((JsonObject) -> Unit)?
    ) {
        // Returns silently when no engine can be created or the call has no data, so nothing is
        // executed.
        val engine = ensureEngine(context) ?: return
        val data = call.data ?: return

        val bundleInfo = data.bundleInfo
        // When bundleInfo is null an empty object is still sent under bundle_info.
        val bundleInfoJson = JSONObject().apply {
            if (bundleInfo != null) {
                put("bundle_name", bundleInfo.bundleName)
                put("bundle_id", bundleInfo.bundleId)
                put("bundle_version", bundleInfo.bundleVersion)
                put("bundle_md5", bundleInfo.bundleMd5)
                put("bundle_url", bundleInfo.bundleUrl)
            }
        }

        // The deep copy keeps the injections below from changing the caller's DotsSmartCall; a
        // missing data model starts as an empty object.
        val dataModelObj = data.dataModel?.deepCopy() ?: JsonObject()

        // params 注入到 dataModel 顶层
        DotsSparkParamsInjector.injectParams(dataModelObj, params, cardParams, DotsSparkParamsInjector.Source.FORTUNA)

        // Runs after params injection, so it can overwrite injected keys; a throw is logged and
        // dispatch goes on with whatever edits were made before it.
        dataInjector?.let {
            try {
                it.invoke(dataModelObj)
            } catch (e: Throwable) {
                XHSLog.warnAppLogWithThrowable("DotsFortuna", "dataInjector failed for surfaceId=$surfaceId: ${e.message}", e)
            }
        }

        // Gson → org.json 转换
        val dataModelJson = convertObject(dataModelObj)

        // 直接构造 org.json 树
        val message = JSONObject().apply {
            // The id joins the surface id and the wall-clock millis, so two calls for one surface
            // in the same millisecond share an id; ts reads the clock again and can differ by a
            // millisecond.
            put("call_id", "${surfaceId}_${System.currentTimeMillis()}")
            put("type", "SMART_CALL")
            put("ts", System.currentTimeMillis())
            put("payload", JSONObject().apply {
                put("kind", call.kind)
                put("data", JSONObject().apply {
                    put("surface_id", surfaceId)
                    put("surface_type", data.surfaceType)
                    put("bundle_info", bundleInfoJson)
                    put("data_model", dataModelJson)
                })
            })
        }

        val messageString = message.toString()
        XHSLog.i("DotsFortuna", "Dispatching: kind=${call.kind} surfaceId=$surfaceId")
        engine.executeSmartMessageString(messageString)
    }

    /**
     * 获取或创建 Fortuna 引擎
     * syncMode=true
     */
    fun ensureEngine(context: Context): IFortunaRuntimeEngine? {
        // Lock-free fast path once an engine has been published.
        runtimeEngine?.let { return it }

        // Checked before locking; returning null here caches nothing, so a later call tries again.
        if (!FortunaAgentic.isInstalled) {
            XHSLog.w("DotsFortuna", "FortunaAgentic not initialized")
            return null
        }

        return synchronized(this) {
            // Re-checked under the lock so that two racing first calls create only one session.
            runtimeEngine?.let { return@synchronized it }
            try {
                val config = FortunaSessionConfig(
                    syncMode = true
                )
                val engine = FortunaAgenticManager.createSession(
                    sessionId = "dots_fortuna",
                    config = config
                ) ?: run {
                    XHSLog.errorAppLog("DotsFortuna", "createSession returned null")
                    return@synchronized null
                }

                // The observer is attached before start() so that events from the first surfaces
                // reach surfaceListeners.
                engine.addLifecycleObserver(lifecycleObserver)

                // 创建 SparkSurfaceRenderer
                val appContext = context.applicationContext
                // The renderer gets the application context rather than the caller's context, so
                // this long-lived object does not keep the passed context.
                val renderer = SparkSurfaceRenderer(appContext, XYSparkEngine.instance, config.dslTemplateProvider)
                // Published before flushing; setTrackCallback takes the same lock, so no callback
                // can be cached between this assignment and the flush.
                surfaceRenderer = renderer
                // 若 onTrack 在 renderer 建立前到达，此处补交付
                flushPendingCallbacks(renderer)

                // The adapter is registered before start() so the engine can render through this
                // renderer from its first message.
                engine.registerAdapter(SparkRenderAdapter(renderer))
                engine.start()

                runtimeEngine = engine
                XHSLog.i("DotsFortuna", "Engine created (syncMode)")
                engine
            } catch (e: Throwable) {
                XHSLog.errorAppLogWithThrowable("DotsFortuna", "Engine creation failed", e)
                null
            }
        }
    }

    /**
     * 停止并释放 Fortuna 引擎
     */
    fun stopEngine() {
        // Listeners and cached track callbacks are kept; callbacks set after this are cached until
        // the next engine is created.
        synchronized(this) {
            runtimeEngine?.stop()
            runtimeEngine = null
            surfaceRenderer = null
        }
    }

    /**
     * 设置/清除指定 surface 的 onTrack 回调。
     * null = 清除。
     * surfaceRenderer 未就绪时，回调会缓存到 trackCallbacks，待 ensureEngine 完成后交付。
     */
    fun setTrackCallback(surfaceId: String, callback: XYSparkTrackCallback?) {
        // Runs under the lock that ensureEngine holds while publishing the renderer and flushing,
        // so a callback cannot be cached after the flush and then be lost.
        synchronized(this) {
            surfaceRenderer?.let {
                // surfaceRenderer 已存在，直接下发
                trackCallbacks.remove(surfaceId)
                it.setTrackCallback(surfaceId, callback)
            } ?: run {
                // surfaceRenderer 尚未创建，缓存待后续交付
                if (callback == null) {
                    trackCallbacks.remove(surfaceId)
                } else {
                    trackCallbacks[surfaceId] = callback
                }
            }
        }
    }

    /** 把所有待交付的 trackCallback 交付给下游 surfaceRenderer */
    private fun flushPendingCallbacks(renderer: SparkSurfaceRenderer) {
        // Called only from ensureEngine inside the lock, so the snapshot and clear are not
        // interleaved with setTrackCallback.
        if (trackCallbacks.isEmpty()) return
        val pending = trackCallbacks.toMap()
        trackCallbacks.clear()
        pending.forEach { (surfaceId, callback) ->
            renderer.setTrackCallback(surfaceId, callback)
        }
    }

    /** Gson JsonElement → org.json 递归转换 */
    private fun convertElement(element: com.google.gson.JsonElement): Any? = when {
        // JSONObject.NULL keeps the key present, whereas putting a plain null into a JSONObject
        // removes the key.
        element.isJsonNull -> JSONObject.NULL
        element.isJsonPrimitive -> {
            val primitive = element.asJsonPrimitive
            when {
                primitive.isBoolean -> primitive.asBoolean
                primitive.isNumber -> {
                    val number = primitive.asNumber
                    // Integral values become Long, for example 3.0 → 3 and 2.5 → 2.5; 1e20
                    // saturates toLong to about 9.22e18, fails the comparison and stays a Double.
                    if (number.toDouble() == number.toLong().toDouble()) number.toLong() else number.toDouble()
                }
                else -> primitive.asString
            }
        }
        element.isJsonObject -> convertObject(element.asJsonObject)
        element.isJsonArray -> {
            val arr = JSONArray()
            // Element order is kept, and nested nulls become JSONObject.NULL through
            // convertElement.
            element.asJsonArray.forEach { arr.put(convertElement(it)) }
            arr
        }
        else -> null
    }

    /**
     * Builds a new JSONObject and recurses through convertElement for each entry, keeping the Gson
     * keys unchanged.
     */
    private fun convertObject(obj: JsonObject): JSONObject {
        val result = JSONObject()
        obj.entrySet().forEach { (key, value) ->
            result.put(key, convertElement(value))
        }
        return result
    }

    /** 引擎生命周期观察者 */
    private val lifecycleObserver = object : IFortunaLifecycleObserver {
        override fun onRuntimeEvent(sessionId: String, event: FortunaRuntimeEvent) {
            XHSLog.i("DotsFortuna", "onRuntimeEvent: stage=${event.stage} surfaceId=${event.surfaceId} surfaceType=${event.surfaceType} hasView=${event.view != null} error=${event.error?.message}")
            // Events for surface ids with no listener are logged with the registered ids and
            // dropped, not queued the way track callbacks are.
            val listener = surfaceListeners[event.surfaceId]
            if (listener != null) {
                listener.onSurfaceEvent(event)
            } else {
                XHSLog.w("DotsFortuna", "No listener for surfaceId=${event.surfaceId}, registered ids=${surfaceListeners.keys}")
            }
        }

        override fun onError(error: Throwable, sessionId: String) {
            // Engine errors are only logged; the session is not stopped or reset here.
            XHSLog.errorAppLogWithThrowable("DotsFortuna", "Engine error: ${error.message}", error)
        }
    }
}
