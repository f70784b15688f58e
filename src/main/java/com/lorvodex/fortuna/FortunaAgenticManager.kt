/*
 * Builds and tears down isolated runtime-engine sessions, and holds the global registration points
 * that every session builds on. createSession wires a session in order: transport service,
 * per-session registries and pipelines, surface dispatcher, command router, task runners, built-in
 * command handlers, lifecycle pipeline and finally the engine, which is stored under its
 * sessionId. The maps sessions, transportServices and sessionAdapters share that key: they are
 * filled during creation and cleared together by both destroy paths. Global tools, adapters,
 * interceptors, consent interactions and command handlers live in FortunaAgentic, and each new
 * session's registries and router are constructed over those.
 */
package com.lorvodex.fortuna

import android.os.Handler
import android.os.Looper
import com.lorvodex.fortuna.analytics.FortunaAnalyticsEvent
import com.lorvodex.fortuna.analytics.toInt
import com.lorvodex.fortuna.engine.FortunaRuntimeEngine
import com.lorvodex.fortuna.engine.FortunaSession
import com.lorvodex.fortuna.engine.FortunaTraceContext
import com.lorvodex.fortuna.engine.IFortunaRuntimeEngine
import com.lorvodex.fortuna.engine.auth.DefaultAuthEventReporter
import com.lorvodex.fortuna.engine.auth.FortunaAuthEvaluator
import com.lorvodex.fortuna.engine.auth.consent.ConsentHandler
import com.lorvodex.fortuna.engine.auth.consent.IConsentInteraction
import com.lorvodex.fortuna.engine.auth.consent.SessionConsentInteractionRegistry
import com.lorvodex.fortuna.engine.auth.rules.ConfigSwitchRule
import com.lorvodex.fortuna.engine.auth.rules.SchemaValidationRule
import com.lorvodex.fortuna.engine.auth.rules.ToolBlocklistRule
import com.lorvodex.fortuna.engine.command.CustomCommandHandlerAdapter
import com.lorvodex.fortuna.engine.command.FortunaCommandRegistry
import com.lorvodex.fortuna.engine.command.FortunaCommandRouter
import com.lorvodex.fortuna.engine.command.IFortunaCustomCommandHandler
import com.lorvodex.fortuna.engine.command.handler.ContainerCommandHandler
import com.lorvodex.fortuna.engine.command.handler.IntentFinishCommandHandler
import com.lorvodex.fortuna.engine.command.handler.LoadScriptCommandHandler
import com.lorvodex.fortuna.engine.command.handler.SurfaceCommandHandler
import com.lorvodex.fortuna.engine.command.handler.TextCommandHandler
import com.lorvodex.fortuna.engine.command.handler.ToolCallCommandHandler
import com.lorvodex.fortuna.engine.interceptor.FortunaPipelineType
import com.lorvodex.fortuna.engine.interceptor.IFortunaInterceptor
import com.lorvodex.fortuna.engine.interceptor.SessionInterceptorRegistry
import com.lorvodex.fortuna.engine.lifecycle.FortunaSessionLifecyclePipeline
import com.lorvodex.fortuna.engine.lifecycle.IFortunaLifecycleObserver
import com.lorvodex.fortuna.engine.pipeline.FortunaAsyncEngineTaskPipeline
import com.lorvodex.fortuna.engine.pipeline.FortunaCommandPipeline
import com.lorvodex.fortuna.engine.pipeline.FortunaEngineMode
import com.lorvodex.fortuna.engine.pipeline.FortunaRenderPipeline
import com.lorvodex.fortuna.engine.pipeline.FortunaSyncEngineTaskPipeline
import com.lorvodex.fortuna.engine.pipeline.FortunaToolPipeline
import com.lorvodex.fortuna.engine.pipeline.IFortunaEngineTaskPipeline
import com.lorvodex.fortuna.engine.surface.FortunaRuntimeEvent
import com.lorvodex.fortuna.engine.surface.FortunaSurfaceDispatcher
import com.lorvodex.fortuna.engine.surface.IFortunaAdapterRegistry
import com.lorvodex.fortuna.engine.surface.ISurfaceRenderAdapter
import com.lorvodex.fortuna.engine.task.FortunaLoopbackTaskRunnerFactory
import com.lorvodex.fortuna.engine.task.IFortunaTaskRunner
import com.lorvodex.fortuna.engine.task.IFortunaTaskRunnerFactory
import com.lorvodex.fortuna.engine.task.TaskRunnerDependencies
import com.lorvodex.fortuna.engine.tool.IToolExecutor
import com.lorvodex.fortuna.engine.tool.SessionToolRegistry
import com.lorvodex.fortuna.jni.FortunaNativeBridge
import com.lorvodex.fortuna.log.FortunaLogger
import com.lorvodex.fortuna.transport.TransportService
import com.lorvodex.fortuna.transport.router.FortunaBridgeDelegate
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

/**
 * FortunaSDK 会话管理器
 *
 * 功能：
 * - 创建 / 销毁会话
 * - 全局注册自定义命令 Handler，自定义指令
 * - 添加拦截器，基于 IFortunaLifecycleObserver + IFortunaInterceptor
 *
 */
object FortunaAgenticManager {
    private const val TAG = "FortunaAgenticManager"

    /**
     * Live engines keyed by the caller's sessionId; createSession returns an entry already here
     * instead of building another, getSession reads it, and both destroy paths remove it before
     * stopping the engine.
     */
    private val sessions = ConcurrentHashMap<String, FortunaRuntimeEngine>()

    /**
     * Transport per sessionId, written only after the engine is stored in sessions and removed
     * alongside it on destroy.
     */
    private val transportServices = ConcurrentHashMap<String, TransportService>()

    /** 每个 Session 自建的适配器（用于 Session 销毁时清理），不含全局适配器。 */
    private val sessionAdapters = ConcurrentHashMap<String, List<ISurfaceRenderAdapter>>()

    /** 全局 Session 生命周期观察者，派发时取快照。 */
    private val lifecycleObservers = CopyOnWriteArrayList<IFortunaLifecycleObserver>()

    /** 每个 Session 所需的全套注册表聚合，创建后不可变。 */
    internal data class SessionRegistries(
        val toolRegistry: SessionToolRegistry,
        val interceptorRegistry: SessionInterceptorRegistry,
        val adapterRegistry: SessionAdapterRegistry,
        val consentRegistry: SessionConsentInteractionRegistry,
        val commandPipeline: FortunaCommandPipeline,
        val toolPipeline: FortunaToolPipeline,
        val renderPipeline: FortunaRenderPipeline,
        /** 每 Session 独占的适配器列表（供 FortunaRuntimeEngine 清理用） */
        val createdAdapters: List<ISurfaceRenderAdapter>
    )

    /** Runner 列表 + Task Pipeline + 主 Runner（用于命令 Handler），供 createSession 使用 */
    internal data class RunnersAndPipeline(
        val runners: List<IFortunaTaskRunner>,
        val taskPipeline: IFortunaEngineTaskPipeline,
        val primaryRunner: IFortunaTaskRunner
    )

    /** Session 私有适配器注册表：优先本地，fallback 全局 Default。 */
    internal class SessionAdapterRegistry(
        private val sessionAdapters: ConcurrentHashMap<String, ISurfaceRenderAdapter>,
        private val globalRegistry: IFortunaAdapterRegistry
    ) : IFortunaAdapterRegistry {
        // Session-local adapters win: if both this session and the global registry hold an adapter
        // for the same surfaceType, the session one is returned, and the global one is consulted
        // only when the local map has no entry.
        override fun findAdapter(surfaceType: String): ISurfaceRenderAdapter? {
            return sessionAdapters[surfaceType] ?: globalRegistry.findAdapter(surfaceType)
        }
        // Keyed by surfaceType, so registering a second adapter of the same type replaces the
        // first; the global registry is never written here.
        override fun register(adapter: ISurfaceRenderAdapter) {
            sessionAdapters[adapter.surfaceType] = adapter
        }
        // Removes only the session entry, so a global adapter of the same surfaceType becomes
        // visible through findAdapter again.
        override fun unregister(surfaceType: String) {
            sessionAdapters.remove(surfaceType)
        }
    }

    /**
     * 创建完全隔离的运行时引擎会话。
     *
     * 每个 Session 拥有独立的工具注册表、适配器注册表、拦截器注册表和事件分发器。
     *
     * Runner 由 [FortunaAgentic.taskRunnerFactory] 按 Session 构造；syncMode 下使用 [FortunaLoopbackTaskRunnerFactory]。
     *
     *
     * @param sessionId 唯一标识 Session
     * @param userIntent 用户意图
     * @param config Session 级配置
     * @param onEvent Session 级运行时事件回调
     */
    @Synchronized
    fun createSession(
        sessionId: String,
        userIntent: String = "",
        config: FortunaSessionConfig,
        onEvent: ((FortunaRuntimeEvent) -> Unit)? = null
    ): IFortunaRuntimeEngine? {
        // 前置校验：SDK 未安装时，尽早报错，避免创建出不完整 Session
        if (!FortunaAgentic.isInstalled) {
            // Without install, debug builds fail fast with an exception while release builds log
            // and return null, so callers must handle a null engine.
            val msg = "createSession('$sessionId') failed: Call FortunaAgentic.install() first"
            FortunaLogger.verbose(TAG, msg)
            if (FortunaAgentic.isDebugEnabled) {
                throw IllegalStateException(msg)
            } else return null
        }
        // 按需发现并注册 SPI 实现
        FortunaAgentic.ensureSpiDiscovered()

        // Runs under @Synchronized, so two concurrent calls with the same id cannot both build an
        // engine; the second returns the first one, and its userIntent, config and onEvent are
        // ignored.
        val existing = sessions[sessionId]
        if (existing != null) {
            FortunaLogger.trace(TAG, "Session '$sessionId' already exists, returning existing engine")
            return existing
        }

        // Analytics events below are tagged with traceContext.sessionId and the session creation
        // time, not with the caller-supplied sessionId.
        val traceContext = FortunaTraceContext.createRandom()
        val sessionState = FortunaSession(sessionId, userIntent, traceContext)

        // In async mode the transport is started here, before runners exist; if runner creation
        // later yields an empty list, createRunnersAndPipeline stops it.
        val transportService = createTransportService(config, sessionId)
        val registries = createSessionRegistries(sessionState, config)
        // Recorded before runner creation so the null-return path below can remove it again.
        sessionAdapters[sessionId] = registries.createdAdapters

        // Captured once and shared by the timeout and unhandled-command callbacks below.
        val analyticsCenter = FortunaAgentic.analyticsCenter

        // CREATE_SURFACE 准备超时时上报渲染埋点
        val surfaceDispatcher = FortunaSurfaceDispatcher(
            adapterRegistry = registries.adapterRegistry,
            renderPipeline = registries.renderPipeline,
            onTimeout = { surfaceId, surfaceType, dropped ->
                analyticsCenter.track(
                    FortunaAnalyticsEvent(
                        eventName = "fortuna_sdk_render_surface_v1",
                        commonParams = FortunaAnalyticsEvent.buildParams(
                            traceContext.sessionId, userIntent, sessionState.createdAtMillis
                        ),
                        customParams = mapOf(
                            "surface_id" to surfaceId,
                            "surface_type" to surfaceType,
                            "action" to "create",
                            "success" to false.toInt(),
                            "error_code" to 5104,
                            "error_message" to "CREATE_SURFACE preparing timeout (60s), dropped $dropped pending commands"
                        )
                    )
                )
            }
        )


        // 未找到命令 Handler 时上报埋点
        val commandHandlerRegistry = FortunaCommandRegistry()
        // Receives the still-empty per-session registry; handlers are added to that same instance
        // later, so the router sees them without being rebuilt. An unhandled kind is reported with
        // error_code 1204 and duration 0, and the callback's second argument is not used.
        val commandRouter = FortunaCommandRouter(
            sessionRegistry = commandHandlerRegistry,
            fallbackRegistry = FortunaAgentic.globalCommandRegistry,
            commandPipeline = registries.commandPipeline,
            onUnhandled = { kind, _ ->
                analyticsCenter.track(
                    FortunaAnalyticsEvent(
                        eventName = "fortuna_sdk_command_v1",
                        commonParams = FortunaAnalyticsEvent.buildParams(
                            traceContext.sessionId, userIntent, sessionState.createdAtMillis
                        ),
                        customParams = mapOf(
                            "kind" to kind,
                            "found" to false.toInt(),
                            "success" to false.toInt(),
                            "duration_ms" to 0L,
                            "error_code" to 1204,
                            "error_message" to "command handler not registered for kind=$kind"
                        )
                    )
                )
            }
        )

        // Nothing has been put into sessions yet, so on a null result only the adapter entry needs
        // undoing; in debug mode an empty runner list throws from inside the call instead.
        val result = createRunnersAndPipeline(
            sessionId, config, sessionState, transportService, commandRouter,
            registries
        ) ?: run {
            sessionAdapters.remove(sessionId)
            return null
        }

        // Destructuring follows the property order of RunnersAndPipeline: runners, taskPipeline,
        // primaryRunner.
        val (runners, taskPipeline, primaryRunner) = result

        // Must follow runner creation because the tool-call handler needs the primary runner.
        registerBuiltinCommandHandlers(
            commandHandlerRegistry,
            surfaceDispatcher,
            primaryRunner
        )

        // 通过 TaskPipeline 派发生命周期事件，与命令处理保持同一顺序
        val lifecyclePipeline = FortunaSessionLifecyclePipeline(
            initialObserverProvider = { lifecycleObservers.toList() },
            callbackDispatcher = { block -> taskPipeline.post(block) }
        )

        // The engine receives the same registries, pipelines and transport built above, plus the
        // per-call settings from config.
        val runtimeEngine = FortunaRuntimeEngine(
            session = sessionState,
            commandRouter = commandRouter,
            lifecyclePipeline = lifecyclePipeline,
            taskPipeline = taskPipeline,
            runners = runners,
            toolRegistry = registries.toolRegistry,
            adapterRegistry = registries.adapterRegistry,
            interceptorRegistry = registries.interceptorRegistry,
            consentRegistry = registries.consentRegistry,
            transportService = transportService,
            surfaceDispatcher = surfaceDispatcher,
            initialAdapters = registries.createdAdapters,
            toolCallExecutionMode = config.toolCallExecutionMode,
            defaultTimeoutMs = config.toolCallTimeoutMs,
            deviceModels = config.deviceInferenceModels,
            transportType = config.transportType
        )
        // Session 绑定的回调，自动过滤 sessionId
        if (onEvent != null) {
            // Attached to this engine only, not to the global observer list, and drops events
            // whose sid differs from this session's id.
            runtimeEngine.addLifecycleObserver(object : IFortunaLifecycleObserver {
                override fun onRuntimeEvent(sid: String, event: FortunaRuntimeEvent) {
                    if (sid == sessionId) onEvent(event)
                }
            })
        }
        // Stored only after full construction, so getSession never returns a half-wired engine.
        sessions[sessionId] = runtimeEngine

        transportServices[sessionId] = transportService

        // Sent after the engine is stored; delivery goes through taskPipeline.post, so observers
        // run on the task pipeline in order with command processing rather than on this thread.
        lifecyclePipeline.notifySessionCreated(sessionId)

        FortunaLogger.info(TAG, "Session '$sessionId' created, sessionId=${traceContext.sessionId}")
        return runtimeEngine
    }

    /**
     * Decoders and preprocessors are registered before start so the first payload is already
     * handled. In sync mode the service is built and populated but never started, and in async
     * mode its callbacks go to a main-looper Handler.
     */
    private fun createTransportService(
        config: FortunaSessionConfig,
        sessionId: String
    ): TransportService {
        val transportService = TransportService()
        // 从统一注册表获取所有 Decoder 并注册到 TransportService
        FortunaAgentic.payloadDecoderRegistry.forEachDecoder { payloadKind, decoder ->
            transportService.registerDecoder(decoder, payloadKind)
        }
        // 注册前置处理器
        for (preprocessor in FortunaAgentic.payloadPreprocessorRegistry.getPreprocessors()) {
            transportService.registerPreprocessor(preprocessor)
        }
        if (!config.syncMode) {
            transportService.start(
                transportType = config.transportType,
                channelFactory = config.channelFactory,
                callbackHandler = Handler(Looper.getMainLooper()),
                delegate = FortunaBridgeDelegate(bridge = FortunaNativeBridge.getInstance()),
                sessionId = sessionId
            )
        }
        return transportService
    }

    /**
     * Returns null only when the factory yields no runners and debug mode is off; in debug mode
     * that case throws.
     */
    private fun createRunnersAndPipeline(
        sessionId: String,
        config: FortunaSessionConfig,
        sessionState: FortunaSession,
        transportService: TransportService,
        commandRouter: FortunaCommandRouter,
        registries: SessionRegistries
    ): RunnersAndPipeline? {
        val taskDeps = TaskRunnerDependencies(
            transportService = transportService,
            commandRouter = commandRouter,
            toolRegistry = registries.toolRegistry,
            toolPipeline = registries.toolPipeline
        )

        val taskPipeline: IFortunaEngineTaskPipeline
        val taskRunnerFactory: IFortunaTaskRunnerFactory

        // syncMode picks the loopback factory with a sync task pipeline; otherwise the globally
        // set factory with an async pipeline. Both pipelines read activeRoundId through a lambda,
        // so each trace id reflects the round active at that moment.
        if (config.syncMode) {
            taskRunnerFactory = FortunaLoopbackTaskRunnerFactory()
            taskPipeline = FortunaSyncEngineTaskPipeline(
                sessionId = sessionId,
                traceIdProvider = { sessionState.activeRoundId }
            )
        } else {
            taskRunnerFactory = FortunaAgentic.taskRunnerFactory
            taskPipeline = FortunaAsyncEngineTaskPipeline(
                sessionId = sessionId,
                traceIdProvider = { sessionState.activeRoundId }
            )
        }

        // createRunners 返回 Runner 列表，首个作为主 Runner
        val runners = taskRunnerFactory.createRunners(sessionState, taskDeps)
        // An empty list leaves no primary runner for the tool-call handler, so the session cannot
        // be built.
        if (runners.isEmpty()) {
            val msg = "createSession('$sessionId') failed: TaskRunnerFactory returned empty list"
            FortunaLogger.verbose(TAG, msg)
            if (FortunaAgentic.isDebugEnabled) {
                throw IllegalStateException(msg)
            } else {
                // Stops the transport that createTransportService started in async mode, since no
                // engine will own it.
                transportService.stop()
                return null
            }
        }
        // The first runner becomes primary: for a factory result of [a, b], ToolCallCommandHandler
        // uses a, while the engine gets both.
        return RunnersAndPipeline(runners, taskPipeline, runners.first())
    }

    /**
     * Each session gets tool, interceptor and consent registries layered over the global ones,
     * pipelines bound to them, and its own adapters from the registered factories.
     */
    private fun createSessionRegistries(
        sessionState: FortunaSession,
        config: FortunaSessionConfig
    ): SessionRegistries {
        val toolReg = SessionToolRegistry(globalRegistry = FortunaAgentic.toolRegistry)
        val interceptorReg = SessionInterceptorRegistry(globalRegistry = FortunaAgentic.interceptorRegistry)
        val sessionConsentReg = SessionConsentInteractionRegistry(globalRegistry = FortunaAgentic.consentInteractionRegistry)
        val authConfig = FortunaAgentic.authConfig?.takeIf { it.enabled }
        // Built only when auth is configured and enabled, otherwise the tool pipeline gets null.
        // Rules go in this order: config switch and blocklist when their providers exist, schema
        // validation always, then every global rule. The reporter defaults to one that reads this
        // session's state.
        val evaluator =
            authConfig?.let { auth ->
                FortunaAuthEvaluator(
                    contextStore = auth.contextStore,
                    consentHandler =
                        ConsentHandler(
                            registry = sessionConsentReg,
                            fallbackInteraction = auth.consentInteraction
                        ),
                    reporter =
                        auth.eventReporter
                            ?: DefaultAuthEventReporter(
                                analyticsCenter = FortunaAgentic.analyticsCenter,
                                sessionProvider = { sessionState }
                            )
                ).also { ev ->
                    auth.switchConfigProvider?.let { ev.registerBuiltinRule(ConfigSwitchRule(it)) }
                    auth.blocklistConfigProvider?.let { ev.registerBuiltinRule(ToolBlocklistRule(it)) }
                    ev.registerBuiltinRule(SchemaValidationRule())
                    auth.globalRules.forEach { ev.registerGlobalRule(it) }
                }
            }
        // Command, tool and render pipelines all share the one session interceptor registry.
        val commandPipeline = FortunaCommandPipeline(interceptorRegistry = interceptorReg)
        val toolPipeline = FortunaToolPipeline(
            interceptorRegistry = interceptorReg,
            authEvaluator = evaluator,
            runtimeGuard = FortunaAgentic.runtimeGuard,
            toolRegistry = toolReg,
            engineMode = if (config.syncMode) FortunaEngineMode.SYNC else FortunaEngineMode.ASYNC
        )
        val renderPipeline = FortunaRenderPipeline(interceptorRegistry = interceptorReg)

        // 让所有注册的 Factory 创建 Session 私有适配器；按 surfaceType 索引为 Map + 保留 List 副本供销毁清理用。
        val createdAdapters = mutableListOf<ISurfaceRenderAdapter>()
        // The map keeps one adapter per surfaceType while the list keeps every created one: if two
        // factories both return a "card" adapter, the map holds the second and the list holds both
        // for cleanup.
        val adaptersMap = ConcurrentHashMap<String, ISurfaceRenderAdapter>()
        // Factories that return null for this config contribute nothing.
        for (factory in FortunaAgentic.sessionAdapterFactories) {
            val adapter = factory.createAdapter(config)
            if (adapter != null) {
                adaptersMap[adapter.surfaceType] = adapter
                createdAdapters.add(adapter)
            }
        }
        val adapterReg = SessionAdapterRegistry(
            sessionAdapters = adaptersMap,
            globalRegistry = FortunaAgentic.adapterRegistry
        )

        return SessionRegistries(
            toolRegistry = toolReg,
            interceptorRegistry = interceptorReg,
            adapterRegistry = adapterReg,
            consentRegistry = sessionConsentReg,
            commandPipeline = commandPipeline,
            toolPipeline = toolPipeline,
            renderPipeline = renderPipeline,
            createdAdapters = createdAdapters
        )
    }

    /**
     * Text and surface handlers share the session's dispatcher; the tool-call handler runs tool
     * work on the primary runner.
     */
    private fun registerBuiltinCommandHandlers(
        commandHandlerRegistry: FortunaCommandRegistry,
        surfaceDispatcher: FortunaSurfaceDispatcher,
        primaryRunner: IFortunaTaskRunner
    ) {
        commandHandlerRegistry.register(ContainerCommandHandler())
        commandHandlerRegistry.register(TextCommandHandler(surfaceDispatcher))
        commandHandlerRegistry.register(LoadScriptCommandHandler())
        commandHandlerRegistry.register(IntentFinishCommandHandler())
        commandHandlerRegistry.register(ToolCallCommandHandler(primaryRunner))
        commandHandlerRegistry.register(SurfaceCommandHandler(surfaceDispatcher))
    }

    /** 销毁所有 Session（先对 sessionId 列表取快照，再逐个销毁）。 */
    fun destroyAllSessions() {
        // Copies the keys first so that destroySession removing entries cannot disturb the
        // iteration.
        val sessionIds = sessions.keys.toList()
        sessionIds.forEach { destroySession(it) }
    }

    /** 同步请求销毁 Session，不在当前线程等待引擎停止，发完即返回。协程内请 [destroySessionAndAwait] 保证完成后再返回。 */
    fun destroySession(sessionId: String) {
        // All three maps are cleared before stop, so getSession returns null at once while the
        // engine may still be shutting down, and a new session with this id can then be created.
        val engine = sessions.remove(sessionId)
        transportServices.remove(sessionId)
        sessionAdapters.remove(sessionId)
        if (engine == null) {
            FortunaLogger.trace(TAG, "Session '$sessionId' not found, destroy skipped")
            return
        }
        engine.stop()
        FortunaLogger.info(TAG, "Session '$sessionId' destroy requested (graceful in background)")
    }

    /**
     * 协程内销毁 Session，并等待 [FortunaRuntimeEngine.stopAndAwait] 完成后再返回，调用方可据此更新 UI。
     *
     * @param sessionId 会话 ID
     * @param snapshotTimeoutMs 等待引擎停止的超时（毫秒），默认 3000ms
     */
    suspend fun destroySessionAndAwait(sessionId: String, snapshotTimeoutMs: Long = 3000L) {
        // Same cleanup as destroySession, but suspends until stopAndAwait finishes or the timeout
        // given here passes.
        val engine = sessions.remove(sessionId)
        transportServices.remove(sessionId)
        sessionAdapters.remove(sessionId)
        if (engine == null) {
            FortunaLogger.trace(TAG, "Session '$sessionId' not found, destroy skipped")
            return
        }
        engine.stopAndAwait(snapshotTimeoutMs)
        FortunaLogger.info(TAG, "Session '$sessionId' destroyed (graceful complete)")
    }

    /** 协程内并发销毁所有 Session，全部完成后再返回。 */
    suspend fun destroyAllSessionsAndAwait(snapshotTimeoutMs: Long = 3000L): List<Unit> = coroutineScope {
        // Each session is destroyed in its own async child; coroutineScope returns only when all
        // finish, yielding one Unit per session, and a failing child cancels its siblings.
        sessions.keys.toList().map { sessionId ->
            async { destroySessionAndAwait(sessionId, snapshotTimeoutMs) }
        }.awaitAll()
    }

    /**
     * 全局注册自定义命令 Handler，对所有 Session 生效。
     */
    fun registerGlobalCustomCommandHandler(handler: IFortunaCustomCommandHandler) {
        // The adapter goes into the global registry that every session's router receives as its
        // fallback, including routers of sessions already created.
        FortunaAgentic.globalCommandRegistry.register(CustomCommandHandlerAdapter(handler))
    }

    /** 全局添加管道拦截器。 */
    fun addInterceptor(interceptor: IFortunaInterceptor, pipeline: FortunaPipelineType) {
        // Goes into the global registry that each later SessionInterceptorRegistry is built over.
        FortunaAgentic.interceptorRegistry.register(pipeline, interceptor)
    }

    /**
     * 全局添加生命周期观察者
     */
    fun addLifecycleObserver(observer: IFortunaLifecycleObserver) {
        // Session lifecycle pipelines read this list as a snapshot through their observer
        // provider.
        lifecycleObservers.add(observer)
    }

    /**
     * 全局移除生命周期观察者
     */
    fun removeLifecycleObserver(observer: IFortunaLifecycleObserver) {
        lifecycleObservers.remove(observer)
    }

    /**
     * 获取当前全局注册的生命周期观察者快照（只读）。
     */
    internal fun getLifecycleObservers(): List<IFortunaLifecycleObserver> = lifecycleObservers.toList()

    /**
     * Registered globally; each session's SessionToolRegistry is constructed over this registry.
     */
    fun registerTool(executor: IToolExecutor) {
        FortunaAgentic.toolRegistry.register(executor)
    }

    /**
     * Global adapter that a session's SessionAdapterRegistry falls back to when the session has
     * none of that surfaceType.
     */
    fun registerAdapter(adapter: ISurfaceRenderAdapter) {
        FortunaAgentic.adapterRegistry.register(adapter)
    }

    /** 注册全局 Consent 交互实现；无 Session 级注册时使用。 */
    fun registerConsentInteraction(permissionKey: String, interaction: IConsentInteraction) {
        // Stored globally; a session's consent registry is built over it, and enabled auth also
        // has its own fallback interaction.
        FortunaAgentic.consentInteractionRegistry.register(permissionKey, interaction)
    }

    /**
     * 替换 Runner 工厂。
     *
     * <p>本方法委派到 [FortunaAgentic.setTaskRunnerFactory]；
     * 仅对之后创建的非 syncMode 会话生效，syncMode 会话不使用该工厂。
     */
    internal fun setTaskRunnerFactory(factory: IFortunaTaskRunnerFactory) {
        // Read only at createRunnersAndPipeline in async mode, so existing sessions keep the
        // runners they were built with.
        FortunaAgentic.taskRunnerFactory = factory
    }

    /**
     * Returns null for ids never created or already destroyed.
     */
    fun getSession(sessionId: String): IFortunaRuntimeEngine? = sessions[sessionId]
}
