/*
 * Renders template-backed cards into a host container by running an asynchronous DSL render in a
 * main-thread coroutine, keeping at most one stored render handle and one in-flight job per
 * adapter. renderCard compares the requested template name with pendingTemplateId. A match only
 * stores the new data and rebinds an existing handle; a different template disposes the old job
 * and handle and calls startRender. startRender records the target template before launching, so a
 * result that arrives after cancellation, reset or a newer request is disposed or ignored instead
 * of attached. Each bind wraps the raw data and business context into one JSON document via
 * mergeContextIntoRenderData, and prepareCard only downloads the template ahead of time.
 */
package com.qualenex.lib_dynamic_card.engine

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.qualenex.lib_dsl.scope.ActionScope
import com.qualenex.lib_dsl.template.DslKittRenderHandle
import com.qualenex.lib_dsl.template.DslKittRenderer
import com.qualenex.lib_dsl.template.DslTemplateDownloader
import com.qualenex.lib_dynamic_card.spec.BizContext
import com.qualenex.lib_dynamic_card.spec.CardPositionContext
import com.qualenex.lib_dynamic_card.spec.CardTypeData
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 基于 DSL 模板的引擎实现。
 *
 * 职责：
 *  - 对 [CardTypeData.Dsl] 异步执行 DslKittRenderer.render 渲染模板；
 *  - 同模板重复 render 时复用已有 handle，仅 rebind 数据；
 *  - prepareCard 仅触发模板下载；
 *  - 渲染失败且 [errorCallback] 已设置时回调，由外部决策展示错误视图或做其他处理。
 */
open class DslCardEngineAdapter(
    /** 透传给 [DslKittRenderer.render] 的 ActionScope */
    private val hostScope: ActionScope = ActionScope.GLOBAL,
    /** 渲染失败回调：(context, message)，由外部决策展示错误 View */
    private val errorCallback: ((Context, String) -> Unit)? = null
) : IRenderEngineAdapter {

    companion object {
        private const val TAG = "dian-DslCardEngineAdapter"
    }

    // -------------------------------------------------------------------------
    // 状态
    // -------------------------------------------------------------------------

    /** 渲染目标 templateId：用于判断同模板 rebind 与渲染结果是否过期（含飞行中状态）。 */
    private var pendingTemplateId: String? = null

    /** 当前绑定的渲染数据（rebind 时替换） */
    private var renderData: String? = null

    /** 当前绑定的业务上下文 */
    private var bizContext: BizContext? = null

    /** 卡片位置上下文 */
    private var cardPostionContext: CardPositionContext? = null

    /** 当前持有的渲染句柄（dispose 时需同步释放） */
    private var renderHandle: DslKittRenderHandle? = null

    /**
     * 当前飞行中的渲染 Job（null 表示无飞行中任务）。
     *
     * 并发语义：
     * - [startRender] 接受最新请求，取消旧 Job，创建新 Job；
     * - [reset] 只清空 pendingTemplateId，不取消 Job；
     * - [disposeHandle] 取消 Job 并释放 handle。
     */
    private var renderJob: Job? = null

    /** 渲染协程作用域（主线程），SupervisorJob 保证单个渲染失败不影响同级 Job */
    private val renderScope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())

    // -------------------------------------------------------------------------
    // IRenderEngineAdapter 实现
    // -------------------------------------------------------------------------

    override fun renderCard(
        container: ViewGroup,
        typeData: CardTypeData,
        renderData: String?,
        lifecycle: Lifecycle,
        bizContext: BizContext?,
        cardPositionContext: CardPositionContext?,
        onRenderStart: (() -> Unit)?,
        onRenderReady: (() -> Unit)?,
        onRenderFailure: (() -> Unit)?
    ) {
        // Only Dsl type data carries template info. Any other type is reported through
        // onRenderFailure without touching state, so pendingTemplateId and any existing handle
        // stay as they were.
        if (typeData !is CardTypeData.Dsl) {
            XHSLog.warnAppLog(TAG, "render: typeData 非 Dsl（${typeData::class.simpleName}），展示 PlainTextCard")
            onRenderFailure?.invoke()
            return
        }
        val templateInfo = typeData.templateInfo
        val targetTemplateId = templateInfo.templateName
        // pendingTemplateId is set as soon as a render starts, so a match covers both a finished
        // render and one still in flight. It starts as null and reset sets it back to null, so the
        // first call after construction or reset always takes the cross-template path.
        val isSameTemplate = targetTemplateId == pendingTemplateId
        if (isSameTemplate) {
            // 同 templateId：无论 renderHandle 是否就绪，都更新 renderData / bizContext / cardPositionContext，
            // 确保渲染完成后 startRender 的 rebind_after_ready 能拿到最新数据，避免错过数据更新。
            this.renderData = renderData
            this.bizContext = bizContext
            this.cardPostionContext = cardPositionContext

            // Copying the field into a local means the null check and the rebind use the same
            // handle.
            val handle = renderHandle
            if (handle != null) {
                XHSLog.debugAppLog(
                    TAG,
                    "[easonisfan_] render same_rebind: templateId=$targetTemplateId" +
                    " handle=${System.identityHashCode(handle)}" +
                    " canvas=${System.identityHashCode(handle.canvasLayout)}" +
                    " canvas.parent=${handle.canvasLayout.parent?.let { "${it::class.simpleName}@${System.identityHashCode(it)}" } ?: "null"}"
                )
                // A rebind reuses the handle's existing canvas, so no view is added to or removed
                // from the container on this path.
                val rebindData = mergeContextIntoRenderData(this.renderData, this.bizContext, this.cardPostionContext)
                handle.rebind(rebindData)
                onCanvasBound(handle.canvasLayout, targetTemplateId)
            } else {
                XHSLog.debugAppLog(TAG, "[easonisfan_] render same_flying: templateId=$targetTemplateId 渲染飞行中，更新 pending 状态")
            }
            // 同模板路径不调 onRenderStart / onRenderReady
            return
        }
        // 跨模板：取消飞行中 Job + 释放旧句柄
        XHSLog.infoAppLog(
            TAG,
            "[easonisfan_] render cross_template: oldTemplateId=$pendingTemplateId" +
            " newTemplateId=$targetTemplateId" +
            " oldHandle=${renderHandle?.let { System.identityHashCode(it) } ?: "null"}"
        )
        // The data fields are stored before startRender because the launched coroutine reads them
        // from these fields, not from parameters.
        this.renderData = renderData
        this.bizContext = bizContext
        this.cardPostionContext = cardPositionContext
        // Cancelling first makes a still-running older render see isActive as false and drop its
        // own result. The old handle is disposed here rather than reused because it belongs to
        // another template.
        disposeHandle()
        startRender(container, targetTemplateId, lifecycle, onRenderStart, onRenderReady, onRenderFailure)
    }

    /**
     * 预渲染阶段仅触发模板下载，不创建渲染行为。
     */
    override fun prepareCard(
        typeData: CardTypeData,
        onReady: () -> Unit,
        onFailure: (() -> Unit)?
    ) {
        if (typeData !is CardTypeData.Dsl) {
            // Non-DSL cards have nothing to download, so readiness is reported synchronously on
            // the calling thread, unlike the posted callbacks below.
            onReady()
            return
        }
        val templateInfo = typeData.templateInfo
        XHSLog.infoAppLog(TAG, "prepareRetry: 触发下载，templateId=${templateInfo.templateName} url=${templateInfo.url}")
        // 回调统一切回主线程
        val mainHandler = Handler(Looper.getMainLooper())
        // Only the download is triggered. No handle is created and no adapter state changes, so a
        // later renderCard still goes through the normal flow.
        DslTemplateDownloader.download(
            templateInfo.templateName,
            templateInfo.versionCode,
            templateInfo.url,
            templateInfo.md5,
            {
                XHSLog.infoAppLog(TAG, "prepareRetry: 下载成功，templateId=${templateInfo.templateName}")
                mainHandler.post(onReady)
            },
            { errorMsg ->
                XHSLog.warnAppLog(TAG, "prepareRetry: 下载失败，templateId=${templateInfo.templateName}, error=$errorMsg")
                // A null onFailure still posts a message, which then does nothing.
                mainHandler.post { onFailure?.invoke() }
            }
        )
    }

    /**
     * canvas 绑定（或重绑）数据后的钩子，当前为空实现。
     */
    private fun onCanvasBound(canvas: View, templateId: String) {
    }

    override fun reset() {
        XHSLog.infoAppLog(TAG, "reset: 清空 pendingTemplateId，强制下次 render 走首次渲染流程")
        // The in-flight job is left running. Its templateId no longer matches the null pending
        // value, so its result is disposed or ignored when it arrives. An existing handle stays
        // until the next call, which takes the cross-template path and disposes it.
        pendingTemplateId = null
    }

    // -------------------------------------------------------------------------
    // 自有方法
    // -------------------------------------------------------------------------

    /**
     * 取消飞行中的渲染 Job，并释放已创建的 [DslKittRenderHandle]。
     */
    private fun disposeHandle() {
        XHSLog.infoAppLog(
            TAG,
            "[easonisfan_] disposeHandle: pendingTemplateId=$pendingTemplateId" +
            " job=${renderJob?.let { j -> if (j.isActive) "active" else "done/cancelled" } ?: "null"}" +
            " handle=${renderHandle?.let { System.identityHashCode(it) } ?: "null"}" +
            " canvas=${renderHandle?.let { System.identityHashCode(it.canvasLayout) } ?: "null"}" +
            " canvas.parent=${renderHandle?.canvasLayout?.parent?.let { "${it::class.simpleName}@${System.identityHashCode(it)}" } ?: "null"}"
        )
        // Cancelling does not by itself stop a render that has already started. The coroutine's
        // isActive checks make it discard whatever result it later produces.
        renderJob?.cancel()
        renderJob = null
        // After this, a same-template call finds no handle and only stores data until a new render
        // completes.
        renderHandle?.dispose()
        renderHandle = null
    }

    /**
     * 将 biz_context 合并进 renderData：原始数据放在 render_data 下，
     * 业务上下文放在 biz_context 下，并带上 position / is_first / is_last。
     * 合并失败时回退为原始 renderData，不阻断渲染正常进行。
     */
    private fun mergeContextIntoRenderData(
        renderData: String?,
        bizContext: BizContext?,
        cardPositionContext: CardPositionContext?
    ): String? = runCatching {
        // For renderData {"a":1} and a position context of 2, not first, last, the result is
        // {"render_data":{"a":1},"biz_context":...}. Here biz_context holds the fields from
        // bizContext plus position 2, is_first false and is_last true.
        val merged = JsonObject()
        val baseJson = renderData?.let {
            // Malformed JSON makes the parse throw, and runCatching turns that into a fallback to
            // the unmodified renderData string. A null renderData gives an empty render_data
            // object.
            val element = JsonParser().parse(it)
            // Valid JSON that is not an object, such as an array or a bare number, is replaced by
            // an empty object. That data is dropped rather than failing the merge.
            if (element.isJsonObject) element.asJsonObject else JsonObject()
        } ?: JsonObject()
        merged.add("render_data", baseJson)
        // With no bizContext, the position fields still go into a fresh object. With neither
        // context, biz_context is an empty object.
        val contextJson = bizContext?.toContextJsonObject() ?: JsonObject()
        if (cardPositionContext != null) {
            contextJson.addProperty("position", cardPositionContext.position)
            contextJson.addProperty("is_first", cardPositionContext.isFirst)
            contextJson.addProperty("is_last", cardPositionContext.isLast)
        }
        merged.add("biz_context", contextJson)
        merged.toString()
    }.onFailure { e ->
        XHSLog.warnAppLogWithThrowable(TAG, "mergeContextIntoRenderData: 合并失败，降级使用原始 renderData", e)
    }.getOrDefault(renderData)

    /**
     * Records the target template, reports start, cancels any previous job and launches a new
     * render on the main dispatcher. A result is attached or reported only while its job is still
     * active and its template still equals pendingTemplateId.
     */
    private fun startRender(
        container: ViewGroup,
        templateId: String,
        lifecycle: Lifecycle,
        onRenderStart: (() -> Unit)?,
        onRenderReady: (() -> Unit)?,
        onRenderFailure: (() -> Unit)?
    ) {
        // This is set before launching for two reasons. Same-template calls made while the render
        // is in flight update the stored data instead of starting another render, and the result
        // checks below can detect staleness.
        this.pendingTemplateId = templateId
        onRenderStart?.invoke()
        val prevJob = renderJob
        XHSLog.infoAppLog(
            TAG,
            "[easonisfan_] startRender: templateId=$templateId container=${System.identityHashCode(container)}" +
            " prevJob=${prevJob?.let { j -> if (j.isActive) "active" else "done/cancelled" } ?: "null"}"
        )
        // 取消旧 Job（renderHandle 仍有效时通过 rebind 处理；此处仅处理首次 / 跨模板场景）
        prevJob?.cancel()
        renderJob = renderScope.launch {
            val result = runCatching {
                val context = container.context
                // The fields are read when the coroutine body runs, so the initial render uses the
                // data current at that moment.
                val rebindData = mergeContextIntoRenderData(renderData, bizContext, cardPostionContext)
                DslKittRenderer.render(
                    context,
                    templateId,
                    rebindData,
                    DslKittRenderer.WidthMode.MATCH_PARENT,
                    DslKittRenderer.HeightMode.WRAP_CONTENT,
                    hostScope
                )
            }
            // runCatching also captures a CancellationException thrown by a cancelled render. That
            // exception then lands in onFailure and is dropped by the isActive check.
            result.fold(
                onSuccess = { handle ->
                    // Job 已被取消或 pendingTemplateId 已变，
                    // 丢弃本次结果避免覆盖新渲染内容或将旧 View 挂到容器。
                    if (!isActive) {
                        XHSLog.warnAppLog(
                            TAG,
                            "[easonisfan_] onSuccess SKIP(cancelled): templateId=$templateId" +
                            " handle=${System.identityHashCode(handle)}"
                        )
                        // The discarded handle was never stored in renderHandle, so it has to be
                        // disposed here; nothing else would release it.
                        handle.dispose()
                        return@fold
                    }
                    if (templateId != pendingTemplateId) {
                        XHSLog.warnAppLog(
                            TAG,
                            "[easonisfan_] onSuccess SKIP(stale): templateId=$templateId" +
                            " pendingTemplateId=$pendingTemplateId handle=${System.identityHashCode(handle)}"
                        )
                        // For example, render A starts and then reset runs, so pendingTemplateId
                        // is null. A's result is disposed here even though its job was never
                        // cancelled.
                        handle.dispose()
                        return@fold
                    }
                    XHSLog.infoAppLog(
                        TAG,
                        "[easonisfan_] onSuccess: templateId=$templateId" +
                        " handle=${System.identityHashCode(handle)}" +
                        " canvas=${System.identityHashCode(handle.canvasLayout)}" +
                        " container=${System.identityHashCode(container)}"
                    )
                    renderHandle = handle
                    if (handle.canvasLayout.parent == null) {
                        // ViewGroup.addView throws if the view already has a parent, so the canvas
                        // is attached only when it is detached.
                        container.addView(handle.canvasLayout)
                        XHSLog.infoAppLog(
                            TAG,
                            "[easonisfan_] onSuccess addView: canvas=${System.identityHashCode(handle.canvasLayout)}" +
                            " → container=${System.identityHashCode(container)} templateId=$templateId"
                        )
                    } else {
                        XHSLog.warnAppLog(
                            TAG,
                            "[easonisfan_] onSuccess addView SKIP(has parent): canvas=${System.identityHashCode(handle.canvasLayout)}" +
                            " templateId=$templateId"
                        )
                    }
                    // 渲染完成后用最新数据无条件 rebind 一次，避免渲染期间的数据更新丢失。
                    val rebindData = mergeContextIntoRenderData(renderData, bizContext, cardPostionContext)
                    XHSLog.infoAppLog(
                        TAG,
                        "[easonisfan_] rebind_after_ready: templateId=$templateId" +
                        " handle=${System.identityHashCode(handle)}" +
                        " rebindData=${rebindData?.take(30)}"
                    )
                    handle.rebind(rebindData)
                    onCanvasBound(handle.canvasLayout, templateId)
                    onRenderReady?.invoke()
                },
                onFailure = { e ->
                    // Job 已被取消 / pendingTemplateId 已变，丢弃失败状态。
                    if (!isActive) {
                        // A cancelled job means a newer request or disposeHandle has taken over,
                        // so neither errorCallback nor onRenderFailure fires.
                        XHSLog.debugAppLog(TAG, "[easonisfan_] onFailure SKIP(cancelled): templateId=$templateId")
                        return@fold
                    }
                    if (templateId != pendingTemplateId) {
                        // A failure for a template that is no longer pending is dropped, so an
                        // outdated error does not replace the newer card's state.
                        XHSLog.warnAppLog(TAG, "[easonisfan_] onFailure SKIP(stale): templateId=$templateId")
                        return@fold
                    }
                    XHSLog.errorAppLogWithThrowable(TAG, "[easonisfan_] onFailure: templateId=$templateId", e)
                    val errorMsg = container.context.getString(com.qualenex.lib_dynamic_card.R.string.str_dynamic_card_load_failed)
                    // 通知外部渲染失败，由外部决策展示错误 View
                    errorCallback?.invoke(container.context, errorMsg)
                    onRenderFailure?.invoke()
                }
            )
        }
    }
}
