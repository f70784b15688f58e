/*
 * Runs activity recognition from phone motion sensors. start checks the cleanup state machine and
 * the running flag, then loads the HAR component through BladeHDMM. It then starts a
 * HARSensorManager whose accelerometer and gyroscope samples are forwarded to a BladeHAR engine.
 * Engine results return through baseCallback, which posts the raw result to the caller on the
 * main-looper handler, feeds the smoother and keeps a running mean of inference latency. Errors
 * from startup, sensors or the engine all go through reportError. stop runs cleanup on an IO
 * coroutine with a 3000 ms limit and falls back to forceStop if it fails or times out.
 */
package com.lorvodex.blade.har

import android.content.Context
import android.os.Handler
import com.lorvodex.blade.har.core.BladeHAR
import com.lorvodex.blade.har.core.HARCallback
import com.lorvodex.blade.har.core.HARSensorManager
import com.lorvodex.blade.har.core.HARSmoother
import com.lorvodex.blade.har.data.ActivityResultCallback
import com.lorvodex.blade.har.data.HARException
import com.lorvodex.blade.har.data.HARMetrics
import com.lorvodex.blade.har.data.HARResult
import com.lorvodex.blade.har.data.HARStatus
import com.lorvodex.blade.logging.InternalLogging
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

/**
 * The constructor Context is used only to reach the main looper; start takes its own Context for
 * model loading and sensors.
 */
internal class ActivityRecognitionService(
    context: Context,
    private val configManager: IConfigManager
) : IActivityRecognitionService {

    companion object {}

    /**
     * Created and started in start, then stopped, released and set to null by releaseResources.
     */
    private var sensorManager: HARSensorManager? = null

    private var bladeHar: BladeHAR? = null

    private val smoother = HARSmoother()

    /**
     * Every call to the caller's callback is posted here, so onRawInferenceResult and onError
     * arrive on the main thread.
     */
    private val handler =  Handler(context.mainLooper)

    private var resultCallback: ActivityResultCallback? = null

    /**
     * Set true only after the engine has started, and cleared first during cleanup; it both blocks
     * a second start and stops sensor forwarding.
     */
    private val running = AtomicBoolean(false)

    private val sampleCount = AtomicInteger(0)

    /**
     * Written on the engine's result thread and reset by resetStats; it is only read to build the
     * status text in reportError.
     */
    private var avgInferTime = 0.0f

    /**
     * Cancelled on the handler and cleared by clearPendingTasks, together with
     * pendingForceCleanup.
     */
    private var pendingCleanup: Runnable? = null

    private var pendingForceCleanup: Runnable? = null

    /**
     * Used only in reportError's status text, and cleared again when model loading fails.
     */
    private var modelName: String = ""

    /**
     * Returns false while the shared cleanup state machine reports CleaningUp or while this
     * service is already running; start then does nothing.
     */
    private fun ensureIdle(): Boolean {
        val smState = CleanUpStateMachine.getState()
        if (smState == CleanUpState.CleaningUp) {
            InternalLogging.debug("HARService", "Cleanup in progress, ignoring operation")
            return false
        }

        if (running.get()) {
            InternalLogging.debug("HARService", "Service already running, ignoring operation")
            return false
        }
        return true
    }

    fun start(model: String, isBackground: Boolean, context: Context, callback: ActivityResultCallback) {
        if (!ensureIdle()) return

        clearPendingTasks()

        this.modelName = model

        InternalLogging.debug("HARService","start service, model = $model,  isBackground=$isBackground")

        val hdmm = BladeHDMM.getInstance()
        // When selection fails, onSelectFailed reports 3002 straight to the passed callback. It
        // does not go through the handler, because resultCallback is not assigned yet.
        val loaded = hdmm.loadComponents(
            context,
            listOf(Component.HAR),
            object : Callback {
                override fun onVariantSelected(componentName: String, variant: ModelVariant) {
                    when (variant) {
                        ModelVariant.FP16 -> InternalLogging.debug("HDMM", "$componentName fp16 模型加载成功")
                        ModelVariant.INT8 -> InternalLogging.debug("HDMM", "$componentName int8 模型加载成功")
                        ModelVariant.FP32 -> InternalLogging.debug("HDMM", "$componentName fp32 模型加载成功")
                    }
                }

                override fun onSelectFailed(componentName: String, reason: String) {
                    InternalLogging.debug("HDMM", "$componentName 模型加载失败 $reason")
                    callback.onError(3002, "选择组件失败：$reason")
                }
            }
        )

        // Loading failed, so no sensor manager or engine is created and the service stays idle.
        if (!loaded) {
            this.modelName = ""
            return
        }

        try {
            // Assigned before the sensor manager starts, so errors raised while it starts can
            // already reach the caller through reportError.
            resultCallback = callback
            sensorManager = HARSensorManager(
                context,
                sensorDataCallback,
                object : HARSensorManager.ErrorCallback {
                    override fun onError(status: HARStatus, message: String) {
                        reportError(status.code, message)
                    }
                }
            ).apply {
                start()
            }

            // Cleared before the engine starts, so results and latency from an earlier session do
            // not mix with the new one.
            smoother.reset()
            resetStats()

            bladeHar = BladeHAR(
                configManager,
                baseCallback
            ).apply {
                start()
                // Sensor samples that arrive between the sensor manager's start and this line are
                // dropped by sensorDataCallback.
                running.set(true)
            }

            InternalLogging.debug("HARService", "HAR service started")

        } catch (e: HARException) {
            // Anything already created is torn down. A HARException keeps its own error code; any
            // other exception is reported as 3003.
            releaseResources()
            reportError(e.errorCode, "Startup Failed #${e.errorCode} ${e.message}")
        } catch (e: Exception) {
            releaseResources()
            reportError(3003, "Startup Failed ${e.message}")
        }
    }

    fun pauseSensors() {
        InternalLogging.info("HARService", "但前app在前台，不需要挂起")
    }

    fun resumeSensors() {
        InternalLogging.info("HARService", "APP将切至前台")
    }

    fun stop() {
        // Returns at once; teardown happens on an IO thread.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // cleanup runs in its own scope, so a timeout abandons only the wait and does not
                // cancel cleanup itself.
                val work = CoroutineScope(Dispatchers.IO).async { cleanup() }
                withTimeout(3000L) {
                    work.await()
                }
            } catch (e: Exception) {
                InternalLogging.error(
                    "HARService", "Error or timeout during stop operation: ${e.message}", e
                )
                // Reached on a timeout or when cleanup rethrows. It repeats the same teardown but
                // only logs its own exceptions.
                forceStop()
            }
        }
    }

    private fun cleanup() {
        try {
            running.set(false)

            // The pending runnables are removed on the main thread through the handler instead of
            // from this IO thread.
            handler.post {
                clearPendingTasks()
            }

            releaseResources()
            resetStats()
        } catch (e: Exception) {

            InternalLogging.error("HARService", "Error during cleanup: ${e.message}", e)
            // Rethrown so that stop's catch runs forceStop.
            throw e
        }
    }

    private fun clearPendingTasks() {
        pendingCleanup?.let {
            handler.removeCallbacks(it)
            pendingCleanup = null
        }
        pendingForceCleanup?.let {
            handler.removeCallbacks(it)
            pendingForceCleanup = null
        }
    }

    private fun forceStop() {
        try {
            running.set(false)

            handler.post {
                clearPendingTasks()
            }

            releaseResources()
            resetStats()
        } catch (e: Exception) {
            InternalLogging.error("HARService", "Error during force cleanup: ${e.message}", e)
        }
    }

    /**
     * Each field is set to null after release, so a second call finds nothing and does nothing.
     */
    private fun releaseResources() {
        sensorManager?.run {
            stop()
            release()
        }
        sensorManager = null

        bladeHar?.run {
            stop()
            release()
        }
        bladeHar = null
    }

    private fun resetStats() {
        sampleCount.set(0)
        avgInferTime = 0f
    }

    private fun reportError(errorCode: Int, message: String) {
        // A snapshot of the service state that is added to the log line only; the caller receives
        // just the code and message.
        val status = "Running: ${running.get()}, Samples: ${sampleCount.get()}, AvgInferTime: ${avgInferTime}ms, Model: $modelName"
        InternalLogging.debug("HARService", "HAR error: [$errorCode] $message | $status")
        handler.post {
            resultCallback?.onError(errorCode, message)
        }
    }

    /**
     * Incremental mean that uses the count before this sample. For example, count 2, average 10
     * and a new value of 16 give (10*2+16)/3 = 12.
     */
    private fun updateAverageInferTime(inferenceTimeMs: Float) {
        val count = sampleCount.get()
        avgInferTime = if (count == 0) {
            inferenceTimeMs
        } else {
            (avgInferTime * count + inferenceTimeMs) / (count + 1)
        }
    }

    private val sensorDataCallback = object : HARSensorManager.SensorDataCallback {
        override fun onSensorData(
            timestamp: Long,
            sensorType: HARSensorManager.SensorType,
            x: Float,
            y: Float,
            z: Float
        ) {
            // Samples are discarded before the engine has started and after stop has begun.
            if (!running.get()) return

            try {
                when (sensorType) {
                    HARSensorManager.SensorType.Accelerometer -> {
                        bladeHar?.addAccelerometerData(timestamp, x, y, z)
                    }
                    HARSensorManager.SensorType.Gyroscope -> {
                        bladeHar?.addGyroscopeData(timestamp, x, y, z)
                    }
                }

            } catch (e: Exception) {
                InternalLogging.error("HARService", "Sensor data processing error: ${e.message}", e)
            }
        }
    }

    private val baseCallback = object : HARCallback {
        override fun onResult(result: HARResult, metrics: HARMetrics) {
            try {
                // Only the raw result is posted to the main thread; the statistics below are
                // updated on the thread that called onResult.
                handler.post {
                    resultCallback?.onRawInferenceResult(result, metrics)
                }
                // Must come before the increment below, because updateAverageInferTime expects the
                // count without this sample.
                updateAverageInferTime(metrics.inferenceLatencyMs)
                smoother.addResult(result)
                sampleCount.incrementAndGet()

            } catch (e: Exception) {
                reportError(3001, "Error processing inference result: ${e.message}")
            }
        }

        override fun onError(status: HARStatus, message: String) {
            // Both insufficient-data statuses are only logged. Any other status is turned into a
            // HARException to get its error code before it is reported.
            when (status) {
                HARStatus.INSUFFICIENT_DATA,
                HARStatus.ERROR_INSUFFICIENT_DATA -> {
                    // DO NOT Pass Back to Ui
                    InternalLogging.debug("HARService", "HAR data insufficient: $status, $message")
                }
                else -> {
                    val ex = HARException.fromStatus(status, message)
                    reportError(ex.errorCode, message)
                }
            }
        }
    }

}
