/*
 * Renders Kitt DSL templates into FrameLayout-based containers and returns a DslKittRenderHandle
 * that the caller uses for later diff renders. Engines are cached per ActionScope. preRender
 * queues tasks that a looper IdleHandler drains one per idle pass. Each task launches doRender on
 * renderScope and adds the finished handle to a per-template pool. render first takes a handle
 * from the matching pool and runs doRender only on a miss. doRender builds the instance, measures
 * it against the window size and awaits the first render. The engine cache, pools, pending counts
 * and idle queue are plain collections shared by preRender's caller, the idle handler and the Main
 * dispatcher.
 */
package com.qualenex.lib_dsl.template

import android.content.Context
import android.os.Looper
import android.os.MessageQueue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.qualenex.lib_dsl.scope.ActionScope
import com.lorvodex.android.xycanvas.DslRenderer
import com.lorvodex.android.xycanvas.data.JsonValue
import com.lorvodex.android.xycanvas.data.RenderCallbackConfig
import com.lorvodex.android.xycanvas.dslengine.DslInstance
import com.lorvodex.android.xycanvas.dslengine.DslRenderEngine
import com.lorvodex.android.xycanvas.kitt.DslKittContainer
import com.lorvodex.android.xycanvas.render.ComponentTree
import com.lorvodex.utils.core.UIUtil
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

/**
 * Kitt 渲染 SDK 封装层。
 *
 * 面向业务模块提供统一渲染入口，
 * 隔离 SDK 内部类型（DslInstance、DslRenderEngine），业务方零 import。
 *
 * 使用方式：
 * ```
 * val handle = DslKittRenderer.render(
 *     context        = context,
 *     templateId     = "new_creator_task/task_item",
 *     bizData        = bizData,           // 首次渲染数据
 *     widthMode      = WidthMode.MATCH_PARENT,
 *     heightMode     = HeightMode.WRAP_CONTENT,
 * )
 * handle.canvasLayout     // 外层 FrameLayout，addView 到容器即可
 * handle.renderWithDiff(newBizData)  // 后续数据更新（差量渲染）
 * handle.dispose()
 * ```
 */
object DslKittRenderer {

    /** 按 scope 缓存 engine，同一 scope 下的模板共用一个 engine。 */
    private val engines = HashMap<ActionScope, DslRenderEngine>()

    /**
     * 空闲时渲染任务队列，由 [idleHandler] 在主线程空闲时逐条执行。
     */
    private val idleQueue = ArrayDeque<() -> Unit>()

    /**
     * 是否已注册 IdleHandler（避免重复添加）。
     */
    private var idleScheduled = false

    /**
     * 主线程空闲回调：每次主线程无其他任务时取一条队列任务执行。
     */
    private val idleHandler = MessageQueue.IdleHandler {
        // Only one task runs per idle callback, so a long queue is spread over several idle passes
        // instead of blocking one.
        val task = idleQueue.removeFirstOrNull()
        if (task == null) {
            // The flag is cleared before returning false so that the next preRender registers the
            // handler again.
            idleScheduled = false
            false // 返回 false 自动移除 IdleHandler
        } else {
            task()
            // A task only launches a coroutine, so the render itself happens later on Main; keep
            // reflects the queue length, not finished renders.
            val keep = idleQueue.isNotEmpty() // 队列还有任务则保持注册
            if (!keep) idleScheduled = false
            keep
        }
    }

    /**
     * Idle 渲染的协程作用域（SupervisorJob 保证单个任务异常不影响其他任务）。
     */
    private val renderScope = CoroutineScope(
        Dispatchers.Main + SupervisorJob()
    )

    /**
     * 预渲染对象池 — 按 templateId#scope 缓存已渲染好的 [DslKittRenderHandle]。
     *
     * - **预渲染时机**：在 idle 队列中逐条调用 [doRender]，首次完整创建卡片
     *   （获取 engine → createKittRenderInstance → renderKittAwait → 创建 FrameLayout 容器）
     * - **池容量**：[preRender] 调用方通过 `count` 指定本场景期望池容量，入队时按
     *   `count - currentSize` 一次性排够，执行时再按 `poolSize + pendingCount < count` 校验
     * - **渲染方式**：通过主线程 IdleHandler 逐条消费 idle 队列
     * - **命中时**：直接返回 pooled handle；调用方通过 [DslKittRenderHandle.renderWithDiff] 走
     *   增量路径（无需重新 createKittRenderInstance）
     * - **未命中时**：回退到完整流程 [doRender]
     *
     * 用法：
     * ```kotlin
     * // 列表预热：一次性排满
     * DslKittRenderer.preRender(context, templateId, scope, count = 4)
     * // 渲染：命中跳过完整创建，未命中完整创建
     * val handle = DslKittRenderer.render(context, templateId, bizData, scope = scope)
     * ```
     */
    private val pools = HashMap<String, ArrayDeque<DslKittRenderHandle>>()

    /** 对象池的 key：templateId#scope 唯一标识一组可复用的渲染缓存。 */
    private fun keyFor(templateId: String, scope: ActionScope): String {
        // The templateId and the scope name are joined with '#', so scopes that share a name also
        // share a pool.
        return "${templateId}#${scope.name}"
    }

    /** 各池对应的"正在进行中的预渲染任务数"。 */
    private val pendingCounts = HashMap<String, Int>()

    /** 初始容器约束：控制最终 canvas 的宽/高模式。*/
    enum class WidthMode { MATCH_PARENT, WRAP_CONTENT }

    enum class HeightMode { MATCH_PARENT, WRAP_CONTENT }

    /** 获取（或创建）指定 scope 的 engine。*/
    fun obtainEngine(context: Context, hostScope: ActionScope): DslRenderEngine =
        engines.getOrPut(hostScope) {
            // The context given on the first call for a scope builds the engine; later calls for
            // that scope reuse it and ignore their context.
            DslKittEngineConfig.buildEngine(context, DEFAULT_BUNDLE_ID, hostScope)
        }

    /**
     * 空闲预渲染 — 将指定 (templateId, scope) 的待执行项加入主线程 idle 队列。
     *
     * - 单次 `preRender` 调用最多排 `count - 当前池大小` 份（默认 `count=4`），池已满时跳过
     *
     * 完全异步、不阻塞调用方。
     */
    fun preRender(
        activityContext: Context,
        templateId: String,
        hostScope: ActionScope = ActionScope.GLOBAL,
        count: Int = 4,
    ) {
        // Pool fill works in two stages: N tasks are queued now, and each task checks the capacity
        // again when it runs. For example, count=4 with 1 pooled handle queues 3 tasks.
        val poolKey = keyFor(templateId, hostScope)
        val currentPoolSize = pools[poolKey]?.size ?: 0
        val remaining = count - currentPoolSize
        // count of 0 or less, or a pool already at or above count, queues nothing and does not
        // register the idle handler.
        if (remaining <= 0) {
            XHSLog.debugAppLog(TAG, "preRender SKIP(pool full): key=$poolKey size=$currentPoolSize")
            return
        }

        XHSLog.debugAppLog(TAG, "preRender ENQUEUE x$remaining: key=$poolKey currentSize=$currentPoolSize target=$count")

        // The tasks do not count pending renders from earlier preRender calls at enqueue time. The
        // per-task check below catches the overflow when the tasks run.
        repeat(remaining) {
            idleQueue.addLast {
                // 双层闸门：
                // 1) 进入队列时（enqueue）已按 `remaining = count - poolSize` 一次性入队 N 条
                // 2) 消费时再核对一次 `poolSize + pendingCount < count`，避免池子超出目标容量
                val poolSize = pools[poolKey]?.size ?: 0
                val pendingTotal = pendingCounts[poolKey] ?: 0
                // For example, count=4, poolSize=2 and pending=1 gives needCount=1, so this task
                // renders. If it were already pending=2, the task would be skipped.
                val needCount = count - poolSize - pendingTotal
                if (needCount <= 0) {
                    XHSLog.debugAppLog(
                        TAG,
                        "preRender IDLE_SKIP(capacity met): key=$poolKey poolSize=$poolSize pending=$pendingTotal target=$count",
                    )
                    return@addLast
                }

                // The task is counted as pending before launch. Tasks that run before this render
                // finishes therefore see it and do not add one render too many.
                pendingCounts[poolKey] = pendingTotal + 1
                // doRender runs with null bizData, MATCH_PARENT width and WRAP_CONTENT height.
                // Pooled handles therefore hold an empty-data render with these modes.
                renderScope.launch {
                    runCatching {
                        doRender(
                            context = activityContext,
                            templateId = templateId,
                            bizData = null,
                            widthMode = WidthMode.MATCH_PARENT,
                            heightMode = HeightMode.WRAP_CONTENT,
                            scope = hostScope
                        )
                    }.onSuccess { handle ->
                        pendingCounts[poolKey] = (pendingCounts[poolKey] ?: 1) - 1
                        // The pool deque is created lazily, on the first successful pre-render for
                        // this key.
                        pools.getOrPut(poolKey) { ArrayDeque() }.addLast(handle)
                        XHSLog.debugAppLog(TAG, "preRender IDLE_DONE: key=$poolKey poolSize=${pools[poolKey]?.size} pending=${pendingCounts[poolKey]}")
                    }.onFailure {
                        // A failed render, including a null instance or a null first render, only
                        // lowers the pending count and logs. No retry is queued.
                        pendingCounts[poolKey] = (pendingCounts[poolKey] ?: 1) - 1
                        XHSLog.warnAppLogWithThrowable(TAG, "preRender IDLE_FAILED: key=$poolKey pending=${pendingCounts[poolKey]}", it)
                    }
                }
            }
        }

        if (!idleScheduled) {
            idleScheduled = true
            // The handler goes on the calling thread's MessageQueue, so the queued tasks run on
            // that thread's looper.
            Looper.myQueue().addIdleHandler(idleHandler)
        }
    }

    /** 异步渲染入口：优先命中池；未命中则回退到完整 `doRender` 流程。*/
    suspend fun render(
        context: Context,
        templateId: String,
        bizData: String? = null,
        widthMode: WidthMode = WidthMode.MATCH_PARENT,
        heightMode: HeightMode = HeightMode.MATCH_PARENT,
        scope: ActionScope = ActionScope.GLOBAL,
    ): DslKittRenderHandle = withContext(Dispatchers.Main) {
        // The pool is read and mutated on Main because of the enclosing withContext.
        val poolKey = keyFor(templateId, scope)
        // 优先从池中取一个已预渲染的 handle（命中即返回，最快路径）
        val cached = pools[poolKey]?.removeFirstOrNull()
        // On a hit, the caller's bizData, widthMode and heightMode are not applied. The handle
        // carries the pre-render's empty data and modes, so new data has to go through
        // renderWithDiff.
        if (cached != null) {
            XHSLog.debugAppLog(
                TAG,
                "[kitt_debug_] render pool_hit: key=$poolKey handle=${System.identityHashCode(cached)} " +
                    "canvas=${System.identityHashCode(cached.canvasLayout)} canvas.parent=${cached.canvasLayout.parent?.let { "${it::class.simpleName}@${System.identityHashCode(it)}" }}"
            )
            cached
        } else {
            XHSLog.infoAppLog(TAG, "[kitt_debug_] render pool_miss: key=$poolKey bizData=${bizData?.take(30)}")
            // On a miss, the render is built synchronously in this coroutine with the caller's
            // data and modes. The result is not added to any pool.
            doRender(context, templateId, bizData, widthMode, heightMode, scope)
        }
    }

    /** 完整渲染流程：获取 engine → create instance → renderKittAwait → 组装 handle。*/
    private suspend fun doRender(
        context: Context,
        templateId: String,
        bizData: String?,
        widthMode: WidthMode,
        heightMode: HeightMode,
        scope: ActionScope,
    ): DslKittRenderHandle {
        // All steps, including engine lookup and view assembly, run on Main. This keeps view
        // creation and the shared cache on one thread.
        return withContext(Dispatchers.Main) {
            val engine = obtainEngine(context, scope)

            val template = DslTemplateLoader.load(templateId)

            // A null instance becomes an exception. In preRender this is caught by runCatching; in
            // render it propagates to the caller.
            val dslInstance = engine.createKittRenderInstance(
                context,
                template,
            ) ?: throw IllegalStateException(
                "dslInstance is null, templateId=$templateId"
            )

            // Width is always an EXACTLY spec of the window width, whatever widthMode is. For
            // example, a 1080-pixel window gives EXACTLY 1080. widthMode only affects the
            // container's layout params.
            val windowWidth = UIUtil.getWindowWidth(context)
            val widthSpec = View.MeasureSpec.makeMeasureSpec(windowWidth, View.MeasureSpec.EXACTLY)
            // WRAP_CONTENT 时高度不加约束（UNSPECIFIED），MATCH_PARENT 时使用窗口高度
            val windowHeight = UIUtil.getWindowHeight(context)
            // With WRAP_CONTENT, the content measures to its own height. With MATCH_PARENT, it is
            // forced to the full window height.
            val heightSpec = when (heightMode) {
                HeightMode.WRAP_CONTENT ->
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                HeightMode.MATCH_PARENT ->
                    View.MeasureSpec.makeMeasureSpec(windowHeight, View.MeasureSpec.EXACTLY)
            }


            // 组装容器
            val canvasLayout = createContainer(context, widthMode, heightMode)
            // The root view is attached before the first render, so the container already holds
            // the instance when renderKittAwait fills it.
            canvasLayout.addView(dslInstance.rootView)
            XHSLog.debugAppLog(TAG, "[kitt_debug_] doRender canvas_created: templateId=$templateId canvas=${System.identityHashCode(canvasLayout)}")

            // 首次渲染
            XHSLog.debugAppLog(TAG, "[kitt_debug_] doRender renderKittAwait_start: templateId=$templateId canvas=${System.identityHashCode(canvasLayout)}")
            // The awaited result is used only for its null check. A null result aborts the handle
            // creation with an exception.
            engine.renderKittAwait(
                dslInstance,
                parseJson(bizData),
                widthSpec,
                heightSpec,
            ) ?: throw IllegalStateException("renderKittAwait returned null, templateId=$templateId")
            XHSLog.debugAppLog(TAG, "[kitt_debug_] doRender renderKittAwait_done: templateId=$templateId canvas=${System.identityHashCode(canvasLayout)}")

            // The diff lambda captures the engine, the instance and the specs computed here. Every
            // later update reuses the creation-time window measurements.
            DslKittRenderHandle(
                canvasLayout,
                { newBizDataJson ->
                    // 挂起等待 renderKittWithDiff 的完成回调
                    renderKittWithDiffSuspend(
                        engine,
                        dslInstance,
                        widthSpec,
                        heightSpec,
                        newBizDataJson,
                        templateId,
                    )
                },
                {
                    // Dispose only logs. It does not detach canvasLayout and does not touch the
                    // pools or the engine cache.
                    XHSLog.infoAppLog(TAG, "[kitt_debug_] doRender disposed: templateId=$templateId canvas=${System.identityHashCode(canvasLayout)}")
                }
            )
        }
    }

    /**
     * 将 [DslRenderEngine.renderKittWithDiff] 的 callback 版本封装为 suspend，
     * 在成功/失败时都恢复协程，避免调用方一直挂起。
     */
    private suspend fun renderKittWithDiffSuspend(
        engine: DslRenderEngine,
        instance: DslInstance,
        widthSpec: Int,
        heightSpec: Int,
        newBizDataJson: String?,
        templateId: String,
    ) = suspendCancellableCoroutine<Unit> { cont ->
        XHSLog.debugAppLog(TAG, "[kitt_debug_] diff_start: templateId=$templateId data=${newBizDataJson?.take(30)}")
        // callbackOnUI=true：render 完成回调在主线程执行。
        val config = RenderCallbackConfig.Builder()
            .setCallbackOnUI(true)
            .setCallback(object : DslRenderer.RenderCallback {
                // Callbacks arrive on the UI thread because of setCallbackOnUI(true).
                override fun onRenderSuccess(component: ComponentTree<out ViewGroup>) {
                    XHSLog.debugAppLog(TAG, "[kitt_debug_] diff_done: templateId=$templateId contActive=${cont.isActive}")
                    // Success and failure both resume with Unit, so a failed diff is logged but
                    // never thrown to the renderWithDiff caller.
                    cont.resume(Unit)
                }
                override fun onRenderFailure(error: Throwable) {
                    XHSLog.errorAppLogWithThrowable(TAG, "[kitt_debug_] diff_failed: templateId=$templateId contActive=${cont.isActive}", error)
                    cont.resume(Unit)
                }
            }).build()
        // This call only starts the diff. The coroutine stays suspended until one of the two
        // callbacks resumes it.
        engine.renderKittWithDiff(
            instance,
            widthSpec,
            heightSpec,
            parseJson(newBizDataJson),
            config,
        )
    }

    /**
     * null and empty input both map to JsonValue.NULL, and the parser is never called for them.
     * Any other text goes to fromJsonString.
     */
    private fun parseJson(s: String?): JsonValue =
        if (s.isNullOrEmpty()) JsonValue.NULL else JsonValue.fromJsonString(s)

    private fun createContainer(
        context: Context,
        widthMode: WidthMode,
        heightMode: HeightMode,
    ): DslKittContainer {
        val container = DslKittContainer(context)
        // The two modes only map to the container's LayoutParams. The measure specs used for
        // rendering come from doRender.
        val wParam = when (widthMode) {
            WidthMode.MATCH_PARENT -> ViewGroup.LayoutParams.MATCH_PARENT
            WidthMode.WRAP_CONTENT -> ViewGroup.LayoutParams.WRAP_CONTENT
        }
        val hParam = when (heightMode) {
            HeightMode.MATCH_PARENT -> ViewGroup.LayoutParams.MATCH_PARENT
            HeightMode.WRAP_CONTENT -> ViewGroup.LayoutParams.WRAP_CONTENT
        }
        // FrameLayout.LayoutParams is used so the container can be added directly into a
        // FrameLayout host.
        container.layoutParams = FrameLayout.LayoutParams(wParam, hParam)
        return container
    }

    private const val TAG = "dian-DslKittRenderer"
    /**
     * This is the bundle id passed to every engine built by obtainEngine. All scopes share it.
     */
    private const val DEFAULT_BUNDLE_ID = "dots"
}
