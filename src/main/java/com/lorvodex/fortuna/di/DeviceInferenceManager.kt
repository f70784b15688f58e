/*
 * Registers model executors with a JNI bridge under one sandbox name, submits inference inputs to
 * it, and routes each result or error back to the caller's completion. Every instance puts a weak
 * reference to itself into a companion registry keyed by sandboxName, and lookup reads that
 * registry to find an instance by name. Callers must register a model before inferring on it;
 * infer reports a rejected submission as an unregistered model. Tracked calls are stored in
 * pendingCalls until dispatchResult or dispatchError removes them, reports analytics and posts the
 * completion through callbackRunner.
 */
package com.lorvodex.fortuna.di

import android.os.Handler
import android.os.Looper
import androidx.annotation.AnyThread
import androidx.annotation.Keep
import com.lorvodex.fortuna.analytics.FortunaAnalyticsCenter
import com.lorvodex.fortuna.analytics.FortunaAnalyticsEvent
import com.lorvodex.fortuna.analytics.toInt
import com.lorvodex.fortuna.analytics.toMillis
import com.lorvodex.fortuna.di.internal.ExecutorFactory
import com.lorvodex.fortuna.di.internal.IDeviceModelExecutor
import com.lorvodex.fortuna.jni.DefaultDeviceInferenceJniBridge
import com.lorvodex.fortuna.jni.IDeviceInferenceJniBridge
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * Device-side inference manager.
 * Each instance is registered under its sandbox name.
 */
public class DeviceInferenceManager(
    public val sandboxName: String,
    private val bridge: IDeviceInferenceJniBridge = DefaultDeviceInferenceJniBridge,
    private val callbackRunner: (Runnable) -> Unit = { r -> Handler(Looper.getMainLooper()).post(r) },
    private val executorFactory: (EngineType, ModelConfig) -> IDeviceModelExecutor = { type, config ->
        ExecutorFactory.createExecutor(type, config)
    }
) {

    // While this is null, both report methods return at once, so no register or infer events are
    // tracked.
    @Volatile
    public var analyticsCenter: FortunaAnalyticsCenter? = null

    /** Last error recorded by [registerModel] or [infer]. */
    @Volatile
    public var lastError: Pair<ErrorCode, String>? = null
        // Failures in registerModel and infer overwrite this value, but a later success never
        // clears it.
        private set

    /** Keeps registered executors reachable, keyed by modelId. */
    private val executorRefs = ConcurrentHashMap<String, IDeviceModelExecutor>()

    // Held across the map insert, the native load and any rollback, so two registerModel calls
    // cannot interleave those steps.
    private val registrationLock = Any()
    // incrementAndGet is used on it, so the first call id of an instance ends in 1.
    private val callIdCounter = AtomicLong(0)
    // Maps callId to the caller's completion. remove returns an entry only to the first caller, so
    // each completion is posted at most once.
    private val pendingCalls = ConcurrentHashMap<String, PendingCall>()

    // startTime comes from System.nanoTime and is used only to compute the reported duration.
    private data class PendingCall(
        val modelId: String,
        val startTime: Long,
        val completion: (FloatArray?, Int, Throwable?) -> Unit,
    )

    // Runs on construction, so native state and the registry entry are replaced before this
    // instance is used.
    init {
        // Release any native state left under this sandbox name, then register this instance
        bridge.releaseModel(sandboxName)
        // A later manager with the same name replaces this entry, and the weak reference does not
        // keep the instance alive.
        registry[sandboxName] = WeakReference(this)
    }

    /**
     * Register a model with the given engine. Thread-safe.
     * @return false if registration fails. [lastError] will be populated.
     */
    @AnyThread
    public fun registerModel(cfg: ModelConfig, engine: EngineType = EngineType.Blade): Boolean {
        // An empty modelId fails before any executor is created and without an analytics event.
        if (cfg.modelId.isEmpty()) {
            lastError = ErrorCode.InvalidParameter to "modelId empty"
            return false
        }
        // Taken before the factory call, so the reported duration covers executor creation as well
        // as the native load.
        val startNs = System.nanoTime()
        // Factory exceptions become EngineUnavailable, and no register event is reported on this
        // path.
        val executor = try {
            executorFactory(engine, cfg)
        } catch (t: Throwable) {
            lastError = ErrorCode.EngineUnavailable to (t.message ?: "engine unavailable")
            return false
        }
        synchronized(registrationLock) {
            // The executor is stored before loadModel so it stays reachable while native code
            // holds it; if the load fails it is removed and closed.
            executorRefs[cfg.modelId] = executor
            val ok = bridge.loadModel(
                sandboxName, cfg.modelId, cfg.inputName, cfg.inputShape, cfg.outputName, executor
            )
            val durationMs = (System.nanoTime() - startNs).toMillis()
            if (!ok) {
                executorRefs.remove(cfg.modelId)
                executor.close()
                lastError = ErrorCode.RegisterFailed to
                        "native register failed (modelId=${cfg.modelId})"
            }
            // On failure, the code and message just written to lastError become the event's error
            // fields.
            val error = if (ok) null else lastError
            reportRegisterEvent(
                modelId = cfg.modelId,
                engineType = engine.ordinal,
                success = ok,
                durationMs = durationMs,
                errorCode = error?.first?.name,
                errorMessage = error?.second
            )
            return ok
        }
    }

    /**
     * Async inference: returns immediately; result delivered on [callbackRunner].
     */
    @AnyThread
    public fun infer(
        modelId: String,
        input: FloatArray,
        completion: ((output: FloatArray?, outputCount: Int, error: Throwable?) -> Unit)? = null,
    ): Boolean {
        // Validation failures report a zero duration and post the error through callbackRunner, so
        // the completion never runs inline on the caller's thread.
        if (modelId.isEmpty()) {
            lastError = ErrorCode.InvalidParameter to "modelId empty"
            reportInferEvent(modelId, success = false, outputCount = 0,
                errorCode = "InvalidParameter", errorMessage = "modelId empty", durationMs = 0)
            completion?.let { cb ->
                callbackRunner { cb(null, 0, IllegalArgumentException("modelId must not be empty")) }
            }
            return false
        }
        if (input.isEmpty()) {
            lastError = ErrorCode.InvalidParameter to "input empty"
            reportInferEvent(modelId, success = false, outputCount = 0,
                errorCode = "InvalidParameter", errorMessage = "input empty", durationMs = 0)
            completion?.let { cb ->
                callbackRunner { cb(null, 0, IllegalArgumentException("input must not be empty")) }
            }
            return false
        }

        // Without a completion the id is empty and nothing is tracked. For example, the third
        // tracked call on sandbox "a" gets the id "a#3".
        val callId = if (completion != null) nextCallId() else ""
        if (completion != null) {
            // Stored before runInference so that a result dispatched before runInference returns
            // still finds its entry.
            pendingCalls[callId] = PendingCall(modelId, System.nanoTime(), completion)
        }

        val submitted = bridge.runInference(sandboxName, modelId, input, callId)
        // A rejected submission removes its pending entry before posting the failure, so a later
        // dispatch for this callId is ignored.
        if (!submitted) {
            val msg = "model not registered (modelId=$modelId)"
            lastError = ErrorCode.InferSubmitFailed to msg
            reportInferEvent(modelId, success = false, outputCount = 0,
                errorCode = "InferSubmitFailed", errorMessage = msg, durationMs = 0)
            completion?.let { cb ->
                pendingCalls.remove(callId)
                callbackRunner { cb(null, 0, RuntimeException("[INFER_SUBMIT_ERROR] $msg")) }
            }
        }

        // True only means the input was submitted; the output arrives later through dispatchResult
        // or dispatchError.
        return submitted
    }

    /** Cancel by modelId. Thread-safe. */
    @AnyThread
    public fun cancel(modelId: String) {
        // An empty modelId is ignored; otherwise sandboxName and modelId are passed to
        // bridge.bindModel.
        if (modelId.isEmpty()) return
        bridge.bindModel(sandboxName, modelId)
    }

    /** Removes this instance from the registry and notifies the native bridge. */
    public fun destroy() {
        // Only the instance still in the registry removes its entry and releases native state, so
        // a newer manager with the same name keeps both; cancelInference is called in either case.
        val ref = registry[sandboxName]
        val current = ref != null && ref.get() === this
        if (current) registry.remove(sandboxName, ref)
        bridge.cancelInference(sandboxName)
        if (current) bridge.releaseModel(sandboxName)
        // Every executor this instance holds is closed, but pendingCalls is left unchanged.
        executorRefs.values.forEach { it.close() }
        executorRefs.clear()
    }

    private fun nextCallId(): String = "$sandboxName#${callIdCounter.incrementAndGet()}"

    @AnyThread
    internal fun dispatchResult(callId: String, output: FloatArray, outputCount: Int) {
        // Unknown ids, ids already handled and the empty untracked id all return without a
        // callback.
        val pending = pendingCalls.remove(callId) ?: return
        val durationMs = (System.nanoTime() - pending.startTime).toMillis()
        reportInferEvent(pending.modelId, success = true, outputCount = outputCount, durationMs = durationMs)
        callbackRunner { pending.completion(output, outputCount, null) }
    }

    @AnyThread
    internal fun dispatchError(callId: String, errorCode: String, errorMsg: String) {
        // Errors from native code reach the completion as a RuntimeException whose message starts
        // with the bracketed error code.
        val pending = pendingCalls.remove(callId) ?: return
        val durationMs = (System.nanoTime() - pending.startTime).toMillis()
        reportInferEvent(pending.modelId, success = false, outputCount = 0,
            errorCode = errorCode, errorMessage = errorMsg, durationMs = durationMs)
        callbackRunner {
            pending.completion(null, 0, RuntimeException("[$errorCode] $errorMsg"))
        }
    }

    private fun reportRegisterEvent(
        modelId: String?, engineType: Int, success: Boolean,
        durationMs: Long, errorCode: String? = null, errorMessage: String? = null,
    ) {
        val center = analyticsCenter ?: return
        // Both report methods send the same common fields, which tie each event to this sandbox
        // name.
        val common = mapOf("mode" to "builtin", "di_instance" to sandboxName)
        val props = mutableMapOf<String, Any?>(
            "model_id" to modelId, "engine_type" to engineType,
            "success" to success.toInt(), "duration_ms" to durationMs
        )
        // Error fields are added only for failures, and null values become empty strings.
        if (!success) {
            props["error_code"] = errorCode ?: ""
            props["error_message"] = errorMessage ?: ""
        }
        center.track(FortunaAnalyticsEvent("fortuna_sdk_di_register_v1", common, props))
    }

    private fun reportInferEvent(
        modelId: String, success: Boolean, outputCount: Int,
        errorCode: String? = null, errorMessage: String? = null, durationMs: Long = 0,
    ) {
        val center = analyticsCenter ?: return
        val common = mapOf("mode" to "builtin", "di_instance" to sandboxName)
        val props = mutableMapOf<String, Any?>(
            "model_id" to modelId, "success" to success.toInt(),
            "duration_ms" to durationMs, "output_count" to outputCount
        )
        if (!success) {
            props["error_code"] = errorCode ?: ""
            props["error_message"] = errorMessage ?: ""
        }
        center.track(FortunaAnalyticsEvent("fortuna_sdk_di_infer_v1", common, props))
    }

    public companion object {
        /**
         * Weak values mean a manager that is no longer referenced can no longer be found, even
         * though its key remains in the map.
         */
        private val registry = ConcurrentHashMap<String, WeakReference<DeviceInferenceManager>>()

        /**
         * Returns null when no manager is registered under the name or when the referenced manager
         * has been collected.
         */
        @PublishedApi
        @Keep
        @JvmStatic
        internal fun lookup(sandboxName: String): DeviceInferenceManager? = registry[sandboxName]?.get()

        @JvmStatic
        internal fun createForTesting(
            sandboxName: String,
            bridge: IDeviceInferenceJniBridge,
        ): DeviceInferenceManager {
            // Each registration in a test gets this same executor, which ignores input and returns
            // empty output.
            val noopExecutor = object : IDeviceModelExecutor {
                override fun setInput(name: String, data: FloatArray, shape: IntArray) {}
                override fun infer() {}
                override fun outputFloat(name: String): Pair<FloatArray, IntArray> = FloatArray(0) to IntArray(0)
                override fun close() {}
            }
            // Callbacks run inline here, so tests observe completions synchronously.
            return DeviceInferenceManager(
                sandboxName = sandboxName,
                bridge = bridge,
                callbackRunner = { it.run() },
                executorFactory = { _, _ -> noopExecutor }
            )
        }

        @JvmStatic
        internal fun clearAllForTesting() {
            // Only registry entries are dropped; managers that are still alive keep their
            // executors and pending calls.
            registry.clear()
        }
    }
}
