/*
 * Runs one session's lifecycle by wiring the task runners, tool, adapter, interceptor and consent
 * registries, and the transport to a shared state machine and lifecycle pipeline. Construction
 * hooks into the lifecycle pipeline, then installs device inference and analytics. start moves the
 * session from IDLE to RUNNING on the task pipeline, starts every runner and sends any initial
 * intent. Tool activity raises and lowers a counter that switches the state between RUNNING and
 * WAITING_TOOL and arms a timeout that fails the session, while resetState, resetForNextRound and
 * notifyError close or reopen rounds. stop and stopAndAwait race on one flag, and the winner runs
 * an ordered teardown that releases every waiter at the end.
 */
package com.lorvodex.fortuna.engine

import android.os.Looper
import com.lorvodex.fortuna.FortunaAgentic
import com.lorvodex.fortuna.FortunaToolCallExecutionMode
import com.lorvodex.fortuna.analytics.FortunaAnalyticsInterceptor
import com.lorvodex.fortuna.analytics.FortunaAnalyticsLifecycleObserver
import com.lorvodex.fortuna.analytics.FortunaAnalyticsTransportObserver
import com.lorvodex.fortuna.analytics.FortunaMessageAnalyticsInterceptor
import com.lorvodex.fortuna.analytics.FortunaSessionTimelineAccumulator
import com.lorvodex.fortuna.di.DeviceInferenceManager
import com.lorvodex.fortuna.di.DiInferToolExecutor
import com.lorvodex.fortuna.di.ModelConfig
import com.lorvodex.fortuna.engine.auth.consent.IConsentInteraction
import com.lorvodex.fortuna.engine.auth.consent.SessionConsentInteractionRegistry
import com.lorvodex.fortuna.engine.command.CustomCommandHandlerAdapter
import com.lorvodex.fortuna.engine.command.FortunaCommandRouter
import com.lorvodex.fortuna.engine.command.IFortunaCustomCommandHandler
import com.lorvodex.fortuna.engine.interceptor.FortunaPipelineType
import com.lorvodex.fortuna.engine.interceptor.IFortunaInterceptor
import com.lorvodex.fortuna.engine.interceptor.SessionInterceptorRegistry
import com.lorvodex.fortuna.engine.lifecycle.FortunaSessionLifecyclePipeline
import com.lorvodex.fortuna.engine.lifecycle.RuntimeEventInterceptor
import com.lorvodex.fortuna.engine.lifecycle.IFortunaLifecycleObserver
import com.lorvodex.fortuna.engine.pipeline.FortunaEngineMode
import com.lorvodex.fortuna.engine.pipeline.IFortunaEngineTaskPipeline
import com.lorvodex.fortuna.engine.surface.FortunaEventStage
import com.lorvodex.fortuna.engine.surface.FortunaRuntimeEvent
import com.lorvodex.fortuna.engine.surface.FortunaSurfaceDispatcher
import com.lorvodex.fortuna.engine.surface.IFortunaAdapterRegistry
import com.lorvodex.fortuna.engine.surface.ISurfaceRenderAdapter
import com.lorvodex.fortuna.engine.task.FortunaLoopbackTaskRunner
import com.lorvodex.fortuna.engine.task.FortunaTaskRunnerRole
import com.lorvodex.fortuna.engine.task.IFortunaTaskRunner
import com.lorvodex.fortuna.engine.tool.IToolExecutor
import com.lorvodex.fortuna.engine.tool.SessionToolRegistry
import com.lorvodex.fortuna.engine.tool.ToolExecResult
import com.lorvodex.fortuna.log.FortunaLogger
import com.lorvodex.fortuna.log.FortunaTraceScope
import com.lorvodex.fortuna.smart.IFortunaPayloadDecoder
import com.lorvodex.fortuna.smart.IFortunaPayloadPreprocessor
import com.lorvodex.fortuna.transport.IFortunaTransportObserver
import com.lorvodex.fortuna.transport.TransportService
import java.lang.ref.WeakReference
import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject

/**
 * 聊天生命周期引擎。
 *
 * 聚合 Task Runner / Tool / Lifecycle / Interceptor 插件，
 * 与 Task Runner 双向交互。
 *
 * 停止方式：
 * ```
 * engine.stopAndAwait(timeoutMs)  // 挂起到清理完成
 * // 或
 * engine.stop()                   // fire-and-forget
 * ```
 */
open class FortunaRuntimeEngine(
    override val session: FortunaSession,
    private val commandRouter: FortunaCommandRouter,
    val lifecyclePipeline: FortunaSessionLifecyclePipeline,
    val taskPipeline: IFortunaEngineTaskPipeline,
    private val toolRegistry: SessionToolRegistry,
    private val adapterRegistry: IFortunaAdapterRegistry,
    private val interceptorRegistry: SessionInterceptorRegistry,
    private val consentRegistry: SessionConsentInteractionRegistry,
    private val runners: List<IFortunaTaskRunner> = emptyList(),
    /** TransportService：Payload 解码 / 预处理的入口。 */
    private val transportService: TransportService? = null,
    /** Surface Dispatcher：stop 时释放所有 surface。 */
    private val surfaceDispatcher: FortunaSurfaceDispatcher? = null,
    /** 动态 adapter registry 注册的 adapter 列表，引擎销毁时统一 release。 */
    initialAdapters: List<ISurfaceRenderAdapter> = emptyList(),
    override val toolCallExecutionMode: FortunaToolCallExecutionMode = FortunaToolCallExecutionMode.SERIAL,
    private val defaultTimeoutMs: Long = 60000L,
    private val waitingToolTimeoutMs: Long = 300000L,
    /** 设备端模型配置列表。 */
    private val deviceModels: List<ModelConfig> = emptyList(),
    /** Transport 类型标签（用于 Analytics 上报）。 */
    private val transportType: String = ""
) : IFortunaRuntimeEngine, IFortunaEngineInternal {

    /**
     * Holds forwardEvent, which is installed as the pipeline's runtime event interceptor and also
     * wraps the runner failure events, so every event passes through unchanged.
     */
    companion object {
        /**
         * lifecycle 事件映射：原样返回事件。
         */
        private fun forwardEvent(
            event: FortunaRuntimeEvent
        ): FortunaRuntimeEvent {
            return event
        }
    }

    /**
     * 把当前执行步骤写入 [IFortunaEngineTaskPipeline]，出问题时 logcat 里能看到挂在哪一步。
     */
    private fun markPipelineStep(step: String) {
        // Passes the step label to the task pipeline's setSessionId; both state-transition helpers
        // call this before touching the state machine.
        taskPipeline.setSessionId(step)
    }

    /**
     * 非终态时转入目标状态。terminal 状态不变。
     */
    open fun transitionIfNonTerminal(newState: FortunaSessionState): Boolean {
        markPipelineStep("transitionToIfNonTerminal")
        val result = session.stateMachine.transitionIfNotTerminal(newState)
        // Callbacks run only when the state really changed: a successful move to the state already
        // held returns true but skips onStateChanged and the lifecycle notice, so WAITING_TOOL
        // timeouts are not rescheduled.
        if (result.success && result.oldState != newState) {
            onStateChanged(result.oldState, newState)
            lifecyclePipeline.notifyStateChanged(sessionId, result.oldState, newState)
        }
        return result.success
    }

    /**
     * Copy-on-write, because the pipeline's observer provider takes a snapshot with toList on each
     * call while observers may be added or removed from other threads.
     */
    private val lifecycleObservers = CopyOnWriteArrayList<IFortunaLifecycleObserver>()
    /**
     * Starts with the constructor's adapters and grows through registerAdapter; stop phase 7
     * releases every entry and then clears the list.
     */
    private val surfaceAdapters = CopyOnWriteArrayList<ISurfaceRenderAdapter>(initialAdapters)

    /** Analytics 观测者实例，引擎销毁时清空。 */
    private var analyticsObservers: List<Any>? = null

    /** Analytics TransportObserver 实例，stop() 时从 TransportService 移除。 */
    @Volatile
    private var transportObserver: IFortunaTransportObserver? = null

    /** 引擎停止守卫，确保 stop() 幂等 */
    private val stopping = AtomicBoolean(false)

    /**
     * agentEnd 已通知守卫，确保生命周期结束只触发一次（幂等）。
     * 在 resume 下一轮时重置。
     */
    private val agentEndNotified = AtomicBoolean(false)

    /** 引擎级活跃 Tool 调用计数，用于 WAITING_TOOL 状态守卫。 */
    private val activeToolCount = AtomicInteger(0)

    /** 状态锁，保护 activeToolCount 与状态机的原子更新。 */
    private val stateLock = Any()

    /**
     * Tool 串行执行互斥锁。
     *
     * 拿到 mutex → 执行 suspend 块 → 释放 mutex。
     */
    private val toolSerialMutex = Mutex()

    /**
     * Device inference 子系统（配置 deviceModels 时启用）。
     *
     * 装配期按 deviceModels 列表 registerModel，
     * 并把 DiInferToolExecutor 注册进 [toolRegistry]。引擎销毁时调用 manager.destroy()。
     *
     * 未配置 deviceModels 时保持 null，不创建任何 manager。
     */
    @Volatile
    private var deviceInference: DeviceInferenceManager? = null

    /** WAITING_TOOL 超时补偿 Job，进入 WAITING_TOOL 时调度。 */
    @Volatile
    private var waitingToolTimeoutJob: Job? = null

    /** 专用于 [stop]/[stopAndAwait] 的 scope，停机结束时取消。 */
    private val stopScope: CoroutineScope = CoroutineScope(
        SupervisorJob() + Dispatchers.Default +
                CoroutineName("fortuna-engine-stop-$sessionId") +
                FortunaTraceScope.createElement {
                    // A lambda is passed rather than a value, so the trace element can read the
                    // round id current when it evaluates it; advanceRound changes that id between
                    // rounds.
                    session.activeRoundId
                }
    )

    /**
     * Runs during construction, so the hooks below are in place before start can be called; device
     * inference is installed before analytics.
     */
    init {
        // The session keeps only a weak reference back to the engine, so that link alone does not
        // keep the engine reachable.
        session.engineRef = WeakReference(this)
        // The provider returns a fresh snapshot on each call, so observers added later, such as
        // the analytics observer below, are seen by the pipeline.
        lifecyclePipeline.addObserverProvider { lifecycleObservers.toList() }
        // Every runtime event handed to the pipeline is returned as is by forwardEvent.
        lifecyclePipeline.runtimeEventInterceptor = RuntimeEventInterceptor { event ->
            forwardEvent(event)
        }
        installDeviceInference()
        installAnalytics()
    }

    /**
     * 自动接入 Analytics 框架（Interceptor + Observer）。
     *
     * 统一预装所有 Session 级默认 Analytics 插件。
     */
    private fun installAnalytics() {
        val analyticsCenter = FortunaAgentic.analyticsCenter
        // One accumulator is shared by the lifecycle observer, the interceptor and the transport
        // observer, so all three write to the same per-session timeline; it reads the session
        // through a lambda.
        val timelineAccumulator = FortunaSessionTimelineAccumulator { session }
        val analyticsObserver = FortunaAnalyticsLifecycleObserver(analyticsCenter, timelineAccumulator) { session }
        val analyticsInterceptor = FortunaAnalyticsInterceptor(analyticsCenter, timelineAccumulator)
        val messageAnalyticsInterceptor = FortunaMessageAnalyticsInterceptor(analyticsCenter)
        // transportType comes from the constructor and is an empty string unless the caller gave
        // one.
        val transportObserver = FortunaAnalyticsTransportObserver(analyticsCenter).also {
            it.timelineAccumulator = timelineAccumulator
            it.transportType = transportType
        }

        addLifecycleObserver(analyticsObserver)
        // The same interceptor instance is registered for COMMAND, TOOL and RENDER, while the
        // message interceptor below is added only to COMMAND.
        addInterceptor(analyticsInterceptor, FortunaPipelineType.COMMAND)
        addInterceptor(analyticsInterceptor, FortunaPipelineType.TOOL)
        addInterceptor(analyticsInterceptor, FortunaPipelineType.RENDER)
        addInterceptor(messageAnalyticsInterceptor, FortunaPipelineType.COMMAND)

        // With no transport service the observer is built and stored but never added; stop phase
        // 1b removes it through the same null-safe call.
        transportService?.addObserver(transportObserver)
        this.transportObserver = transportObserver

        // These references are only kept alive here; stop step 9 drops the list.
        analyticsObservers = listOf(
            analyticsObserver,
            analyticsInterceptor,
            messageAnalyticsInterceptor,
            timelineAccumulator,
            transportObserver
        )

        FortunaLogger.debug("FortunaRuntimeEngine", "Analytics installed for session $sessionId")
    }

    /**
     * 装配设备端模型推理子系统（DI），仅当 [deviceModels] 非空时生效。
     *
     * 步骤：
     *  1. 构造 DeviceInferenceManager（同步模式 inline 执行）；
     *  2. 注入 [FortunaAgentic.analyticsCenter]；
     *  3. 遍历 deviceModels 调用 [DeviceInferenceManager.registerModel]；
     *  4. 把 [DiInferToolExecutor] 注册进 toolRegistry。
     *
     * registerModel 失败仅记日志，不抛异常。
     */
    private fun installDeviceInference() {
        // With no models, deviceInference stays null, so isDeviceInferenceEnabled is false and
        // inferDeviceModel reports failure through its callback.
        if (deviceModels.isEmpty()) return
        // For a session id of s1 the sandbox id is engine_s1.
        val sandboxId = "engine_${session.sessionId}"
        // 同步模式自动 inline 执行
        val manager = if (taskPipeline.mode == FortunaEngineMode.SYNC) {
            // In SYNC mode the manager gets a callback runner that runs each Runnable at once on
            // the calling thread; ASYNC mode uses the manager's default.
            DeviceInferenceManager(sandboxId, callbackRunner = { it.run() })
        } else {
            DeviceInferenceManager(sandboxId)
        }
        // The analytics center is set before any model is registered.
        manager.analyticsCenter = FortunaAgentic.analyticsCenter
        deviceModels.forEach { model ->
            val ok = manager.registerModel(model)
            // A failed registration is only logged with the manager's lastError; the manager is
            // still installed and the tool registered even if every model fails.
            if (!ok) {
                FortunaLogger.trace(
                    "FortunaRuntimeEngine",
                    "[$sessionId] DI registerModel failed: modelId=${model.modelId} err=${manager.lastError}"
                )
            }
        }
        deviceInference = manager
        // The inference tool goes straight into toolRegistry, so registerTool's timeout check is
        // not applied here; validateToolTimeouts at start still checks it.
        toolRegistry.register(DiInferToolExecutor(manager))
        FortunaLogger.info(
            "FortunaRuntimeEngine",
            "[$sessionId] DI installed, models=${deviceModels.size}, sandbox=$sandboxId"
        )
    }

    /**
     * 状态转换成功后同步回调。
     *
     * 内部守卫逻辑（自动管理 WAITING_TOOL 超时补偿）：
     *   - 进入 [FortunaSessionState.WAITING_TOOL]：调度超时补偿；
     *   - 离开 [FortunaSessionState.WAITING_TOOL]：取消补偿。
     */
    private fun onStateChanged(oldState: FortunaSessionState, newState: FortunaSessionState) {
        // Example: RUNNING to WAITING_TOOL schedules the timeout; WAITING_TOOL to RUNNING or to
        // FAILED cancels it.
        val enteredWaiting =
            newState == FortunaSessionState.WAITING_TOOL && oldState != FortunaSessionState.WAITING_TOOL
        val leftWaiting =
            oldState == FortunaSessionState.WAITING_TOOL && newState != FortunaSessionState.WAITING_TOOL
        when {
            enteredWaiting -> scheduleWaitingToolTimeout()
            leftWaiting -> cancelWaitingToolTimeout()
        }
    }

    /**
     * 异常 → 转 FAILED + 通知 lifecycle error，再结束本轮生命周期。
     *
     * 当前已是终态 → 仅记日志，不通知生命周期。
     */
    fun notifyError(error: Throwable) {
        // transitionIfNonTerminal returns false when the state machine refuses the move, so an
        // error after the session has ended produces no lifecycle error notice.
        if (!transitionIfNonTerminal(FortunaSessionState.FAILED)) {
            FortunaLogger.debug(
                "FortunaRuntimeEngine",
                "notifyError ignored, session=$sessionId already in terminal state"
            )
            return
        }
        FortunaLogger.verbose("FTrace", "session.error", "error" to error.message, "type" to error::class.simpleName)
        // Order matters: the state is already FAILED when observers hear of the error, and
        // resetState then fires agentEnd once for this round, attempting its own transitions from
        // that state.
        lifecyclePipeline.notifyError(error, sessionId)
        resetState()
    }

    /** 记录工具结果到 lifecycle pipeline。 */
    open fun recordToolResult(result: ToolExecResult, callId: String) {
        lifecyclePipeline.notifyToolResult(result, callId, sessionId)
    }

    /**
     * resume 下一轮：重置轮次标志 + 状态机 COMPLETED → RUNNING。
     *
     * 状态机是 COMPLETED 时才生效。
     */
    private fun applyRoundReset() {
        // The reset only proceeds from COMPLETED; from RUNNING or FAILED, for example, nothing is
        // reset and only a log line is written.
        if (!transitionState(FortunaSessionState.COMPLETED, FortunaSessionState.RUNNING)) {
            FortunaLogger.verbose("FortunaRuntimeEngine", "resetForNextRound: invalid state ${session.stateMachine.currentState}")
            return
        }
        // 重置轮次标志：允许下一轮 agentEnd 再次触发
        agentEndNotified.set(false)
        // The counter is set directly rather than through setRoundLimit, so this step causes no
        // WAITING_TOOL transition.
        activeToolCount.set(0)
        transportService?.reset()
        // Round data advances before agentStart and SESSION_STARTED, so observers of those see the
        // new round.
        session.advanceRound()
        lifecyclePipeline.notifyAgentStart(sessionId)
        emitEvent(FortunaRuntimeEvent(stage = FortunaEventStage.SESSION_STARTED))
        FortunaLogger.info("FortunaRuntimeEngine", "resetForNextRound: session $sessionId → RUNNING")
    }

    /** 调度 WAITING_TOOL 超时补偿，进入 WAITING_TOOL 时调用。 */
    private fun scheduleWaitingToolTimeout() {
        // A value of zero or less turns the timeout off entirely.
        if (waitingToolTimeoutMs <= 0L) return
        // Cancels any earlier job first, so at most one timeout is pending.
        cancelWaitingToolTimeout()
        // With the default of 300000 ms the block runs on the task pipeline five minutes after
        // entry, unless leaving WAITING_TOOL cancels it first.
        waitingToolTimeoutJob = taskPipeline.launchDelayed(waitingToolTimeoutMs) {
            FortunaLogger.verbose(
                "FortunaRuntimeEngine",
                "WAITING_TOOL stuck timeout (${waitingToolTimeoutMs}ms) for session $sessionId, forcing FAILED"
            )
            // Moving to FAILED leaves WAITING_TOOL, so onStateChanged calls
            // cancelWaitingToolTimeout, which clears the field for this same job.
            notifyError(
                FortunaRuntimeError.WaitingToolTimeout(
                    "WAITING_TOOL stuck for ${waitingToolTimeoutMs}ms, " +
                            "activeToolCount=${activeToolCount.get()} (no tool result returned)"
                )
            )
        }
    }

    /** 取消 WAITING_TOOL 超时补偿。 */
    fun cancelWaitingToolTimeout() {
        // Called from onStateChanged on leaving WAITING_TOOL; it may also be called directly, and
        // a null job is a no-op.
        waitingToolTimeoutJob?.cancel()
        waitingToolTimeoutJob = null
    }

    /**
     * Open so subclasses can change it; waitForResult falls back to it when the caller gives no
     * positive timeout.
     */
    open fun getDefaultTimeoutMs(): Long = defaultTimeoutMs

    /**
     * 串行执行挂起任务：内部自带 [toolSerialMutex]，保证工具调用按入队顺序串行执行。
     */
    override suspend fun runSuspending(block: suspend () -> Unit) {
        // A kotlinx Mutex is not reentrant, so a block that calls runSuspending again would
        // suspend on this lock forever.
        toolSerialMutex.withLock { block() }
    }

    // ── WAITING_TOOL 状态守卫 ────────────────

    /**
     * 调整引擎级活跃 Tool 调用计数，并根据 0↔N 边界触发 WAITING_TOOL 状态转移。
     *
     *   - 0→N：转 WAITING_TOOL
     *   - N→0：转 RUNNING
     */
    override fun setRoundLimit(delta: Int) {
        // The lock makes the read, update and transition one step for concurrent callers, so two
        // calls cannot both see a count of zero and both transition.
        synchronized(stateLock) {
            val previous = activeToolCount.get()
            // Example: previous 1 with delta -3 gives -2, coerced to 0, which triggers the move
            // back to RUNNING.
            val curr = (previous + delta).coerceAtLeast(0)
            activeToolCount.set(curr)

            if (previous == 0 && curr > 0) {
                // Example: previous 0 with delta +2 gives 2; the transition succeeds only if the
                // state is RUNNING, and otherwise the count still changes while the state stays as
                // it was.
                transitionState(FortunaSessionState.RUNNING, FortunaSessionState.WAITING_TOOL)
            } else if (curr == 0 && previous > 0) {
                transitionState(FortunaSessionState.WAITING_TOOL, FortunaSessionState.RUNNING)
            }
        }
    }

    /**
     * 通知 agentEnd。
     *
     * [agentEndNotified] 守卫确保单轮内只触发一次。
     */
    override fun resetState() {
        // compareAndSet lets exactly one caller per round pass; only applyRoundReset clears the
        // flag again.
        if (!agentEndNotified.compareAndSet(false, true)) {
            FortunaLogger.debug("FortunaRuntimeEngine", "notifyAgentEnd ignored, already notified for $sessionId")
            return
        }
        // COMPLETING is set before notifyAgentEnd so observers see it; the later compare-and-set
        // to COMPLETED fails and leaves the state as it was if the session was not in COMPLETING.
        transitionIfNonTerminal(FortunaSessionState.COMPLETING)
        FortunaLogger.info("FTrace", "session.end", "state" to session.stateMachine.currentState.name)
        lifecyclePipeline.notifyAgentEnd(sessionId)
        transitionState(FortunaSessionState.COMPLETING, FortunaSessionState.COMPLETED)
    }

    /**
     * Tool 结果回填：
     *
     *   1. 派发 `TOOL_EXECUTION_COMPLETED`
     *   2. 记录 Tool 结果
     *   3. 派发 `TOOL_CALL_RESOLVED`
     *   4. 经主 runner 的 [IFortunaTaskRunner.sendToolCallResult] 下发结果
     */
    override suspend fun completeToolCall(
        callId: String,
        toolName: String,
        result: ToolExecResult,
        detail: String?
    ) {
        // Observers get the completion event before the result is recorded and before it is sent
        // onward to the runner.
        emitEvent(
            FortunaRuntimeEvent(
                stage = FortunaEventStage.TOOL_EXECUTION_COMPLETED,
                toolName = toolName,
                toolCallId = callId,
                toolCallResult = result,
                toolCallSource = detail
            )
        )
        FortunaLogger.info("FTrace", "tool.execute.end", "tool" to toolName, "callId" to callId, "status" to result.status)

        recordToolResult(result, callId)

        emitEvent(
            FortunaRuntimeEvent(
                stage = FortunaEventStage.TOOL_CALL_RESOLVED,
                toolName = toolName,
                toolCallId = callId
            )
        )

        // With no runners the result is not sent anywhere and no error is raised; only the trace
        // log below is written.
        findPrimaryRunner()?.sendToolCallResult(result, callId)
        FortunaLogger.info("FTrace", "tool.result.sent", "tool" to toolName, "callId" to callId, "status" to result.status)
    }

    // ── waitForResult ────────────────────────

    /**
     * 等待异步工具结果的超时时间。
     *
     * 同步模式下上限为 min(timeout, 3500ms)。
     * @return 等待时间（ms），null 表示不等待
     */
    override fun waitForResult(timeoutMs: Long): Long? {
        // Example: a timeout of 0 with the default 60000 gives 60000; if the default is also 0 or
        // less, null is returned and the caller does not wait.
        val effectiveTimeout = if (timeoutMs > 0) timeoutMs else getDefaultTimeoutMs().takeIf { it > 0 }
            ?: return null
        // 同步模式等待上限 3500ms
        val isSerial = taskPipeline.mode == FortunaEngineMode.SYNC
        // Example: in SYNC mode 60000 is capped to 3500, while an async 5000 stays 5000.
        return if (isSerial) minOf(effectiveTimeout, 3500L) else effectiveTimeout
    }

    // ── SmartMessage 编排 ───────────

    /**
     * 执行 SmartMessage 编排。
     *
     * Engine 层：校验 data 非空 → 获取 runner/transport → 调用 runner.processSmartMessage。
     */
    override fun executeSmartMessage(data: ByteArray) {
        // Empty input is dropped before anything is launched.
        if (data.isEmpty()) {
            FortunaLogger.verbose("FortunaRuntimeEngine", "executeSmartMessage: data is empty")
            return
        }
        // The transport and runner are checked inside the launched block, at the moment it runs,
        // not when this method is called.
        taskPipeline.launch {
            val transport = transportService
            if (transport == null) {
                FortunaLogger.verbose("FortunaRuntimeEngine", "executeSmartMessage: transportService is null")
                return@launch
            }
            val runner = findPrimaryRunner()
            if (runner == null) {
                FortunaLogger.verbose("FortunaRuntimeEngine", "executeSmartMessage: no primaryRunner")
                return@launch
            }
            runner.processSmartMessage(data, transport, sessionId)
        }
    }

    /**
     * Parses the JSON only to log a few fields; the message is dispatched whether or not parsing
     * works.
     */
    override fun executeSmartMessageString(message: String) {
        if (message.isEmpty()) {
            FortunaLogger.verbose("FortunaRuntimeEngine", "executeSmartMessageString: message is empty")
            return
        }
        // 日志：打印关键字段（call_id/type/kind/surface_id/surface_type/bundle_name/bundle_version）
        try {
            val topJson = JSONObject(message)
            // optString and optJSONObject return the given default or null for missing keys, so an
            // absent payload, data or bundle_info yields empty strings in the log.
            val callId = topJson.optString("call_id", "")
            val type = topJson.optString("type", "")
            val payload = topJson.optJSONObject("payload")
            val kind = payload?.optString("kind", "") ?: ""
            val data = payload?.optJSONObject("data")
            val surfaceId = data?.optString("surface_id", "") ?: ""
            val surfaceType = data?.optString("surface_type", "") ?: ""
            val bundleInfo = data?.optJSONObject("bundle_info")
            val bundleName = bundleInfo?.optString("bundle_name", "") ?: ""
            val bundleVersion = bundleInfo?.optString("bundle_version", "") ?: ""
            FortunaLogger.info(
                "FortunaRuntimeEngine",
                "executeSmartMessageString: callId=$callId type=$type kind=$kind" +
                        " surfaceId=$surfaceId surfaceType=$surfaceType" +
                        " bundleName=$bundleName bundleVersion=$bundleVersion"
            )
        } catch (e: Exception) {
            // Text that is not a JSON object ends up here; only its length is logged and the
            // message is still sent below.
            FortunaLogger.trace("FortunaRuntimeEngine", "executeSmartMessageString: failed to parse for logging, msgLen=${message.length}")
        }
        // The UTF-8 bytes go through executeSmartMessage, which checks for emptiness again and
        // runs on the task pipeline.
        executeSmartMessage(message.toByteArray(Charsets.UTF_8))
    }

    override fun inferDeviceModel(
        modelId: String,
        input: FloatArray,
        callback: ((FloatArray?, Int, Throwable?) -> Unit)?,
    ): Boolean {
        // The volatile field is read once into a local, so a teardown that nulls it between the
        // check and the call cannot turn the manager into null.
        val manager = deviceInference
        if (manager == null) {
            FortunaLogger.trace(
                "FortunaRuntimeEngine",
                "[$sessionId] inferDeviceModel: DI not configured, call ignored"
            )
            // The callback is invoked at once on the caller's thread with a null output, 0 and the
            // error, and false is returned.
            callback?.invoke(null, 0, IllegalStateException("Device inference not configured"))
            return false
        }
        return manager.infer(modelId, input, callback)
    }

    /**
     * Also false after stop, because teardownDeviceInference clears the field.
     */
    override val isDeviceInferenceEnabled: Boolean get() = deviceInference != null

    override fun registerAdapter(adapter: ISurfaceRenderAdapter) {
        adapterRegistry.register(adapter)
        // Kept locally as well, so stop phase 7 can release adapters added after construction.
        surfaceAdapters.add(adapter)
    }

    override fun registerCustomCommandHandler(handler: IFortunaCustomCommandHandler) {
        // The handler is wrapped in an adapter before going into the router's session registry.
        val adapter = CustomCommandHandlerAdapter(handler)
        commandRouter.sessionRegistry.register(adapter)
    }

    override fun registerPayloadDecoder(decoder: IFortunaPayloadDecoder, kind: String) {
        val transport = transportService
        // Without a transport service the decoder is dropped with only a trace log.
        if (transport != null) {
            transport.registerDecoder(decoder, kind)
        } else {
            FortunaLogger.trace("FortunaRuntimeEngine", "registerPayloadDecoder: transportService is null")
        }
    }

    override fun registerPayloadPreprocessor(preprocessor: IFortunaPayloadPreprocessor) {
        val transport = transportService
        // Without a transport service the preprocessor is dropped with only a trace log.
        if (transport != null) {
            transport.registerPreprocessor(preprocessor)
        } else {
            FortunaLogger.trace("FortunaRuntimeEngine", "registerPayloadPreprocessor: transportService is null")
        }
    }

    override fun registerTool(executor: IToolExecutor) {
        // In debug mode a bad timeout throws here and the tool is never registered; otherwise it
        // is logged and registered anyway.
        validateToolTimeout(executor)
        toolRegistry.register(executor)
    }

    /**
     * stop/stopAndAwait 完成信号。
     *
     * 并发调用 stopAndAwait 时，未抢到停机权的调用方在此等待。
     */
    private val stopped = CompletableDeferred<Unit>()

    /** 停机并挂起到清理完成。 */
    override suspend fun stopAndAwait(timeoutMs: Long) {
        // CAS 抢占
        if (!stopping.compareAndSet(false, true)) {
            // Callers that lose the race suspend until the winner's cleanup finishes, including a
            // cleanup started by stop.
            stopped.await()
            return
        }
        try {
            // The signal is completed in finally, so waiters are released even when the stop ends
            // with an exception.
            doGracefulStop(timeoutMs)
        } finally {
            stopped.complete(Unit)
        }
    }

    /** fire-and-forget 版：立即返回，后续清理由 [stopScope] 派发。 */
    override fun stop() {
        // Only the first of stop or stopAndAwait runs the teardown; later calls return at once.
        if (!stopping.compareAndSet(false, true)) {
            FortunaLogger.debug("FortunaRuntimeEngine", "stop() ignored, already stopping for session $sessionId")
            return
        }
        // Runs on stopScope with a fixed drain of 3000 ms; doGracefulStop cancels that scope at
        // the end, and the finally still completes the signal.
        stopScope.launch {
            try {
                doGracefulStop(drainTimeoutMs = 3000L)
            } finally {
                stopped.complete(Unit)
            }
        }
    }

    /**
     * 实际停机逻辑（stop / stopAndAwait 共用）。**必须在 [stopping] CAS 拿到 true 之后调用**。
     *
     * 每个阶段用 try-catch 包裹，取消异常继续抛出，其余异常记日志后继续下一阶段；
     * 结束时（包括异常退出）取消 [stopScope]。
     */
    private suspend fun doGracefulStop(drainTimeoutMs: Long) {
        FortunaLogger.info("FTrace", "session.stop.begin", "drainTimeoutMs" to drainTimeoutMs, "state" to session.stateMachine.currentState.name)

        // Each phase catches its own failure, so a fault in one does not skip the next; a
        // CancellationException is rethrown, ending the stop early while the outer finally still
        // cancels stopScope.
        try {
            // 1. 非终态且非 COMPLETING 时派发 SESSION_CANCELLED
            try {
                val currentState = session.stateMachine.currentState
                // A session already terminal or in COMPLETING is not reported as cancelled.
                if (!currentState.isTerminal && currentState != FortunaSessionState.COMPLETING) {
                    emitEvent(FortunaRuntimeEvent(stage = FortunaEventStage.SESSION_CANCELLED))
                }
            } catch (e: CancellationException) {
                throw e
            } catch (t: Throwable) {
                FortunaLogger.warn(
                    "FortunaRuntimeEngine",
                    "[$sessionId] stop phase 'sessionCancelled' failed: ${t.message}", t
                )
            }

            // 1a. agentEnd 兜底：非 IDLE 且尚未通知 agentEnd 时补发。
            try {
                // Runs through taskPipeline.execute, the same pipeline that start and round reset
                // use.
                taskPipeline.execute {
                    val cur = session.stateMachine.currentState
                    // IDLE means the session was never started or already reset, so no agentEnd is
                    // due.
                    if (cur != FortunaSessionState.IDLE && !agentEndNotified.get()) {
                        FortunaLogger.info(
                            "FortunaRuntimeEngine",
                            "[$sessionId] stop() fired before onAgentEnd, dispatching fallback (state=$cur)"
                        )
                        // resetState's own guard turns this into a no-op if agentEnd fired in the
                        // meantime.
                        resetState()
                    }
                }
            } catch (e: CancellationException) {
                throw e
            } catch (t: Throwable) {
                FortunaLogger.warn(
                    "FortunaRuntimeEngine",
                    "[$sessionId] stop phase 'agentEndFallback' failed: ${t.message}", t
                )
            }

            // 1b. 反注册 Analytics TransportObserver
            try {
                // Removes the analytics observer before the transport is failed and stopped, so
                // that observer is no longer registered for those later steps.
                transportObserver?.let { transportService?.removeObserver(it) }
            } catch (e: CancellationException) {
                throw e
            } catch (t: Throwable) {
                FortunaLogger.warn(
                    "FortunaRuntimeEngine",
                    "[$sessionId] stop phase 'removeAnalyticsObserver' failed: ${t.message}", t
                )
            }

            // 2. 取消所有 runner，优雅取消失败时强制 cancel
            try {
                for (runner in runners) {
                    try {
                        // Each runner gets the drain timeout; if the graceful cancel throws, a
                        // hard cancel is tried and any error from it is ignored.
                        runner.cancelAfter(drainTimeoutMs)
                    } catch (e: CancellationException) {
                        throw e
                    } catch (t: Throwable) {
                        FortunaLogger.trace(
                            "FortunaRuntimeEngine",
                            "[$sessionId] runner ${runner.kind} cancelGracefully failed: ${t.message}"
                        )
                        try {
                            runner.cancel()
                        } catch (_: Throwable) {
                        }
                    }
                }
                // 重置活跃 Tool 计数，防止停机后残留计数
                activeToolCount.set(0)
            } catch (e: CancellationException) {
                throw e
            } catch (t: Throwable) {
                FortunaLogger.warn(
                    "FortunaRuntimeEngine", "[$sessionId] stop phase 'cancelRunners' failed: ${t.message}", t
                )
            }

            // 3. 拒绝 transportService 中的 pending 请求
            try {
                // Pending requests are failed with StoppingException so anything waiting on them
                // is released.
                transportService?.failPending(StoppingException("session stopping"))
            } catch (e: CancellationException) {
                throw e
            } catch (t: Throwable) {
                FortunaLogger.warn(
                    "FortunaRuntimeEngine", "[$sessionId] stop phase 'flushPending' failed: ${t.message}", t
                )
            }

            // 4. 释放所有 surface
            try {
                // A missing dispatcher is treated as an empty list.
                val released = surfaceDispatcher?.releaseAll().orEmpty()
                if (released.isNotEmpty()) {
                    FortunaLogger.debug(
                        "FortunaRuntimeEngine", "[$sessionId] released ${released.size} surface(s)"
                    )
                }
            } catch (e: CancellationException) {
                throw e
            } catch (t: Throwable) {
                FortunaLogger.warn(
                    "FortunaRuntimeEngine", "[$sessionId] stop phase 'releaseSurfaces' failed: ${t.message}", t
                )
            }

            // 5. 停止 transport
            try {
                transportService?.stop()
            } catch (e: CancellationException) {
                throw e
            } catch (t: Throwable) {
                FortunaLogger.warn(
                    "FortunaRuntimeEngine", "[$sessionId] stop phase 'transportStop' failed: ${t.message}", t
                )
            }

            // 6. 停止 Device inference
            try {
                teardownDeviceInference()
            } catch (e: CancellationException) {
                throw e
            } catch (t: Throwable) {
                FortunaLogger.warn(
                    "FortunaRuntimeEngine", "[$sessionId] stop phase 'teardownDeviceInference' failed: ${t.message}", t
                )
            }

            // 7. 释放所有 surface adapter + 清空动态注册缓存
            try {
                // Each adapter's release is isolated, so one failing adapter does not stop the
                // rest; the list is cleared afterwards.
                for (adapter in surfaceAdapters) {
                    try {
                        adapter.release()
                    } catch (t: Throwable) {
                        FortunaLogger.trace(
                            "FortunaRuntimeEngine",
                            "[$sessionId] adapter ${adapter.surfaceType} release failed: ${t.message}"
                        )
                    }
                }
                surfaceAdapters.clear()
            } catch (e: CancellationException) {
                throw e
            } catch (t: Throwable) {
                FortunaLogger.warn(
                    "FortunaRuntimeEngine", "[$sessionId] stop phase 'releaseAdapters' failed: ${t.message}", t
                )
            }

            // 8. 状态机转 IDLE
            try {
                // Calls stateMachine.reset directly rather than transitionState, so this engine's
                // onStateChanged and notifyStateChanged are not invoked for this move.
                taskPipeline.execute(transitionIdleBlock(this))
            } catch (e: CancellationException) {
                throw e
            } catch (t: Throwable) {
                FortunaLogger.warn(
                    "FortunaRuntimeEngine",
                    "[$sessionId] stop phase 'transitionIdle' failed: ${t.message}", t
                )
            }

            // 9. 通知 lifecycle destroyed
            try {
                // Destroyed is sent after the state is back to IDLE; if it throws, the analytics
                // references below stay set.
                lifecyclePipeline.notifySessionDestroyed(sessionId)
                // 10. 清空 Analytics observers
                analyticsObservers = null
                // transportObserver 已在步骤 1b 移除，此处清空引用
                transportObserver = null
            } catch (e: CancellationException) {
                throw e
            } catch (t: Throwable) {
                FortunaLogger.warn(
                    "FortunaRuntimeEngine", "[$sessionId] stop phase 'notifyDestroyed' failed: ${t.message}", t
                )
            }

            // 11. 释放 task pipeline
            try {
                // The pipeline is released last, after every phase that used it.
                taskPipeline.release()
            } catch (e: CancellationException) {
                throw e
            } catch (t: Throwable) {
                FortunaLogger.warn(
                    "FortunaRuntimeEngine", "[$sessionId] stop phase 'releasePipeline' failed: ${t.message}", t
                )
            }

            FortunaLogger.info("FTrace", "session.stop.end")
        } finally {
            // 12. 清理 stopScope
            stopScope.cancel()
        }
    }

    /** stop 阶段把状态机重置回 IDLE 的挂起块。 */
    private fun transitionIdleBlock(engine: FortunaRuntimeEngine): suspend () -> Unit = {
        engine.session.stateMachine.reset()
    }

    /**
     * stop 专用异常，用于拒绝 pending 请求。
     */
    open class StoppingException(message: String) : RuntimeException(message)

    /**
     * The first runner with the PRIMARY role wins; with none, the first runner is used; an empty
     * list gives null.
     */
    private fun findPrimaryRunner(): IFortunaTaskRunner? =
        runners.firstOrNull { it.role == FortunaTaskRunnerRole.PRIMARY } ?: runners.firstOrNull()

    override fun start() {
        // Returns at once; the actual start runs on the task pipeline.
        taskPipeline.launch { startSession() }
    }

    /**
     * 启动逻辑（在 [IFortunaEngineTaskPipeline] 内执行）。
     *
     * 同步模式：必须在 Android 主线程调用 [start]，且主 runner 必须是 [FortunaLoopbackTaskRunner]。
     */
    private fun startSession() {
        // Only IDLE can start, so a second start while running is ignored.
        if (!transitionState(FortunaSessionState.IDLE, FortunaSessionState.RUNNING)) {
            FortunaLogger.trace(
                "FortunaRuntimeEngine",
                "start() ignored, session=$sessionId state=${session.stateMachine.currentState}"
            )
            return
        }
        try {
            // ── SYNC 模式 pre-condition validation ────────────────────────
            if (taskPipeline.mode == FortunaEngineMode.SYNC && !checkSyncPreconditions()) return

            lifecyclePipeline.notifyAgentStart(sessionId)
            emitEvent(FortunaRuntimeEvent(stage = FortunaEventStage.SESSION_STARTED))
            FortunaLogger.info("FTrace", "session.start", "runners" to runners.size, "mode" to taskPipeline.mode.name)

            // Runs before any runner starts; in debug mode a bad timeout throws and is handled by
            // the catch below.
            validateToolTimeouts()
            for (runner in runners) {
                // Each runner gets the session, this engine as its callback target, the pipeline's
                // dispatcher and a handler that turns its failures into FAILED events.
                runner.start(session, this, taskPipeline.dispatcher, startOnDispatcherCallback(runner, this))
                // ── LoopbackRunner 注入 transport ──────────────────
                (runner as? FortunaLoopbackTaskRunner)?.let { loop ->
                    transportService?.let { loop.attachTransport(it) }
                }
            }
            // 启动后立即发送初始 intent（如果 session 携带 userIntent）
            if (session.userIntent.isNotBlank()) {
                // Only the primary runner receives the initial intent, and a blank intent is not
                // sent.
                findPrimaryRunner()?.sendUserIntent(session.userIntent)
            }
            FortunaLogger.info("FortunaRuntimeEngine", "Session $sessionId started, runners=${runners.size}")
        } catch (e: Throwable) {
            FortunaLogger.error("FortunaRuntimeEngine", "start failed for session $sessionId: ${e.message}", e)
            // Any throwable here, including the debug-mode exceptions from the checks, ends in
            // notifyError with analytics code 1104.
            notifyError(FortunaRuntimeError.SessionError("Engine start failed: ${e.message}", analyticsCode = 1104))
        }
    }

    /**
     * 若启用 DI，置空 deviceInference 并销毁 manager。
     *
     * 后续 inferDeviceModel 调用会走 manager==null 分支记录日志。
     */
    private fun teardownDeviceInference() {
        // The field is cleared before destroy, so calls racing with teardown see null instead of a
        // manager being destroyed.
        val manager = deviceInference ?: return
        deviceInference = null
        manager.destroy()
        FortunaLogger.info("FortunaRuntimeEngine", "[$sessionId] DI torn down")
    }

    /**
     * 状态机 CAS 转移。转移成功时同步触发 [onStateChanged] 回调
     * 并通知 lifecycle 状态变化。
     */
    open fun transitionState(expected: FortunaSessionState, to: FortunaSessionState): Boolean {
        markPipelineStep("transitionFrom")
        val result = session.stateMachine.compareAndSetState(expected, to)
        // Same callback rule as transitionIfNonTerminal: nothing fires unless the state actually
        // changed.
        if (result.success && result.oldState != to) {
            onStateChanged(result.oldState, to)
            lifecyclePipeline.notifyStateChanged(sessionId, result.oldState, to)
        }
        return result.success
    }

    private fun startOnDispatcherCallback(
        runner: IFortunaTaskRunner, engine: FortunaRuntimeEngine
    ): (Throwable) -> Unit {
        // A Throwable that is not an Exception is wrapped in one; the event is emitted but the
        // state machine is not changed here.
        return { error ->
            engine.emitEvent(forwardEvent(FortunaRuntimeEvent(stage = FortunaEventStage.FAILED, error = error as? Exception ?: Exception(error))))
        }
    }

    /**
     * start 时校验每个 ToolExecutor 的 timeoutMs 与引擎级 waitingToolTimeoutMs 的关系。
     *
     * 规则：tool.timeoutMs < waitingToolTimeoutMs；timeoutMs ≤ 0 跳过校验。
     *
     * debug 模式下不满足时抛 [IllegalArgumentException]。
     */
    private fun validateToolTimeouts() {
        // Tools registered before start, including the inference tool, are checked here;
        // registerTool checks later ones.
        if (waitingToolTimeoutMs <= 0) return
        toolRegistry.all().forEach { executor ->
            try {
                validateToolTimeout(executor)
            } catch (e: IllegalArgumentException) {
                throw e
            }
        }
    }

    /**
     * SYNC 模式 pre-condition 校验。
     *
     * 必须满足：
     *   1. primaryRunner 必须是 [FortunaLoopbackTaskRunner]；
     *   2. start() 必须在 Android 主线程调用。
     *
     * 任一不满足：debug 模式 toast 后抛异常；否则转 FAILED 并返回 false，让 [startSession] 中止本次 start。
     *
     * @return true 表示校验通过；false 表示校验失败
     */
    private fun checkSyncPreconditions(): Boolean {
        val errors = mutableListOf<String>()

        // 1. primaryRunner 必须为 LoopbackTaskRunner
        val primary = findPrimaryRunner()
        // A null primary also fails this check, and the message then reports null.
        if (primary !is FortunaLoopbackTaskRunner) {
            errors += "syncMode requires FortunaLoopbackTaskRunner as primaryRunner, " +
                    "but got ${primary?.kind}"
        }

        // 2. start() 必须在主线程调用
        if (Looper.myLooper() != Looper.getMainLooper()) {
            errors += "syncMode requires start() on main thread"
        }

        if (errors.isEmpty()) return true

        val msg = "syncMode pre-condition failed: ${errors.joinToString("; ")}"
        FortunaLogger.verbose("FortunaRuntimeEngine", msg)
        // In debug mode the toast is shown and the throw reaches startSession's catch, which calls
        // notifyError; otherwise notifyError is called here and false returned.
        if (FortunaAgentic.isDebug) {
            FortunaAgentic.toast.showToast(msg)
            throw IllegalStateException(msg)
        }
        notifyError(
            FortunaRuntimeError.SyncModeValidationFailed(msg)
        )
        return false
    }

    private fun validateToolTimeout(executor: IToolExecutor) {
        // Example with the default 300000: a tool timeout of 299999 passes, 300000 fails, and 0
        // skips the check.
        if (waitingToolTimeoutMs <= 0) return
        val toolTimeoutMs = executor.timeoutMs
        if (toolTimeoutMs <= 0) return // 0 表示无限等待，不参与校验

        if (toolTimeoutMs >= waitingToolTimeoutMs) {
            val msg = "Tool '${executor.name}'.timeoutMs=${toolTimeoutMs}ms " +
                    "must be < waitingToolTimeoutMs=${waitingToolTimeoutMs}ms " +
                    "(otherwise session 兜底 will fire before tool times out)"
            // Debug builds fail fast; other builds only log and keep the tool.
            if (FortunaAgentic.isDebug) throw IllegalArgumentException(msg)
            FortunaLogger.trace("FortunaRuntimeEngine", msg)
        }
    }

    override fun sendToolCallResult(result: ToolExecResult, callId: String) {
        // Sent asynchronously; the runner is looked up when the block runs, and with none the
        // result is only logged.
        taskPipeline.launch {
            val runner = findPrimaryRunner()
            if (runner != null) {
                runner.sendToolCallResult(result, callId)
            } else {
                FortunaLogger.trace("FortunaRuntimeEngine", "No primaryRunner available to send ToolCallResult")
            }
        }
    }

    override fun sendUserIntent(query: String, extras: Map<String, Any?>) {
        // Same pattern as sendToolCallResult: asynchronous, with the runner looked up when the
        // block runs.
        taskPipeline.launch {
            val runner = findPrimaryRunner()
            if (runner != null) {
                runner.sendUserIntent(query, extras)
            } else {
                FortunaLogger.trace("FortunaRuntimeEngine", "No primaryRunner available to send UserIntent")
            }
        }
    }

    override fun trackEvent(toolName: String, args: Map<String, Any?>, callId: String) {
        // Records the tool call with the lifecycle pipeline only; nothing is executed here.
        lifecyclePipeline.notifyToolCall(toolName, args, callId, sessionId)
    }

    override fun emitEvent(event: FortunaRuntimeEvent) {
        // Every event goes through the lifecycle pipeline, whose runtime event interceptor was set
        // to forwardEvent in init.
        lifecyclePipeline.notifyRuntimeEvent(sessionId, event)
    }

    override fun addLifecycleObserver(observer: IFortunaLifecycleObserver) {
        // Observers added here are seen through the snapshot provider registered in init.
        lifecycleObservers.add(observer)
    }

    override fun removeLifecycleObserver(observer: IFortunaLifecycleObserver) {
        lifecycleObservers.remove(observer)
    }

    override fun addInterceptor(interceptor: IFortunaInterceptor, pipeline: FortunaPipelineType) {
        // Registration is per pipeline type, so an interceptor meant for several pipelines must be
        // added once for each.
        interceptorRegistry.register(pipeline, interceptor)
    }

    override fun resetForNextRound() {
        // Returns at once; applyRoundReset runs on the task pipeline and does nothing unless the
        // state is COMPLETED.
        taskPipeline.launch { applyRoundReset() }
    }

    override fun registerConsentInteraction(permissionKey: String, interaction: IConsentInteraction) {
        // Interactions are keyed by permission key in the consent registry.
        consentRegistry.register(permissionKey, interaction)
    }

    /**
     * Reads session.state, while the engine's own checks read session.stateMachine.currentState.
     */
    override val currentState: FortunaSessionState
        get() = session.state

    override val sessionId: String
        get() = session.sessionId
}
