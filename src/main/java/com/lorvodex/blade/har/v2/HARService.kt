/*
 * Runs one activity-recognition session at a time. A start validates the state and how often
 * starts happen, builds the fusion, inference and sensor components on demand, and arms a timeout
 * plus either a time-window timer or a sample-count target. It then begins sensor listening on a
 * dedicated sensor loop. Fused windows arrive through runInference, which drops a window while
 * another is still in flight and runs the model inside the session scope, feeding the smoother and
 * posting each raw result. Completion by timer, count, timeout or manual stop smooths the
 * collected results into one ActivityResult, publishes a summary that publishSummary lets through
 * once per session, and cleans up under the mutex. The state reference gates timers, inference and
 * stop, so work that fires after the state leaves RUNNING is ignored.
 */
package com.lorvodex.blade.har.v2

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.lorvodex.blade.har.core.HARSensorManagerV2
import com.lorvodex.blade.har.core.HARSmoother
import com.lorvodex.blade.har.data.ActivityResult
import com.lorvodex.blade.har.data.HARConfig
import com.lorvodex.blade.har.data.HARException
import com.lorvodex.blade.har.data.HARMetrics
import com.lorvodex.blade.logging.InternalLogging
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

/**
 * HARService implementation. This class is responsible for
 * orchestrating the HAR pipeline and managing the lifecycle of the system.
 */
class HARService : InferenceReadyListener {

    // Core Dependencies
    private lateinit var smoother: HARSmoother

    // Configuration
    private lateinit var config: HARConfig
    /**
     * Read only when a posted message runs, so whichever callback is set at delivery time receives
     * the event; a null callback turns the post into a no-op.
     */
    private var callback: HARServiceCallback? = null

    // State & Concurrency
    internal lateinit var state: AtomicReference<State>
    /**
     * Serializes performStartupSequence and stopInternal; a kotlinx Mutex is not reentrant, so
     * neither may be invoked from code that already holds it.
     */
    internal lateinit var mutex: Mutex
    /**
     * Set once components are built and cleared by a failed build, by handleStartupFailure or by
     * destroyComponents, so later starts skip initializeComponents while it stays set.
     */
    private lateinit var initializing: AtomicBoolean
    /**
     * Target for every callback post and both completion timers; posted work runs on whatever
     * looper this handler is bound to.
     */
    private lateinit var handler: Handler
    internal lateinit var coroutineManager: HARCoroutineManager
    /**
     * Owns the thread whose dispatcher and handler carry sensor initialization, listening and
     * release; created on demand in ensureComponentsInitialized.
     */
    private var sensorLoop: SensorLoop? = null  // 固定线程用于传感器
    /**
     * Holds the live session's id, start time, counters, scope and the active flag that
     * publishSummary flips; it becomes null when disposeSessionContext runs.
     */
    internal var sessionContext: SessionContext? = null
    internal var sensorFusion: SensorFusion? = null

    // Components
    private var inferencer: AndroidInferencer? = null
    internal var sensorManager: HARSensorManagerV2? = null

    // 推理处理状态管理 - 一次只处理一个推理请求
    private lateinit var inferenceInProgress: AtomicBoolean

    // Timers
    private var minSampleCount: Int = 0
    /**
     * Minimum gap between successive start times, checked in isWithinFrequencyLimit against the
     * last recorded start.
     */
    private var frequencyLimitMs: Long = 0L
    /**
     * Both runnables are kept so cancelPendingCallbacks can remove them from the handler before
     * they fire.
     */
    private var timeWindowRunnable: Runnable? = null
    private var timeoutRunnable: Runnable? = null

    // 生命周期管理
    private lateinit var lifecycleState: LifecycleState

    // Other fields
    private lateinit var modelPath: String
    /**
     * Chooses the completion trigger: TimeBased arms a window timer in startSession, while
     * CountBased is checked after each inference in handleInferenceWithData.
     */
    private lateinit var terminationMode: TerminationMode
    /**
     * Delay for the safety-net timeout armed for every session, whichever termination mode is
     * active.
     */
    private var timeoutMs: Long = 0L
    private var samplingRate: Float = 0f
    private lateinit var appContext: Context
    private lateinit var sensorDataCallback: HARServiceSensorDataCallback

    /**
     * Called by SensorFusion once a merged window is ready; it only does quick checks on the
     * calling thread and hands the model work to the session scope.
     */
    override suspend fun runInference(inputData: FloatArray) {
        if (state.get() != State.RUNNING) return

        // 检查是否有推理正在进行中，避免背压累积
        if (!inferenceInProgress.compareAndSet(false, true)) {
            // A window that arrives while the previous one is still running is dropped, not
            // queued. With a 100 ms model and windows every 50 ms, roughly every other window is
            // skipped.
            InternalLogging.debug(TAG, "Skipping inference - previous still in progress")
            return
        }

        val context = sessionContext ?: run {
            // Cleared here because no coroutine is launched whose finally block would clear it.
            inferenceInProgress.set(false)
            return
        }

        // 在Har回调线程中只做非耗时的包装，耗时的线性处理链路交给context.scope
        context.scope.launch {
            // The finally below releases the in-progress flag for a launched window, even when the
            // pipeline throws.
            try {
                handleInferenceWithData(context, inputData)
            } catch (e: Exception) {
                InternalLogging.error(TAG, "Unhandled exception in inference pipeline", e)
            } finally {
                // 标记推理完成，允许处理下一个推理请求
                inferenceInProgress.set(false)
            }
        }
    }

    /**
     * Setup time window for result processing
     */
    private fun setupTimeWindow(timeWindowMs: Long) {
        // The action runs only if the state is still RUNNING when the window elapses.
        val runnable = createStateAwareRunnable("time window completion") {
            processResultAndNotify()
        }
        timeWindowRunnable = runnable
        handler.postDelayed(runnable, timeWindowMs)
    }

    private suspend fun activateService(sessionId: String, startTime: Long) {
        startSession(sessionId, startTime)

        // startSession has already armed the timers; they stay inert until the state becomes
        // RUNNING at the end of this method, because each checks the state when it fires.
        val loop = sensorLoop ?: throw IllegalArgumentException("Sensor loop not initialized")
        if (sessionContext == null) {
            throw IllegalStateException("Session context not initialized")
        }

        // Listening starts on the sensor loop's thread with that loop's handler; a null manager
        // and a false return both raise a sensor-unavailable error.
        withContext(loop.dispatcher) {
            val manager = sensorManager
            if (manager?.startListening(loop.handler) != true) {
                throw HARException.SensorException.unavailable("Failed to start sensor listening")
            }
        }
        // RUNNING is set only after listening succeeds, so inference and timers stay inert if any
        // earlier step throws.
        state.set(State.RUNNING)
    }

    /**
     * Set up timeout mechanism with exception safety
     */
    private fun setupTimeout() {
        // On expiry the session still completes normally if at least minSampleCount inferences
        // were counted; otherwise it fails with 5001 and a stop is scheduled. With a minimum of
        // 10, 12 inferences yield a result and 7 yield a failure.
        val runnable = createStateAwareRunnable("service timeout") {
            val currentTime = System.currentTimeMillis()
            val timeoutContext = sessionContext
            // Falls back to the lifecycle start time when no session context exists; the value is
            // used only in the log line.
            val elapsedTime = currentTime - (timeoutContext?.startTimeMs ?: lifecycleState.startTime.get())
            val sampleCount = timeoutContext?.inferenceCount?.get() ?: 0

            InternalLogging.warning(TAG,
                "Service timeout triggered! Elapsed: ${elapsedTime}ms, " +
                "Expected: ${timeoutMs}ms, Samples: $sampleCount/$minSampleCount")

            if (sampleCount >= minSampleCount) {
                processResultAndNotify()
            } else {
                InternalLogging.warning(TAG, "Service timeout with insufficient samples")
                handleServiceError(
                    5001,
                    "Service timeout with insufficient samples",
                    true
                )
            }
        }
        timeoutRunnable = runnable

        val currentTime = System.currentTimeMillis()
        InternalLogging.debug(TAG, "Setting up timeout with delay: ${timeoutMs}ms at $currentTime")
        handler.postDelayed(runnable, timeoutMs)
    }

    /**
     * Builds a readable summary of the current configuration
     */
    fun describeConfiguration(): String {
        // Reads lateinit fields such as terminationMode, modelPath and config, so it throws if
        // called before they are assigned. The when has no else branch, so it must list every
        // TerminationMode subtype.
        val terminationInfo = when (val mode = terminationMode) {
            is TerminationMode.TimeBased -> "Termination Mode: Time-based (Window: ${mode.timeWindowMs}ms)"
            is TerminationMode.CountBased -> "Termination Mode: Count-based (Target: ${mode.targetSampleCount} samples)"
        }

        val sensorV2Info = sensorManager?.let { manager ->
            "SensorManagerV2 State: ${manager.getStateName()}"
        } ?: "SensorManagerV2: Not initialized"

        return """
            |HAR Configuration (Android Layer):
            |----------------------------------------
            |Model Path: ${modelPath}
            |$terminationInfo
            |Min Sample Count: ${minSampleCount}
            |Frequency Limit: ${frequencyLimitMs}ms
            |Timeout: ${timeoutMs}ms
            |Sampling Rate: ${samplingRate}Hz
            |$sensorV2Info
            |HAR Config: 
            |  - sampleRate: ${config.inferConfig.sampleRate}
            |  - windowSize: ${config.inferConfig.windowSize}
            |  - slideSize: ${config.inferConfig.slideSize}
            |  - multiplier: ${config.inferConfig.multiplier}
            |  - labels: ${config.activityLabels.joinToString(",")}
            |  - normStats: ${config.normStats}
            |----------------------------------------
        """.trimMargin()
    }

    private fun processResult(contextTag: String) {
        val processingContext = sessionContext ?: run {
            InternalLogging.warning(TAG, "No active session when processing result ($contextTag)")
            return
        }

        // The checks run in order. Too few inferences fail with 4001, and an UNKNOWN smoothed
        // activity fails with 3002; only after both pass is a Success built. Neither failure stops
        // the service here; the callers do that.
        if (processingContext.inferenceCount.get() < minSampleCount) {
            handleServiceError(
                4001,
                "Not enough samples collected in $contextTag",
                false
            )
            return
        }

        val smoothedResult = smoother.smooth()
        if (smoothedResult.primaryActivity == "UNKNOWN") {
            handleServiceError(
                3002,
                "Failed to determine activity in $contextTag",
                false
            )
            return
        }

        // Duration runs from the session start to now. sampleCount is taken from the smoother,
        // while the summary separately reports the context's inferenceCount.
        val processingTimeMs = System.currentTimeMillis() - processingContext.startTimeMs
        val result = ActivityResult(
            activity = smoothedResult.primaryActivity,
            secondaryActivity = smoothedResult.secondaryActivity,
            decisionConfidence = smoothedResult.decisionConfidence,
            // 报告平均推理时间
            averageInferenceTimeMs = processingContext.averageInferenceTime.get().toFloat(),
            timestamp = System.currentTimeMillis(),
            sampleCount = smoothedResult.sampleCount,
            durationMs = processingTimeMs,
            topConfidence = smoothedResult.topConfidence
        )
        InternalLogging.info(TAG, "Activity recognition result: ${result.activity} (${result.decisionConfidence})")
        // Routed through publishSummary, so a session that already reported, for example by
        // timeout, gets no second summary.
        publishSummary(
            SessionSummary.Success(
                sessionId = processingContext.sessionId,
                result = result,
                inferenceCount = processingContext.inferenceCount.get()
            )
        )
    }

    /**
     * Runs inference on one merged input window and reports the raw result
     */
    private suspend fun handleInferenceWithData(context: SessionContext, inputData: FloatArray) {
        // Re-checked because the state may have left RUNNING between runInference and the start of
        // this launched coroutine.
        if (state.get() != State.RUNNING) return

        try {
            // A null inferencer or null result ends the step without counting the window or
            // touching the smoother.
            val inferenceResult = inferencer?.runInference(inputData) ?: return
            val (harResult, inferenceTimeMs) = inferenceResult

            // The count is raised before the termination check below, so the window that reaches
            // the target triggers completion. With a target of 20, the 20th successful inference
            // calls processResultAndNotify.
            context.recordInference(inferenceTimeMs)
            context.inferenceCount.incrementAndGet()
            smoother.addResult(harResult)

            // Falls back to 0 when no fusion instance exists.
            val matchRatio = sensorFusion?.getMatchRatio() ?: 0f

            // 通过 Handler 通知结果
            val metrics = HARMetrics(
                inferenceLatencyMs = inferenceTimeMs.toFloat(),
                dataMatchRate = matchRatio
            )
            // Posted rather than called directly, so the callback runs on the handler's thread,
            // not in the session scope.
            handler.post {
                callback?.onRawInferenceResult(harResult, metrics)
            }

            val mode = terminationMode
            val sampleCount = context.inferenceCount.get()

            when (mode) {
                is TerminationMode.CountBased -> {
                    if (sampleCount >= mode.targetSampleCount) {
                        InternalLogging.info(TAG, "Target sample count reached ($sampleCount), processing results")
                        processResultAndNotify()
                    }
                }
                is TerminationMode.TimeBased -> {
                    // Do nothing, wait for the timer
                }
            }

        } catch (e: Exception) {
            InternalLogging.error(TAG, "Inference failed with exception: ${e.message}", e)
            // A HARException keeps its own code, and any other exception maps to 3001; a stop is
            // requested because shouldStop is true.
            val errorCode = if (e is HARException) e.errorCode else 3001
            handleServiceError(
                errorCode,
                e.message ?: "Unknown inference error",
                true
            )
        }
    }

    /**
     * Core implementation methods
     */

    private suspend fun ensureComponentsInitialized() {
        // The plain read returns early in the common case; the compareAndSet ensures only one of
        // two racing callers proceeds.
        if (initializing.get()) return
        if (!initializing.compareAndSet(false, true)) return

        try {
            initializeComponents()
            // The loop is created after the components but before the sensor check, because
            // initialize must run on its dispatcher.
            if (sensorLoop == null) {
                sensorLoop = SensorLoop("BladeHarSensors", -1)
            }
            val loop = sensorLoop!!
            withContext(loop.dispatcher) {
                checkSensorsAvailable()
            }
            InternalLogging.info(TAG, "Components initialized")
        } catch (e: Exception) {
            // On failure the flag is cleared and the loop shut down, so the next start retries the
            // whole build; the error is rethrown to the startup path.
            initializing.set(false)
            sensorLoop?.shutdown { }
            sensorLoop = null
            throw e
        }
    }

    private fun initializeComponents() {
        val fusion = SensorFusion(
            config.normStats,
            config.inferConfig.windowSize,
            config.inferConfig.slideSize,
            matchingThresholdMs = 20,
            notificationScope = coroutineManager.mainScope
        )

        // 设置推理就绪监听器
        fusion.setInferenceReadyListener(this)
        sensorFusion = fusion

        // Creating the inferencer and sensor manager does not start them; sensors are initialized
        // afterwards by checkSensorsAvailable on the sensor loop.
        inferencer = AndroidInferencer(modelPath, config.modelConfig, config.activityLabels)

        // 创建 SensorManagerV2
        sensorManager = HARSensorManagerV2(appContext, sensorDataCallback, samplingRate)
    }

    private fun checkSensorsAvailable() {
        // A null manager counts as unavailable, so the same sensor error is thrown either way.
        val available = sensorManager?.initialize() ?: false
        if (!available) {
            throw HARException.SensorException.unavailable("Failed to initialize sensors")
        }
    }

    private fun isWithinFrequencyLimit(currentTime: Long): Boolean {
        // A last start of zero or less disables the check. With a 5000 ms limit, a last start at
        // 10000 and a new start at 12000 give 2000 < 5000, so validateStart throws.
        val lastStartTime = lifecycleState.startTime.get()
        return lastStartTime > 0 && (currentTime - lastStartTime) < frequencyLimitMs
    }

    internal suspend fun cleanupInternal() {
        try {
            // Waits on the session context first, then removes pending timers, and releases
            // components only after both.
            disposeSessionContext()
            cancelPendingCallbacks()

            // Release runs on the sensor loop thread when that loop exists. Without it, a
            // main-thread caller moves to Dispatchers.IO, and any other caller releases in place
            // under a 2000 ms timeout.
            val loop = sensorLoop
            if (loop != null) {
                withContext(loop.dispatcher) {
                    sensorManager?.release()
                    inferencer?.release()
                    sensorFusion?.reset()
                }
            } else if (Looper.myLooper() == Looper.getMainLooper()) {
                withContext(Dispatchers.IO) {
                    sensorManager?.release()
                    inferencer?.release()
                    sensorFusion?.reset()
                }
            } else {
                withTimeout(2000) {
                    sensorManager?.release()
                    inferencer?.release()
                    sensorFusion?.reset()
                }
            }

            // resetState runs on the caller's context after the release block in every branch. Any
            // exception is logged and swallowed here, so stopInternal still goes on to set IDLE.
            sensorFusion?.resetState()
        } catch (e: Exception) {
            InternalLogging.error(TAG, "Error during internal cleanup: ${e.message}", e)
        }
    }

    internal suspend fun performStartupSequence(sessionId: String, startTime: Long) {
        // Validation and activation run under the mutex, so a concurrent stopInternal cannot
        // interleave with a half-built session.
        mutex.withLock {
            if (!validateStart(sessionId, startTime)) return@withLock

            // The previous context's active flag goes back to false; publishSummary
            // compare-and-sets that flag from false to true to report once.
            sessionContext?.active?.set(false)
            lifecycleState.clearStarted()

            // Posted before components are built, so a start that later throws has already posted
            // onSessionStarted.
            publishSessionStarted(sessionId)
            ensureComponentsInitialized()
            activateService(sessionId, startTime)
        }
    }

    /**
     * Helper function to create a state-aware runnable with exception hygiene
     */
    private fun createStateAwareRunnable(timerName: String, action: () -> Unit): Runnable {
        // The state is checked when the runnable fires rather than when it is created. Exceptions
        // are caught so none escapes onto the handler's looper thread.
        return Runnable {
            try {
                if (state.get() == State.RUNNING) {
                    action()
                }
            } catch (e: Exception) {
                InternalLogging.error(TAG, "Error in $timerName: ${e.message}", e)
            }
        }
    }

    /**
     * Process results and notify appropriately based on mode
     */
    private fun processResultAndNotify() {
        // The stopInternal(false) in finally ends the session even when processResult reported a
        // failure or threw, and it skips a second result pass.
        coroutineManager.launch {
            if (state.get() != State.RUNNING) return@launch

            try {
                processResult("auto completion")
            } catch (e: Exception) {
                InternalLogging.error(TAG, "Error processing result: ${e.message}", e)
                handleServiceError(
                    4002,
                    "Error generating activity result: ${e.message}",
                    false
                )
            } finally {
                stopInternal(processResults = false)
            }
        }
    }

    // === 内敛通用工具方法 ===

    /**
     * 通知开始事件
     */
    private fun publishSessionStarted(sessionId: String) {
        handler.post {
            callback?.onSessionStarted(sessionId)
        }
    }

    /**
     * 通知结束事件，重复的结束事件会被忽略
     */
    private fun publishSummary(summary: SessionSummary) {
        val context = sessionContext
        // Only the first caller to flip active from false to true posts a summary; without a
        // context, lifecycleState.tryStart makes that decision.
        val shouldNotify = context?.active?.compareAndSet(false, true) ?: lifecycleState.tryStart()
        if (!shouldNotify) {
            InternalLogging.debug(TAG, "Session already completed, ignoring duplicate summary: $summary")
            return
        }
        handler.post {
            callback?.onSessionSummary(summary)
        }
    }

    /**
     * Handle error cases and notify callback
     */
    fun handleServiceError(errorCode: Int, message: String, shouldStop: Boolean) {
        InternalLogging.error(TAG, "Service error: $errorCode - $message")

        val context = sessionContext
        // With no context, the session id is reported as unknown and duration is measured from the
        // lifecycle start time.
        val durationMs = System.currentTimeMillis() - (context?.startTimeMs ?: lifecycleState.startTime.get())
        val sessionId = context?.sessionId ?: "unknown"
        publishSummary(
            SessionSummary.Failed(
                sessionId = sessionId,
                durationMs = durationMs,
                errorCode = errorCode,
                errorMessage = message
            )
        )

        // The stop is launched rather than awaited, so timer and inference code can call this
        // without suspending; stopInternal takes the mutex itself.
        if (shouldStop) {
            coroutineManager.launch {
                stopInternal(processResults = false)
            }
        }
    }

    /**
     * Validate if service can be started and handle various checks
     */
    private fun validateStart(sessionId: String, startTime: Long): Boolean {
        // RUNNING makes a repeat start a logged no-op that returns false, and RELEASED is final
        // and throws. Any other state goes on to the frequency check, which throws InitException
        // when starts are too close.
        when (state.get()) {
            State.RUNNING -> {
                InternalLogging.info(TAG, "Service is already running, ignoring duplicate start() call")
                return false
            }
            State.RELEASED -> {
                InternalLogging.warning(TAG, "start() called on released service")
                throw HARException.UnknownException("Service has been released and cannot be started")
            }
            else -> {
                if (isWithinFrequencyLimit(startTime)) {
                    throw HARException.InitException.configError(
                        "Service started too frequently. Please wait before starting again."
                    )
                }
                return true
            }
        }
    }

    /**
     * Log comprehensive diagnostic information when startup fails
     */
    private fun logStartupFailure(e: Exception) {
        InternalLogging.error(TAG, "Startup failure diagnostics:")
        InternalLogging.error(TAG, "Exception type: ${e.javaClass.simpleName}")
        InternalLogging.error(TAG, "Exception message: ${e.message}")

        // Log sensor-specific diagnostics
        if (e is HARException.SensorException || e.message?.contains("sensor", ignoreCase = true) == true) {
            // Sensor state is logged only for sensor exceptions or messages that mention sensor,
            // matched case-insensitively.
            sensorManager?.let { sensors ->
                InternalLogging.error(TAG, "SensorManagerV2 current state: ${sensors.getStateName()}")
                InternalLogging.error(TAG, "Sampling rate requested: ${samplingRate}Hz")
            } ?: InternalLogging.error(TAG, "SensorManagerV2 instance is null")
        }

        // Log system diagnostics
        try {
            InternalLogging.error(TAG, "Device info: ${Build.MANUFACTURER} ${Build.MODEL}")
            InternalLogging.error(TAG, "Android version: ${Build.VERSION.SDK_INT}")
            InternalLogging.error(TAG, "Available processors: ${Runtime.getRuntime().availableProcessors()}")
            // Bytes are converted to whole megabytes by integer division.
            InternalLogging.error(TAG, "Free memory: ${Runtime.getRuntime().freeMemory() / 1024 / 1024}MB")
        } catch (diagnosticException: Exception) {
            InternalLogging.error(TAG, "Error generating system diagnostics", diagnosticException)
        }
    }

    /**
     * Cleans up after a failed start and reports the failure
     */
    internal suspend fun handleStartupFailure(e: Exception, sessionId: String, startTime: Long) {
        InternalLogging.error(TAG, "HAR service startup failed: ${e.message}", e)
        logStartupFailure(e)

        try {
            cleanupInternal()
        } catch (cleanupException: Exception) {
            InternalLogging.error(
                TAG,
                "Error during startup failure cleanup: ${cleanupException.message}",
                cleanupException
            )
        }

        // IDLE allows another start attempt, and clearing initializing makes that start rebuild
        // all components. 9001 is used when the cause is not a HARException.
        state.set(State.IDLE)
        initializing.set(false)
        handleServiceError(
            if (e is HARException) e.errorCode else 9001,
            "Failed to start HAR service: ${e.message}",
            false
        )
    }

    /**
     * The core internal stop implementation that performs cleanup and state management.
     * Acquires the mutex itself.
     */
    suspend fun stopInternal(processResults: Boolean = true) {
        // Only a RUNNING service is stopped; any other state makes this a no-op, which also
        // absorbs a second stop from timers or errors.
        mutex.withLock {
            if (state.get() != State.RUNNING) return

            // When processResults is true, enough samples give a result and too few give a 4001
            // failure, such as 6/10 for six inferences against a minimum of 10. The completion
            // paths pass false, so no summary is issued here.
            if (processResults && hasEnoughSamples()) {
                try {
                    processResultsBeforeStop()
                } catch (e: Exception) {
                    InternalLogging.error(TAG, "Error processing results during stop: ${e.message}", e)
                    handleServiceError(
                        4002,
                        "Error processing results during stop: ${e.message}",
                        false
                    )
                }
            } else if (processResults) {
                val sampleCount = sessionContext?.inferenceCount?.get() ?: 0
                handleServiceError(
                    4001,
                    "Service manually stopped with insufficient samples ($sampleCount/$minSampleCount)",
                    false
                )
            }

            // Cleanup runs whatever happened above, and IDLE is set only afterwards, still under
            // the mutex.
            cleanupInternal()
            state.set(State.IDLE)
            InternalLogging.info(TAG, "HAR service stopped")
        }
    }

    /**
     * Try to process current results before stopping with strict error handling
     */
    private fun processResultsBeforeStop() {
        try {
            processResult("manual stop")
        } catch (e: Exception) {
            InternalLogging.error(TAG, "Error processing results before stop: ${e.message}", e)
            // The rethrow lets stopInternal's catch report the failure with code 4002.
            throw e // Re-throw to ensure caller knows about the failure
        }
    }

    /**
     * Helper function to check if we have enough samples with null safety
     */
    private fun hasEnoughSamples(): Boolean {
        // A missing session context counts as not enough samples.
        val context = sessionContext ?: return false
        return context.inferenceCount.get() >= minSampleCount
    }

    /**
     * Start the HAR session with all necessary setup
     */
    private fun startSession(sessionId: String, startTime: Long) {
        InternalLogging.info(TAG, describeConfiguration())

        // Reset timing state
        lifecycleState.reset(startTime)
        // Each session gets a fresh context, so counters and the report-once flag start clean. The
        // lifecycle start time set just above is what the next validateStart compares against.
        val context = SessionContext(sessionId, startTime, coroutineManager)
        context.reset()
        sessionContext = context

        smoother.clear()

        // Setup timers based on termination mode
        when (val mode = terminationMode) {
            is TerminationMode.TimeBased -> {
                setupTimeWindow(mode.timeWindowMs)
            }
            is TerminationMode.CountBased -> {
                // For count-based mode, we rely on inference count checks
                // No automatic time-based triggers needed
                InternalLogging.debug(TAG, "Count-based mode enabled. Target: ${mode.targetSampleCount}")
            }
        }

        // Always setup timeout as a safety net
        setupTimeout()
    }

    /**
     * Destroy all components - for release() path
     */
    internal suspend fun destroyComponents() {
        // Each release is wrapped separately and catches Throwable, so one failing component does
        // not keep the others from being released and nulled.
        try {
            disposeSessionContext()
        } catch (e: Exception) {
            InternalLogging.error(TAG, "Failed to cancel session scope", e)
        }

        try {
            sensorManager?.release()
        } catch (e: Throwable) {
            InternalLogging.error(TAG, "Failed to release SensorManager", e)
        }
        sensorManager = null

        try {
            inferencer?.release()
        } catch (e: Throwable) {
            InternalLogging.error(TAG, "Failed to release Inferencer", e)
        }
        inferencer = null

        try {
            sensorFusion?.reset()
        } catch (e: Throwable) {
            InternalLogging.error(TAG, "Failed to release SensorFusion", e)
        }
        sensorFusion = null

        // Clearing initializing after the loop shuts down makes the next
        // ensureComponentsInitialized build everything again.
        sensorLoop?.shutdown { }
        sensorLoop = null

        initializing.set(false)
    }

    private suspend fun disposeSessionContext() {
        val context = sessionContext ?: return
        try {
            // sessionContext becomes null in finally whether waiting succeeds, is cancelled or
            // fails. Cancellation is swallowed, and other errors propagate to the caller.
            context.awaitCompletion()
        } catch (_: CancellationException) {
            // Cancellation of the session scope is expected here
        } catch (e: Throwable) {
            throw e
        } finally {
            sessionContext = null
        }
    }

    /**
     * Cancels scheduled HAR completion callbacks for the current session.
     */
    fun cancelPendingCallbacks() {
        // removeCallbacks drops only runnables still queued; one already running is not
        // interrupted, though it checks the state itself.
        timeWindowRunnable?.let { handler.removeCallbacks(it) }
        timeWindowRunnable = null

        timeoutRunnable?.let { handler.removeCallbacks(it) }
        timeoutRunnable = null
    }

    /**
     * Service state enum
     */
    enum class State {
        /**
         * IDLE allows a start, RUNNING admits inference, timers and stop, and RELEASED makes
         * validateStart throw.
         */
        IDLE,        // 空闲状态，未运行
        RUNNING,     // 运行中
        RELEASED     // 已释放，不可再使用
    }

    companion object {
        private const val TAG = "HARService"
    }
}
