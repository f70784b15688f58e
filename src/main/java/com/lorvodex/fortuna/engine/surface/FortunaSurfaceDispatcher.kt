package com.lorvodex.fortuna.engine.surface

import android.view.View
import com.lorvodex.fortuna.engine.pipeline.FortunaRenderPipeline
import com.lorvodex.fortuna.log.FortunaLogger
import com.lorvodex.fortuna.smart.model.CreateSurfaceData
import com.lorvodex.fortuna.smart.model.UpdateDataModelData
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Surface 渲染调度器
 *
 * 根据 surfaceType 选择适配器，
 * 委托 [FortunaRenderPipeline] 统一生命周期，
 * 支持延迟渲染 buffer（两阶段创建未收到渲染数据时的 pending ops）。
 */
class FortunaSurfaceDispatcher(
    private val adapterRegistry: IFortunaAdapterRegistry,
    private val renderPipeline: FortunaRenderPipeline,
    /**
     * prepared 状态超时回调；null 时不上报。
     * @param surfaceId 超时的 surface
     * @param surfaceType type 字段
     * @param droppedCount 超时时清掉的 pending command 数量
     */
    private val onTimeout: ((surfaceId: String, surfaceType: String, droppedCount: Int) -> Unit)?
) {

    /**
     * The class is sealed so the replay when in drainPendingForSurface stays exhaustive.
     */
    sealed class PendingOp {
        data class UpdateDataModel(val data: UpdateDataModelData) : PendingOp()
    }

    /**
     * This is a concurrent map because it is read from the timeout coroutine on
     * Dispatchers.Default.
     */
    private val surfaceTypeMap = ConcurrentHashMap<String, String>()

    /**
     * 两阶段创建中的 prepared 状态集合。锁保护 [preparingSurfaces] + [pendingOps] 一致性。
     */
    private val preparingSurfaces = HashSet<String>()
    /**
     * A plain HashMap is used; every access goes through lock, together with preparingSurfaces.
     */
    private val pendingOps = HashMap<String, MutableList<PendingOp>>()
    private val lock = Any()

    /**
     * per-surface prepared 状态超时 Job（内存泄露防护）。
     *
     * 触发：`createSurface` 两阶段返回占位 View 后启动 [PREPARED_STATE_TIMEOUT_MS] 倒计时；
     * 超时未被 [drainPendingForSurface] 或 [deleteSurface] 替换/取消 → 清理 pending ops + 回调 [onTimeout]。
     */
    private val pendingTimeouts = ConcurrentHashMap<String, Job>()

    /**
     * 调度器内部 CoroutineScope（SupervisorJob — 单个超时任务异常不影响其他）。
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * 按 surfaceType 查找适配器。
     */
    fun findAdapterByType(surfaceType: String): ISurfaceRenderAdapter? {
        return adapterRegistry.findAdapter(surfaceType)
    }

    /**
     * 根据 surfaceId 查找对应的适配器。
     *
     * 通过 surfaceTypeMap 映射到 surfaceType（无映射时为 dsl），再从 Registry 查找适配器。
     * 找不到适配器时返回 null。
     */
    fun findAdapterForSurface(surfaceId: String): ISurfaceRenderAdapter? {
        // Without a setSurfaceType entry, the surface resolves to the dsl adapter.
        val st = surfaceTypeMap[surfaceId] ?: "dsl"
        return adapterRegistry.findAdapter(st) ?: run {
            FortunaLogger.trace(TAG, "No adapter for surfaceType=$st (surfaceId=$surfaceId)")
            null
        }
    }

    /**
     * 获取指定 surfaceId 的 surfaceType，未设置时为 dsl
     */
    fun getSurfaceType(surfaceId: String): String = surfaceTypeMap[surfaceId] ?: "dsl"

    /**
     * 设置 surfaceId 的 surfaceType 映射
     */
    fun setSurfaceType(surfaceId: String, surfaceType: String) {
        surfaceTypeMap[surfaceId] = surfaceType
    }

    /**
     * 创建 surface：根据 surfaceType 选择渲染引擎。
     *
     * 调度器层额外保证：
     * - 异步 terminal 事件到达后，自动 flush 该 surface 的 pending ops
     * - 调用方只需监听主线程回调，不需要关心调度器内部 flush 时机
     */
    suspend fun createSurface(
        surfaceId: String,
        data: CreateSurfaceData,
        onEvent: ((View?, FortunaEventStage, Exception?, Boolean) -> Unit)? = null
    ): View? {
        val surfaceType = data.surfaceType ?: "dsl"
        // 本次调用 terminal 事件是否已触发；用于调度器在独立代码路径（找不到 adapter / 渲染返回 null）
        // 兜底派发 synthetic FAILED，避免调用方无限等待
        val terminalReported = Ref.BooleanRef()
        val adapter = adapterRegistry.findAdapter(surfaceType) ?: run {
            FortunaLogger.trace(TAG, "No adapter for surfaceType=$surfaceType")
            reportFailureOnce(terminalReported, surfaceId, onEvent)
            return null
        }
        FortunaLogger.info("FTrace", "surface.create", "surfaceId" to surfaceId, "type" to surfaceType)
        // 包装：terminal 事件到达时自动 flush pendingOps
        // 同时标记 terminalReported，记录调用方是否已收到至少一次 terminal
        val wrappedAsyncEvent: (View?, FortunaEventStage, Exception?, Boolean) -> Unit = { view, stage, err, isTerminal ->
            if (isTerminal) terminalReported.element = true
            handleAdapterAsyncEvent(surfaceId, view, stage, err, isTerminal, onEvent)
        }
        val view = renderPipeline.executeCreate(surfaceId, data, adapter, wrappedAsyncEvent)
        // A placeholder means two-phase creation. Updates are queued until a terminal event drains
        // them. Any other view, or a terminal already reported, ends the prepared state and replays queued ops now.
        if (view is IPlaceholderView && !terminalReported.element) {
            markPreparing(surfaceId)
        } else {
            drainPendingForSurface(surfaceId)
        }
        // 调度器层兜底：渲染返回 null 时合成 FAILED 事件（若尚未上报 terminal）
        // 使调用方契约对称（无论具体 adapter 实现）
        if (view == null) {
            // This fires only if the adapter has not already reported a terminal event for this
            // call.
            reportFailureOnce(terminalReported, surfaceId, onEvent)
        }
        return view
    }

    /**
     * 若当前 surface 尚未上报 terminal，派发一次 synthetic FAILED 事件。
     */
    private fun reportFailureOnce(
        terminalReported: Ref.BooleanRef,
        surfaceId: String,
        onEvent: ((View?, FortunaEventStage, Exception?, Boolean) -> Unit)?
    ) {
        if (terminalReported.element) return
        terminalReported.element = true
        handleAdapterAsyncEvent(surfaceId, null, FortunaEventStage.FAILED, null, true, onEvent)
    }

    /**
     * 更新数据模型。prepared 状态的 surface 入队，否则直接分发。
     */
    suspend fun updateDataModel(surfaceId: String, data: UpdateDataModelData) {
        if (queueIfPreparing(surfaceId, PendingOp.UpdateDataModel(data))) {
            FortunaLogger.debug(TAG, "updateDataModel queued for preparing surfaceId=$surfaceId")
            return
        }
        val adapter = findAdapterForSurface(surfaceId) ?: return
        FortunaLogger.info(TAG, "updateDataModel: surfaceId=$surfaceId")
        renderPipeline.executeUpdateDataModel(surfaceId, data, adapter)
    }

    /**
     * 删除 surface。
     *
     * 同时清理 prepared 状态、pending ops 与超时 Job（不要泄露）。
     */
    suspend fun deleteSurface(surfaceId: String): View? {
        // Local state is cleared first so a pending timeout or drain cannot replay ops into a
        // surface being deleted.
        discardSurfaceState(surfaceId)
        val adapter = findAdapterForSurface(surfaceId) ?: return null
        // The view is read before executeDelete so it can be returned to the caller.
        val view = adapter.getView(surfaceId)
        FortunaLogger.info("FTrace", "surface.delete", "surfaceId" to surfaceId)
        renderPipeline.executeDelete(surfaceId, adapter)
        surfaceTypeMap.remove(surfaceId)
        return view
    }

    /**
     * 释放所有 surface，清空状态。
     */
    suspend fun releaseAll(): List<String> {
        // The ids are copied first because deleteSurface removes entries from surfaceTypeMap while
        // the loop runs.
        val surfaceIds = surfaceTypeMap.keys.toList()
        synchronized(lock) { preparingSurfaces.clear(); pendingOps.clear() }
        pendingTimeouts.values.forEach { it.cancel() }
        pendingTimeouts.clear()
        // scope 也需要停止，避免后续 timeout 仍会 fire
        scope.cancel()
        surfaceIds.forEach { surfaceId ->
            try { deleteSurface(surfaceId) } catch (e: Throwable) {
                if (e is CancellationException) throw e
                FortunaLogger.trace(TAG, "releaseAll: delete $surfaceId failed: ${e.message}")
            }
        }
        surfaceTypeMap.clear()
        return surfaceIds
    }

    // === 延迟渲染 buffer ===

    fun queueIfPreparing(surfaceId: String, op: PendingOp): Boolean {
        synchronized(lock) {
            // Ops are buffered only while the surface is preparing. false tells the caller to
            // dispatch directly.
            if (!preparingSurfaces.contains(surfaceId)) return false
            pendingOps.getOrPut(surfaceId) { mutableListOf() }.add(op)
            return true
        }
    }

    /**
     * 两阶段创建回写 terminal 事件时，自动 flush 该 surfaceId 的 pending ops → 适配器。
     * 通过 wrappedAsyncEvent 在每次 adapter 异步回调后触发。
     *
     * 线程模型：回调可能从任意线程到达，这里切到主线程（Main.immediate）
     * 依次执行 flush 与用户回调。
     */
    fun handleAdapterAsyncEvent(
        surfaceId: String,
        view: View?,
        stage: FortunaEventStage,
        err: Exception?,
        terminal: Boolean,
        onEvent: ((View?, FortunaEventStage, Exception?, Boolean) -> Unit)?
    ) {
        // Main.immediate runs at once when already on the main thread and posts otherwise. pending
        // ops are drained before onEvent, so the caller's terminal callback sees them applied.
        scope.launch(Dispatchers.Main.immediate) {
            if (terminal) {
                drainPendingForSurface(surfaceId)
            }
            onEvent?.invoke(view, stage, err, terminal)
        }
    }

    fun markPreparing(surfaceId: String) {
        synchronized(lock) { preparingSurfaces.add(surfaceId) }
        // 启动 timeout Job，超时自动清理 pending ops 避免内存泄露
        val job = scope.launch {
            delay(PREPARED_STATE_TIMEOUT_MS)
            // 原子地 remove + get，避免与并发 deleteSurface / drain 竞争
            val droppedCount = synchronized(lock) {
                if (preparingSurfaces.remove(surfaceId)) {
                    pendingOps.remove(surfaceId)?.size ?: 0
                } else 0
            }
            if (droppedCount > 0) {
                FortunaLogger.verbose(
                    "FTrace",
                    "surface.timeout", "surfaceId" to surfaceId,
                    "dropped" to droppedCount,
                    "timeoutMs" to PREPARED_STATE_TIMEOUT_MS
                )
                val type = surfaceTypeMap[surfaceId] ?: "dsl"
                onTimeout?.invoke(surfaceId, type, droppedCount)
                pendingTimeouts.remove(surfaceId)
            }
        }
        // 重复 markPreparing 时替换并取消旧 job
        pendingTimeouts.put(surfaceId, job)?.cancel()
    }

    /**
     * 清理 surface 的所有本地状态（preparing / pendingOps / timeout Job）。
     * 不涉及 adapter 或 surfaceTypeMap 操作——后者由 deleteSurface 自己完成。
     */
    fun discardSurfaceState(surfaceId: String) {
        synchronized(lock) {
            preparingSurfaces.remove(surfaceId)
            pendingOps.remove(surfaceId)
        }
        pendingTimeouts.remove(surfaceId)?.cancel()
    }

    /**
     * 结束该 surface 的 prepared 状态，并把挂起的 pending ops 回放到适配器。
     */
    suspend fun drainPendingForSurface(surfaceId: String) {
        val ops: List<PendingOp>
        synchronized(lock) {
            preparingSurfaces.remove(surfaceId)
            ops = pendingOps.remove(surfaceId) ?: emptyList()
        }
        // flush 时也要取消超时 Job，避免后续无谓 timeout 触发
        pendingTimeouts.remove(surfaceId)?.cancel()
        // Nothing was queued, so no adapter lookup is needed. The timeout has already been
        // cancelled above.
        if (ops.isEmpty()) return
        val adapter = findAdapterForSurface(surfaceId) ?: return
        FortunaLogger.debug(TAG, "drain ${ops.size} pending command(s) for surfaceId=$surfaceId")
        // Ops replay in enqueue order. A failing op is logged and the rest still run. Cancellation
        // is rethrown.
        ops.forEach { op ->
            try {
                when (op) {
                    is PendingOp.UpdateDataModel -> {
                        renderPipeline.executeUpdateDataModel(surfaceId, op.data, adapter)
                    }
                }
            } catch (e: Throwable) {
                // 协程取消必须重新抛出，避免破坏 structured concurrency
                if (e is CancellationException) throw e
                FortunaLogger.trace(TAG, "flush pending op for surfaceId=$surfaceId failed: ${e.message}")
            }
        }
    }

    companion object {
        private const val TAG = "FortunaSurfaceDispatcher"

        /**
         * prepared 状态超时阈值（内存泄露防护）。
         *
         * 超过 [PREPARED_STATE_TIMEOUT_MS] 后自动清理 [preparingSurfaces] + [pendingOps]，
         * 避免无界积累。
         */
        internal const val PREPARED_STATE_TIMEOUT_MS = 60_000L
    }
}
