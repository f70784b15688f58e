/*
 * Checks that concurrent runInference calls on one AndroidInferencer each get the result for their
 * own input. Reflection places an EchoInterpreter in the private interpreter field, along with a
 * two-element input shape. Because the interpreter echoes the last float input as its output, each
 * result's label shows whose input produced it. The onInfer hook starts the second call
 * undispatched on the runBlocking thread, in the middle of the first call's infer.
 */
package com.lorvodex.blade.har.v2

import com.lorvodex.blade.Interpreter
import com.lorvodex.blade.data.ModelConfig
import com.lorvodex.blade.data.Status
import com.lorvodex.blade.data.TensorInfo
import com.lorvodex.blade.har.data.HARResult
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class AndroidInferencerTest {

    /** Echoes the last input back as the output probabilities, like a model with shared buffers. */
    private class EchoInterpreter : Interpreter {
        var input = FloatArray(0)
        var onInfer: () -> Unit = {}
        override fun setInput(name: String, data: FloatArray, shape: IntArray): Status {
            input = data.copyOf()
            return Status.OK
        }
        override fun setInput(name: String, data: ByteArray, shape: IntArray) = Status.OK
        override fun infer(): Status {
            // The hook is cleared before it runs, so only the first infer launches a second call;
            // the second call's own infer then runs an empty hook instead of launching a third.
            val hook = onInfer
            onInfer = {}
            hook()
            return Status.OK
        }
        override fun getOutputFloat(name: String) = Interpreter.OutputData(input.copyOf(), intArrayOf(input.size))
        override fun getOutputUInt8(name: String): Interpreter.OutputData<ByteArray>? = null
        override fun resizeInput(name: String, shape: IntArray) = Status.OK
        override fun getInputNames() = listOf("in")
        override fun getOutputNames() = listOf("out")
        override fun getInputInfo(name: String): TensorInfo? = null
        override fun getOutputInfo(name: String): TensorInfo? = null
        override fun getInferenceTime() = 0f
        override fun close() {}
    }

    @Test
    fun concurrentCallsEachGetTheirOwnInputsResult() = runBlocking {
        val inferencer = AndroidInferencer("model", ModelConfig(), listOf("walk", "run"))
        val fake = EchoInterpreter()
        AndroidInferencer::class.java.getDeclaredField("interpreter").apply { isAccessible = true }.set(inferencer, fake)
        // The shape of 2 matches the two labels and the two-value inputs used below.
        AndroidInferencer::class.java.getDeclaredField("inputShape").apply { isAccessible = true }.set(inferencer, intArrayOf(2))

        var second: HARResult? = null
        var secondCall: Job? = null
        // While the first call is inside infer, a second call starts on the same thread and runs
        // until it has to wait.
        fake.onInfer = {
            secondCall = launch(start = CoroutineStart.UNDISPATCHED) {
                second = inferencer.runInference(floatArrayOf(0.1f, 0.9f)).first
            }
        }
        // Input 0.9, 0.1 comes back unchanged, so the larger value is at index 0, walk; the second
        // call's 0.1, 0.9 points to index 1, run. If the first call read output left by the second
        // call's input, it would be labelled run.
        val first = inferencer.runInference(floatArrayOf(0.9f, 0.1f)).first
        secondCall!!.join()

        assertEquals("walk", first.activityLabel)
        assertEquals("run", second?.activityLabel)
    }
}
