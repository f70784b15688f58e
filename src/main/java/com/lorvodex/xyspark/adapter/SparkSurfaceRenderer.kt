/*
 * Renders card surfaces whose templates are identified by bundle name and version, and keeps
 * per-surface state in parallel maps keyed by surfaceId: host view, raw data map, item model,
 * node, render job and track callback. createSurface checks whether the template is available,
 * then launches a main-thread job that creates and renders the node. When that job finishes it
 * calls renderDiff so that any data queued meanwhile is applied. updateDataModel edits the stored
 * data map and calls renderDiff, which coalesces overlapping requests so that only one diff render
 * runs per surface at a time. deleteSurface and release cancel jobs, clean nodes and clear the
 * maps.
 */
package com.lorvodex.xyspark.adapter

import android.content.Context
import android.content.ContextWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.lorvodex.fortuna.engine.FortunaRuntimeError
import com.lorvodex.fortuna.engine.surface.FortunaEventStage
import com.lorvodex.fortuna.engine.surface.IPlaceholderView
import com.lorvodex.fortuna.log.FortunaLogger
import com.lorvodex.fortuna.smart.model.BundleInfo
import com.lorvodex.fortuna.smart.model.CreateSurfaceData
import com.lorvodex.fortuna.smart.model.UpdateDataModelData
import com.lorvodex.fortuna.surface.IDslTemplateProvider
import com.lorvodex.fortuna.surface.ISurfaceRenderer
import com.lorvodex.xyspark.XYSparkEngine
import com.lorvodex.xyspark.core.XYSparkNode
import com.lorvodex.xyspark.data.XYSparkRenderSuccessCallback
import com.lorvodex.xyspark.core.XYSparkTemplateManager
import com.lorvodex.xyspark.core.XYSparkTrackCallback
import com.lorvodex.xyspark.data.XYSparkItemModel
import com.lorvodex.xyspark.data.XYSparkTemplateInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * ISurfaceRenderer 实现类。
 * 负责 Surface 的完整生命周期管理：创建加载、数据刷新（数据驱动模式）、事件回调和删除销毁。
 *
 * @param context 宿主 Context
 * @param engine XYSparkEngine 实例
 * @param templateProvider DSL 模板提供者，传给占位视图使用
 */
class SparkSurfaceRenderer @JvmOverloads constructor(
    private val context: Context,
    private val engine: XYSparkEngine,
    private val templateProvider: IDslTemplateProvider
) : ISurfaceRenderer {

    /**
     * When true, the placeholder is used even for a locally cached template, but only if a
     * bundleUrl is present.
     */
    private var forceRender = false
    companion object {
    }
    private val gson = Gson()

    // ────────────────────────────────────────────────────────────────
    // 状态存储
    // ────────────────────────────────────────────────────────────────

    /** 已渲染的 Surface ID → 根 View 映射 */
    private val views = mutableMapOf<String, View>()

    /** 各 Surface 当前的数据模型（可变 Map，用于增量更新） */
    private val dataModels = mutableMapOf<String, MutableMap<String, Any?>>()

    /** 各 Surface 的 Node 实例，用于生命周期管理和清理 */
    private val nodes = mutableMapOf<String, XYSparkNode>()

    /** 各 Surface 的 XYSparkItemModel 实例，用于数据驱动刷新 */
    private val models = mutableMapOf<String, XYSparkItemModel>()

    /** 各 Surface 正在进行的渲染 Job，用于取消 */
    private val jobs = mutableMapOf<String, Job>()

    /** 数据变更时标记某个 surfaceId 有待处理的渲染，防止并发渲染 */
    private val pendingFlags = mutableMapOf<String, Boolean>()
    /** 渲染进行中又有新数据到来时标记待重试 */
    private val pendingRetry = mutableMapOf<String, Boolean>()
    /**
     * Only pendingFlags and pendingRetry are read or written while holding this monitor; the other
     * maps are accessed without it.
     */
    private val lock = Any()
    /** 各 Surface 的埋点回调（由外部设置） */
    private val trackCallbacks = mutableMapOf<String, XYSparkTrackCallback>()

    // ────────────────────────────────────────────────────────────────
    // ISurfaceRenderer 实现
    // ────────────────────────────────────────────────────────────────

    /**
     * 创建 Surface 并在视图树中渲染卡片。
     *
     * 流程：
     * 1. 从 bundleInfo 构建 XYSparkItemModel；本地无模板且未提供 bundleUrl 时直接失败。
     * 2. 在主线程协程中创建 Node 并渲染 View，通过 onResult 通知结果。
     * 3. 返回宿主 View（占位视图或普通 FrameLayout）。
     */
    override fun createSurface(
        surfaceId: String,
        data: CreateSurfaceData,
        onResult: ((View?, FortunaEventStage, Exception?, Boolean) -> Unit)?
    ): View? {
        FortunaLogger.debug("SparkSurfaceRenderer", "createSurface: $surfaceId, type=${data.surfaceType},name=${data.bundleInfo?.bundleName},version=${data.bundleInfo?.bundleVersion},url=${data.bundleInfo?.bundleUrl}")

        val bundleInfo = data.bundleInfo
        // A missing bundle or a blank name fails right away with code 5205, and nothing is
        // launched.
        if (bundleInfo == null || bundleInfo.bundleName.isBlank()) {
            FortunaLogger.verbose("SparkSurfaceRenderer", "createSurface: bundleInfo or bundleName is empty, cannot render $surfaceId")
            onResult?.invoke(null, FortunaEventStage.FAILED, FortunaRuntimeError.CodecError("bundleInfo is null or bundleName is empty, cannot render surface $surfaceId", analyticsCode = 5205), true)
            return null
        }
        val bundleName = bundleInfo.bundleName

        // 读取初始数据模型
        val initialData = data.dataModel ?: emptyMap()
        // The stored copy is mutable so that path updates in updateDataModel can edit it in place
        // before the next diff render serialises it.
        dataModels[surfaceId] = initialData.toMutableMap()

        // 通过 findTemplate 检测本地是否存在模板
        val probeBundleInfo = XYSparkTemplateInfo(
            name = bundleName,
            version = bundleInfo.bundleVersion ?: "",
            url = "",
            md5 = "",
        )
        // The probe carries only the name and version, with an empty url and md5. A non-null
        // result from this synchronous load counts as locally cached.
        val locallyCached = XYSparkTemplateManager.loadTemplateSync(probeBundleInfo, biz = engine.config.biz) != null
        if (!locallyCached) {
            // 本地无模板，检查 bundleInfo 是否提供了可下载的 URL
            val hasDownloadUrl = !bundleInfo.bundleUrl.isNullOrEmpty()
            if (!hasDownloadUrl) {
                FortunaLogger.verbose("SparkSurfaceRenderer", "[$bundleName] not found locally and no bundleUrl provided for $surfaceId")
                onResult?.invoke(null, FortunaEventStage.FAILED, FortunaRuntimeError.CodecError("Template [$bundleName] not found locally and no bundleUrl provided", analyticsCode = 5206), true)
                return null
            }
        }

        // 构建渲染模型
        val itemModel = buildItemModel(surfaceId, bundleInfo, initialData)
        // This is recomputed for both branches, because hasDownloadUrl exists only when the
        // template is not cached.
        val noDownloadUrl = bundleInfo.bundleUrl.isNullOrEmpty()
        // 只有存在下载地址且（强制渲染或本地无模板）时，才显示占位视图；否则使用普通 FrameLayout 作为 Host。
        val shouldShowPlaceholder = (forceRender || !locallyCached) && !noDownloadUrl
        // The placeholder also needs a non-null onResult, since SURFACE_CREATED is reported only
        // through that callback.
        val hostView: FrameLayout = if (shouldShowPlaceholder && onResult != null) {
            SparkSurfacePlaceholderView(context, surfaceId, bundleInfo, templateProvider)
        } else {
            FrameLayout(context)
        }

        // 再次调用时，先取消旧任务和旧 Node
        jobs.remove(surfaceId)?.cancel()
        // Clearing both flags lets the first renderDiff after this recreate start a fresh diff
        // render instead of being queued behind a cancelled one.
        synchronized(lock) {
            pendingFlags.remove(surfaceId)
            pendingRetry.remove(surfaceId)
        }
        // runCatching drops any exception thrown by cleanBizData2, so cleanup of the old node
        // never aborts the recreate.
        nodes.remove(surfaceId)?.runCatching { cleanBizData2() }
        views.remove(surfaceId)?.let {
            (it.parent as? ViewGroup)?.removeView(it)
        }
        models[surfaceId] = itemModel
        views[surfaceId] = hostView

        // 获取外部注册的埋点回调，否则使用引擎默认回调
        val trackCb = trackCallbacks[surfaceId] ?: XYSparkEngine.DEFAULT_TRACKER
        // 沿 ContextWrapper 链查找 LifecycleOwner
        var currentContext: Context? = context
        var lifecycleOwner: LifecycleOwner? = null
        // The loop unwraps ContextWrapper layers until it finds a LifecycleOwner. It stops with
        // null when the chain ends in a non-wrapper context.
        while (currentContext != null) {
            if (currentContext is LifecycleOwner) {
                lifecycleOwner = currentContext
                break
            }
            currentContext = (currentContext as? ContextWrapper)?.baseContext
        }
        // The lifecycle scope cancels the render when the owner is destroyed; without an owner,
        // the job runs in the engine-wide scope.
        val coroutineScope = lifecycleOwner?.lifecycleScope ?: XYSparkEngine.scope
        // The errorCallback fills these two values, and they are read only to build the 5207
        // failure message when no node comes back.
        var errCode: Int? = null
        var errMsg: String? = null
        // Main.immediate runs the body without re-dispatching when the caller is already on the
        // main thread, because the node renders into hostView.
        val renderJob = coroutineScope.launch(Dispatchers.Main.immediate) {
            val node = engine.createNodeAndRender(
                context = context,
                group = hostView,
                model = itemModel,
                callback = trackCb,
                firstCallback = { renderedNode ->
                    nodes[surfaceId] = renderedNode
                    (hostView as? SparkSurfacePlaceholderView)?.resetPlaceholder()
                    // 设置外部注册的埋点回调
                    trackCallbacks[surfaceId]?.let { cb -> renderedNode.setTrackCallback2(cb) }
                },
                errorCallback = { code, msg ->
                    errCode = code
                    errMsg = msg
                    FortunaLogger.trace("SparkSurfaceRenderer", "createSurface render fail: code=$code, msg=$msg, surfaceId=$surfaceId")
                },
            )
            // On this failure path nodes[surfaceId] stays unset, so later diff renders for this
            // surface return early without rendering.
            if (node == null) {
                FortunaLogger.trace("SparkSurfaceRenderer", "createSurface failed: node is null, surfaceId=$surfaceId, sparkCode=$errCode, sparkMsg=$errMsg")
                onResult?.invoke(null, FortunaEventStage.FAILED, FortunaRuntimeError.CodecError("Spark template load/render failed: surfaceId=$surfaceId, sparkCode=$errCode, msg=$errMsg", analyticsCode = 5207), true)
                return@launch
            }
            // When the plain FrameLayout is used, onResult is never invoked on success, and the
            // caller has only the returned view.
            if (shouldShowPlaceholder) {
                onResult?.invoke(hostView, FortunaEventStage.SURFACE_CREATED, null, true)
            }

            // Data that updateDataModel stored before the node existed is applied here. At that
            // earlier point performDiffRender found no node and returned.
            renderDiff(surfaceId)
        }
        jobs[surfaceId] = renderJob
        // The entry is removed only if it is still this job, so a newer job started by a repeated
        // createSurface keeps its entry.
        renderJob.invokeOnCompletion {
            if (jobs[surfaceId] == renderJob) {
                jobs.remove(surfaceId)
            }
        }

        return hostView
    }

    /**
     * 删除 Surface，释放 Node 实例及相关状态。
     */
    override fun deleteSurface(surfaceId: String) {
        FortunaLogger.debug("SparkSurfaceRenderer", "deleteSurface: $surfaceId")
        jobs.remove(surfaceId)?.cancel()
        synchronized(lock) {
            pendingFlags.remove(surfaceId)
            pendingRetry.remove(surfaceId)
        }
        // The raw data, model and track callback are dropped below as well, so a later
        // createSurface starts from its own data only.
        nodes.remove(surfaceId)?.runCatching { cleanBizData2() }
        views.remove(surfaceId)?.let { v ->
            // 占位视图在从父级移除前通知；正式视图直接移除
            (v as? IPlaceholderView)?.notifyDetachOnFailure()
            (v.parent as? ViewGroup)?.removeView(v)
        }
        dataModels.remove(surfaceId)
        models.remove(surfaceId)
        trackCallbacks.remove(surfaceId)
    }

    /**
     * 更新数据模型并重新渲染（数据驱动模式）。
     *
     * 支持两种操作：
     * - 替换整个 dataModel（path="/" 或为空）
     * - 按 path 局部更新（如 "/xyspark/title"）
     *
     * 更新完成后将新模型通过 XYSparkItemModel.copyWith 重新渲染视图。
     */
    override fun updateDataModel(surfaceId: String, data: UpdateDataModelData) {
        FortunaLogger.debug("SparkSurfaceRenderer", "updateDataModel: $surfaceId, path=${data.path}")
        // For a path update, this map is mutated in place. A full replace swaps in a new map, and
        // a non-map value returns early without rendering.
        val current = dataModels.getOrPut(surfaceId) { mutableMapOf() }
        val path = data.path
        if (path.isNullOrEmpty() || path == "/") {
            // 替换整个数据模型
            @Suppress("UNCHECKED_CAST")
            val newData = data.value as? Map<String, Any?> ?: return
            dataModels[surfaceId] = newData.toMutableMap()
        } else {
            // 按 "/" 分隔的 path 局部更新
            putPath(current, path, data.value)
        }
        // 重新渲染
        renderDiff(surfaceId)
    }

    /**
     * The md5 falls back to bundleId and then to an empty string. For example, bundleMd5 = null
     * and bundleId = "b1" gives md5 "b1".
     */
    private fun buildItemModel(surfaceId: String, info: BundleInfo, map: Map<String, Any?>): XYSparkItemModel {
        val templateInfo = XYSparkTemplateInfo(
            name = info.bundleName,
            version = info.bundleVersion ?: "",
            url = info.bundleUrl ?: "",
            md5 = info.bundleMd5 ?: info.bundleId ?: "",
        )
        return XYSparkItemModel(templateInfo, surfaceId, data = toJsonObject(map))
    }

    private fun toJsonObject(map: Map<String, Any?>): JsonObject {
        val element = gson.toJsonTree(map)
        // Any tree that is not an object becomes an empty JsonObject, so the item model always
        // receives object data.
        return if (element != null && element.isJsonObject) element.asJsonObject else JsonObject()
    }

    /**
     * Under the lock, a queued retry keeps pendingFlags set and starts one more render. Otherwise
     * the flag is cleared and the surface becomes idle.
     */
    private fun onDiffRenderFinished(surfaceId: String) {
        // For example, three updates during one render set pendingRetry once, and this produces a
        // single rerender that reads the latest data map.
        val shouldRunAgain = synchronized(lock) {
            val retry = pendingRetry.remove(surfaceId) ?: false
            if (retry) true else { pendingFlags.remove(surfaceId); false }
        }
        if (shouldRunAgain) {
            XYSparkEngine.scope.launch(Dispatchers.Main.immediate) {
                performDiffRender(surfaceId)
            }
        }
    }

    /**
     * Every exit calls onDiffRenderFinished, whether state is missing, the node succeeds or an
     * exception is thrown, so pendingFlags can never stay stuck at true.
     */
    private fun performDiffRender(surfaceId: String) {
        val node = nodes[surfaceId] ?: return onDiffRenderFinished(surfaceId)
        val model = models[surfaceId] ?: return onDiffRenderFinished(surfaceId)
        val map = dataModels[surfaceId] ?: return onDiffRenderFinished(surfaceId)
        // The whole data map is serialised again each time. The stored model changes only when the
        // node reports back.
        val newModel = model.copyWith(data = toJsonObject(map))
        runCatching {
            node.renderWithDiff(newModel, object : XYSparkRenderSuccessCallback {
                override fun onNodeRendered(node: XYSparkNode, success: Boolean) {
                    // newModel is stored whatever value success reports, so the next copyWith
                    // starts from the latest data.
                    models[surfaceId] = newModel
                    onDiffRenderFinished(surfaceId)
                }
            })
        }.onFailure { e ->
            FortunaLogger.warn("SparkSurfaceRenderer", "renderDiff failed for $surfaceId: ${e.message}", e)
            onDiffRenderFinished(surfaceId)
        }
    }

    /**
     * When no render is running, this marks the surface busy and launches one. While a render
     * runs, it only sets pendingRetry, which onDiffRenderFinished picks up.
     */
    private fun renderDiff(surfaceId: String) {
        val shouldRun = synchronized(lock) {
            if (pendingFlags[surfaceId] == true) {
                pendingRetry[surfaceId] = true
                false
            } else {
                pendingFlags[surfaceId] = true
                true
            }
        }
        if (shouldRun) {
            XYSparkEngine.scope.launch(Dispatchers.Main.immediate) {
                performDiffRender(surfaceId)
            }
        }
    }

    /**
     * A null callback only removes the registration; a node that is already rendered keeps the
     * callback it was given.
     */
    fun setTrackCallback(surfaceId: String, callback: XYSparkTrackCallback?) {
        if (callback == null) {
            trackCallbacks.remove(surfaceId)
        } else {
            trackCallbacks[surfaceId] = callback
            // A node that is not rendered yet receives the callback in firstCallback during
            // createSurface.
            nodes[surfaceId]?.setTrackCallback2(callback)
        }
    }

    /** 清除所有状态和资源 */
    override fun release() {
        FortunaLogger.debug("SparkSurfaceRenderer", "release: cancelling all render jobs")
        // Cancelling a job triggers its invokeOnCompletion handler. After clear() that handler
        // finds no matching entry and does nothing.
        jobs.values.forEach { it.cancel() }
        jobs.clear()
        synchronized(lock) {
            pendingFlags.clear()
            pendingRetry.clear()
        }
        nodes.values.forEach { it.runCatching { cleanBizData2() } }
        nodes.clear()
        // 通知占位视图即将释放
        val viewsSnapshot = views.values.toList()
        // The snapshot lets the map be emptied before notifying placeholders; views are not
        // removed from their parents here.
        views.clear()
        viewsSnapshot.forEach { v ->
            (v as? IPlaceholderView)?.notifyDetachOnFailure()
        }
        dataModels.clear()
        models.clear()
        trackCallbacks.clear()
    }

    // ────────────────────────────────────────────────────────────────
    // 辅助工具
    // ────────────────────────────────────────────────────────────────

    /**
     * 按 "/" 分隔的路径（如 "/data/title"）设置嵌套 Map 中的值。
     * 中间层级不存在或不是可变 Map 时会新建。
     */
    @Suppress("UNCHECKED_CAST")
    private fun putPath(map: MutableMap<String, Any?>, path: String, value: Any?) {
        // For example, "/xyspark/title" becomes ["xyspark", "title"]. The loop walks or creates
        // the "xyspark" map, and "title" is set inside it.
        val parts = path.trim('/').split('/')
        if (parts.isEmpty()) return

        var current = map
        for (i in 0 until parts.size - 1) {
            val key = parts[i]
            val child = current[key]
            // A non-map value or a read-only map at an intermediate key is replaced by a new empty
            // mutable map, which discards the old value.
            current = if (child is MutableMap<*, *>) {
                child as MutableMap<String, Any?>
            } else {
                val newMap = mutableMapOf<String, Any?>()
                current[key] = newMap
                newMap
            }
        }
        current[parts.last()] = value
    }

    /**
     * 获取指定 surface 对应的 View 实例。
     */
    fun getView(surfaceId: String): View? {
        return views[surfaceId]
    }

    /**
     * 手动触发 surface 的曝光事件。
     */
    fun notifyExposed(surfaceId: String) {
        // Nothing happens when the surface has no rendered node yet.
        nodes[surfaceId]?.notifyExposed()
    }
}
