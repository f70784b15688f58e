/*
 * Holds the SDK's host-supplied services and its runtime registries, and exposes them through a
 * process-wide singleton. A host configures a Builder, whose build() fills unset dependencies with
 * default implementations, then passes the result to install(). install() stores the instance,
 * then fills its registries in a fixed order: host tools, decoders and preprocessors first, then
 * library built-ins. warmUp() must come after install(), because it reads the singleton; its first
 * call runs service-loader discovery, and every call may load the native library and initializes
 * the native bridge receiver. Most companion accessors forward to the installed instance and throw
 * until install() has run.
 */
package com.lorvodex.fortuna

import android.app.Application
import android.content.Context
import com.lorvodex.fortuna.analytics.FortunaAnalyticsCenter
import com.lorvodex.fortuna.engine.auth.AuthConfig
import com.lorvodex.fortuna.engine.auth.consent.ConsentInteractionRegistry
import com.lorvodex.fortuna.engine.auth.permission.FortunaActivityTracker
import com.lorvodex.fortuna.engine.command.FortunaCommandRegistry
import com.lorvodex.fortuna.engine.command.IFortunaCommandRegistry
import com.lorvodex.fortuna.engine.guard.IFortunaRuntimeGuard
import com.lorvodex.fortuna.engine.guard.NoOpRuntimeGuard
import com.lorvodex.fortuna.engine.interceptor.FortunaInterceptorRegistry
import com.lorvodex.fortuna.engine.interceptor.FortunaLoggingInterceptor
import com.lorvodex.fortuna.engine.interceptor.FortunaPipelineType
import com.lorvodex.fortuna.engine.interceptor.IFortunaInterceptorRegistry
import com.lorvodex.fortuna.engine.registry.FortunaPayloadDecoderRegistry
import com.lorvodex.fortuna.engine.registry.FortunaPayloadPreprocessorRegistry
import com.lorvodex.fortuna.engine.surface.FortunaAdapterRegistry
import com.lorvodex.fortuna.engine.surface.IFortunaAdapterRegistry
import com.lorvodex.fortuna.engine.surface.ISessionAdapterFactory
import com.lorvodex.fortuna.engine.surface.adapter.DslSessionAdapterFactory
import com.lorvodex.fortuna.engine.surface.adapter.TextRenderAdapter
import com.lorvodex.fortuna.engine.task.FortunaCloudTaskRunnerFactory
import com.lorvodex.fortuna.engine.task.IFortunaTaskRunnerFactory
import com.lorvodex.fortuna.engine.tool.FortunaToolRegistry
import com.lorvodex.fortuna.engine.tool.IFortunaToolProvider
import com.lorvodex.fortuna.engine.tool.IFortunaToolRegistry
import com.lorvodex.fortuna.engine.tool.IToolExecutor
import com.lorvodex.fortuna.engine.tool.builtin.ShowToastTool
import com.lorvodex.fortuna.host.DefaultLogger
import com.lorvodex.fortuna.host.DefaultRouter
import com.lorvodex.fortuna.host.DefaultStorage
import com.lorvodex.fortuna.host.DefaultToast
import com.lorvodex.fortuna.host.DefaultTracker
import com.lorvodex.fortuna.host.FortunaLoggerProxy
import com.lorvodex.fortuna.host.ILogger
import com.lorvodex.fortuna.host.IRouter
import com.lorvodex.fortuna.host.IStorage
import com.lorvodex.fortuna.host.IToast
import com.lorvodex.fortuna.host.ITracker
import com.lorvodex.fortuna.jni.FortunaLibraryLoader
import com.lorvodex.fortuna.jni.FortunaNativeBridge
import com.lorvodex.fortuna.log.FortunaLogger
import com.lorvodex.fortuna.smart.IFortunaPayloadDecoder
import com.lorvodex.fortuna.smart.IFortunaPayloadPreprocessor
import com.lorvodex.fortuna.transport.factory.ITransportChannelFactory
import com.lorvodex.fortuna.transport.factory.TransportFactory
import com.lorvodex.fortuna.transport.longlink.DefaultLongLinkDelegate
import com.lorvodex.fortuna.transport.longlink.LongLinkDelegate
import com.lorvodex.spi.service.ServiceLoader
import okhttp3.OkHttpClient
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Fortuna Agentic (Agentic Core).
 * It consolidates SDK initialization, registries, and core configuration.
 */
class FortunaAgentic(
    val appContext: Context,
    val isDebug: Boolean,
    logger: ILogger,
    httpClient: OkHttpClient,
    longLinkDelegate: LongLinkDelegate,
    router: IRouter,
    tracker: ITracker,
    toast: IToast,
    storage: IStorage,
    enableNativeCore: Boolean,
    internal val tools: List<IToolExecutor>,
    internal val payloadDecoders: List<Pair<String, IFortunaPayloadDecoder>>,
    internal val payloadPreprocessors: List<IFortunaPayloadPreprocessor>,
    internal val authConfig: AuthConfig? = null,
    internal val runtimeGuardInstance: IFortunaRuntimeGuard = NoOpRuntimeGuard
) {
    /**
     * The constructor parameters are re-declared as public read-only properties, so the companion
     * accessors can read them from the installed instance.
     */
    val logger = logger
    val httpClient = httpClient
    val longLinkDelegate = longLinkDelegate
    val router = router
    val tracker = tracker
    val toast = toast
    val storage = storage
    val enableNativeCore = enableNativeCore
    /**
     * Starts empty; install() fills it with the host tools and then ShowToastTool, and the first
     * warmUp() adds tools found through the service loader.
     */
    internal val toolRegistry: IFortunaToolRegistry = FortunaToolRegistry()
    /**
     * Starts empty; install() adds only the text render adapter.
     */
    internal val adapterRegistry: IFortunaAdapterRegistry = FortunaAdapterRegistry()
    /**
     * Nothing in this class registers commands here; it is reachable only through the internal
     * companion accessor.
     */
    internal val globalCommandRegistry: IFortunaCommandRegistry = FortunaCommandRegistry()
    /**
     * install() registers one FortunaLoggingInterceptor for each of the COMMAND, TOOL and RENDER
     * pipelines.
     */
    internal val interceptorRegistry: IFortunaInterceptorRegistry = FortunaInterceptorRegistry()
    /**
     * This is a var so that the companion taskRunnerFactory setter can swap the cloud default for
     * another factory after install.
     */
    internal var taskRunnerFactory: IFortunaTaskRunnerFactory = FortunaCloudTaskRunnerFactory()
    /**
     * A plain mutable list that the companion accessor hands out directly, so callers can append
     * factories after install() has added the DSL one.
     */
    internal val sessionAdapterFactories: MutableList<ISessionAdapterFactory> = mutableListOf()
    /**
     * Its tracker is bound to the host tracker at the end of install(), after all registries are
     * filled.
     */
    internal val analyticsCenter: FortunaAnalyticsCenter = FortunaAnalyticsCenter()

    /**
     * Filled from the builder's (kind, decoder) pairs during install().
     */
    internal val payloadDecoderRegistry: FortunaPayloadDecoderRegistry = FortunaPayloadDecoderRegistry()

    /**
     * Filled during install() from the builder's preprocessors, added one by one in the order the
     * host registered them.
     */
    internal val payloadPreprocessorRegistry: FortunaPayloadPreprocessorRegistry = FortunaPayloadPreprocessorRegistry()

    /**
     * Nothing in this class fills it; it is only exposed through the throwing companion accessor.
     */
    internal val consentInteractionRegistry: ConsentInteractionRegistry = ConsentInteractionRegistry()

    /**
     * Builder for creating a [FortunaAgentic] instance with host-provided implementations.
     */
    class Builder(private val context: Context) {
        // Copied to isDebug, which is logged at install and read through both debug accessors.
        var debug: Boolean = false
        // Whether this is null or set, build() always wraps the chosen logger in a
        // FortunaLoggerProxy.
        var logger: ILogger? = null // Falls back to DefaultLogger when unset
        // When null, build() creates a new OkHttpClient with default settings.
        var httpClient: OkHttpClient? = null
        var longLinkDelegate: LongLinkDelegate? = null
        var router: IRouter? = null
        var tracker: ITracker? = null
        var toast: IToast? = null
        var storage: IStorage? = null
        // build() does not read this value, so it never reaches the FortunaAgentic instance.
        var appVersion: String = ""
        // When false, warmUp() skips FortunaLibraryLoader.load(), but it still initializes the
        // native bridge receiver.
        var enableNativeCore: Boolean = false
        // The lists below are copied with toList() in build(), so builder calls made after build()
        // do not change an instance that is already built.
        private val tools: MutableList<IToolExecutor> = mutableListOf()
        private val payloadDecoders: MutableList<Pair<String, IFortunaPayloadDecoder>> = mutableListOf()
        private val payloadPreprocessors: MutableList<IFortunaPayloadPreprocessor> = mutableListOf()
        // Stays null unless authConfig { } is called; the companion authConfig accessor then
        // returns null.
        private var authConfigInstance: AuthConfig? = null
        // Defaults to NoOpRuntimeGuard, so the instance always holds a non-null guard.
        var runtimeGuard: IFortunaRuntimeGuard = NoOpRuntimeGuard

        /** Register a tool to be installed with the SDK. */
        fun tool(executor: IToolExecutor) = apply { tools.add(executor) }

        // Each call builds a new AuthConfig from a fresh AuthConfig.Builder and replaces any
        // earlier one; settings are not merged across calls.
        fun authConfig(block: AuthConfig.Builder.() -> Unit) = apply {
            val builder = AuthConfig.Builder()
            builder.block()
            authConfigInstance = builder.build()
        }

        /**
         * Register a payload decoder for a given content [kind].
         *
         * @param kind The kind identifier to match in the incoming JSON payload.
         * @param decoder The decoder implementation.
         * @return This builder instance.
         */
        fun payloadDecoder(kind: String, decoder: IFortunaPayloadDecoder) = apply {
            // The pair goes into a list, so the same kind may appear twice; both pairs reach
            // payloadDecoderRegistry.register during install, in the order they were added.
            payloadDecoders.add(kind to decoder)
        }

        /**
         * Register a payload preprocessor in the global preprocessor chain.
         *
         * @param preprocessor The preprocessor implementation.
         * @return This builder instance.
         */
        fun payloadPreprocessor(preprocessor: IFortunaPayloadPreprocessor) = apply {
            // Registration order is kept here and again in install(), which fixes the order of the
            // preprocessor chain.
            payloadPreprocessors.add(preprocessor)
        }

        /**
         * Build the [FortunaAgentic] instance.
         *
         * Applies defaults for any unset dependencies.
         */
        fun build(): FortunaAgentic {
            // The application context is taken here, so an Activity passed to the builder is not
            // retained; install() later casts this context to Application.
            val appCtx = context.applicationContext
            
            // Allow optional/noop defaults where safe.
            return FortunaAgentic(
                appContext = appCtx,
                isDebug = debug,
                // Wrap the host logger, or DefaultLogger if none set, in a proxy
                logger = FortunaLoggerProxy(logger ?: DefaultLogger()),
                httpClient = httpClient ?: OkHttpClient(),
                router = router ?: DefaultRouter(),
                tracker = tracker ?: DefaultTracker(),
                toast = toast ?: DefaultToast(),
                storage = storage ?: DefaultStorage(appCtx),
                longLinkDelegate = longLinkDelegate ?: DefaultLongLinkDelegate(),
                enableNativeCore = enableNativeCore,
                tools = tools.toList(),
                payloadDecoders = payloadDecoders.toList(),
                payloadPreprocessors = payloadPreprocessors.toList(),
                authConfig = authConfigInstance,
                runtimeGuardInstance = runtimeGuard
            )
        }
    }

    /**
     * The companion holds the single installed instance, the one-time discovery flag, and
     * accessors that read through to the instance.
     */
    companion object {
        private const val TAG = "FortunaAgentic"
        /**
         * Process-wide and independent of INSTANCE, so discovery runs at most once per process.
         */
        private val spiDiscovered = AtomicBoolean(false)

        /**
         * Volatile makes an instance installed on one thread visible to readers on other threads.
         */
        @Volatile
        private var INSTANCE: FortunaAgentic? = null

        /**
         * Install the given instance as the SDK singleton. Duplicate installs are ignored.
         */
        fun install(instance: FortunaAgentic) {
            // The first installed instance wins; a later call with a different instance only logs
            // a trace, and none of its tools or registries are applied.
            if (INSTANCE != null) {
                FortunaLogger.trace(TAG, "FortunaAgentic already installed, ignoring duplicate install")
                return
            }
            // The singleton is published before the registries are filled, so another thread may
            // see the instance while its registries are still partly filled.
            INSTANCE = instance

            // The cast throws ClassCastException if appContext is not an Application, and by then
            // INSTANCE is already set.
            FortunaActivityTracker.register(instance.appContext as Application)

            // Register host-provided tools
            instance.tools.forEach { instance.toolRegistry.register(it) }

            // Apply host-provided payload decoders
            instance.payloadDecoders.forEach { (kind, decoder) ->
                instance.payloadDecoderRegistry.register(kind, decoder)
            }

            // Apply host-provided payload preprocessors in registration order
            instance.payloadPreprocessors.forEach { preprocessor ->
                instance.payloadPreprocessorRegistry.addPreprocessor(preprocessor)
            }

            // Register library built-in tools, interceptors, adapters, and session adapter factories
            registerBuiltinTools(instance)
            // Each pipeline gets its own FortunaLoggingInterceptor instance, not one shared
            // instance.
            registerBuiltinInterceptors(instance)
            // Built-ins are registered after the host's own tools, decoders and preprocessors.
            registerBuiltinAdapters(instance)
            // The DSL factory is added after any factories the host placed in the list.
            registerBuiltinSessionAdapters(instance)

            // Bind analytics center to host-provided tracker
            instance.analyticsCenter.setTracker(instance.tracker)

            // This info log is the last step; if it appears, every earlier step of install() has
            // completed.
            FortunaLogger.info(TAG, "Installed, isDebug=${instance.isDebug}")
        }

        /**
         * The library's built-in tool, ShowToastTool, goes in after all host tools.
         */
        private fun registerBuiltinTools(agentic: FortunaAgentic) {
            agentic.toolRegistry.register(ShowToastTool())
            FortunaLogger.debug(TAG, "Builtin tools registered: app.showToast")
        }

        /**
         * Registers a logging interceptor on each of the three pipeline types.
         */
        private fun registerBuiltinInterceptors(agentic: FortunaAgentic) {
            agentic.interceptorRegistry.register(FortunaPipelineType.COMMAND, FortunaLoggingInterceptor())
            agentic.interceptorRegistry.register(FortunaPipelineType.TOOL, FortunaLoggingInterceptor())
            agentic.interceptorRegistry.register(FortunaPipelineType.RENDER, FortunaLoggingInterceptor())
            FortunaLogger.debug(TAG, "Builtin interceptors registered")
        }

        /**
         * Adds TextRenderAdapter, which the debug log names as text(markdown).
         */
        private fun registerBuiltinAdapters(agentic: FortunaAgentic) {
            agentic.adapterRegistry.register(TextRenderAdapter())
            FortunaLogger.debug(TAG, "Builtin adapters registered: text(markdown)")
        }

        /**
         * The factory receives the application context of the installed instance.
         */
        private fun registerBuiltinSessionAdapters(agentic: FortunaAgentic) {
            agentic.sessionAdapterFactories.add(DslSessionAdapterFactory(agentic.appContext))
            FortunaLogger.debug(TAG, "Builtin session adapter factories registered: dsl")
        }

        /**
         * Get the installed instance. Throws if not yet installed.
         */
        fun getInstance(): FortunaAgentic =
            INSTANCE ?: throw IllegalStateException(
                "Call FortunaAgentic.install() first"
            )

        /**
         * Discover and register IFortunaToolProvider implementations via SPI.
         * Called once during the first warmUp() call.
         */
        private fun discoverSpiTools(agentic: FortunaAgentic) {
            // Any exception stops discovery, but tools already registered before the failure stay
            // in the registry.
            try {
                // The service loader here is com.lorvodex.spi.service.ServiceLoader, not
                // java.util.ServiceLoader; .all is read once and then iterated.
                val providers = ServiceLoader.create(IFortunaToolProvider::class.java).all
                var total = 0
                for (provider in providers) {
                    val tools = provider.provideTools()
                    for (tool in tools) {
                        agentic.toolRegistry.register(tool)
                    }
                    // Example: providers returning 2 tools and 3 tools give total 5 and a
                    // providers count of 2.
                    total += tools.size
                    FortunaLogger.debug(TAG, "SPI discovered ${tools.size} tools from ${provider.javaClass.simpleName}")
                }
                FortunaLogger.debug(TAG, "SPI total: $total tools from ${providers.size} providers")
            } catch (e: Exception) {
                // Discovery failures are logged only at trace level, and nothing is thrown to the
                // caller.
                FortunaLogger.trace(TAG, "SPI tool discovery failed: ${e.message}")
            }
        }

        /**
         * Discover and register ITransportChannelFactory implementations via SPI.
         * Called once during the first warmUp() call.
         */
        private fun discoverSpiTransportFactories() {
            // Factories are registered with the static TransportFactory, not with this instance.
            try {
                // As with tool discovery, a failure part way through keeps the factories already
                // registered.
                val factories = ServiceLoader.create(ITransportChannelFactory::class.java).all
                for (factory in factories) {
                    TransportFactory.registerFactory(factory)
                }
                FortunaLogger.debug(TAG, "SPI discovered ${factories.size} transport factories")
            } catch (e: Exception) {
                FortunaLogger.trace(TAG, "SPI transport factory discovery failed: ${e.message}")
            }
        }

        /**
         * Ensure SPI discovery has been performed (idempotent).
         */
        internal fun ensureSpiDiscovered() {
            // The flag flips to true before discovery runs, so a failing discovery is never
            // retried; among racing callers only one gets past this check.
            if (!spiDiscovered.compareAndSet(false, true)) return
            // getInstance() throws if install() has not run, and the flag is already set by then,
            // so discovery will not run on a later call.
            discoverSpiTools(getInstance())
            // Tool discovery always runs before transport factory discovery.
            discoverSpiTransportFactories()
        }

        /**
         * Warm up downstream modules.
         * 1. Auto-discover tools and transport factories via SPI (first call only).
         * 2. Load native library if enabled.
         * 3. Initialize native bridge receiver.
         */
        fun warmUp() {
            // Read first, so warmUp() throws IllegalStateException before install() and the
            // discovery flag is not touched.
            val agentic = getInstance()

            // One-time SPI discovery
            ensureSpiDiscovered()

            // Example: with enableNativeCore=false, a call runs discovery the first time, skips
            // the library load, and then calls initReceiver().
            if (agentic.enableNativeCore) {
                // This runs on every warmUp() call when the flag is set, not only the first.
                FortunaLibraryLoader.load()
                FortunaLogger.debug(TAG, "Native library loaded")
            }

            // Initialize FortunaNativeBridge.
            FortunaNativeBridge.getInstance().initReceiver()
            // Discovery errors are swallowed, so this log can appear even when service-loader
            // discovery failed.
            FortunaLogger.debug(TAG, "Warmup complete")
        }

        // ===== Accessor methods =====

        val isDebug: Boolean get() = getInstance().isDebug

        /**
         * Get the debug mode state.
         * This is safe to call even if [install] has not been invoked yet.
         */
        val isDebugEnabled: Boolean get() = INSTANCE?.isDebug == true

        /**
         * Returns the FortunaLoggerProxy that build() created, not the raw host logger.
         */
        val logger: ILogger get() = getInstance().logger

        val appContext: Context get() = getInstance().appContext

        /**
         * Each accessor calls getInstance(), so any of them throws IllegalStateException before
         * install().
         */
        val httpClient: OkHttpClient get() = getInstance().httpClient

        val longLinkDelegate: LongLinkDelegate get() = getInstance().longLinkDelegate

        val toast: IToast get() = getInstance().toast

        val toolRegistry: IFortunaToolRegistry get() = getInstance().toolRegistry

        val adapterRegistry: IFortunaAdapterRegistry get() = getInstance().adapterRegistry

        internal val globalCommandRegistry: IFortunaCommandRegistry get() = getInstance().globalCommandRegistry

        val interceptorRegistry: IFortunaInterceptorRegistry get() = getInstance().interceptorRegistry

        /**
         * Reading or setting this before install() throws; setting it replaces the factory on the
         * installed instance.
         */
        var taskRunnerFactory: IFortunaTaskRunnerFactory
            get() = getInstance().taskRunnerFactory
            set(value) {
                getInstance().taskRunnerFactory = value
            }

        /**
         * Returns the live list, not a copy, so additions are seen by every later reader.
         */
        val sessionAdapterFactories: MutableList<ISessionAdapterFactory> get() = getInstance().sessionAdapterFactories

        val analyticsCenter: FortunaAnalyticsCenter get() = getInstance().analyticsCenter

        val payloadDecoderRegistry: FortunaPayloadDecoderRegistry
            get() = getInstance().payloadDecoderRegistry

        val payloadPreprocessorRegistry: FortunaPayloadPreprocessorRegistry
            get() = getInstance().payloadPreprocessorRegistry

        /**
         * Returns the configured auth configuration, or null if not set or not installed.
         */
        val authConfig: AuthConfig?
            get() = if (isInstalled) getInstance().authConfig else null

        /**
         * Unlike authConfig, this throws when the SDK is not installed.
         */
        val consentInteractionRegistry: ConsentInteractionRegistry
            get() = getInstance().consentInteractionRegistry

        /**
         * Get the runtime guard instance (never null — returns [NoOpRuntimeGuard] by default).
         */
        val runtimeGuard: IFortunaRuntimeGuard get() = getInstance().runtimeGuardInstance

        /**
         * Check if the SDK has been installed.
         */
        val isInstalled: Boolean get() = INSTANCE != null
    }
}
