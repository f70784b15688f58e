/*
 * Configures and then assembles the canvas JS client: callers pick an engine type, register engine
 * factories and native capabilities through chained setters, and build() creates the JS context,
 * loads the boot script, creates the client, registers the capabilities and initializes it. Setup,
 * failure and timing figures go to the APM tracker along the way. Setters should be called before
 * build(), since build reads the engine type and the capability map at that point.
 */
package com.midenor.xycanvas.jslibrary.api

import android.content.Context
import android.os.SystemClock
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.midenor.android.dsl.jsengine.JSContextFactory
import com.midenor.android.dsl.jsengine.XyJSContext
import com.midenor.xycanvas.jslibrary.apm.JsEngineInitErrorMonitor
import com.midenor.xycanvas.jslibrary.apm.JsEngineSetupMonitor
import com.midenor.xycanvas.jslibrary.apm.JsSdkInitMonitor
import com.midenor.xycanvas.jslibrary.capability.ApmTrack
import com.midenor.xycanvas.jslibrary.capability.DSLApmTracker
import com.midenor.xycanvas.jslibrary.capability.NativeCapability
import com.midenor.xycanvas.jslibrary.core.EngineType
import com.midenor.xycanvas.jslibrary.core.JSEngineFactory
import com.midenor.xycanvas.jslibrary.core.JSModule
import java.util.concurrent.ConcurrentHashMap

class CanvasJsClientBuilder(
        private val context: Context,
        private val apmTrack: ApmTrack
) {
    private val engineFactory: JSEngineFactory = JSEngineFactory()
    private var engineType: EngineType = EngineType.V8
    private val capabilities = ConcurrentHashMap<Class<out NativeCapability>, NativeCapability>()
    private val modules = ConcurrentHashMap<String, JSModule>()
    /**
     * Invoked only inside build(), so the bundled script is read at build time rather than when
     * the builder is constructed.
     */
    private var bootJsProvider: () -> String = DefaultBootJsProvider(context).createJsProvider()


    internal fun appendDefaultNativeCapability() {
        // Keyed by the DSLApmTracker class, so this replaces any capability added earlier under
        // that same key.
        capabilities[DSLApmTracker::class.java] = object : DSLApmTracker(apmTrack) {}
    }

    @TryCatchReviewed
    fun build(): XyCanvasJsClient {
        val sdkMonitor = JsSdkInitMonitor.createMonitor(apmTrack, engineType)
        val start = SystemClock.elapsedRealtime()
        JsEngineSetupMonitor.reportStart(apmTrack)
        // 选定引擎
        val factory = engineFactory.getFactory(engineType)
        val soPath = factory?.soProvider?.soPath ?: ""
        val jsContext = try {
            createJsContext().apply { JsEngineSetupMonitor.reportSuccess(apmTrack, this.contextId,soPath) }
        } catch (e: Exception) {
            JsEngineSetupMonitor.reportFailure(apmTrack, factory?.engineName ?: "none", soPath)
            initErrorMonitor.reportInitError(e.message.toString())
            sdkMonitor.report()
            throw e
        }
        // Both costs are measured from the same start time, so the later canvas figure also
        // includes engine setup time.
        sdkMonitor.setEngineInitializedCost(SystemClock.elapsedRealtime() - start)
        val bootJs = bootJsProvider.invoke()
        val jsClient = XyCanvasJsClient.create(context, jsContext,bootJs, apmTrack)
        // Added right before registration so the default tracker is always part of the map handed
        // to the client.
        appendDefaultNativeCapability()
        jsClient.registerNativeCapabilities(capabilities)
        jsClient.initialize(sdkMonitor)
        sdkMonitor.setCanvasJsInitializedCost(SystemClock.elapsedRealtime() - start).report()

        return jsClient
    }

    /**
     * Created on first use, which within build happens only on failure, using the engine type
     * current at that moment.
     */
    private val initErrorMonitor: JsEngineInitErrorMonitor by lazy {
        JsEngineInitErrorMonitor.createMonitor(
                getApmTrack(), engineType)
    }

    fun getApmTrack(): ApmTrack = apmTrack


    internal fun createJsContext(): XyJSContext {
        return engineFactory.createEngine(context, engineType)
    }

    fun setEngineType(engineType: EngineType): CanvasJsClientBuilder {
        this.engineType = engineType
        return this
    }

    fun registerJsEngine(
            jsEngineType: EngineType,
            jsContextFactory: JSContextFactory
    ): CanvasJsClientBuilder {
        engineFactory.registerFactory(jsEngineType, jsContextFactory)
        return this
    }

    fun addCapability(
            capabilityClz: Class<out NativeCapability>,
            nativeCapability: NativeCapability
    ): CanvasJsClientBuilder {
        capabilities[capabilityClz] = nativeCapability
        return this
    }
}
