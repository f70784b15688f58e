/*
 * Drives DiInferToolExecutor through a DeviceInferenceManager built over a stub JNI bridge, then
 * captures the result callback's value and compares its error code. Because every stub bridge call
 * reports success or does nothing, only the executor's handling of its arguments decides the
 * outcome.
 */
package com.lorvodex.fortuna.di

import com.lorvodex.fortuna.di.internal.IDeviceModelExecutor
import com.lorvodex.fortuna.engine.tool.ToolExecContext
import com.lorvodex.fortuna.engine.tool.ToolExecResult
import com.lorvodex.fortuna.jni.IDeviceInferenceJniBridge
import org.junit.Assert.assertEquals
import org.junit.Test

/** A di.infer call whose input array holds a null ends as TOOL_ERROR instead of throwing. */
class DiInferToolExecutorTest {

    /**
     * Stub bridge: loading and running return true and the other calls are empty, so no failure
     * can come from the native side.
     */
    private val bridge = object : IDeviceInferenceJniBridge {
        override fun loadModel(
            modelId: String, modelPath: String, modelVersion: String, inputShape: IntArray,
            backendLabel: String, executor: IDeviceModelExecutor,
        ) = true
        override fun bindModel(modelId: String, modelPath: String) {}
        override fun runInference(modelId: String, requestId: String, input: FloatArray, outputKey: String) = true
        override fun cancelInference(requestId: String) {}
        override fun releaseModel(modelId: String) {}
    }

    @Test
    fun aNullInputElementIsReportedAsToolError() {
        // callbackRunner runs each callback inline instead of posting it, which lets the assertion
        // follow the execute call directly.
        val manager = DeviceInferenceManager("test", bridge, callbackRunner = { it.run() })
        var result: ToolExecResult? = null
        // The input list mixes a number with a null, which is the case under test.
        DiInferToolExecutor(manager).execute(
            ToolExecContext(callId = "c1", args = mapOf("model_id" to "m", "input" to listOf(1.0, null)), sessionId = "s")
        ) { result = it }
        assertEquals("TOOL_ERROR", result?.error?.code)
    }
}
