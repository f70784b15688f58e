package com.lorvodex.fortuna.di

import com.lorvodex.fortuna.engine.tool.FortunaToolDescriptor
import com.lorvodex.fortuna.engine.tool.IToolExecutor
import com.lorvodex.fortuna.engine.tool.ToolExecContext
import com.lorvodex.fortuna.engine.tool.ToolExecResult
import com.lorvodex.fortuna.engine.tool.ToolRuntime

/**
 * On-device inference tool executor.
 *
 * Name: "di.infer".
 *
 * Input JSON params:
 * - model_id: String (required) — registered model ID
 * - input: List<Number> (required) — float32 input tensor as flat array
 * - context: Map<String, Any?> (optional)
 *
 * Success output:
 * ```json
 * { "output": [0.1, 0.5, 0.2, ...], "count": 1000 }
 * ```
 *
 * Error output: structured via ToolExecResult.ofError with specific codes:
 * - TOOL_ERROR — missing/invalid model_id or input
 * - INFER_SUBMIT_ERROR — model not registered
 * - the bracketed code of an inference error message, or INFER_ERROR
 */
public class DiInferToolExecutor(private val diManager: DeviceInferenceManager) : IToolExecutor {

    /**
     * Must stay equal to the descriptor name below, which repeats this literal.
     */
    override val name = "di.infer"

    override val description =
        "Run on-device model inference and return raw float32 output"

    override val runtime = ToolRuntime.CLIENT

    override val descriptor = FortunaToolDescriptor(
        name = "di.infer",
        description = "Run on-device model inference and return raw float32 output",
        parametersSchema = mapOf(
            "type" to "object",
            "properties" to mapOf(
                "model_id" to mapOf(
                    "type" to "string",
                    "description" to "Registered model ID",
                ),
                "input" to mapOf(
                    "type" to "array",
                    "items" to mapOf("type" to "number"),
                    "description" to "Float32 input tensor as flat array",
                ),
                "context" to mapOf(
                    "type" to "object",
                    "description" to "Optional context passed through to completion",
                ),
            ),
            "required" to listOf("model_id", "input"),
        ),
    )

    override fun execute(context: ToolExecContext, onComplete: (ToolExecResult) -> Unit) {
        val modelId = context.args["model_id"] as? String
        // A non-string model_id casts to null, so it is reported as missing.
        if (modelId.isNullOrEmpty()) {
            onComplete(ToolExecResult.ofError("TOOL_ERROR", "Missing required parameter 'model_id'"))
            return
        }

        // An empty list is rejected here as well, so inference never gets a zero-length tensor.
        val inputRaw = context.args["input"] as? List<*>
        if (inputRaw.isNullOrEmpty()) {
            onComplete(ToolExecResult.ofError("TOOL_ERROR", "Missing or empty 'input' array"))
            return
        }

        // Parse input to FloatArray
        val inputData = try {
            // Numbers are narrowed to float, so 0.1 as a Double becomes the nearest float. A
            // non-Number element throws and ends as TOOL_ERROR.
            FloatArray(inputRaw.size) { i ->
                (inputRaw[i] as? Number ?: throw ClassCastException("element $i is not a number")).toFloat()
            }
        } catch (e: ClassCastException) {
            onComplete(
                ToolExecResult.ofError("TOOL_ERROR", "Invalid 'input' element: ${e.message}"),
            )
            return
        }

        // Results from the callback go to onComplete. A false return is reported below instead.
        val submitted = diManager.infer(
            modelId = modelId,
            input = inputData,
        ) { outputData, elementCount, error ->
            if (error != null) {
                onComplete(
                    ToolExecResult.ofError(
                        extractErrorCode(error.message),
                        extractErrorMessage(error.message),
                    ),
                )
            } else {
                // A null output becomes an empty list, but count still carries elementCount, so
                // count can differ from the list size.
                onComplete(
                    ToolExecResult.ofSuccess(
                        mapOf(
                            "output" to (outputData?.toList() ?: emptyList<Float>()),
                            "count" to elementCount,
                        ),
                    ),
                )
            }
        }

        // Submission failure is reported as INFER_SUBMIT_ERROR rather than through the callback.
        if (!submitted) {
            onComplete(
                ToolExecResult.ofError(
                    "INFER_SUBMIT_ERROR",
                    "model not registered (modelId=$modelId)",
                ),
            )
        }
    }

    // No cooperative cancellation: a submitted inference runs to completion.
    override fun onCancel(callId: String) {
    }

    /**
     * Extract error code from error message.
     * Expected format: "[ERROR_CODE] message"
     */
    private fun extractErrorCode(errorMessage: String?): String {
        if (errorMessage == null) return "INFER_ERROR"
        // Format: "[ERROR_CODE] message" → extract "ERROR_CODE"
        if (errorMessage.startsWith("[") && errorMessage.contains("] ")) {
            // This takes the text up to the first "]". For "[A]B] c" the code is "A". For "[] x"
            // it is empty and falls back to INFER_ERROR.
            val code = errorMessage.substringAfter("[").substringBefore("]")
            if (code.isNotEmpty()) return code
        }
        return "INFER_ERROR"
    }

    /**
     * Extract human message from error message (strip bracket prefix if present).
     */
    private fun extractErrorMessage(errorMessage: String?): String {
        if (errorMessage == null) return ""
        if (errorMessage.startsWith("[") && errorMessage.contains("] ")) {
            // This strips up to the first "] ", so "[E1] timeout" yields "timeout". It also strips
            // when the code was empty.
            return errorMessage.substringAfter("] ")
        }
        return errorMessage
    }
}
