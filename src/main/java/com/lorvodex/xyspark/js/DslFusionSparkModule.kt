/*
 * Exposes a module named SparkModule that DSL template cards call to create, size, update, query,
 * track and remove native Spark views, and to read and write key-value storage. Each call enters
 * through invoke, which wraps the raw arguments in XYSparkMethodParams and dispatches by method
 * name. Every handler first requires a callback and reports its outcome through it, on failure
 * with a code built by createError. createViewAsync registers each built node under a viewId in
 * viewHolders, which updateView, getViewInfo, the impression and tracking methods and destroyView
 * later look up. View lookups can also search the host set by bindHost and then the top Activity's
 * content view.
 */
package com.lorvodex.xyspark.js

import android.app.Activity
import android.content.res.Resources
import android.graphics.PointF
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatDialog
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.kitt.DslKittContainer
import com.lorvodex.android.xycanvas.kitt.js.DslJSContext
import com.lorvodex.android.xycanvas.kitt.js.DslJSTemplateCard
import com.lorvodex.android.xycanvas.kitt.js.module.DslAsyncMethod
import com.lorvodex.android.xycanvas.kitt.js.module.DslJsCallback
import com.lorvodex.android.xycanvas.kitt.js.module.DslMethodBaseParam
import com.lorvodex.android.xycanvas.kitt.js.module.DslModuleError
import com.lorvodex.android.xycanvas.kitt.js.module.DslModuleMapData
import com.lorvodex.android.xycanvas.kitt.js.module.DslModuleResultData
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.core.UIUtil
import com.lorvodex.xhs.xhsstorage.XhsKV
import com.lorvodex.xyspark.XYSparkEngine
import com.lorvodex.xyspark.core.XYSparkJSModule
import com.lorvodex.xyspark.core.XYSparkNode
import com.lorvodex.xyspark.core.XYSparkTrackCallback
import com.lorvodex.xyspark.core.scope as sparkCoroutineScope
import com.lorvodex.xyspark.data.XYSparkItemModel
import com.lorvodex.xyspark.data.XYSparkMethodParams
import com.lorvodex.xyspark.data.XYSparkTemplateInfo
import com.lorvodex.xyspark.manager.XYSparkEventManager
import com.lorvodex.xyspark.utils.XYSparkGsonProvider
import com.lorvodex.xyspark.utils.doOnDestroy
import com.lorvodex.xyspark.utils.findViewByTag
import com.lorvodex.xyspark.utils.findViewInActivity
import com.lorvodex.xyspark.utils.defaultLog
import com.lorvodex.xyspark.utils.getViewId
import com.lorvodex.xyspark.utils.toGsonObject
import java.lang.ref.WeakReference
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Each module object keeps its own viewHolders map and host reference, while the engine is shared
 * by all instances through the companion.
 */
class DslFusionSparkModule : XYSparkJSModule {
    companion object {
        /**
         * Resolved from the event manager singleton on first access, then reused by every module
         * instance for the life of the process.
         */
        val engine: XYSparkEngine by lazy { XYSparkEventManager.getInstance().sparkEngine }
    }

    /**
     * Records what createViewAsync built for one viewId: the node, a weak reference to the
     * FrameLayout wrapper placed in the container, a copy of the item model carrying that viewId,
     * and the isBizJS flag.
     */
    class XYSparkViewHolder(
        val node: XYSparkNode,
        val container: WeakReference<ViewGroup>,
        val itemModel: XYSparkItemModel,
        val bizJs: Boolean
    ) {
        /**
         * Prefers the weakly held view; once it is collected, searches the given activity by
         * viewId, and returns null when the activity is null or nothing matches.
         */
        fun resolveContainer(activity: Activity?, viewId: String): ViewGroup? {
            return container.get()
                ?: activity?.findViewInActivity(viewId) as? ViewGroup
        }

        /**
         * Works like a data-class copy: unless replaced, the new holder shares the same
         * WeakReference instance, so it stays equal to this one.
         */
        fun copy(
            node: XYSparkNode = this.node,
            container: WeakReference<ViewGroup> = this.container,
            itemModel: XYSparkItemModel = this.itemModel,
            bizJs: Boolean = this.bizJs
        ) = XYSparkViewHolder(node, container, itemModel, bizJs)

        /**
         * WeakReference does not override equals, so container compares by reference identity; two
         * holders are equal only when they share one WeakReference object, as copy produces.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is XYSparkViewHolder) return false
            return node == other.node &&
                container == other.container &&
                itemModel == other.itemModel &&
                bizJs == other.bizJs
        }

        /**
         * Mixes the same four fields as equals with the usual multiplier of 31, so equal holders
         * always hash alike.
         */
        override fun hashCode(): Int {
            return (((((node.hashCode() * 31 + container.hashCode()) * 31) +
                itemModel.hashCode()) * 31) + bizJs.hashCode())
        }

        override fun toString() = "XYSparkViewHolder(node=$node, container=$container, itemModel=$itemModel, isBizJS=$bizJs)"
    }

    /**
     * Keyed by viewId. createViewAsync writes it on the main coroutine, other handlers read it on
     * the calling thread, and destroyView removes entries on the main thread; the concurrent map
     * keeps each single get, put and remove atomic.
     */
    private val viewHolders = ConcurrentHashMap<String, XYSparkViewHolder>()
    /**
     * Held weakly so the module never keeps a destroyed Activity, dialog or View alive; it stays
     * empty until bindHost is called.
     */
    private var hostRef: WeakReference<Any?> = WeakReference(null)

    /**
     * Read by createViewAsync just before each node is built and handed to
     * DslFusionSparkTrackDelegate, so it must be set before createViewAsync to apply to that view.
     */
    var trackCallback: XYSparkTrackCallback? = null

    /**
     * Lazy, so the shared provider is asked for its instance only when the first serialization
     * happens.
     */
    private val gson: Gson by lazy {
        XYSparkGsonProvider.getGson()
    }

    /**
     * Forwards to the companion, so each module instance uses the one shared engine.
     */
    private val engine: XYSparkEngine
        get() = Companion.engine

    override fun moduleName(): String = "SparkModule"

    /**
     * Only delegates to the interface default; entries in viewHolders and the host reference are
     * left as they are.
     */
    override fun destroyInstance(jsCard: DslJSTemplateCard) {
        super.destroyInstance(jsCard)
    }

    /**
     * Whatever the handler returns is handed back synchronously; for the asynchronous handlers
     * that is null or an empty map, and the real result arrives later through the callback.
     */
    override fun invoke(
        dslContext: DslJSContext,
        jsCard: DslJSTemplateCard,
        methodName: String,
        params: JSONObject,
        callback: DslJsCallback?
    ): DslModuleResultData? {
        // One wrapper per call bundles the context, card, raw JSON params and optional callback
        // that every handler reads.
        val methodParams = XYSparkMethodParams(dslContext, jsCard, params, callback)
        defaultLog.logDebugDefaultTag("[DslFusionSparkModule] invoke method: $methodName")
        // An unknown method name throws DslModuleError with code -10003 instead of answering
        // through the callback.
        val result = when (methodName) {
            "destroyView" -> destroyView(methodParams)
            "setSearchToolbarImageSearchGuideCanShow" -> setSearchToolbarImageSearchGuideCanShow(methodParams)
            "getLocalStorage" -> getLocalStorage(methodParams)
            "forwardEventToView" -> forwardEventToView(methodParams)
            "getViewInfo" -> getViewInfo(methodParams)
            "setLocalStorage" -> setLocalStorage(methodParams)
            "updateView" -> updateView(methodParams)
            "makeImpression" -> makeImpression(methodParams)
            "calculateViewSize" -> calculateViewSize(methodParams)
            "request" -> request(methodParams)
            "trackEvent" -> trackEvent(methodParams)
            "createViewAsync" -> createViewAsync(methodParams)
            "makeImpressionEnd" -> makeImpressionEnd(methodParams)
            else -> throw DslModuleError(
                -10003,
                "DSL Module Failed, Method Not Found:module=SparkModule,method=$methodName"
            )
        }
        return result
    }

    /**
     * Gives every warning and debug line the template name, version and card instanceId so logs
     * from several cards can be told apart.
     */
    private fun buildLogContext(methodParams: DslMethodBaseParam): String {
        val card = methodParams.jsCard
        val template = card.template
        return "module=SparkModule, name=${template.name}, version=${template.version}, instanceId=${card.instanceId}"
    }

    /**
     * The HTTP method defaults to GET and routerType to the fallback given here; only apiPath is
     * required. The reply, if any, comes from requestStub and this method always returns null.
     */
    @DslAsyncMethod(name = "request", params = DslModuleMapData::class)
    fun request(methodParams: XYSparkMethodParams): DslModuleMapData? {
        val logContext = buildLogContext(methodParams)
        val callback = methodParams.callback
        if (callback == null) {
            defaultLog.logWarnDefaultTag("[SparkModule] request: $logContext, callback为空!!!")
            return null
        }

        val method = methodParams.params.optString("method", "GET")
        val routerType = methodParams.params.optString("routerType", "edith")
        val apiPath = methodParams.params.optString("apiPath")

        // org.json optString yields an empty string for a missing key, so a missing, empty or
        // whitespace-only apiPath all fail here with -101.
        if (apiPath.isNullOrBlank()) {
            callback.invoke(null, createError(-101, "apiPath 不能为空"))
            return null
        }

        // The request runs on an IO thread of the shared scope, so this method returns before any
        // response exists.
        sparkCoroutineScope.launch(Dispatchers.IO) {
            requestStub(routerType, method, apiPath, methodParams, callback)
        }
        return null
    }

    /**
     * Validates template, Activity and item model on the calling thread, then builds the node on
     * the main thread, wraps it in a FrameLayout placed in the chosen container at the requested
     * dp offset, registers it, and answers after layout with the viewId and its size in dp.
     */
    @DslAsyncMethod(name = "createViewAsync", params = DslModuleMapData::class)
    fun createViewAsync(methodParams: XYSparkMethodParams): DslModuleMapData? {
        val logContext = buildLogContext(methodParams)
        val callback = methodParams.callback
        if (callback == null) {
            defaultLog.logWarnDefaultTag("[SparkModule] calculateViewSize: $logContext, callback为空!!!")
            return null
        }

        // check params
        val jsCard = methodParams.jsCard
        val template = jsCard.template
        if (template.name.isEmpty()) {
            callback.invoke(null, createError(-102, "模板信息缺失"))
            return null
        }
        // The top context must be an Activity, since it is used both to create the wrapper and to
        // search for the container.
        val activity = XYUtilsCenter.getTopContext() as? Activity
        if (activity == null) {
            callback.invoke(null, createError(-107, "Activity 不可用"))
            return null
        }
        // Null only when templateInfo is missing or fails to parse; every other field has a
        // default.
        val itemModel = buildItemModel(methodParams)
        if (itemModel == null) {
            defaultLog.logWarnDefaultTag("[SparkModule] calculateViewSize: $logContext, itemModel为空!!!")
            callback.invoke(null, createError(-108, "itemModel为空!!!"))
            return null
        }
        // Only the "view" type uses containerViewId, as a tag to search for; any other value,
        // including an empty one, targets the Activity's content view.
        val containerType = methodParams.params.optString("containerType")
        val containerViewId = methodParams.params.optString("containerViewId")
        val isBizJS = methodParams.params.optBoolean("isBizJS", false)

        // Main dispatcher because creating views and changing the hierarchy must happen on the UI
        // thread.
        sparkCoroutineScope.launch(Dispatchers.Main) {
            val sparkEngine = engine
            // The wrapper is always created with the top Activity as its context, even when the
            // container is later found in another activity through hashcode.
            val parentView = FrameLayout(activity)
            var container: ViewGroup? = findContainer(activity, containerType, containerViewId)
            if (container == null) {
                // 尝试通过params中的"hashcode"寻找对应的容器
                try {
                    // A missing or non-integer hashcode makes getInt throw; the generic catch
                    // below logs it and the container stays null.
                    val hashCode = methodParams.params.getInt("hashcode")
                    val activityList = XYUtilsCenter.getActivityList()
                    for (i in 0 until activityList.size) {
                        // Compares each live activity's hashCode with the given number; the first
                        // match is searched with the same type and id, and the loop stops there
                        // even if that search finds nothing.
                        if (activityList[i].hashCode() == hashCode) {
                            container = findContainer(activityList[i], containerType, containerViewId)
                            break
                        }
                    }
                } catch (e: JsonSyntaxException) {
                    defaultLog.logMessageWithThrowable(
                        e, "[SparkModule] DslFusionSparkModule JsonSyntaxException :")
                } catch (ex: Exception) {
                    defaultLog.logMessageWithThrowable(
                        ex, "[SparkModule] DslFusionSparkModule Unexpected Exception :")
                }
            }

            // check container
            if (container == null) {
                // Reached when neither the top Activity nor a hashcode match yields a container.
                callback.invoke(null, createError(-103, "容器不存在: $logContext"))
                return@launch
            }

            // create view
            val viewId = methodParams.params.optString("viewId").takeIf { it.isNotBlank() }
                ?: UUID.randomUUID().toString()

            // The delegate is referenced as one shared instance, so the callback it carries is
            // whatever was set by the most recent call here.
            DslFusionSparkTrackDelegate.setCallback(trackCallback)

            // The node renders into the still-detached wrapper; creation may return null.
            val node: XYSparkNode? = withContext(Dispatchers.Main) {
                sparkEngine.createNode(activity, parentView, itemModel, DslFusionSparkTrackDelegate)
            }

            // Both a node and its root view are required; either missing reports -103 and nothing
            // is added or registered.
            val view = node?.getRootViewOrNull()
            if (node == null || view == null) {
                callback.invoke(null, createError(-103, "视图创建失败: $logContext"))
                return@launch
            }
            // addView runs first because it gives the wrapper the container's default layout
            // params; before that, parentView.layoutParams is null and the margins below would
            // have nowhere to go.
            container.addView(parentView)
            // params设置仅限于MarginLayoutParams
            val layoutParams = parentView.layoutParams as? ViewGroup.MarginLayoutParams
            // Coordinates are dp converted with the system display metrics; for example
            // data.position.x = 16 at density 3 gives a leftMargin of 48 px.
            val position = parsePositionFor(methodParams.params)
            layoutParams?.leftMargin = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, position.x, Resources.getSystem().displayMetrics
            ).toInt()
            layoutParams?.topMargin = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, position.y, Resources.getSystem().displayMetrics
            ).toInt()
            // Assigning the params back requests a new layout, so the margins take effect.
            layoutParams?.let { parentView.layoutParams = it }

            // Registered only after the view is attached. A reused viewId replaces the older
            // entry, and the stored model is a copy tagged with the final viewId, which may be a
            // generated UUID.
            viewHolders[viewId] = XYSparkViewHolder(
                node,
                WeakReference<ViewGroup>(parentView),
                itemModel.duplicate().also { it.viewId = viewId },
                isBizJS
            )
            // Posted so the size is read after the next layout pass; sizes are px / density + 0.5
            // truncated, so 540 px at density 3 gives 180.5 and is reported as 180.
            view.post {
                val density = Resources.getSystem().displayMetrics.density
                val result = mapOf(
                    "success" to true,
                    "viewId" to viewId,
                    "width" to (view.measuredWidth / density + 0.5f).toInt(),
                    "height" to (view.measuredHeight / density + 0.5f).toInt()
                )
                defaultLog.logDebugDefaultTag("[SparkModule] createViewAsync: success: $logContext, viewId=$viewId, callback = " + gson.toJson(result))
                callback.invoke(DslModuleMapData(result), null)
            }
        }
        // The empty map only acknowledges the call; viewId and size arrive through the callback.
        return DslModuleMapData(emptyMap())
    }

    /**
     * Answers at once without building a view, through the callback and as the return value with
     * the same map.
     */
    @DslAsyncMethod(name = "calculateViewSize", params = DslModuleMapData::class)
    fun calculateViewSize(methodParams: XYSparkMethodParams): DslModuleMapData? {
        val logContext = buildLogContext(methodParams)
        val callback = methodParams.callback
        if (callback == null) {
            defaultLog.logWarnDefaultTag("[SparkModule] calculateViewSize: $logContext, callback为空!!!")
            return null
        }

        // check params
        val jsCard = methodParams.jsCard
        val template = jsCard.template
        if (template.name.isEmpty()) {
            callback.invoke(null, createError(-102, "模板信息缺失"))
            return null
        }
        val itemModel = buildItemModel(methodParams)
        if (itemModel == null) {
            defaultLog.logWarnDefaultTag("[SparkModule] calculateViewSize: $logContext, itemModel为空!!!")
            callback.invoke(null, createError(-108, "itemModel为空!!!"))
            return null
        }
        // buildItemModel already puts the screen width in place of a non-positive targetWidth, so
        // this branch repeats that default; height stays 0.0 when none was given.
        val width = if (itemModel.targetWidth > 0.0) itemModel.targetWidth
            else UIUtil.getScreenWidth(XYCanvas.get().appContext).toDouble()
        val height = if (itemModel.targetHeight > 0.0) itemModel.targetHeight else 0.0
        val result = mapOf(
            "success" to true,
            "width" to width,
            "height" to height,
        )
        defaultLog.logDebugDefaultTag("[SparkModule] calculateViewSize: $logContext, result=$result, item=$itemModel")
        callback.invoke(DslModuleMapData(result), null)
        return DslModuleMapData(result)
    }

    /**
     * Needs a view registered by createViewAsync; the re-render itself happens on the main thread
     * and the callback is invoked once it finishes.
     */
    @DslAsyncMethod(name = "updateView", params = DslModuleMapData::class)
    fun updateView(methodParams: XYSparkMethodParams): DslModuleMapData? {
        val logContext = buildLogContext(methodParams)
        val callback = methodParams.callback
        if (callback == null) {
            defaultLog.logWarnDefaultTag("[SparkModule] updateView: $logContext, callback为空!!!")
            return null
        }
        val viewId: String? = methodParams.params.optString("viewId").takeIf { it.isNotBlank() }
        if (viewId.isNullOrEmpty()) {
            callback.invoke(null, createError(-101, "viewId 不能为空"))
            return null
        }

        // Only viewHolders is consulted, so views not created through this module report -104
        // here.
        val sparkHolder = viewHolders[viewId]
        if (sparkHolder == null) {
            callback.invoke(null, createError(-104, "视图不存在"))
            return null
        }

        sparkCoroutineScope.launch(Dispatchers.Main) {
            updateViewInternal(sparkHolder, viewId, logContext, callback)
        }
        return DslModuleMapData(emptyMap())
    }

    private suspend fun updateViewInternal(
        sparkHolder: XYSparkViewHolder,
        viewId: String,
        logContext: String,
        callback: DslJsCallback
    ) {
        // renderWithDiff receives the item model captured when the view was created; no model is
        // read from this call's params.
        sparkHolder.node.renderWithDiff(sparkHolder.itemModel, null)
        defaultLog.logDebugDefaultTag("[SparkModule] updateView success: $logContext, viewId=$viewId")
        callback.invoke(DslModuleMapData(mapOf("success" to true, "viewId" to viewId)), null)
    }

    /**
     * Removes the view for viewId from its parent on the main thread; the immediate empty map only
     * acknowledges the call.
     */
    @DslAsyncMethod(name = "destroyView", params = DslModuleMapData::class)
    fun destroyView(methodParams: XYSparkMethodParams): DslModuleMapData? {
        val logContext = buildLogContext(methodParams)
        val callback = methodParams.callback
        if (callback == null) {
            defaultLog.logWarnDefaultTag("[SparkModule] destroyView: $logContext, callback为空!!!")
            return null
        }
        // check params
        val viewId: String? = methodParams.params.optString("viewId").takeIf { it.isNotBlank() }
        if (viewId.isNullOrEmpty()) {
            callback.invoke(null, createError(-101, "viewId 不能为空"))
            defaultLog.logWarnDefaultTag("[SparkModule] destroyView: viewId 不能为空")
            return null
        }
        LightExecutor.runOnMainThread {
            // The entry is removed before any view is found, so a failed lookup below still drops
            // the registration.
            val holder = viewHolders.remove(viewId)
            (hostRef.get() as? AppCompatDialog)?.dismiss()
            // Used only for the lookups by viewId; it may be null, in which case findContainer can
            // still search the bound host.
            val activity = XYUtilsCenter.getTopContext() as? Activity
            val itemView: View?
            val itemViewContainer: ViewGroup?
            if (holder == null) {
                // With no registered holder, the viewId is used as a tag searched in the host
                // first and then the content view; only a ViewGroup match counts.
                val containerView = findContainer(activity, "view", viewId)
                itemView = containerView
                itemViewContainer = containerView?.parent as? ViewGroup
            } else {
                // The weakly held wrapper comes first. The node's own view, or a lookup by viewId,
                // is used only when the wrapper is gone.
                itemView = holder.container.get() ?: holder.node.getRootViewOrNull()
                    ?: holder.resolveContainer(activity, viewId)
                // The parent is needed because removal goes through removeView on it; a detached
                // view reports -104.
                itemViewContainer = itemView?.parent as? ViewGroup
            }
            if (itemView == null) {
                callback.invoke(null, createError(-104, "viewId(${viewId})对应的实体View没找到"))
                defaultLog.logDebugDefaultTag("[SparkModule] destroyView: viewId($viewId)对应的实体View没找到")
            } else if (itemViewContainer == null) {
                callback.invoke(null, createError(-104, "viewId(${viewId})的parent没找到"))
                defaultLog.logDebugDefaultTag("[SparkModule] destroyView: viewId($viewId)的parent没找到")
            } else {
                // Removing the wrapper also detaches the node's views inside it.
                itemViewContainer.removeView(itemView)
                val result = mapOf("success" to true, "viewId" to viewId)
                defaultLog.logDebugDefaultTag("[SparkModule] destroyView success: $logContext, viewId=$viewId")
                callback.invoke(DslModuleMapData(result), null)
            }
        }
        return DslModuleMapData(emptyMap())
    }

    /**
     * Stores one value in the default key-value store synchronously and answers with the key on
     * both the callback and the return value.
     */
    @DslAsyncMethod(name = "setLocalStorage", params = DslModuleMapData::class)
    fun setLocalStorage(methodParams: XYSparkMethodParams): DslModuleMapData? {
        val logContext = buildLogContext(methodParams)
        val callback = methodParams.callback
        if (callback == null) {
            defaultLog.logWarnDefaultTag("[SparkModule] setLocalStorage: $logContext, callback为空!!!")
            return null
        }
        val key = methodParams.params.optString("key", "")
        if (key.isNullOrBlank()) {
            callback.invoke(null, createError(-101, "setLocalStorage(): key不能为空"))
            return null
        }

        // A blank or missing type falls back to "String"; any unrecognised type is stored as a
        // string as well.
        val type = methodParams.params.optString("type", "String").takeIf { it.isNotBlank() } ?: "String"
        val kv = XhsKV.getDefaultKV()
        // Missing values take org.json defaults: 0 for Int and Long, NaN for Float, false for
        // Boolean and an empty string for String.
        when (type) {
            "String" -> kv.putString(key, methodParams.params.optString("value", ""))
            "Int" -> kv.putInt(key, methodParams.params.optInt("value"))
            "Long" -> kv.putLong(key, methodParams.params.optLong("value"))
            "Float" -> kv.putFloat(key, methodParams.params.optDouble("value").toFloat())
            "Boolean" -> kv.putBoolean(key, methodParams.params.optBoolean("value"))
            else -> kv.putString(key, methodParams.params.optString("value", ""))
        }
        val result = DslModuleMapData(mapOf("success" to true, "key" to key))
        callback.invoke(result, null)
        return result
    }

    @DslAsyncMethod(name = "getLocalStorage", params = DslModuleMapData::class)
    fun getLocalStorage(methodParams: XYSparkMethodParams): DslModuleMapData? {
        val logContext = buildLogContext(methodParams)
        val callback = methodParams.callback
        if (callback == null) {
            defaultLog.logWarnDefaultTag("[SparkModule] getLocalStorage: $logContext, callback为空!!!")
            return null
        }
        val key = methodParams.params.optString("key", "")
        if (key.isNullOrBlank()) {
            callback.invoke(null, createError(-101, "getLocalStorage(): key不能为空"))
            return null
        }
        // Unlike setLocalStorage, a blank type is not normalised; it lands in the else branch and
        // is read as a string.
        val type = methodParams.params.optString("type", "String")
        // Each getter receives the caller's defaultValue converted to its type, so an absent key
        // returns that default rather than null.
        val value: Any? = XhsKV.getDefaultKV().run {
            when (type) {
                "String" -> getString(key, methodParams.params.optString("defaultValue", ""))
                "Int" -> getInt(key, methodParams.params.optInt("defaultValue"))
                "Long" -> getLong(key, methodParams.params.optLong("defaultValue"))
                "Float" -> getFloat(key, methodParams.params.optDouble("defaultValue").toFloat())
                "Boolean" -> getBoolean(key, methodParams.params.optBoolean("defaultValue"))
                else -> getString(key, methodParams.params.optString("defaultValue", ""))
            }
        }

        // The raw defaultValue from params is used only if the getter returned null; when it is
        // also absent, data is null.
        val result = DslModuleMapData(mapOf(
            "success" to true,
            "data" to (value ?: methodParams.params.opt("defaultValue"))
        ))
        callback.invoke(result, null)
        return result
    }

    /**
     * Ignores the params: it always writes true under one fixed key, and count is always 1, with
     * timestamp the current time in milliseconds.
     */
    @DslAsyncMethod(name = "setSearchToolbarImageSearchGuideCanShow", params = DslModuleMapData::class)
    fun setSearchToolbarImageSearchGuideCanShow(methodParams: XYSparkMethodParams): DslModuleMapData? {
        val logContext = buildLogContext(methodParams)
        val callback = methodParams.callback
        if (callback == null) {
            defaultLog.logWarnDefaultTag("[SparkModule] setSearchToolbarImageSearchGuideCanShow: $logContext, callback为空!!!")
            return null
        }
        XhsKV.getDefaultKV().putBoolean("SEARCH_BAR_GUIDE", true)
        val result = DslModuleMapData(mapOf(
            "success" to true,
            "action" to "setSearchToolbarImageSearchGuideCanShow",
            "count" to 1,
            "timestamp" to System.currentTimeMillis()
        ))
        callback.invoke(result, null)
        return result
    }

    /**
     * Looks the target up by tag through findContainer rather than in viewHolders, and sends the
     * whole params object to the root component of that container.
     */
    @DslAsyncMethod(name = "forwardEventToView", params = DslModuleMapData::class)
    fun forwardEventToView(methodParams: XYSparkMethodParams): DslModuleMapData? {
        val logContext = buildLogContext(methodParams)
        val callback = methodParams.callback
        if (callback == null) {
            defaultLog.logWarnDefaultTag("[SparkModule] forwardEventToView: $logContext, callback为空!!!")
            return null
        }
        val viewId: String? = methodParams.params.optString("viewId").takeIf { it.isNotBlank() }
        if (viewId.isNullOrEmpty()) {
            callback.invoke(null, createError(-101, "viewId 不能为空"))
            return null
        }
        val eventType: String? = methodParams.params.optString("eventType").takeIf { it.isNotBlank() }
        if (eventType.isNullOrEmpty()) {
            callback.invoke(null, createError(-101, "eventType 不能为空"))
            return null
        }
        val activity = XYUtilsCenter.getTopContext() as? Activity
        if (activity == null) {
            callback.invoke(null, createError(-107, "Activity 不可用"))
            return null
        }
        // The "view" type matches only ViewGroups, so a tagged plain View reports -105 here.
        val dslRootView = findContainer(activity, "view", viewId)
        if (dslRootView == null) {
            callback.invoke(null, createError(-105, "无法获取 DslRootView"))
            return null
        }
        // The match must be a DslKittContainer with a root component; each failed step reports
        // -105 with its own message.
        val dslContainer = dslRootView as? DslKittContainer
        if (dslContainer == null) {
            callback.invoke(null, createError(-105, "无法获取 DslKittContainer"))
            return null
        }
        val component = dslContainer.rootComponent
        if (component == null) {
            callback.invoke(null, createError(-105, "无法获取 DslComponent"))
            return null
        }
        // Runs on the calling thread; the reply reports success without waiting for the component
        // to handle the event.
        XYSparkJSBridge.sendMessage(component, eventType, methodParams.params, null)
        val resultMap = mapOf("success" to true, "viewId" to viewId, "eventType" to eventType)
        val result = DslModuleMapData(resultMap)
        callback.invoke(DslModuleMapData(resultMap), null)
        return result
    }

    /**
     * For a registered view the node's root view is measured, not the wrapper; otherwise the
     * viewId is searched as a tag in the host and then the top Activity.
     */
    @DslAsyncMethod(name = "getViewInfo", params = DslModuleMapData::class)
    fun getViewInfo(methodParams: XYSparkMethodParams): DslModuleMapData? {
        val logContext = buildLogContext(methodParams)
        val callback = methodParams.callback
        if (callback == null) {
            defaultLog.logWarnDefaultTag("[SparkModule] getViewInfo: $logContext, callback为空!!!")
            return null
        }
        val viewId: String? = methodParams.params.optString("viewId").takeIf { it.isNotBlank() }
        if (viewId.isNullOrEmpty()) {
            callback.invoke(null, createError(-101, "viewId 不能为空"))
            return null
        }
        val viewHolder = viewHolders[viewId]
        var rootView: View? = viewHolder?.node?.getRootViewOrNull()
        if (rootView == null) {
            val activity = XYUtilsCenter.getTopContext() as? Activity
            if (activity == null) {
                callback.invoke(null, createError(-104, "视图不存在sparkViewCache, activity为空"))
                return null
            }
            // Any View type can match here, unlike findContainer, which accepts only ViewGroups.
            rootView = findView(activity, viewId)
        }

        val targetView = rootView
        if (targetView == null) {
            callback.invoke(null, createError(-104, "视图不存在($viewId)"))
            return null
        }
        // Posted so measured sizes and positions reflect a completed layout pass; the method
        // itself returns null.
        targetView.post {
            val viewInfo = mutableMapOf<String, Any?>()
            viewInfo["success"] = true
            viewInfo["viewId"] = viewId
            // Checks only this view's own visibility and alpha, not those of its ancestors or
            // whether it is on screen.
            viewInfo["isVisible"] = targetView.visibility == View.VISIBLE && targetView.alpha > 0


            // view数据
            viewHolder?.let { holder ->
                viewInfo["templateName"] = holder.itemModel.templateInfo.name
                // Template name, dataId and data are added only for views in viewHolders.
                viewInfo["dataId"] = holder.itemModel.dataId
                // The Gson data object is turned into a plain map so it can be passed back to JS.
                viewInfo["data"] = holder.itemModel.data?.let { toMap(it) } ?: emptyMap<String, Any?>()
            }

            // parentViewId
            val parent = targetView.parent
            val parentView = (parent as? View)
            // parentViewId is set only when the parent is a View and the getViewId extension
            // returns an id for it.
            parentView?.getViewId()?.let { parentViewId ->
                viewInfo["parentViewId"] = parentViewId
            }

            // frame & absFrame
            val location = IntArray(2)
            // Screen coordinates in pixels; they become absFrame's x and y after the dp conversion
            // below.
            targetView.getLocationOnScreen(location)
            val density = Resources.getSystem().displayMetrics.density
            // Every value is px / density + 0.5, truncated to a whole dp. For example, 300 px at
            // density 2.75 gives 109.59 + 0.5 = 110.59, reported as 110.
            val absX = ((location[0] / density) + 0.5f).toInt()
            val absY = ((location[1] / density) + 0.5f).toInt()
            val absWidth = ((targetView.measuredWidth.toFloat() / density) + 0.5f).toInt()
            val absHeight = ((targetView.measuredHeight.toFloat() / density) + 0.5f).toInt()
            // View.x and y are the left and top within the parent plus any translation, so frame
            // is parent-relative while absFrame is screen-relative.
            val ssx = targetView.x
            val ssy = targetView.y
            val x = ((ssx / density) + 0.5f).toInt()
            val y = ((ssy / density) + 0.5f).toInt()
            // Both frames report the same measured size; only their origins differ.
            val width = absWidth
            val height = absHeight

            viewInfo["frame"] = mapOf("x" to x, "y" to y, "width" to width, "height" to height)
            viewInfo["absFrame"] = mapOf("x" to absX, "y" to absY, "width" to absWidth, "height" to absHeight)

            defaultLog.logDebugDefaultTag("[SparkModule] getViewInfo success: $logContext, viewId=$viewId")
            callback.invoke(DslModuleMapData(viewInfo), null)
        }
        return null
    }

    /**
     * Requires a registered node (-110 otherwise) and notifies it of exposure on the main thread;
     * trackData is only logged.
     */
    @DslAsyncMethod(name = "makeImpression", params = DslModuleMapData::class)
    fun makeImpression(methodParams: XYSparkMethodParams): DslModuleMapData? {
        val logContext = buildLogContext(methodParams)
        val callback = methodParams.callback
        if (callback == null) {
            defaultLog.logWarnDefaultTag("[SparkModule] makeImpression: $logContext, callback为空!!!")
            return null
        }
        val viewId: String? = methodParams.params.optString("viewId").takeIf { it.isNotBlank() }
        if (viewId.isNullOrEmpty()) {
            callback.invoke(null, createError(-101, "viewId 不能为空"))
            return null
        }

        val sparkHolder = viewHolders[viewId]
        val node = sparkHolder?.node
        if (node == null) {
            callback.invoke(null, createError(-110, "没找到XYSparkNode($viewId)"))
            return null
        }
        LightExecutor.runOnMainThread {
            node.notifyExposed()
            val result = mapOf("success" to true, "viewId" to viewId, "action" to "makeImpression")
            defaultLog.logDebugDefaultTag("[SparkModule] makeImpression: viewId=$viewId trackData=" + methodParams.params.opt("trackData"))
            callback.invoke(DslModuleMapData(result), null)
        }
        return null
    }

    /**
     * Mirror of makeImpression that signals the end of exposure on the registered node, with the
     * same -110 when none exists.
     */
    @DslAsyncMethod(name = "makeImpressionEnd", params = DslModuleMapData::class)
    fun makeImpressionEnd(methodParams: XYSparkMethodParams): DslModuleMapData? {
        val logContext = buildLogContext(methodParams)
        val callback = methodParams.callback
        if (callback == null) {
            defaultLog.logWarnDefaultTag("[SparkModule] makeImpressionEnd: $logContext, callback为空!!!")
            return null
        }
        val viewId: String? = methodParams.params.optString("viewId").takeIf { it.isNotBlank() }
        if (viewId.isNullOrEmpty()) {
            callback.invoke(null, createError(-101, "viewId 不能为空"))
            return null
        }

        val sparkHolder = viewHolders[viewId]
        val node = sparkHolder?.node
        if (node == null) {
            callback.invoke(null, createError(-110, "没找到XYSparkNode($viewId)"))
            return null
        }
        LightExecutor.runOnMainThread {
            node.notifyExposeEnd()
            val result = mapOf("success" to true, "viewId" to viewId, "action" to "makeImpressionEnd")
            defaultLog.logDebugDefaultTag("[SparkModule] makeImpressionEnd: viewId=$viewId trackData=" + methodParams.params.opt("trackData"))
            callback.invoke(DslModuleMapData(result), null)
        }
        return null
    }

    /**
     * Requires a registered node (-104 otherwise); on the main thread it tracks the node with
     * eventType defaulting to "click" and recursive defaulting to true.
     */
    @DslAsyncMethod(name = "trackEvent", params = DslModuleMapData::class)
    fun trackEvent(methodParams: XYSparkMethodParams): DslModuleMapData? {
        val logContext = buildLogContext(methodParams)
        val callback = methodParams.callback
        if (callback == null) {
            defaultLog.logWarnDefaultTag("[SparkModule] trackEvent: $logContext, callback为空!!!")
            return null
        }
        val viewId: String? = methodParams.params.optString("viewId").takeIf { it.isNotBlank() }
        if (viewId.isNullOrEmpty()) {
            callback.invoke(null, createError(-101, "viewId 不能为空"))
            return null
        }
        val sparkHolder = viewHolders[viewId]
        val node = sparkHolder?.node
        if (node == null) {
            callback.invoke(null, createError(-104, "视图不存在"))
            return null
        }
        LightExecutor.runOnMainThread {
            val eventType = methodParams.params.optString("eventType").takeIf { it.isNotBlank() } ?: "click"
            val recursive = methodParams.params.optBoolean("recursive", true)
            node.trackByType2(eventType, recursive)
            val result = mapOf("success" to true, "viewId" to viewId, "eventType" to eventType)
            defaultLog.logDebugDefaultTag("[SparkModule] trackEvent: viewId=$viewId eventType=$eventType recursive=$recursive")
            callback.invoke(DslModuleMapData(result), null)
        }
        return null
    }

    /**
     * The error carries the code and message twice: as fields and inside a JSON payload with
     * success false, the same shape as the success maps.
     */
    private fun createError(errorCode: Int, errorMessage: String): DslJsCallback.DslCallbackError {
        return DslJsCallback.DslCallbackError(
            errorCode,
            errorMessage,
            toJsonObject(mapOf("success" to false, "errorCode" to errorCode, "errorMessage" to errorMessage))
        )
    }

    /**
     * Resolves where to place or find a view. For "view", the id is a tag searched first under the
     * bound host and then under the Activity's content view, and the first ViewGroup match wins;
     * "keyWindow" and every other type return the content view itself, or null when the activity
     * or its window is missing.
     */
    private fun findContainer(activity: Activity?, containerType: String?, containerViewId: String?): ViewGroup? {
        return when (containerType) {
            "view" -> {
                if (containerViewId.isNullOrEmpty()) {
                    defaultLog.logWarnDefaultTag("findContainer, containerType is [view], containerViewId is null!")
                    null
                } else {
                    val hostView = findHostView()
                    val containers = mutableListOf<View>()
                    hostView?.let { containers.add(it) }
                    activity?.window?.let { window -> findContentView(window)?.let { containers.add(it) } }
                    // A match that is not a ViewGroup is skipped and the next root is tried, so a
                    // plain View tagged with the id yields null.
                    containers.firstNotNullOfOrNull { it.findViewByTag(containerViewId) as? ViewGroup }
                }
            }
            "keyWindow" -> {
                activity?.window?.let { findContentView(it) } as? ViewGroup
            }
            else -> {
                activity?.window?.let { findContentView(it) } as? ViewGroup
            }
        }
    }

    /**
     * Same search order as findContainer's "view" case but returns any View type; an empty id
     * always returns null.
     */
    private fun findView(activity: Activity, viewId: String): View? {
        if (viewId.isEmpty()) return null
        findHostView()?.let { hostView ->
            hostView.findViewByTag(viewId)?.let { return it }
        }
        return activity.findViewInActivity(viewId)
    }

    /**
     * An Activity or dialog host resolves to its window's content view, a View host to itself;
     * with no host, or a host of any other kind, the result is null.
     */
    private fun findHostView(): View? {
        hostRef.get()?.let { target ->
            (if (target is Activity) target.window else null)
                ?.let { findContentView(it) }
                ?.let { return it }
            (if (target is AppCompatDialog) target.window else null)
                ?.let { findContentView(it) }
                ?.let { return it }
            (if (target is View) target else null)?.let { return it }
        }
        return null
    }

    /**
     * android.R.id.content is the frame that holds the window's content view, so views added here
     * appear above the layout that was set.
     */
    private fun findContentView(window: Window): View? {
        return window.decorView.findViewById(android.R.id.content)
    }

    /**
     * A map always serializes to a JSON object, so asJsonObject does not fail for the maps built
     * in this class.
     */
    private fun toJsonObject(map: Map<String, Any?>): JsonObject {
        return gson.toJsonTree(map).asJsonObject
    }

    @Suppress("UNCHECKED_CAST")
    private fun toMap(jsonObject: JsonObject): Map<String, Any?> {
        return gson.fromJson(jsonObject, Map::class.java) as Map<String, Any?>
    }

    /**
     * Builds the render model from params and returns null only when templateInfo is absent or
     * fails to parse; runCatching turns parse errors into that null.
     */
    private fun buildItemModel(methodParams: XYSparkMethodParams): XYSparkItemModel? {
        val templateInfo = runCatching {
            methodParams.params.optJSONObject("templateInfo")?.let { dataJson ->
                gson.fromJson(dataJson.toString(), XYSparkTemplateInfo::class.java)
            }
        }.getOrNull() ?: return null
        // An empty data_id is replaced by a random UUID, so every model has a non-empty dataId.
        val dataId: String = methodParams.params.optString("data_id").takeIf { it.isNotEmpty() }
            ?: UUID.randomUUID().toString()
        val viewId = methodParams.params.optString("viewId", "")
        // A missing data object becomes an empty JsonObject, so sparkViewId can always be added.
        val data = methodParams.params.optJSONObject("data")?.toGsonObject() ?: JsonObject()
        // targetWidth and targetHeight must be positive to count; otherwise width becomes the
        // screen width and height 0.0.
        val width = methodParams.params.optDouble("targetWidth", 0.0).takeIf { it > 0.0 }
            ?: UIUtil.getScreenWidth(XYCanvas.get().appContext).toDouble()
        val height = methodParams.params.optDouble("targetHeight", 0.0).takeIf { it > 0.0 } ?: 0.0
        // Holds the viewId from params as given, or an empty string when none was passed.
        data.addProperty("sparkViewId", viewId)
        return XYSparkItemModel(templateInfo, dataId, data, width, height)
    }

    /**
     * Reads data.position.x and y, defaulting each to 0 when data, position or the field is
     * missing; createViewAsync treats them as dp margins.
     */
    fun parsePositionFor(jsonObject: JSONObject): PointF {
        val dataObj = jsonObject.optJSONObject("data")
        val posObj = dataObj?.optJSONObject("position")
        val px = posObj?.optDouble("x", 0.0)?.toFloat() ?: 0f
        val py = posObj?.optDouble("y", 0.0)?.toFloat() ?: 0f
        return PointF(px, py)
    }


    /**
     * Only a View or an Activity is accepted; a View is tied to its context's lifetime. Any other
     * target, including a dialog, leaves the host cleared.
     */
    fun bindHost(target: Any) {
        // Clearing first means a rejected target never leaves an older host bound.
        clearHost()
        val lifeObj = when (target) {
            is View -> target.context
            is Activity -> target
            else -> null
        }
        if (lifeObj == null) return
        // clearHost is registered to run when the lifecycle object is destroyed, so the host
        // reference ends with it.
        lifeObj.doOnDestroy {
            clearHost()
        }
        hostRef = WeakReference(target)
    }

    /**
     * Replaces the reference only when something is still bound; registered views in viewHolders
     * are left as they are.
     */
    private fun clearHost() {
        if (hostRef.get() != null) hostRef = WeakReference(null)
    }
}
