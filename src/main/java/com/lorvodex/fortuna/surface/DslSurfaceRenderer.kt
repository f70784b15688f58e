/*
 * Turns a surface request into an Android view by loading the DSL template for its bundle and
 * rendering it with the surface's data model through the XYCanvas Kitt engine. createSurface
 * checks the request and tries a local template (memory cache, then engine), which it renders
 * synchronously. On a miss it can return a placeholder wrapper at once and finish in a coroutine
 * that downloads the template, switches to the main thread, renders it and reports through the
 * callback. Per-surface state sits in four concurrent maps keyed by surfaceId (instances, views,
 * data models, download jobs), and a template cache is keyed by bundle name. removeSurface is the
 * shared cleanup for the per-surface maps. updateDataModel edits the stored model and re-renders
 * only surfaces that have a live instance, and release flags the renderer, cancels downloads and
 * drops every recorded view.
 */
package com.lorvodex.fortuna.surface

import android.content.Context
import android.view.View
import com.google.gson.Gson
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.data.JsonValue
import com.lorvodex.android.xycanvas.dslengine.DslInstance
import com.lorvodex.android.xycanvas.dslengine.DslRenderEngine
import com.lorvodex.android.xycanvas.kitt.template.DslTemplateInfo
import com.lorvodex.android.xycanvas.template.DslDownloadCallback
import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.fortuna.engine.FortunaRuntimeError
import com.lorvodex.fortuna.engine.surface.FortunaEventStage
import com.lorvodex.fortuna.engine.surface.IPlaceholderView
import com.lorvodex.fortuna.log.FortunaLogger
import com.lorvodex.fortuna.smart.model.BundleInfo
import com.lorvodex.fortuna.smart.model.CreateSurfaceData
import com.lorvodex.fortuna.smart.model.UpdateDataModelData
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

/**
 * 基于 XYCanvas 的 Surface 渲染器。
 *
 * 实现 [ISurfaceRenderer] 接口，将 Surface 渲染委托给 XYCanvas 引擎：
 * - DSL 模板（Template Kitt）：[DslRenderEngine.createKittRenderInstance] + [DslRenderEngine.renderKittAwait]
 * - 模板加载：优先从内存缓存与 XYCanvas Engine 读取本地模板，未命中时：
 *   - 启用 [IDslTemplateProvider.asyncDownload] 且提供了回调：通过 XYCanvas TemplateManager 从 [BundleInfo.bundleUrl] 异步下载
 *   - 否则直接返回 `null`
 * 等待下载过程中通过 [IDslTemplateProvider.createPlaceholder] 创建加载占位 View，下载完成后替换为真实内容
 *
 * @property context Android 上下文，DSL 引擎初始化需要
 * @property templateProvider DSL 模板默认值与占位 View 提供者，用于创建占位 View
 */
class DslSurfaceRenderer(
    private val context: Context,
    private val templateProvider: IDslTemplateProvider
) : ISurfaceRenderer {

    companion object {}
    /**
     * Serializes data-model maps to JSON text, which is then parsed into the engine's JsonValue
     * for both full renders and diff renders.
     */
    private val gson = Gson()
    private val renderEngine = DslRenderEngine("fortuna", context)

    /** 已渲染的 DSL 实例（surfaceId → DslInstance） */
    private val instances = ConcurrentHashMap<String, DslInstance>()

    /**
     * 已渲染的 View（用于 deleteSurface 时移除旧视图）。
     * 渲染成功后存储实际 View，等待异步下载时存储占位 View（[DslSurfacePlaceholderView]）。
     */
    private val surfaceViews = ConcurrentHashMap<String, View>()

    /** 各 Surface 的 dataModel（surfaceId → dataModel Map） */
    private val dataModels = ConcurrentHashMap<String, MutableMap<String, Any?>>()

    /** 已缓存的 Template 对象（bundleName → Template） */
    private val templates = ConcurrentHashMap<String, Template>()

    /** 异步下载协程作用域（SupervisorJob 确保单个下载失败不影响其他任务） */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /** 正在下载的 surfaceId → Job，用于取消和状态追踪 */
    private val downloadJobs = ConcurrentHashMap<String, Job>()

    /** 渲染器是否已释放，用于异步下载完成后丢弃过期回调 */
    private val released = AtomicBoolean(false)

    /**
     * Returns the rendered view for a local template, the placeholder wrapper when an async
     * download starts, or null. Each early check reports FAILED with its own analytics code when a
     * callback is given. Without a callback, a local miss just returns null, because the async
     * path has nowhere to report its result.
     */
    override fun createSurface(
        surfaceId: String,
        data: CreateSurfaceData,
        callback: ((View?, FortunaEventStage, Exception?, Boolean) -> Unit)?
    ): View? {
        val logger = FortunaLogger
        logger.debug("CanvasSurfaceRenderer", "createSurface: $surfaceId, type=${data.surfaceType}, bundle=${data.bundleInfo?.bundleName},version=${data.bundleInfo?.bundleVersion}, url=${data.bundleInfo?.bundleUrl}, asyncDownload=${templateProvider.asyncDownload}")
        // Checked before anything is stored, so an uninitialized engine leaves no per-surface
        // state behind.
        if (!XYCanvas.hasInitialized()) {
            logger.verbose("CanvasSurfaceRenderer", "XYCanvas not initialized, cannot render DSL surface")
            val error = FortunaRuntimeError.CodecError(
                message = "XYCanvas not initialized, cannot render DSL surface",
                analyticsCode = 5101
            )
            callback?.invoke(null, FortunaEventStage.FAILED, error, true)
            return null
        }

        // 初始化 dataModel 为 mutableMap，供 updateDataModel 后续嵌套路径写入使用
        data.dataModel?.let { dataModels[surfaceId] = it.toMutableMap() }

        /** 校验 bundleInfo 非空，bundleInfo 为 null 时无法定位模板，直接返回失败 */
        val bundleInfo = data.bundleInfo ?: run {
            logger.verbose("CanvasSurfaceRenderer", "createSurface: bundleInfo is null, cannot render $surfaceId")
            val error = FortunaRuntimeError.CodecError(
                message = "bundleInfo is null, cannot render surface $surfaceId",
                analyticsCode = 5201
            )
            callback?.invoke(null, FortunaEventStage.FAILED, error, true)
            return null
        }

        val bundleName = bundleInfo.bundleName
        // The same default is applied again in downloadTemplate, where it becomes the version sent
        // to the template manager.
        val version = bundleInfo.bundleVersion ?: "1.0.0"
        if (bundleName.isEmpty()) {
            logger.verbose("CanvasSurfaceRenderer", "createSurface: bundleName is empty, cannot render $surfaceId")
            val error = FortunaRuntimeError.CodecError(
                message = "bundleName is empty, cannot render surface $surfaceId",
                analyticsCode = 5205
            )
            callback?.invoke(null, FortunaEventStage.FAILED, error, true)
            return null
        }

        // The lookup uses the bundle name alone, so a cached template is used whatever version the
        // server asks for; for example, a cached v1.0.0 still serves a 2.0.0 request.
        val template = findLocalTemplate(bundleName, version)
        if (template != null) {
            // Renders on the caller's thread with the request's original dataModel; renderWithKitt
            // records the instance and root view only on success.
            val view = renderWithKitt(surfaceId, template, data.dataModel)
            // 本地模板命中但首次渲染失败 → 等同终态，触发失败回调
            if (view == null) {
                logger.verbose(
                    "CanvasSurfaceRenderer",
                    "createSurface: local template hit but first render failed for $surfaceId ($bundleName)"
                )
                // Clears the dataModel copy stored above, so the failed surface keeps no state and
                // updateDataModel will ignore this surfaceId.
                removeSurface(surfaceId)
                val error = FortunaRuntimeError.RenderError(
                    message = "First render failed after local template hit: $surfaceId ($bundleName)",
                    analyticsCode = 5207
                )
                callback?.invoke(null, FortunaEventStage.FAILED, error, true)
            }
            // On success the synchronous path returns the view without firing any callback; on
            // failure the caller gets null plus the FAILED callback.
            return view
        }

        // 本地模板未命中：仅在启用 asyncDownload 且提供回调时异步下载
        if (templateProvider.asyncDownload && callback != null) {
            val bundleUrl = bundleInfo.bundleUrl
            // Checked up front so no placeholder or coroutine is created for a download that
            // cannot start; downloadTemplate itself only guards against null.
            if (bundleUrl.isNullOrEmpty()) {
                logger.verbose(
                    "CanvasSurfaceRenderer",
                    "[$bundleName] not found locally and no bundleUrl provided for $surfaceId"
                )
                val error = FortunaRuntimeError.CodecError(
                    message = "Template [$bundleName] not found locally and no bundleUrl provided",
                    analyticsCode = 5206
                )
                callback.invoke(null, FortunaEventStage.FAILED, error, true)
                return null
            }

            // 创建加载占位 View，等待异步下载完成后替换为真实内容
            val placeholderView = templateProvider.createPlaceholder(context, surfaceId, bundleInfo)
                ?: FortunaDefaultDslTemplateProvider().createPlaceholder(context, surfaceId, bundleInfo)
            // Callers hold this wrapper for the whole async lifetime; on success showRealView puts
            // the rendered view into it, and the same wrapper is passed to the callback.
            val wrapper = DslSurfacePlaceholderView(
                context = context,
                placeholder = placeholderView,
                surfaceId = surfaceId,
                provider = templateProvider
            )
            // Recorded so removeSurface and release can find the placeholder and notify it. After
            // a successful render, renderWithKitt overwrites this entry with the Kitt root view,
            // so getSurfaceView then returns the root view rather than the wrapper.
            surfaceViews[surfaceId] = wrapper

            // Runs on Dispatchers.Default inside the renderer's own scope, so release cancels it;
            // only rendering and callbacks move to the main thread.
            val job = scope.launch {
                try {
                    // 异步任务超时控制（防止异步任务卡在中间态，最长 60s）
                    val downloadedTemplate = withTimeout(60_000L) {
                        // After 60 seconds, withTimeout cancels the suspended wait in
                        // downloadTemplate and throws TimeoutCancellationException out of this
                        // block.
                        downloadTemplate(bundleName, bundleInfo)
                    }
                    // withContext checks for cancellation on entry, so a deleteSurface or release
                    // that cancelled the job before this point ends it with CancellationException
                    // and no callback.
                    withContext(Dispatchers.Main) {
                        // 竞态检查：渲染器已释放，丢弃过期回调，避免操作已销毁的 View/回调
                        if (released.get()) {
                            // Covers a release that set the flag while this job was still active;
                            // the failure is still delivered, carrying the release message and
                            // code 5101.
                            notifyAsyncFailure(
                                surfaceId,
                                bundleName,
                                "Renderer released during async download: $surfaceId",
                                5101,
                                callback
                            )
                            return@withContext
                        }
                        if (downloadedTemplate != null) {
                            // Renders with the request's original dataModel, not with the copy
                            // kept in dataModels.
                            val realView = renderWithKitt(surfaceId, downloadedTemplate, data.dataModel)
                            if (realView != null) {
                                wrapper.showRealView(realView)
                                callback(wrapper, FortunaEventStage.SURFACE_CREATED, null, true)
                            } else {
                                notifyAsyncFailure(
                                    surfaceId,
                                    bundleName,
                                    "Render failed after download: $surfaceId",
                                    5207,
                                    callback
                                )
                            }
                        } else {
                            // downloadTemplate returns null both for a failed download and for a
                            // missing template manager, so both cases end up here as code 5202.
                            notifyAsyncFailure(
                                surfaceId,
                                bundleName,
                                "Template download failed: $bundleName",
                                5202,
                                callback
                            )
                        }
                    }
                } catch (e: TimeoutCancellationException) {
                    // 超时：视为失败，给出超时错误码
                    logger.error("CanvasSurfaceRenderer", "[$bundleName] download timeout after 60000ms for $surfaceId", e)
                    // This handler must stay before the CancellationException handler, because
                    // TimeoutCancellationException is a CancellationException and would otherwise
                    // be rethrown with no callback. The outer coroutine is still active here, so
                    // the switch to the main thread can run.
                    withContext(Dispatchers.Main) {
                        notifyAsyncFailure(
                            surfaceId,
                            bundleName,
                            "Template download timeout (60000ms): $bundleName",
                            5204,
                            callback,
                            e
                        )
                    }
                } catch (e: CancellationException) {
                    // 协程被取消（deleteSurface/release），上游主动取消，不触发回调
                    throw e
                } catch (e: Throwable) {
                    // Any other throwable, from the download or from the main-thread block, is
                    // reported as code 5202.
                    logger.error("CanvasSurfaceRenderer", "[$bundleName] async download failed for $surfaceId: ${e.message}", e)
                    withContext(Dispatchers.Main) {
                        notifyAsyncFailure(
                            surfaceId,
                            bundleName,
                            "Async download failed for $bundleName: ${e.message}",
                            5202,
                            callback,
                            e
                        )
                    }
                } finally {
                    // 下载任务最终态：无论正常结束、失败、取消，均从 downloadJobs 中移除本任务自身的记录
                    coroutineContext[Job]?.let { downloadJobs.remove(surfaceId, it) }
                }
            }
            // Stored after launch. The job's finally uses the two-argument remove, so it deletes
            // only this exact job, never a newer job stored for the same surfaceId.
            downloadJobs[surfaceId] = job
            logger.info("CanvasSurfaceRenderer", "[$bundleName] async download started for $surfaceId")
            return wrapper
        }

        // Reached when the template is missing locally and either asyncDownload is off or no
        // callback was given; the callback is not invoked here.
        logger.trace("CanvasSurfaceRenderer", "Failed to load template locally: $bundleName")
        return null
    }

    /**
     * Cancelling the job makes its coroutine rethrow CancellationException, so the callback is not
     * called; removeSurface then notifies a placeholder that is still recorded.
     */
    override fun deleteSurface(surfaceId: String) {
        FortunaLogger.debug("CanvasSurfaceRenderer", "deleteSurface: $surfaceId")
        // 取消等待中的异步下载
        downloadJobs.remove(surfaceId)?.cancel()
        removeSurface(surfaceId)
    }

    /**
     * 清理 Surface 相关资源，被移除的占位 View 会收到 [IPlaceholderView.notifyDetachOnFailure] 通知。
     * 供 [deleteSurface] 和异步下载完成后的内部清理使用。
     *
     * @param surfaceId 目标 Surface 唯一标识
     */
    fun removeSurface(surfaceId: String) {
        // Only one caller can get the view back from the concurrent remove, so each stored
        // placeholder is notified at most once, even if cleanup runs twice.
        val view = surfaceViews.remove(surfaceId)
        dataModels.remove(surfaceId)
        instances.remove(surfaceId)
        (view as? IPlaceholderView)?.notifyDetachOnFailure()
    }

    /**
     * 异步流程失败时清理 Surface 并回调失败。
     * 渲染器已释放时改用释放错误信息与错误码。
     *
     * @param surfaceId 目标 Surface 唯一标识
     * @param bundleName 模板名称（用于日志追踪）
     * @param message 错误信息
     * @param code 错误码
     * @param callback 失败回调
     * @param throwable 失败原因
     */
    private fun notifyAsyncFailure(
        surfaceId: String,
        bundleName: String,
        message: String,
        code: Int,
        callback: (View?, FortunaEventStage, Exception?, Boolean) -> Unit,
        throwable: Throwable? = null
    ) {
        // Read once, so the log, message and code all agree even if release happens during this
        // call.
        val isReleased = released.get()
        if (isReleased) {
            FortunaLogger.verbose(
                "CanvasSurfaceRenderer",
                "[$bundleName] renderer released, skip async callback for $surfaceId"
            )
        }
        // Runs before the callback, so by the time the callback sees FAILED the surface is already
        // removed and the placeholder already notified.
        removeSurface(surfaceId)
        val finalMessage = if (isReleased) "Renderer released during async download: $surfaceId" else message
        // For example, a 5207 render failure after release arrives as 5101 with the release
        // message. Every async failure, render failures included, is wrapped as a CodecError.
        val finalCode = if (isReleased) 5101 else code
        callback(null, FortunaEventStage.FAILED, FortunaRuntimeError.CodecError(finalMessage, throwable, finalCode), true)
    }

    /**
     * 通过 XYCanvas TemplateManager 异步下载远端模板。
     *
     * 使用 suspendCancellableCoroutine 桥接 XYCanvas 的 [DslDownloadCallback] 回调，
     * 协程不再活跃时丢弃下载回调。
     *
     * @param bundleName 模板名称（同时用于日志追踪）
     * @param bundleInfo 下载信息（bundleUrl 必须非空）
     * @return 下载成功返回 [Template]；下载失败、bundleUrl 为空或 templateManager 不可用时返回 null
     */
    private suspend fun downloadTemplate(bundleName: String, bundleInfo: BundleInfo): Template? {
        val bundleUrl = bundleInfo.bundleUrl ?: return null
        val version = bundleInfo.bundleVersion ?: "1.0.0"
        val md5 = bundleInfo.bundleMd5 ?: ""

        // A missing canvas or manager returns null without throwing, and the caller cannot tell
        // that apart from a failed download.
        val canvas = XYCanvas.get()
        val manager = canvas?.getTemplateManager()
        if (manager == null) {
            FortunaLogger.verbose(
                "CanvasSurfaceRenderer",
                "[$bundleName] XYCanvas templateManager is null, cannot download"
            )
            return null
        }

        val templateInfo = DslTemplateInfo(
            name = bundleName,
            version = version,
            url = bundleUrl,
            md5 = md5,
        )

        FortunaLogger.info("CanvasSurfaceRenderer", "[$bundleName] downloading via templateManager, url=$bundleUrl")

        // The manager's callbacks resume this continuation. No cancellation handler is registered,
        // so a timeout or cancel only abandons the wait; nothing here stops the manager's
        // download.
        return suspendCancellableCoroutine { cont ->
            manager.downloadTemplateCompat(
                templateInfo,
                object : DslDownloadCallback() {
                    override fun downloadSuccess(info: DslTemplateInfo, template: Template) {
                        // 协程已取消，丢弃过期回调
                        if (!cont.isActive) return
                        // Cached under the bundle name, replacing any earlier entry, so later
                        // findLocalTemplate calls for this bundle return it without another
                        // download.
                        templates[bundleName] = template
                        FortunaLogger.info("CanvasSurfaceRenderer", "[$bundleName] download success (v${template.version})")
                        // After resume, cont.isActive is false, so a duplicate success or failure
                        // callback returns at the guard instead of resuming twice, which would
                        // throw.
                        cont.resume(template)
                    }

                    override fun downloadFailed(info: DslTemplateInfo, errorCode: Int, errorMsg: String) {
                        // 协程已取消，丢弃过期回调
                        if (!cont.isActive) return
                        FortunaLogger.verbose(
                            "CanvasSurfaceRenderer",
                            "[$bundleName] download failed: code=$errorCode, msg=$errorMsg"
                        )
                        // A failed download resumes with null rather than an exception, so the
                        // caller reports code 5202 from its null branch.
                        cont.resume(null)
                    }
                }
            )
        }
    }


    /**
     * 查找本地模板：先查 [Template] 内存缓存，再通过 [DslRenderEngine.getTemplate] 引擎查找。
     *
     * [serverVersion] 仅用于日志输出。
     *
     * @param bundleName 模板名称（即 bundleName）
     * @param serverVersion 服务端要求的版本号
     * @return 本地模板对象，未找到时返回 null
     */
    private fun findLocalTemplate(bundleName: String, serverVersion: String): Template? {
        templates[bundleName]?.let { cached ->
            FortunaLogger.debug("CanvasSurfaceRenderer", "[$bundleName] hit memory cache (v${cached.version}, server=$serverVersion)")
            return cached
        }

        // Engine hits are copied into the memory cache so later lookups skip the engine.
        val engineTemplate = renderEngine.getTemplate(bundleName)
        if (engineTemplate != null) {
            templates[bundleName] = engineTemplate
            FortunaLogger.debug("CanvasSurfaceRenderer", "[$bundleName] loaded via DslRenderEngine (v${engineTemplate.version}, server=$serverVersion)")
            return engineTemplate
        }

        FortunaLogger.verbose("CanvasSurfaceRenderer", "[$bundleName] template not found locally (server=$serverVersion)")
        return null
    }

    /**
     * 使用 XYCanvas DSL-Kitt 引擎渲染模板为 View。
     *
     * 使用 [DslRenderEngine] 辅助方法完成引擎调用：
     * - [DslRenderEngine.createKittRenderInstance]：创建渲染实例
     * - [DslRenderEngine.renderKittAwait]：同步渲染
     *
     * @param surfaceId Surface 唯一标识
     * @param template 本地模板对象
     * @param dataModel 初始数据模型
     * @return 渲染后的 Android View，失败返回 null
     */
    private fun renderWithKitt(
        surfaceId: String,
        template: Template,
        dataModel: Map<String, Any?>?
    ): View? {
        val logger = FortunaLogger
        logger.debug("CanvasSurfaceRenderer", "renderWithKitt: surfaceId=$surfaceId, template=${template.name}, isKitt=${template.isKitt()}")
        // Any failure inside, including a null instance, yields null, so callers treat all render
        // problems the same way.
        return try {
            val instance = renderEngine.createKittRenderInstance(context, template)
                ?: run {
                    logger.trace("CanvasSurfaceRenderer", "createKittRenderInstance returned null for $surfaceId")
                    // This return exits renderWithKitt itself, not just the run block, so nothing
                    // is stored.
                    return null
                }
            val rootView = instance.rootView

            // Map to JSON via Gson, then to JsonValue; for example, mapOf("title" to "Hi") becomes
            // {"title":"Hi"}, and a null model renders with JsonValue.NULL.
            val dataJson = if (dataModel != null) {
                JsonValue.fromJsonString(gson.toJson(dataModel))
            } else {
                JsonValue.NULL
            }

            // Runs on the caller's thread: the thread that called createSurface for a local hit,
            // or Dispatchers.Main on the async path.
            renderEngine.renderKittAwait(
                dslInstance = instance,
                jsonValue = dataJson,
                widthMeasureSpec = -1,
                heightMeasureSpec = -1
            )

            // Stored only after rendering returned without throwing, so a failed render leaves no
            // instance for updateDataModel to diff against.
            instances[surfaceId] = instance
            surfaceViews[surfaceId] = rootView

            logger.info("CanvasSurfaceRenderer", "Kitt render success for $surfaceId")

            rootView
        } catch (e: CancellationException) {
            // Rethrown so that cancellation is not turned into a null result reported as a render
            // failure.
            throw e
        } catch (e: Throwable) {
            logger.error("CanvasSurfaceRenderer", "renderWithKitt failed: ${e.message}", e)
            null
        }
    }

    /**
     * 按路径将值写入嵌套 Map，中间路径不存在时自动创建为 LinkedHashMap。
     *
     * `/` 为层级分隔符。
     *
     * 如：putNestedValue(map, "/ui/titleList", list)
     * 等效于 map["ui"]["titleList"] = list
     * 路径中间不存在时自动创建为 MutableMap。
     *
     * @param map 目标 Map
     * @param path 层级路径（如 "/ui/titleList"）
     * @param value 要写入的值
     */
    private fun putNestedValue(map: MutableMap<String, Any?>, path: String, value: Any?) {
        // For example, "/ui/titleList" is trimmed to "ui/titleList" and split into ["ui",
        // "titleList"]; leading and trailing slashes are dropped.
        val keys = path.trim('/').split('/')
        if (keys.isEmpty()) return
        // 遍历到倒数第二层，中间不存在则自动创建
        var current: MutableMap<String, Any?> = map
        // With a single key this loop does nothing, and the value is written straight into map.
        for (i in 0 until keys.size - 1) {
            val key = keys[i]
            val next = current[key]
            // A non-map intermediate value is replaced; for example, {"ui": "x"} with path "/ui/t"
            // becomes {"ui": {"t": value}} and loses "x".
            current = if (next is MutableMap<*, *>) {
                @Suppress("UNCHECKED_CAST")
                next as MutableMap<String, Any?>
            } else {
                val newMap = LinkedHashMap<String, Any?>()
                // The new map is linked into its parent before descending, so the final write
                // lands inside the original tree.
                current[key] = newMap
                newMap
            }
        }
        // 写入最后一层
        current[keys.last()] = value
    }

    /**
     * 获取指定 Surface 当前记录的 [android.view.View]。
     *
     * 等待异步下载时为占位 View（[DslSurfacePlaceholderView]），渲染成功后为实际 DSL 视图；
     * 不存在时返回 null。
     *
     * @param surfaceId 目标 Surface 标识
     */
    fun getSurfaceView(surfaceId: String): View? = surfaceViews[surfaceId]

    /**
     * Sets the flag before cancelling so a job that reaches its main-thread block without seeing
     * cancellation still takes the released branch. Once cancelled, the scope stays cancelled, so
     * coroutines launched from later createSurface calls never run their body.
     */
    override fun release() {
        FortunaLogger.debug("CanvasSurfaceRenderer", "release: cancelling all pending downloads")
        // 标记渲染器已释放，使异步下载回调中的竞态检查生效
        released.set(true)
        scope.cancel()
        // 清理下载任务记录
        downloadJobs.clear()

        // 通知所有占位 View 已失效
        val views = surfaceViews.values.toList()
        // The views are copied before the map is cleared so each one can still be notified;
        // instances, dataModels and the template cache are left as they are.
        surfaceViews.clear()
        for (view in views) {
            (view as? IPlaceholderView)?.notifyDetachOnFailure()
        }
    }

    /**
     * Applies one path write to the stored model and then re-renders with renderKittWithDiff; a
     * failure in that render is thrown as a RenderError.
     */
    override fun updateDataModel(
        surfaceId: String,
        data: UpdateDataModelData
    ) {
        val logger = FortunaLogger
        logger.debug("CanvasSurfaceRenderer", "updateDataModel: $surfaceId, path=${data.path}")

        // Surfaces created without a dataModel, or already removed, have no entry, so their
        // updates are dropped silently.
        val model = dataModels[surfaceId] ?: return

        // 按路径写入数据模型（/ 为层级分隔符，中间路径不存在时自动创建）
        val path = data.path
        // A null, empty or "/" path replaces the whole model; a value that is not a Map returns
        // without changing or re-rendering anything.
        if (path.isNullOrEmpty() || path == "/") {
            @Suppress("UNCHECKED_CAST")
            val newModel = data.value as? Map<String, Any?> ?: return
            // Stores a fresh copy, so the model fetched above is no longer the stored one.
            dataModels[surfaceId] = newModel.toMutableMap()
        } else {
            // Writes in place into the stored map fetched above, so no reassignment is needed.
            putNestedValue(model, path, data.value)
        }

        // 触发 Kitt 重新渲染
        val instance = instances[surfaceId]
        // There is no instance while a download is pending or after a failed render, so in those
        // cases the model changes but nothing is re-rendered.
        if (instance != null) {
            try {
                // Re-read because the root-path branch may have swapped in a new map object.
                val currentModel = dataModels[surfaceId] ?: return
                val dataJson = JsonValue.fromJsonString(gson.toJson(currentModel))

                renderEngine.renderKittWithDiff(instance, widthMeasureSpec = -1, heightMeasureSpec = -1, value = dataJson)

                logger.debug("CanvasSurfaceRenderer", "updateDataModel renderKittWithDiff success for $surfaceId")
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                logger.error("CanvasSurfaceRenderer", "updateDataModel renderKittWithDiff failed: ${e.message}", e)
                // The model write above is not undone, so the next successful update will render
                // it as well.
                throw FortunaRuntimeError.RenderError("renderKittWithDiff failed: ${e.message}", e, 5203)
            }
        }
    }
}
