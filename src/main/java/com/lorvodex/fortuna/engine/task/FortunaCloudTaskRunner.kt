/*
 * Runs one session's tool calls and server stream events over a cloud transport. Transport
 * callbacks put StreamEvents into a bounded channel. A single coroutine drains that channel in
 * order on a dispatcher limited to one thread at a time. Tool-call events are handed off to a
 * separate scope, while other events go through the command router, on the engine's dispatcher
 * when one is given. Outgoing envelopes for tool results and user intents are sent on an IO scope
 * without waiting for the outcome. start must run first, because routing skips events while no
 * engine is set. cancel or cancelAfter unregister the observer, close the channel and cancel all
 * three scopes.
 */
package com.lorvodex.fortuna.engine.task

import com.lorvodex.fortuna.engine.FortunaRuntimeError
import com.lorvodex.fortuna.engine.FortunaSession
import com.lorvodex.fortuna.engine.IFortunaEngineInternal
import com.lorvodex.fortuna.engine.IFortunaRuntimeEngine
import com.lorvodex.fortuna.engine.command.FortunaCommandRouter
import com.lorvodex.fortuna.engine.pipeline.FortunaToolPipeline
import com.lorvodex.fortuna.engine.tool.IFortunaToolRegistry
import com.lorvodex.fortuna.engine.tool.IToolExecutor
import com.lorvodex.fortuna.engine.tool.ToolExecContext
import com.lorvodex.fortuna.engine.tool.ToolExecResult
import com.lorvodex.fortuna.engine.tool.ToolRuntime
import com.lorvodex.fortuna.event.StreamEvent
import com.lorvodex.fortuna.log.FortunaLogger
import com.lorvodex.fortuna.log.FortunaTraceScope
import com.lorvodex.fortuna.smart.SmartEnvelope
import com.lorvodex.fortuna.smart.SmartPayload
import com.lorvodex.fortuna.transport.IFortunaTransportObserver
import com.lorvodex.fortuna.transport.TransportService
import com.lorvodex.fortuna.transport.core.TransportError
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asContextElement
import kotlinx.coroutines.cancel
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel

internal class FortunaCloudTaskRunner(
    private val toolRegistry: IFortunaToolRegistry,
    private val toolPipeline: FortunaToolPipeline,
    private val transportService: TransportService,
    private val commandRouter: FortunaCommandRouter,
) : IFortunaTaskRunner, IFortunaTransportObserver {

    override val kind: FortunaTaskRunnerKind = FortunaTaskRunnerKind.CLOUD
    override val role: FortunaTaskRunnerRole = FortunaTaskRunnerRole.PRIMARY

    private val autoStart: Boolean = true

    companion object

    /**
     * Holds at most 256 pending events. With DROP_OLDEST, trySend never fails because the buffer
     * is full: a 257th event queued before the consumer catches up silently discards the oldest
     * one. Only a closed channel makes a send fail.
     */
    private val eventChannel = Channel<StreamEvent>(256, BufferOverflow.DROP_OLDEST)

    /**
     * Serial consumer: eventChannel 事件顺序消费专用 dispatcher。
     * 用 limitedParallelism(1) 借现成线程池，避免专属后台线程。
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    private val dispatcher = Dispatchers.Default.limitedParallelism(1)

    /**
     * SupervisorJob keeps the scope alive if a child coroutine fails. The consumer loop is the
     * only coroutine launched here, so cancelling this scope stops event handling at once.
     */
    private val consumerScope = CoroutineScope(SupervisorJob() + dispatcher + CoroutineName("cloud-runner-consumer"))

    /** 工具独立执行 dispatcher：耗时工具长时间阻塞不会影响事件顺序消费。 */
    private val toolScope = CoroutineScope(SupervisorJob() + Dispatchers.Default + CoroutineName("cloud-runner-tool"))

    /** 发送 dispatcher：transport.sendEnvelope 在此执行。 */
    private val sendScope = CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineName("cloud-runner-send"))

    /**
     * Handle to the consumer loop. cancelAfter joins it to wait until the queued events are
     * drained.
     */
    private var job: Job? = null
    /**
     * Set by start and nulled by both cancel paths. routeEvent and the send coroutines read it
     * when they run, so work that runs after teardown finds null and uses an empty round id or
     * skips the event.
     */
    private var session: FortunaSession? = null
    private var engine: IFortunaRuntimeEngine? = null

    @Volatile
    private var onError: ((Throwable) -> Unit)? = null

    @Volatile
    private var engineDispatcher: CoroutineDispatcher? = null

    /**
     * Gates both transport callbacks. It is volatile so callbacks on transport threads see the
     * value that cancel writes.
     */
    @Volatile
    private var closed: Boolean = false

    override fun start(
        session: FortunaSession,
        engine: IFortunaRuntimeEngine,
        engineDispatcher: CoroutineDispatcher,
        onError: (Throwable) -> Unit,
    ) {
        // Fields are assigned before the consumer is launched and before the observer is
        // registered. That way the first event routed already finds an engine and a dispatcher.
        this.session = session
        this.engine = engine
        this.engineDispatcher = engineDispatcher
        this.onError = onError
        closed = false
        job = consumerScope.launch { consumerLoop() }
        // Registration comes last, so events can only arrive once the consumer loop exists to read
        // them.
        transportService.addObserver(this)
        FortunaLogger.info("CloudTaskRunner", "CloudTaskRunner started for session ${session.sessionId}")
    }

    override fun cancel() {
        // Set before the observer is removed, so callbacks that race with teardown return early
        // instead of queueing.
        closed = true
        transportService.removeObserver(this)
        // Closing does not drop queued events by itself. The scope cancel on the next line is what
        // stops the consumer before it reaches them.
        eventChannel.close()
        consumerScope.cancel()
        toolScope.cancel()
        sendScope.cancel()
        FortunaLogger.info("CloudTaskRunner", "CloudTaskRunner cancelled for session ${session?.sessionId}")
        session = null
        engine = null
        engineDispatcher = null
        onError = null
    }

    /**
     * Each wait below has its own timeout: consumer drain, consumer exit after force cancel, and
     * tool join. With timeoutMillis = 1000 the call can take about 3000 ms in the worst case.
     */
    override suspend fun cancelAfter(timeoutMillis: Long) {
        closed = true
        transportService.removeObserver(this)
        eventChannel.close()

        val sid = session?.sessionId

        // 1. 等待 consumer 消费完 channel 中剩余事件（close 后不再有新事件，迭代器取完后自然退出）
        val consumerDrained = withTimeoutOrNull(timeoutMillis) { job?.join() }
        if (consumerDrained == null) {
            FortunaLogger.trace(
                "CloudTaskRunner",
                "[$sid] consumer drain timeout ($timeoutMillis" + "ms), force cancel",
            )
            consumerScope.cancel()
            // force cancel 后再等待 consumer 退出一次，之后才取工具快照。
            val joined = withTimeoutOrNull(timeoutMillis) { job?.join() }
            if (joined == null) {
                FortunaLogger.trace(
                    "CloudTaskRunner",
                    "[$sid] consumer didn't exit within ${timeoutMillis}" + "ms after cancel, tool snapshot may be incomplete",
                )
            }
        }

        // 2. 等待 toolScope 中已注册的工具协程自然退出
        val children = toolScope.coroutineContext[Job]?.children?.toList().orEmpty()
        if (children.isNotEmpty()) {
            // The tool coroutines are only awaited here, not cancelled. Any that are still running
            // after the timeout are cancelled by the scope cancel below.
            val drained = withTimeoutOrNull(timeoutMillis) { children.joinAll() }
            if (drained == null) {
                FortunaLogger.trace(
                    "CloudTaskRunner",
                    "[$sid] ${children.size} tool(s) didn't respond to cancel within ${timeoutMillis}" + "ms, force cancel",
                )
            }
        }

        toolScope.cancel()
        sendScope.cancel()
        FortunaLogger.info("CloudTaskRunner", "CloudTaskRunner gracefully cancelled for session $sid")
        // Fields are cleared only after the send and tool scopes are cancelled, so work still
        // running during the waits above could read the session.
        session = null
        engine = null
        engineDispatcher = null
        onError = null
    }

    override suspend fun runTool(name: String, args: Map<String, Any?>): ToolExecResult {
        val currentSession = session
        // Without a session, the context carries an empty session id, a null trace context and a
        // null session. The call id is always empty on this path.
        val sessionId = currentSession?.sessionId ?: ""
        val stepId = ""
        val traceContext = currentSession?.traceContext
        val context = ToolExecContext(
            callId = stepId,
            args = args,
            sessionId = sessionId,
            traceContext = traceContext,
            session = currentSession,
        )
        return runToolWithContext(name, context)
    }

    override suspend fun runToolWithContext(name: String, context: ToolExecContext): ToolExecResult {
        val exec = toolRegistry.find(name)
        if (exec == null) {
            FortunaLogger.trace("FTrace", "tool.resolve", "tool" to name, "found" to false)
            return ToolExecResult.ofError("TOOL_ERROR", "Tool '$name' not found")
        }

        // The runtime decides where the tool runs. CLIENT and EITHER tools run locally through the
        // pipeline. SERVER tools return pending right away, with the result expected later from
        // the server. LLM tools forward the args upstream as a USER_INTENT.
        return when (exec.runtime) {
            ToolRuntime.CLIENT, ToolRuntime.EITHER -> {
                FortunaLogger.debug("FTrace", "tool.resolve", "tool" to name, "runtime" to "CLIENT")
                toolPipeline.execute(exec, context)
            }
            ToolRuntime.SERVER -> {
                FortunaLogger.debug("CloudTaskRunner", "Server tool '$name', waiting for SMART_RESULT")
                ToolExecResult.ofPending()
            }
            ToolRuntime.LLM -> {
                FortunaLogger.debug("CloudTaskRunner", "LLM tool '$name', sending USER_INTENT upstream")
                val envelope = SmartEnvelope(
                    callId = "llm_${System.currentTimeMillis()}",
                    type = "SMART_CALL",
                    payload = SmartPayload(
                        kind = "USER_INTENT",
                        data = context.args,
                    ),
                )
                // Unlike the two send methods below, this send runs in the caller's context and
                // its outcome decides the returned result: failure gives TOOL_ERROR and success
                // gives pending.
                val sendResult = transportService.sendEnvelope(envelope)
                sendResult.onFailure { throwable ->
                    FortunaLogger.error(
                        "CloudTaskRunner",
                        "Failed to send LLM tool '$name': ${throwable.message}", throwable,
                    )
                }
                if (sendResult.isFailure) {
                    ToolExecResult.ofError("TOOL_ERROR", "Failed to send LLM tool '$name'")
                } else {
                    ToolExecResult.ofPending()
                }
            }
        }
    }

    /**
     * 串行消费 eventChannel，逐个交给 [routeEvent]。两种路由策略：
     * - 工具事件（ToolCallStart / ToolCallResult）：丢到独立 [toolScope]，不阻塞后续事件消费。
     * - 其他事件：有 engineDispatcher 时切到其上派发 [commandRouter]，否则在当前 dispatcher 派发，等待完成后再处理下一个事件。
     * 单个事件派发失败会报告给 onError，循环继续。
     */
    private suspend fun consumerLoop() {
        // The loop ends normally once the channel is closed and empty. If consumerScope is
        // cancelled, the suspended receive throws instead.
        for (event in eventChannel) {
            // 用 session.activeRoundId 当 traceId
            val rid = session?.activeRoundId ?: ""
            // The consumer shares a pooled thread, so the trace id is bound to this coroutine and
            // the previous value is restored on every thread it leaves, rather than left behind.
            try {
                withContext(FortunaTraceScope.traceLocal.asContextElement(rid)) {
                    routeEvent(event)
                }
            } catch (e: kotlinx.coroutines.CancellationException) {
                // Rethrowing lets cancellation end the loop instead of being reported as a routing
                // crash.
                throw e
            } catch (t: Throwable) {
                FortunaLogger.error(
                    "CloudTaskRunner",
                    "routeEvent crashed for ${event::class.simpleName}: ${t.message}", t,
                )
                // The failure is wrapped as a SessionError with analytics code 1202. runCatching
                // keeps an onError that throws from ending the loop.
                val error = FortunaRuntimeError.SessionError(
                    "routeEvent crashed for ${event::class.simpleName}: ${t.message}", t, analyticsCode = 1202,
                )
                runCatching { onError?.invoke(error) }
            }
        }
    }

    private suspend fun routeEvent(event: StreamEvent) {
        // Events are dropped with no log when there is no engine or when it does not implement
        // IFortunaEngineInternal.
        val eng = engine ?: return
        val internal = eng as? IFortunaEngineInternal ?: return
        val ed = engineDispatcher

        when (event) {
            is StreamEvent.ToolCallStart,
            is StreamEvent.ToolCallResult,
            -> {
                // The consumer does not wait for this coroutine. Tool start and result dispatches
                // can therefore run at the same time as later events and out of order with them.
                // The trace id is captured when the coroutine is launched.
                toolScope.launch(FortunaTraceScope.traceLocal.asContextElement(session?.activeRoundId ?: "")) {
                    try {
                        commandRouter.dispatch(event, internal)
                    } catch (ce: kotlinx.coroutines.CancellationException) {
                        throw ce
                    } catch (t: Throwable) {
                        FortunaLogger.error("CloudTaskRunner", "Tool dispatch crashed: ${t.message}", t)
                        // Only ToolCallStart carries a tool name here, so crashes while
                        // dispatching ToolCallResult are reported as "unknown", with analytics
                        // code 4202.
                        val error = FortunaRuntimeError.ToolError(
                            (event as? StreamEvent.ToolCallStart)?.toolName ?: "unknown",
                            "Tool dispatch crashed: ${t.message}", t, analyticsCode = 4202,
                        )
                        runCatching { onError?.invoke(error) }
                    }
                }
            }
            else -> {
                if (ed != null) {
                    // Non-tool events are awaited, so the next event is taken only after this
                    // dispatch finishes. That keeps their order.
                    withContext(ed) {
                        commandRouter.dispatch(event, internal)
                    }
                } else {
                    commandRouter.dispatch(event, internal)
                }
            }
        }
    }

    override fun onTransportDidReceiveEvent(event: StreamEvent) {
        if (closed) return
        // trySend does not suspend, so the transport thread never blocks. Events arriving after
        // close are logged and dropped.
        val result = eventChannel.trySend(event)
        if (result.isClosed) {
            FortunaLogger.trace(
                "CloudTaskRunner",
                "eventChannel closed, drop event ${event::class.simpleName}",
            )
        }
    }

    override fun onTransportError(error: TransportError) {
        if (closed) return
        FortunaLogger.verbose("FTrace", "runner.transport.error", "error" to error.message)
        // Transport errors skip the channel and reach onError on the transport's thread, so they
        // can be reported before events that are still queued.
        onError?.invoke(error)
    }

    override fun sendToolCallResult(result: ToolExecResult, callId: String) {
        // Result data is used when present. Otherwise the error's code and message become the
        // data, and when both are null the payload data is null.
        val callIdData: Map<String, Any?>? = result.data ?: result.error?.let {
            mapOf("code" to it.code, "message" to it.message)
        }
        val payload = SmartPayload(
            kind = "TOOL_CALL",
            data = callIdData,
            status = result.status,
        )
        val envelope = SmartEnvelope(
            callId = callId,
            type = "SMART_RESULT",
            payload = payload,
        )
        // Fire-and-forget: dispatched to sendScope.
        sendScope.launch {
            // The round id is read when the send coroutine runs, not when the result was produced.
            val rid = session?.activeRoundId ?: ""
            val saved = FortunaTraceScope.traceLocal.get()
            FortunaTraceScope.traceLocal.set(rid)
            try {
                transportService.sendEnvelope(envelope).onFailure { throwable ->
                    FortunaLogger.error(
                        "CloudTaskRunner",
                        "Failed to send ToolCallResult: ${throwable.message}", throwable,
                    )
                    this@FortunaCloudTaskRunner.onError?.invoke(throwable)
                }
                FortunaLogger.debug(
                    "CloudTaskRunner",
                    "ToolCallResult sent: callId=$callId status=${result.status}",
                )
            } finally {
                // Restores the thread's earlier trace id, or removes the entry when there was
                // none, so the pooled IO thread does not keep this round's id.
                if (saved == null) FortunaTraceScope.traceLocal.remove() else FortunaTraceScope.traceLocal.set(saved)
            }
        }
    }

    override fun sendUserIntent(query: String, extras: Map<String, Any?>) {
        val data = mutableMapOf<String, Any?>(
            "role" to "user",
            "content" to query,
            "type" to "text",
        )
        // Extras are added after the defaults, so an extras key such as "content" or "role"
        // replaces the default value.
        data.putAll(extras)
        val envelope = SmartEnvelope(
            callId = "intent_${System.currentTimeMillis()}",
            type = "SMART_CALL",
            payload = SmartPayload(
                kind = "USER_INTENT",
                data = data,
            ),
        )
        sendScope.launch {
            val rid = session?.activeRoundId ?: ""
            val saved = FortunaTraceScope.traceLocal.get()
            FortunaTraceScope.traceLocal.set(rid)
            try {
                transportService.sendEnvelope(envelope).onFailure { throwable ->
                    FortunaLogger.error(
                        "CloudTaskRunner",
                        "Failed to send UserIntent: ${throwable.message}", throwable,
                    )
                    onError?.invoke(throwable)
                }
                // Only the first 50 characters of the query are logged.
                FortunaLogger.debug("CloudTaskRunner", "UserIntent sent: ${query.take(50)}")
            } finally {
                if (saved == null) FortunaTraceScope.traceLocal.remove() else FortunaTraceScope.traceLocal.set(saved)
            }
        }
    }

    override fun findTool(name: String): IToolExecutor? = toolRegistry.find(name)

    override suspend fun processSmartMessage(
        bytes: ByteArray,
        service: TransportService,
        sourceId: String,
    ) {
        // The bytes go to the service passed as an argument, not to the transportService given to
        // the constructor.
        service.injectReceivedData(bytes, sourceId)
    }
}
