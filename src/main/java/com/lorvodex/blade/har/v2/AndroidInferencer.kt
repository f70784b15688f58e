package com.lorvodex.blade.har.v2

import com.lorvodex.blade.Blade
import com.lorvodex.blade.Interpreter
import com.lorvodex.blade.data.ModelConfig
import com.lorvodex.blade.har.data.HARResult
import com.lorvodex.blade.logging.InternalLogging
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * This object handles the actual model execution and shape handling logic.
 */
class AndroidInferencer(
    private val modelPath: String,
    private val modelConfig: ModelConfig,
    private val activityLabels: List<String>
) {
    @Volatile private var interpreter: Interpreter? = null
    private var inputShape: IntArray? = null
    private val mutex = Mutex()

    private val interpreterFactory by lazy { Blade.requireInstance().getInterpreterFactoryV2() }

    /**
     * Runs the inference using the loaded model.
     * Loads the model if it is not loaded yet and runs the inference, both under the lock.
     *
     * @param inputData The raw sensor data to be processed.
     * @return A Pair containing the inference result and the execution time in milliseconds.
     */
    suspend fun runInference(inputData: FloatArray): Pair<HARResult, Float> {
        // The lazy load and the inference run under one lock, so concurrent calls and release
        // cannot interleave on the shared interpreter.
        return mutex.withLock {
            if (interpreter == null) {
                interpreter = loadModel()
            }
            inferInternal(inputData)
        }
    }

    /**
     * Builds an HARResult from the model's output probabilities.
     * Finds the class with the highest probability and creates a result object.
     *
     * @param probs The output probabilities array from the model.
     * @return A Pair containing the final HARResult and its confidence score.
     */
    private fun buildResult(probs: FloatArray): Pair<HARResult, Float> {
        if (probs.isEmpty()) throw java.lang.IllegalArgumentException("Model output probabilities are empty.")

        // First index whose probability exceeds the running maximum (starting at -1)
        var activityId = -1
        // Starting at -1 lets any non-negative score win. The strict > keeps the first index on
        // ties. If no value exceeds -1 (for example all NaN), activityId stays -1 and the name
        // becomes "unknown".
        var probability = -1.0f
        probs.forEachIndexed { index, p ->
            if (p > probability) {
                activityId = index
                probability = p
            }
        }
        // Any index outside the label list, including -1, maps to "unknown" rather than throwing.
        val activityName = if (activityId in activityLabels.indices) {
            activityLabels[activityId]
        } else {
            InternalLogging.warning(TAG, "maxIndex $activityId is out of bounds for activityLabels size ${activityLabels.size}")
            "unknown"
        }
        // Milliseconds scaled to nanosecond units, with only millisecond resolution: 1,234 ms
        // becomes 1,234,000,000.
        val legacyTimestamp = System.currentTimeMillis() * 1_000_000L
        val result = HARResult(
            timestamp = legacyTimestamp,
            activityIndex = activityId,
            activityLabel = activityName,
            confidence = probability,
            rawProbabilities = probs
        )
        return Pair(result, probability)
    }

    /**
     * Internal function to run inference. Assumes model is loaded.
     */
    private fun inferInternal(inputData: FloatArray): Pair<HARResult, Float> {
        val localInterpreter = interpreter ?: throw IllegalStateException("Interpreter is not initialized before calling inferInternal")
        val inputShapeForRun = inputShape ?: throw IllegalStateException("Input shape was not initialized correctly.")

        // Latency covers setInput, infer and reading the output, but not buildResult.
        val st = System.currentTimeMillis()
        val inName = localInterpreter.getInputNames().first()
        val outName = localInterpreter.getOutputNames().first()

        val inputStatus = localInterpreter.setInput(inName, inputData, inputShapeForRun)
        if (!inputStatus.isOk()) {
            throw RuntimeException("Failed to set input: ${inputStatus.value}")
        }

        val status = localInterpreter.infer()
        if (!status.isOk()) {
            throw RuntimeException("Failed to invoke interpreter: ${status.value}")
        }

        val tensor = localInterpreter.getOutputFloat(outName)
        val probs = tensor?.data as? FloatArray ?: throw RuntimeException("Failed to get output data")
        
        val latencyMs = (System.currentTimeMillis() - st).toFloat()

        // The confidence from buildResult is dropped; the pair's second value here is latency.
        val (result, _) = buildResult(probs)
        return Pair(result, latencyMs)
    }

    private fun loadModel(): Interpreter {
        InternalLogging.debug(TAG, "Initializing model from: $modelPath")
        InternalLogging.debug(TAG, "interpreterFactory: ${interpreterFactory.javaClass.canonicalName}")
        val localInterpreter = interpreterFactory.createInterpreter(modelPath, modelConfig)
            ?: throw IllegalStateException("Failed to create BladeInterpreter from $modelPath")

        // Each failed check closes the interpreter before throwing, so a rejected model does not
        // stay open.
        val inputName = localInterpreter.getInputNames()
            .takeIf { it.isNotEmpty() }
            ?.first()
            ?: run {
                localInterpreter.close()
                error("No inputs found in model")
            }

        inputShape = localInterpreter.getInputInfo(inputName)
            ?.shape
            ?.takeIf { it.isNotEmpty() }
            ?: run {
                localInterpreter.close()
                error("Failed to get valid input shape for input '$inputName'")
            }

        val outputName = localInterpreter.getOutputNames()
            .takeIf { it.isNotEmpty() }
            ?.first()
            ?: run {
                localInterpreter.close()
                error("No outputs found in model")
            }

        // The first dimension of the output shape is taken as the class count.
        val modelOutputDim = localInterpreter.getOutputInfo(outputName)
            ?.shape
            ?.firstOrNull()
            ?: run {
                localInterpreter.close()
                error("Failed to get output shape for output '$outputName'")
            }

        // Labels equal to "unknown" in any case are not counted. For example, five labels
        // including "Unknown" match an output dimension of 4.
        val activityCount = activityLabels.count { it.lowercase() != "unknown" }

        if (activityCount != modelOutputDim) {
            val errorMsg = "Activity label count mismatch: model expects $modelOutputDim, but config provides $activityCount"
            InternalLogging.error(TAG, errorMsg)
            localInterpreter.close()
            error(errorMsg)
        }
        InternalLogging.debug(TAG, "Model loaded successfully")
        return localInterpreter
    }

    /**
     * This takes the same mutex as loading and inference, so it cannot interleave with them.
     * The next runInference loads the model again.
     */
    suspend fun release() {
        mutex.withLock {
            interpreter?.close()
            interpreter = null
            InternalLogging.debug(TAG, "Inferencer released")
        }
    }

    companion object {
        private const val TAG = "AndroidInferencer"
    }
}
