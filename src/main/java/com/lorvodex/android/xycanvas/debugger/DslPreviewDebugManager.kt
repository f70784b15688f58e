/*
 * Runs an in-app debugging bridge, active only in debug builds with a key-value flag set, that
 * loads a remote debugger page into a hidden WebView and answers its JSON requests about a live
 * template renderer. Messages from the page arrive in DslDebugBridge.postMessage and are routed by
 * their "method" field to handlers. Each handler looks up the renderer in runningRenderMap by the
 * page's templateInstanceId and replies through sendMsg or sendErrorMsg, echoing the msgId. Calls
 * made before the page has loaded wait in dataReportTask until onPageFinished replays them.
 * Switching environment destroys the WebView and builds a new one on the main thread.
 */
package com.lorvodex.android.xycanvas.debugger

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import com.google.gson.reflect.TypeToken
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types
import com.lorvodex.android.xycanvas.DslRenderer
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.data.EventType
import com.lorvodex.android.xycanvas.data.JsonValue
import com.lorvodex.android.xycanvas.internal.DslRendererImpl
import com.lorvodex.android.xycanvas.internal.TemplateCache
import com.lorvodex.android.xycanvas.internal.TemplateInfo
import com.lorvodex.android.xycanvas.internal.TemplateLoadHelper
import com.lorvodex.android.xycanvas.internal.cache.TemplateCacheManager
import com.lorvodex.android.xycanvas.internal.cache.TemplateParseInfo
import com.lorvodex.android.xycanvas.kitt.js.DslJSFileLoadHelper
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.android.xycanvas.render.ComponentTree
import com.lorvodex.android.xycanvas.template.LocalFileTemplate
import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.android.xycanvas.utils.RenderTreeUtils
import com.lorvodex.android.xycanvas.utils.toDp
import com.lorvodex.test.GsonUtils
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.core.FileUtils
import com.lorvodex.utils.core.UIUtil
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.xhsstorage.XhsKV
import com.midenor.android.dsl.jsengine.log.Logger
import com.midenor.android.dsl.jsengine.log.ThreadUtil

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.lang.ref.WeakReference
import java.util.HashMap
import java.util.LinkedList
import java.util.zip.ZipInputStream

import org.json.JSONArray
import org.json.JSONObject

/**
 * 模版调试工具
 */
@SuppressLint("StaticFieldLeak")
object DslPreviewDebugManager {

    /**
     * Creates the WebView once and points it at the bridge URL for the stored environment. It
     * returns early unless XYCanvas is in debug mode and the enable flag is set. It also returns
     * early while a WebView already exists, so repeated calls from reportRenderData are cheap. The
     * client, settings and JavaScript interface are attached before loadUrl, so the page can see
     * _DslDebugBridge as soon as it loads. Any exception is logged and never rethrown.
     */
    @SuppressLint("SetJavaScriptEnabled")
    fun initBridge(context: Application) {
        try {
            if (!XYCanvas.get().isDebug) {
                return
            }

            if (enableDslDebug().not()) {
                return
            }

            Logger.logDebug(tag = "DslPreviewDebugManager") {
                "初始化DSL Debug Bridge"
            }

            // Only resetBridge sets webView back to null, so this guard makes initBridge a no-op
            // after the first successful run.
            if (webView != null) {
                return
            }
            webView = WebView(context)
            webView?.settings?.javaScriptEnabled = true
            webView?.settings?.domStorageEnabled = true
            webView?.webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    // The flag is set before draining, so reportRenderData and connect calls that
                    // arrive during the drain run directly instead of joining a queue that has
                    // already been emptied.
                    isWebViewFinished = true
                    // The queue is snapshotted and cleared before anything runs. Each queued task
                    // therefore runs once, and a later onPageFinished finds nothing to replay.
                    // Tasks run on a background thread, so any WebView work inside them must post
                    // back to the UI thread, as the queued runnables do.
                    val dataReportTaskCopy = LinkedList<Runnable>()
                    dataReportTaskCopy.addAll(dataReportTask)
                    dataReportTask.clear()
                    for (runnable in dataReportTaskCopy) {
                        ThreadUtil.runOnBackground {
                            runnable.run()
                        }
                    }
                }
            }
            // The page calls postMessage on this name, and the outbound calls in this object use
            // window._DslDebugBridge, so both sides must keep the same name.
            webView?.addJavascriptInterface(DslDebugBridge(), "_DslDebugBridge")
            val bridgeUrl = currentBridgeUrl()
            webView?.loadUrl(bridgeUrl)

        } catch (e: Throwable) {
            Logger.logError(tag = "DslPreviewDebugManager", throwable = e) {
                "DSL在线预览调试启动失败：${e.message}"
            }
        }
    }

    private const val DATA = "data"
    private const val MSG_ID = "msgId"
    /**
     * Evaluated when the object is first accessed, together with mapAdapter, so XYCanvas.get()
     * must already be usable at that point. Templates unzipped from the debugger land here, and
     * createTemplate reads them from here.
     */
    private val PLAYGROUND_DIR = XYCanvas.get().appContext.filesDir.absolutePath + "/dsl_template_dir/playground"
    private var webView: WebView? = null
    /**
     * True only between onPageFinished and the next resetBridge. It decides whether outbound calls
     * run now or are queued in dataReportTask. It is volatile because it is written on the main
     * thread and read from bridge and caller threads.
     */
    @Volatile
    internal var isWebViewFinished: Boolean = false
    /**
     * Invoked on the main thread with the connection code when the page reports onDebuggerReady.
     */
    var onBridgeReadyCallback: ((String) -> Unit)? = null
    /**
     * Holds the last code from onDebuggerReady. resetBridge clears it back to empty.
     */
    @Volatile
    var connentCode = ""
    private const val KV_KEY_ENV = "dsl_debug_env"
    /**
     * Parses every incoming bridge message into an untyped map. Keys and values keep whatever
     * types Moshi produces for plain JSON.
     */
    private val mapAdapter: JsonAdapter<Map<Any, Any>> = XYCanvas.get().moshi.adapter(
        Types.newParameterizedType(
            MutableMap::class.java,
            Any::class.java,
            Any::class.java
        )
    )
    /**
     * Keyed by the String of a renderer's hashCode, as written by addRunningRender. A
     * page-supplied templateInstanceId therefore only matches when it is that exact string. Weak
     * references let the renderer be collected, after which get() returns null and handlers answer
     * "not found".
     */
    private val runningRenderMap = HashMap<Any, WeakReference<DslRenderer>>()

    /**
     * Outbound work waiting for the page to load. reportRenderData and connect fill it,
     * onPageFinished drains it, and resetBridge discards it.
     */
    internal val dataReportTask = LinkedList<Runnable>()
    private val mainHandler = Handler(Looper.getMainLooper())
    private var lastScreenShot = ""

    private fun enableDslDebug(): Boolean {
        // A missing key reads as 1, so debugging is on by default in debug builds unless the
        // stored value is set to something else.
        return XhsKV.getDefaultKV().getInt("enable_dsl_debug", 1) == 1
    }

    fun currentEnv(): DslDebugEnv {
        // When no environment has been saved, PROD's key is passed to fromKey.
        return DslDebugEnv.fromKey(XhsKV.getDefaultKV().getString(KV_KEY_ENV, DslDebugEnv.PROD.key))
    }

    private fun currentBridgeUrl(): String {
        val bridgeUrl = XYCanvas.get().debugConfig.bridgeUrl(currentEnv())
        println("DSL连接：${bridgeUrl}")
        XHSLog.infoAppLog("dsl_jj:", bridgeUrl)
        return bridgeUrl
    }

    /**
     * The environment is persisted before the reset, so the rebuilt bridge reads the new value
     * through currentBridgeUrl.
     */
    fun switchEnv(env: DslDebugEnv, context: Application) {
        XhsKV.getDefaultKV().putString(KV_KEY_ENV, env.key)
        resetBridge(context)
    }

    /**
     * Runs on the main thread, which the WebView requires. Clearing webView lets initBridge pass
     * its existence guard. Resetting isWebViewFinished makes calls queue until the new page loads.
     * Tasks queued for the old page are dropped.
     */
    private fun resetBridge(context: Application) {
        mainHandler.post(Runnable {
            webView?.destroy()
            webView = null
            isWebViewFinished = false
            dataReportTask.clear()
            connentCode = ""
            initBridge(context)
        })
    }

    class DslDebugBridge() {

        @JavascriptInterface
        fun postMessage(msg: String) {
            try {
                // Invalid JSON throws and ends up in the catch below. A null or empty object is
                // ignored without a reply.
                val message = mapAdapter.fromJson(msg)
                if (message == null || message.isEmpty()) {
                    return
                }
                val methodName = message["method"]

                // When params is absent or not an object, this is null, and every handler below
                // except the first three is skipped without any reply.
                val params = message["params"] as? Map<Any, Any?>

                // A message without msgId throws here and is only logged and toasted. The page
                // receives no result.
                val msgId = message[MSG_ID]!!

                if (methodName == "onDebuggerReady") {
                    if (params != null &&
                        params.isNotEmpty() &&
                        params["code"] != null
                    ) {
                        connentCode = params["code"].toString()
                        mainHandler.post {
                            onBridgeReadyCallback?.invoke(connentCode)
                        }
                    }
                } else if (methodName == "getDeviceInfo") {
                    // 设备信息，例如：设备宽高、厂商、版本等
                    getDeviceInfo(msgId)
                } else if (methodName == "listRunningTemplates") {
                    // 正在运行的模版列表
                    getRunningTemplates(msgId)
                } else if (methodName == "getTemplateSourceTree") {
                    if (params != null) {
                        getTemplateSourceTree(msgId, params)
                    }
                } else if (methodName == "getTemplateData") {
                    if (params != null) {
                        getTemplateData(msgId, params)
                    }
                } else if (methodName == "getTemplateRenderTree") {
                    if (params != null) {
                        getTemplateRenderTree(msgId, params)
                    }
                } else if (methodName == "getTemplateScreenshot") {
                    if (params != null) {
                        getTemplateScreenshot(msgId, params)
                    }
                } else if (methodName == "getTemplateNodeProperties") {
                    if (params != null) {
                        getTemplateNodeProperties(msgId, params)
                    }
                } else if (methodName == "setTemplateData") {
                    if (params != null) {
                        setTemplateData(msgId, params)
                    }
                } else if (methodName == "setTemplateSourceTree") {
                    if (params != null) {
                        setTemplateSourceTree(msgId, params)
                    }
                } else if (methodName == "openPreviewTemplatePage") {
                    if (params != null) {
                        openPreviewTemplatePage(msgId, params)
                    }
                } else if (methodName == "setTemplateZipData") {
                    if (params != null) {
                        setTemplateZipData(msgId, params)
                    }
                } else if (methodName == "getExpressionResult") {
                    if (params != null) {
                        getExpressionResult(msgId, params)
                    }
                }

            } catch (e: Throwable) {
                // Any handler exception, including the IllegalArgumentException thrown by unzip,
                // lands here. The page is not told about it. The only signs are the log and the
                // long toast.
                Logger.logError(tag = "DslPreviewDebugManager", throwable = e) {
                    "DSL在线预览调试错误:msg=$msg"
                }
                Toast.makeText(
                    XYUtilsCenter.getApp(),
                    "DSL在线预览调试，数据解析失败：" + e.message,
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    /**
     * Replies with a JSON literal {msgId, data} passed to onMessageResult. msgData may be a
     * JSONObject, a JSONArray or a string, as the callers use it. The script is posted to the main
     * thread because bridge handlers run on a background thread.
     */
    private fun sendMsg(
        msgId: Any?,
        msgData: Any?
    ) {
        val json = JSONObject()
        json.put(MSG_ID, msgId)
        json.put(DATA, msgData)

        mainHandler.post(Runnable {
            webView?.evaluateJavascript("window._DslDebugBridge.onMessageResult($json)", null)
        })
    }

    /**
     * Same envelope as sendMsg, but with an "err" field instead of "data". It is dispatched
     * through ThreadUtil.runOnUiThreadImmediately rather than mainHandler.
     */
    private fun sendErrorMsg(
        msgId: Any?,
        errorMsg: String
    ) {
        val json = JSONObject()
        json.put(MSG_ID, msgId)
        json.put("err", errorMsg)
        ThreadUtil.runOnUiThreadImmediately(
            Runnable {
                webView?.evaluateJavascript(
                    ("window._DslDebugBridge.onMessageResult(" + json + ")"),
                    null
                )
            }
        )
    }

    private fun getDeviceInfo(msgId: Any?) {
        val msgData = JSONObject()
        // Screen sizes are converted with toDp, the same unit as the bounds reported elsewhere in
        // this object.
        msgData.put("screenWidth", UIUtil.getScreenWidth(XYUtilsCenter.getApp()).toDp())
        msgData.put("screenHeight", UIUtil.getScreenHeight(XYUtilsCenter.getApp()).toDp())
        msgData.put("darkMode", XYCanvas.get().getThemeManager().isDarkMode())
        msgData.put("appVersion", getAppVersion(XYUtilsCenter.getApp()))
        msgData.put("userId", XYCanvas.get().userId)
        msgData.put("deviceId", XYCanvas.get().deviceId)
        msgData.put("deviceName", getDeviceName())
        sendMsg(msgId, msgData)

    }

    /**
     * Lists only live DslRendererImpl entries, because a cleared reference yields null and fails
     * the is-check. screenBound is the container's on-screen rectangle converted with toDp. For
     * example, a location of (0, 200) px with a size of 1080×600 px gives right 1080 and bottom
     * 800 before conversion. Since addRunningRender keeps a single entry, the array holds at most
     * one item.
     */
    private fun getRunningTemplates(msgId: Any?) {
        val jsonArray = JSONArray()
        for (entry in runningRenderMap.entries) {
            if (entry.value.get() is DslRendererImpl) {
                val renderer = entry.value.get() as DslRendererImpl
                val jsonObject = JSONObject()
                jsonObject.put("templateInstanceId", entry.key)
                jsonObject.put("templateName", renderer.template.name)
                jsonObject.put("templateVersion", renderer.template.version)
                // A container that is not a View throws ClassCastException here, which postMessage
                // catches.
                val container = renderer.container as View
                val location = IntArray(2)
                container.getLocationOnScreen(location)
                val locationJSOn = JSONObject()
                locationJSOn.put("left", (location[0].toDp()))
                locationJSOn.put("top", (location[1].toDp()))
                locationJSOn.put("right", ((location[0] + container.width).toDp()))
                locationJSOn.put("bottom", ((location[1] + container.height).toDp()))
                jsonObject.put("screenBound", locationJSOn)
                jsonArray.put(jsonObject)
            }
        }
        sendMsg(msgId, jsonArray)
    }

    private fun getTemplateSourceTree(msgId: Any?, params: Map<Any, Any?>) {
        val templateInstanceId = params["templateInstanceId"]
        val renderer = runningRenderMap[templateInstanceId]?.get()
        if (renderer == null) {
            sendErrorMsg(msgId, "找不到templateInstance实例，templateInstanceId=$templateInstanceId")
            return
        } else {
            // Reads the template's DSL JSON through TemplateLoadHelper rather than from the
            // renderer, and parses the string into a JSONObject for the reply.
            val templateInfo = TemplateLoadHelper.instance.fetchTemplateInfo(renderer.template, null)
            val jsonObject = JSONObject(templateInfo.templateDSLJson)
            sendMsg(msgId, jsonObject)
        }
    }

    /**
     * Reports the renderer's bound data after it has been normalised by JsonValue.fromAny. A map
     * is sent as a JSONObject and a list as a JSONArray, each after a Gson round trip. Any other
     * value type, or a renderer that is not a DslRendererImpl, gets no reply at all.
     */
    private fun getTemplateData(msgId: Any?, params: Map<Any, Any?>) {
        val templateInstanceId = params["templateInstanceId"]
        val renderer = runningRenderMap[templateInstanceId]?.get()
        if (renderer == null) {
            sendErrorMsg(msgId, "找不到templateInstance实例，templateInstanceId=$templateInstanceId")
            return
        } else {
            if (renderer is DslRendererImpl) {
                val renderData = renderer.dslTracker.boundData
                val jsonValue = JsonValue.fromAny(renderData)
                if (jsonValue.value is Map<*, *>) {
                    val mapData = jsonValue.value as Map<*, *>? ?: emptyMap<Any, Any>()

                    val json = GsonUtils.gson.toJson(
                        mapData,
                        object : TypeToken<Map<*, *>?>() {}.type
                    )
                    sendMsg(msgId, JSONObject(json))

                } else if (jsonValue.value is List<*>) {
                    val listData = jsonValue.value as List<*>? ?: emptyList<Any>()
                    val json = GsonUtils.gson.toJson(
                        listData,
                        object : TypeToken<List<*>?>() {}.type
                    )
                    sendMsg(msgId, JSONArray(json))
                }
                return
            }
        }
    }

    /**
     * Re-renders the instance with the data the page supplied, wrapped as-is in JsonValue, and
     * answers with an empty object. Kitt templates go through renderKitt. All other templates use
     * render.
     */
    private fun setTemplateData(msgId: Any?, params: Map<Any, Any?>) {
        val templateInstanceId = params["templateInstanceId"]
        val templateData = params["templateData"]
        val renderer = runningRenderMap[templateInstanceId]?.get()
        if (renderer == null) {
            sendErrorMsg(msgId, "找不到templateInstance实例，templateInstanceId=$templateInstanceId")
            return
        } else {
            if (renderer.template.isKitt()) {
                // A size of 0 with UNSPECIFIED mode lets the content choose its own width and
                // height.
                val unspecifiedSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                renderer.renderKitt(
                    JsonValue(templateData),
                    unspecifiedSpec,
                    unspecifiedSpec,
                    null,
                    null,
                    false
                )
            } else {
                renderer.render(JsonValue(templateData))
            }
            sendMsg(msgId, JSONObject())
        }
    }

    /**
     * Sends the render tree built from rootComponent, which is passed as both arguments. A missing
     * root gives an error reply. Renderers that are not DslRendererImpl get no reply.
     */
    private fun getTemplateRenderTree(msgId: Any?, params: Map<Any, Any?>) {
        val templateInstanceId = params["templateInstanceId"]
        val renderer = runningRenderMap[templateInstanceId]?.get()
        if (renderer == null) {
            sendErrorMsg(msgId, "找不到templateInstance实例，templateInstanceId=$templateInstanceId")
            return
        } else {
            if (renderer is DslRendererImpl) {
                if (renderer.rootComponent != null) {
                    sendMsg(
                        msgId,
                        RenderTreeUtils.buildRenderTreeJsonObj(renderer.rootComponent!!, renderer.rootComponent!!)
                    )
                } else {
                    sendErrorMsg(msgId, "rootComponent = null，templateInstanceId=$templateInstanceId")
                    return
                }
            }
        }
    }

    /**
     * Replies with the root view drawn into an image and Base64-encoded with NO_WRAP, so the
     * string has no line breaks inside the JavaScript literal. It requires the root view to be a
     * ViewGroup. Otherwise the error text reports a null rootComponent.
     */
    private fun getTemplateScreenshot(msgId: Any?, params: Map<Any, Any?>) {
        val templateInstanceId = params["templateInstanceId"]
        val renderer = runningRenderMap[templateInstanceId]?.get()
        if (renderer == null) {
            sendErrorMsg(msgId, "找不到templateInstance实例，templateInstanceId=$templateInstanceId")
            return
        } else {
            if (renderer is DslRendererImpl) {
                val rootComponent = renderer.rootComponent
                if (rootComponent != null && rootComponent.view is ViewGroup) {
                    val view = rootComponent.view as ViewGroup
                    sendMsg(msgId, Base64.encodeToString(getPngScreenshot(view), Base64.NO_WRAP))
                } else {
                    sendErrorMsg(msgId, "rootComponent = null，templateInstanceId=$templateInstanceId")
                    return
                }
            }
        }
    }

    /**
     * Finds the component whose nid equals the page's nid and reports its class, layout,
     * attribute, event and track maps, plus its position. Each map is serialised by Gson and
     * re-parsed into a JSONObject, and a null map becomes {}. A missing nid param becomes the
     * string "null", which is searched for like any other value.
     */
    private fun getTemplateNodeProperties(msgId: Any?, params: Map<Any, Any?>) {
        val nid = params["nid"]
        val templateInstanceId = params["templateInstanceId"]
        val renderer = runningRenderMap[templateInstanceId]?.get()
        if (renderer == null) {
            sendErrorMsg(msgId, "找不到templateInstance实例，templateInstanceId=$templateInstanceId")
            return
        } else {
            if (renderer is DslRendererImpl) {
                val rootComponent = renderer.rootComponent
                val component = if (rootComponent != null) {
                    findComponentById(rootComponent, nid.toString())
                } else null
                if (component != null) {
                    val nodePropertiesJson = JSONObject()
                    nodePropertiesJson.put("class", component::class.simpleName)
                    var json = component.layoutMap?.let {
                        GsonUtils.gson.toJson(
                            it,
                            object : TypeToken<Map<String, Any>?>() {}.type
                        )
                    } ?: "{}"
                    nodePropertiesJson.put("layout", JSONObject(json))
                    json = component.attributeMap?.let {
                        GsonUtils.gson.toJson(
                            it,
                            object : TypeToken<Map<String, Any>?>() {}.type
                        )
                    } ?: "{}"
                    nodePropertiesJson.put("attributes", JSONObject(json))
                    json = component.eventMap?.let {
                        GsonUtils.gson.toJson(
                            it,
                            object : TypeToken<Map<String, Any>?>() {}.type
                        )
                    } ?: "{}"
                    nodePropertiesJson.put("event", JSONObject(json))
                    json = component.trackMap?.let {
                        GsonUtils.gson.toJson(
                            it,
                            object : TypeToken<MutableMap<EventType, Any>?>() {}.type
                        )
                    } ?: "{}"
                    nodePropertiesJson.put("track", JSONObject(json))
                    nodePropertiesJson.put("nid", component.nid)
                    // left, top, right and bottom are relative to the view's parent, not the
                    // screen, and are converted with toDp.
                    component.view?.let {
                        val view = it
                        val locationJSOn = JSONObject()
                        locationJSOn.put("left", view.left.toDp())
                        locationJSOn.put("top", view.top.toDp())
                        locationJSOn.put("right", view.right.toDp())
                        locationJSOn.put("bottom", view.bottom.toDp())
                        nodePropertiesJson.put("position", locationJSOn)
                    }

                    sendMsg(msgId, nodePropertiesJson)
                } else {
                    sendErrorMsg(
                        msgId,
                        "找不到对应Component，templateInstanceId=$templateInstanceId,nid=$nid"
                    )
                    return
                }
            }
        }
    }

    /**
     * Replaces the source tree, and optionally the eval, tracker and lang maps, for the renderer's
     * template, then re-renders with templateData. Fields the page omits keep their current
     * values. A missing renderer or a non-map sourceTree produces an error reply and no changes.
     */
    private fun setTemplateSourceTree(msgId: Any?, params: Map<Any, Any?>) {
        val sourceTree = params["sourceTree"] as? Map<String, Any>
        val templateInstanceId = params["templateInstanceId"]
        val renderer = runningRenderMap[templateInstanceId]?.get()
        val templateData = params["templateData"]
        val trackerJSON = params["trackerJSON"] as? Map<String, Any>
        val evalJSON = params["evalJSON"] as? Map<String, Any>
        val langJSON = params["langJSON"] as? Map<String, Any>

        if (renderer == null || sourceTree == null) {
            sendErrorMsg(msgId, "参数错误，msgId=" + msgId)
            return
        } else {
            val template = renderer.template
            val templateInfo = TemplateLoadHelper.instance.fetchTemplateInfo(
                template,
                null
            )
            // The copy keeps the original id, version and DSL JSON. Only the source tree comes
            // from the page.
            val copy = TemplateInfo(
                templateInfo.templateId, templateInfo.templateVersion,
                templateInfo.templateDSLJson, sourceTree as Map<Any, Any>
            )
            val astJson = evalJSON ?: templateInfo.astMap
            copy.astMap = astJson
            val trackJSON = trackerJSON ?: templateInfo.trackMap
            copy.trackMap = trackJSON
            copy.animWrapperMap = templateInfo.animWrapperMap
            copy.langMap = langJSON ?: templateInfo.langMap
            // The cached TemplateInfo is replaced before the parse-info update and the re-render
            // below.
            TemplateCache.cache(template, copy)
            // Parse info is rebuilt only when the cache entity already has one. It keeps the
            // existing AST node map and DSL JSON and swaps in the new source tree and, when given,
            // the lang map.
            if (TemplateCacheManager.fetchTemplateCacheEntity(template)
                    .templateParseInfo != null
            ) {
                val cacheEntity = TemplateCacheManager.fetchTemplateCacheEntity(template)
                val templateParseInfo = TemplateParseInfo.instance(
                    cacheEntity.templateParseInfo!!.astNodeMap,
                    cacheEntity.templateParseInfo!!.templateDSLJson,
                    sourceTree as Map<Any, Any>
                )
                templateParseInfo.langMap = langJSON ?: cacheEntity.templateParseInfo!!.langMap
                cacheEntity.templateParseInfo = templateParseInfo
            }
        }

        // Reached only when the renderer was found, since the error branch above returns.
        if (renderer.template.isKitt()) {
            val unspecifiedSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            renderer.renderKitt(
                JsonValue(templateData),
                unspecifiedSpec,
                unspecifiedSpec,
                null,
                null,
                false
            )
        } else {
            renderer.render(JsonValue(templateData))
        }

        sendMsg(msgId, JSONObject())
        return
    }

    /**
     * Unpacks an uploaded template zip into the playground, then drops every cached form of the
     * instance's template and re-renders it. The unzip happens before the renderer lookup, so the
     * files are written even when the reply is an error.
     */
    private fun setTemplateZipData(msgId: Any?, params: Map<Any, Any?>) {
        val templateName = params["templateName"].toString()
        val zipBase64Data = params["zipBase64Data"].toString();
        unzip(zipBase64Data, templateName)
        val templateInstanceId = params["templateInstanceId"]
        val templateData = params["templateData"]
        val renderer = runningRenderMap[templateInstanceId]?.get()
        if (renderer == null) {
            sendErrorMsg(msgId, "参数错误，msgId=" + msgId)
            return
        } else {
            // destroy template runtime
            TemplateCache.removeCache(renderer.template)
            // Both caches are cleared, by template and by md5, so the next render cannot reuse the
            // old parse.
            TemplateCacheManager.removeCache(renderer.template.md5)
            // render with the new template data
            if (renderer.template.isKitt()) {
                val contextRenderer = renderer.getJSCard()
                if (contextRenderer != null) {
                    contextRenderer.jsContext.destroyTemplate(contextRenderer)
                    val jsUrl = contextRenderer.getJSUrl().substring("file://".length)
                    DslJSFileLoadHelper.clearJsFileCache(jsUrl)
                }
                val unspecifiedSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                renderer.renderKitt(
                    JsonValue(templateData),
                    unspecifiedSpec,
                    unspecifiedSpec,
                    null,
                    null,
                    false
                )
            } else {
                renderer.render(JsonValue(templateData))
            }
            sendMsg(msgId, JSONObject())
            return
        }
    }

    private fun openPreviewTemplatePage(msgId: Any?, params: Map<Any, Any?>) {
        val templateName = params["templateName"].toString()
        val zipBase64Data = params["zipBase64Data"].toString();
        unzip(zipBase64Data, templateName)
        // A templateData that is missing or not a map becomes an empty map, so render_data is sent
        // as "{}".
        val templateData = (params["templateData"] as? Map<*, *>) ?: HashMap<Any, Any>()

        val activity = XYUtilsCenter.getActivityLifecycle().getTopActivity()
        // Inside package com.lorvodex.android.xycanvas, the page is opened with an ACTION_VIEW
        // intent on the dsl_debug URI. Elsewhere, the host's configured scheme, authority, path
        // and page jumper are used.
        if (activity?.packageName == "com.lorvodex.android.xycanvas") {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.Builder()
                .scheme("dsl_debug")
                .authority("com.dsl.debug")
                .appendPath("dsl_playground")
                .appendQueryParameter("template_name", templateName)
                .appendQueryParameter("render_data", JSONObject(templateData).toString())
                .appendQueryParameter("templateWidth", params["templateWidth"].toString())
                .appendQueryParameter("templateHeight", params["templateHeight"].toString())
                .appendQueryParameter("dsl_webide", "1")
                .build()
            // The extras repeat the query parameters, so the opened page can read the values from
            // either place.
            intent.putExtra("template_name", templateName)
            intent.putExtra("render_data", JSONObject(templateData).toString())
            intent.putExtra("templateWidth", params["templateWidth"].toString())
            intent.putExtra("templateHeight", params["templateHeight"].toString())
            intent.putExtra("dsl_webide", "1");
            XYUtilsCenter.getActivityLifecycle().getTopActivity()?.startActivity(intent)
        } else {
            val debugConfig = XYCanvas.get().debugConfig
            val data = Uri.Builder()
                .scheme(debugConfig.previewScheme)
                .authority(debugConfig.previewAuthority)
                .appendPath(debugConfig.previewPath)
                .appendQueryParameter("template_name", templateName)
                .appendQueryParameter("render_data", JSONObject(templateData).toString())
                .appendQueryParameter("templateWidth", params["templateWidth"].toString())
                .appendQueryParameter("templateHeight", params["templateHeight"].toString())
                .appendQueryParameter("dsl_webide", "1")
                .build()
            val nativePageJumper = debugConfig.nativePageJumper
            // Throws when there is no top activity. The exception is caught in postMessage, and no
            // reply is sent.
            nativePageJumper.jump(activity!!, data)
        }

        sendMsg(msgId, JSONObject())
        return
    }

    /**
     * Ignores params and returns every trace recorded since the last cleanExprTrace, under
     * "expression_json".
     */
    private fun getExpressionResult(msgId: Any?, params: Map<Any, Any?>) {
        val json = JSONObject()
        json.put("expression_json", exprTrace)
        sendMsg(msgId, json)
        return
    }

    /**
     * 记录表达式
     */
    private var exprTrace = JSONArray()
    /**
     * Records a trace only for the currently tracked renderer whose template name matches. Each
     * call appends one {expr: trace} object. The append is posted to the UI thread, so all writes
     * to exprTrace happen on that thread.
     */
    fun saveExprTrace(templateName: String, expr: String, trace: JSONObject) {
        val renderer = getDebugRender()
        if (renderer == null || renderer.template.name != templateName) {
            return
        }
        ThreadUtil.postToUiThread(Runnable {
            val data = JSONObject().also {
                it.put(expr, trace)
            }
            exprTrace.put(data)
        })
    }

    fun printExprTrace() {
        Logger.logDebug(tag = "DslPreviewDebugManager表达式日志：") {
            exprTrace.toString()
        }
    }

    /**
     * The name check and the reset both run on the UI thread, in order with the appends queued by
     * saveExprTrace.
     */
    fun cleanExprTrace(templateName: String) {
        ThreadUtil.postToUiThread(Runnable {
            val debugRender = getDebugRender()
            if (debugRender != null && debugRender.template.name == templateName) {
                exprTrace = JSONArray()
            }
        })
    }

    /**
     * Pushes a template's render data to the page through reportTemplateData. Null data is
     * dropped, and nothing happens outside debug mode or when the flag is off. initBridge is
     * called first so the WebView exists. If the page has not finished loading, the task is queued
     * and replayed from onPageFinished.
     */
    fun reportRenderData(
        templateName: String,
        templateVersion: String,
        renderData: Any?
    ) {
        if (renderData == null) {
            return
        }

        if (!XYCanvas.get().isDebug || !enableDslDebug()) {
            return
        }

        val msgData = XYUtilsCenter.getApp()
        initBridge(msgData)
        val runnable = Runnable {
            val params = HashMap<String, Any>()
            params["templateName"] = templateName
            params["templateData"] = renderData
            params["templateVersion"] = templateVersion
            // Builds the payload {templateName, templateData, templateVersion} with Gson on the
            // background thread. Only the evaluateJavascript call is posted to the UI thread.
            val json = GsonUtils.gson.toJson(params, object : TypeToken<HashMap<String?, Any?>?>() {}.type)
            ThreadUtil.postToUiThread(Runnable {
                webView?.evaluateJavascript(
                    ("window._DslDebugBridge.callJS('reportTemplateData', " + json + ")"),
                    null
                )
            })
        }
        if (!isWebViewFinished) {
            dataReportTask.add(runnable)
        } else {
            ThreadUtil.runOnBackground {
                runnable.run()
            }
        }
    }

    /**
     * Depth-first, pre-order search that returns the first component whose nid matches. Children
     * are visited only for ComponentTree nodes, and null means no match.
     */
    private fun findComponentById(
        component: Component<out View>,
        nid: String
    ): Component<View>? {
        if (component.nid == nid) {
            return component as Component<View>
        }
        if (component is ComponentTree) {
            (component as ComponentTree).children.forEach {
                val childComponent = findComponentById(it, nid)
                if (childComponent != null) {
                    return childComponent
                }
            }
        }
        return null
    }

    /**
     * Draws the view onto a white ARGB_4444 bitmap of its current size and returns JPEG bytes at
     * quality 50, or null if compression fails. A view with zero width or height makes
     * createBitmap throw, and postMessage catches the exception.
     */
    private fun getPngScreenshot(renderView: View): ByteArray? {
        val b = Bitmap.createBitmap(
            renderView.width, renderView.height,
            Bitmap.Config.ARGB_4444
        )
        val c = Canvas(b)
        c.drawColor(Color.WHITE)
        renderView.draw(c)

        val out = ByteArrayOutputStream()
        return if (b.compress(Bitmap.CompressFormat.JPEG, 50, out)) {
            out.toByteArray()
        } else {
            // couldn't write the bitmap
            null
        }
    }

    /**
     * A null versionName becomes "0.0.0". An unknown package returns a message string in place of
     * a version.
     */
    private fun getAppVersion(context: Context): String? {
        var versionName: String?
        try {
            versionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName
            if (versionName == null) {
                versionName = "0.0.0"
            }
        } catch (e: PackageManager.NameNotFoundException) {
            versionName = "Version not found"
        }
        return versionName
    }

    /**
     * Unpacks a Base64 zip into the playground after two path checks. First, templateName must
     * resolve strictly inside the playground, so "../x" is rejected. Second, every entry is
     * checked before anything is written, so a single bad entry aborts the whole upload. Entries
     * are extracted at the playground root, not under templateName, so the zip must contain a
     * top-level folder named templateName, or the toast below is shown.
     */
    private fun unzip(zipBase64Data: String, templateName: String) {
        val playgroundDir = File(PLAYGROUND_DIR)
        val uploadDir: File = File(PLAYGROUND_DIR, templateName)
        if (!isInsideDir(playgroundDir, uploadDir)) {
            throw IllegalArgumentException("模版名称不合法：$templateName")
        }
        if (uploadDir.exists()) {
            // An earlier upload with the same name is removed first, so files missing from the new
            // zip do not survive.
            uploadDir.deleteRecursively()
        }
        val zipData = Base64.decode(zipBase64Data, Base64.DEFAULT)
        ZipInputStream(ByteArrayInputStream(zipData)).use { zis ->
            var entry = zis.nextEntry
            while (entry != null) {
                val target = File(playgroundDir, entry.name)
                // The equality test lets an entry that resolves to the playground itself, such as
                // a directory entry "./", pass. isInsideDir alone would reject it.
                if (target.canonicalPath != playgroundDir.canonicalPath && !isInsideDir(playgroundDir, target)) {
                    throw IllegalArgumentException("压缩包条目路径不合法：${entry.name}")
                }
                entry = zis.nextEntry
            }
        }
        FileUtils.unzipStream(ByteArrayInputStream(zipData), PLAYGROUND_DIR)
        val newTemplateDir = File(PLAYGROUND_DIR, templateName)
        if (!newTemplateDir.exists()) {
            Toast.makeText(XYUtilsCenter.getApp(), "模版解压失败", Toast.LENGTH_LONG).show()
        }
    }

    private fun isInsideDir(baseDir: File, target: File): Boolean {
        // The trailing separator makes the match strictly inside the base. With base /a/play, the
        // path /a/play2/x fails because it does not start with "/a/play/", and /a/play itself also
        // fails.
        val basePath = baseDir.canonicalPath + File.separator
        return target.canonicalPath.startsWith(basePath)
    }

    fun getDeviceName(): String {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        // Avoids repeating the maker in the name. The prefix test is case-sensitive. With
        // manufacturer "abc", model "abc X1" gives "Abc X1" and model "Z9" gives "Abc Z9".
        return if (model.startsWith(manufacturer)) {
            model.capitalize()
        } else {
            manufacturer.capitalize() + " " + model
        }
    }

    /**
     * Points a local file template at the playground folder filled by unzip. The version is fixed
     * at "0.0.0", so "demo" gets id "demo_0.0.0" and path PLAYGROUND_DIR/demo.
     */
    fun createTemplate(name: String): Template {
        return LocalFileTemplate(
            name, "0.0.0", name + "_" + "0.0.0", "",
            "$PLAYGROUND_DIR/$name", "0.0.0", true
        )
    }

    /**
     * Sends the connection code to the page through startQRConnect. JSONObject.quote turns the
     * code into a JavaScript string literal. When the page is not ready, the call is queued, and
     * because the queue is drained on a background thread, the queued task posts to the UI thread.
     * The toast appears once the call is issued, since no result callback is read.
     */
    fun connect(code: String) {
        if (isWebViewFinished) {
            webView?.evaluateJavascript(
                "window._DslDebugBridge.callJS('startQRConnect', ${JSONObject.quote(code)})",
                null
            )
            Toast.makeText(XYCanvas.get().appContext, "链接成功", Toast.LENGTH_LONG).show()
        } else {
            dataReportTask.add(
                Runnable {
                    ThreadUtil.postToUiThread(Runnable {
                        webView?.evaluateJavascript(
                            "window._DslDebugBridge.callJS('startQRConnect', ${JSONObject.quote(code)})",
                            null
                        )
                        Toast.makeText(XYCanvas.get().appContext, "链接成功", Toast.LENGTH_LONG).show()
                    })
                }
            )
            return
        }
    }

    /**
     * Asks the page to start connecting. Unlike connect, nothing is queued, and the call does
     * nothing while webView is null.
     */
    fun getConnectCode() {
        webView?.evaluateJavascript("window._DslDebugBridge.callJS('startConnect')", null)
    }

    /**
     * Uses the same hashCode-string key that addRunningRender stores.
     */
    fun isDebugRender(dslRenderer: DslRenderer): Boolean {
        val rendererKey = dslRenderer.hashCode().toString()
        return runningRenderMap.containsKey(rendererKey)
    }

    /**
     * Clearing first means only the most recently added renderer is ever tracked, so the null
     * check below always passes. It also switches on the expression-log flag in the default
     * key-value store.
     */
    fun addRunningRender(dslRenderer: DslRenderer) {
        //开启dsl表达式的日志
        XhsKV.getDefaultKV().putBoolean("enable_dsl_eval_log", true)
        runningRenderMap.clear()
        val rendererKey = dslRenderer.hashCode().toString()
        if (runningRenderMap[rendererKey] == null) {
            runningRenderMap[rendererKey] = WeakReference(dslRenderer)
        }
    }

    /**
     * Returns the referent of the last live entry in iteration order. With at most one entry, that
     * is the tracked renderer, or null once it has been collected.
     */
    private fun getDebugRender(): DslRenderer? {
        if (runningRenderMap.isEmpty()) {
            return null
        }
        var debugRender: DslRenderer? = null
        for ((_, value) in runningRenderMap) {
            if (value.get() != null) {
                debugRender = value.get()
            }
        }
        return debugRender
    }

}
