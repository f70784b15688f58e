/*
 * Turns completed touch gestures into handedness predictions on a background coroutine.
 * onTouchEvent copies each motion event and builds a TouchSession from down to up or cancel.
 * Sessions with enough points go into a conflated channel, so only the newest waiting session is
 * kept while an inference runs. A flow launched from init calls inferHandedness, which lazily
 * creates the interpreter under a mutex, runs the model on the IO dispatcher within the timeout,
 * and emits either the result or an Error into resultFlow. release closes the interpreter under
 * the same mutex, and a later session creates a new one while enabled stays true.
 */
package com.lorvodex.blade.services.handedness

import android.content.ComponentName
import android.content.Context
import android.os.SystemClock
import android.view.MotionEvent
import com.lorvodex.blade.Blade
import com.lorvodex.blade.Interpreter
import com.lorvodex.blade.data.ModelConfig
import com.lorvodex.blade.logging.InternalLogging
import com.lorvodex.blade.model.data.ModelFile
import com.lorvodex.blade.utils.describeTensors
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import java.util.concurrent.atomic.AtomicBoolean

internal class HandednessDetector(
    private val context: Context,
    private val modelFile: ModelFile,
    private val enabled: AtomicBoolean,
    private val timeoutMillis: Long,
    private val resultFlow: MutableStateFlow<HandednessResult>,
) {
    /**
     * With CONFLATED, trySend always succeeds; an unconsumed session is replaced rather than
     * queued.
     */
    private val touchSessionChannel: Channel<TouchSession> = Channel(Channel.CONFLATED)
    /**
     * Computed on the first down event and reused by every later session.
     */
    private val screenMetricsLazy = lazy {
        ScreenMetrics.fromContext(context)
    }

    /**
     * Written inside the mutex on background threads, so reads elsewhere must see the latest
     * value.
     */
    @Volatile
    private var interpreter: Interpreter? = null
    private val interpreterMutex = Mutex()

    private val featureExtractor: FeatureExtractor = FeatureExtractorImpl()
    /**
     * Only one gesture is tracked at a time. A new down replaces an unfinished session, which is
     * dropped without inference.
     */
    private var currentSession: TouchSession? = null

    fun getScreenMetrics(): ScreenMetrics {
        return screenMetricsLazy.value
    }

    /**
     * Runs after the field initializers above it, so the channel already exists. Moving this block
     * above the channel declaration would hand a null channel to the flow.
     */
    init {
        setupTouchSessionProcessing(touchSessionChannel.consumeAsFlow())
    }

    fun onTouchEvent(componentName: ComponentName, event: MotionEvent) {
        if (enabled.get()) {
            runCatching {
                // Works on a copy that is recycled right after handling. Anything a session needs
                // from the event must be read out during handleMotionEvent.
                val eventCopy = MotionEvent.obtain(event)
                handleMotionEvent(componentName, eventCopy)
                eventCopy.recycle()
            }
        }
    }

    fun handleMotionEvent(fqcn: ComponentName, event: MotionEvent) {
        val actionMasked = event.actionMasked
        when (actionMasked) {
            // 0 is the value of MotionEvent.ACTION_DOWN.
            0 -> {
                currentSession = TouchSession(fqcn, getScreenMetrics()).also {
                    it.addEvent(event)
                }
            }

            MotionEvent.ACTION_MOVE -> {
                currentSession?.addEvent(event)
            }

            // Cancelled gestures are analysed just like lifted ones. hasEnoughPoints is checked
            // here and again in the flow filter.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                currentSession?.let {
                    it.addEvent(event)
                    if (it.hasEnoughPoints()) {
                        touchSessionChannel.trySend(it)
                    }
                }
                // Cleared even when no session existed, so moves arriving before the next down are
                // ignored.
                currentSession = null
            }
        }
    }

    private fun runInference(
        fqcn: ComponentName,
        touchSession: TouchSession
    ): HandednessResult {
        // A local copy of the field is taken once. It is only called from inferHandedness while
        // the mutex is held, so release cannot null the interpreter mid-run.
        val interpreter = interpreter ?: throw IllegalStateException("Interpreter is not initialized")
        // Only the first input name is used, and likewise only the first output name below.
        val inputName = interpreter.getInputNames().firstOrNull()
            ?: throw IllegalStateException("no input name found")

        val inputFeatures = featureExtractor.extract(touchSession)
        val inputValues = inputFeatures.toArray()
        // Timing starts before setInput, so the latency covers input setup, inference and the
        // output read. For example, start 1000 and end 1012 give 12 ms.
        val start = SystemClock.uptimeMillis()

        // The shape is one batch row of all features, which is [1, 15] for the current
        // FeatureVector.
        val updateInputStatus = interpreter.setInput(
            inputName,
            inputValues,
            intArrayOf(1, inputValues.size)
        )
        if (!updateInputStatus.isOk()) {
            throw IllegalStateException("setInput error: ${updateInputStatus.value}")
        }
        InternalLogging.debug(
            TAG,
            "Prepare input: $inputName, inputFeatures: ${inputFeatures.toMap()}}"
        )
        val inferStatus = interpreter.infer()
        if (!inferStatus.isOk()) {
            throw RuntimeException("interpreter.infer() failed: ${inferStatus.value}")
        }
        val outputName = interpreter.getOutputNames().firstOrNull()
            ?: throw IllegalStateException("no output name found")
        val outputTensor = interpreter.getOutputFloat(outputName)
        // A missing tensor or missing data falls through to the exception below.
        outputTensor?.data?.let { data ->
            return HandednessResult.fromOutput(
                data,
                touchSession,
                modelFile,
                SystemClock.uptimeMillis() - start
            )
        }
        throw IllegalStateException("no output data found")
    }

    /**
     * The interpreter is created off the main thread with one thread. A null from the factory
     * becomes a failure, so the caller's getOrThrow turns it into an Error result.
     */
    private suspend fun initInterpreter(): Result<Interpreter> = runCatching {
        val interpreterFactory = Blade.requireInstance().getInterpreterFactory()
        withContext(Dispatchers.IO) {
            val config = ModelConfig(numThreads = 1)
            interpreterFactory.createInterpreter(modelFile.file.path, config)
                ?: throw IllegalStateException("Interpreter creation failed")
        }
    }

    /**
     * Checked again because detection may have been disabled while the session waited in the
     * channel.
     */
    private suspend fun inferHandedness(componentName: ComponentName, session: TouchSession) {
        if (!enabled.get()) return

        // A timeout surfaces as TimeoutCancellationException, and like any other failure it is
        // emitted as an Error result.
        runCatching {
            // The mutex serializes creation, inference and release, so release cannot close the
            // interpreter during a run. The timeout covers only inference, not interpreter
            // creation.
            interpreterMutex.withLock {
            if (interpreter == null) {
                // If creation fails, the field stays null, so the next session retries creation.
                interpreter = initInterpreter().getOrThrow()
                InternalLogging.debug(TAG, "Interpreter initialized: ${interpreter?.describeTensors()}")
            }

            withTimeout(timeoutMillis) {
                withContext(Dispatchers.IO) {
                    runInference(componentName, session)
                }
            }
            }
        }
            .onSuccess { result ->
                resultFlow.emit(result)
            }
            .onFailure { ex ->
                InternalLogging.error(TAG, "Inference error: ${ex.message}", ex)
                resultFlow.emit(HandednessResult.Error(ex))
            }
    }

    @OptIn(DelicateCoroutinesApi::class)
    private fun setupTouchSessionProcessing(touchSessions: Flow<TouchSession>) {
        // onEach suspends until inference ends, so sessions are processed one at a time. Together
        // with the conflated channel, at most one session waits.
        touchSessions
            .filter {
                it.hasEnoughPoints()
            }
            .map {
                it.componentName to it
            }
            .onEach { (fqcn, touchSession) ->
                inferHandedness(fqcn, touchSession)
            }
            .catch { ex ->
                InternalLogging.error(TAG, "Error processing touch session: ${ex.message}", ex)
            }
            .launchIn(GlobalScope)
    }

    /**
     * Returns immediately, and closing happens later on IO. The mutex makes it wait for any
     * inference in progress. The session-processing flow keeps running after release.
     */
    @OptIn(DelicateCoroutinesApi::class)
    fun release() {
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                interpreterMutex.withLock {
                runCatching {
                    interpreter?.close()
                }
                interpreter = null
                }
            }
        }
    }

    companion object {
        private const val TAG = "HandednessDetector"
    }
}
