/*
 * Implements Interpreter as a thin layer over native code: each public method and each companion
 * factory first asks PatchProxy for a replacement result and returns it when isSupported is set,
 * and otherwise calls the matching external function. Calls that return Status turn the native Int
 * code into a Status through Status.fromValue, while output, tensor info and name lookups pass the
 * native objects through as they are. The companion fills in defaults for a missing ModelConfig,
 * asks native code for a handle, and wraps only a nonzero handle in a new instance. close releases
 * the native side once the caller is done with the interpreter.
 */
package com.lorvodex.blade.internal

import com.lorvodex.blade.Interpreter
import com.lorvodex.blade.data.ModelConfig
import com.lorvodex.blade.data.Status
import com.lorvodex.blade.data.TensorInfo
import com.lorvodex.robust.PatchProxy

/**
 * Implementation of [Interpreter].
 * Wraps a native interpreter handle.
 */
internal class BladeInterpreter(
    /** Native handle to the interpreter */
    private val nativeHandle: Long
) : Interpreter {

    // ==================== Native Methods ====================

    private external fun nativeRelease()

    /**
     * None of the native instance functions takes the handle as an argument; on the Kotlin side
     * nativeHandle is read only by close.
     */
    private external fun nativeResizeInput(name: String, shape: IntArray): Int

    private external fun nativeInvoke(): Int

    private external fun nativeSetInputFloat(name: String, data: FloatArray, shape: IntArray): Int

    private external fun nativeSetInputUInt8(name: String, data: ByteArray, shape: IntArray): Int

    private external fun nativeGetOutputFloat(name: String): Interpreter.OutputData<FloatArray>?

    private external fun nativeGetOutputUInt8(name: String): Interpreter.OutputData<ByteArray>?

    private external fun nativeGetInferenceTime(): Float

    private external fun nativeGetInputInfo(name: String): TensorInfo?

    private external fun nativeGetOutputInfo(name: String): TensorInfo?

    private external fun nativeGetInputNames(): List<String>?

    private external fun nativeGetOutputNames(): List<String>?

    // ==================== Public API ====================

    /** Set float input data */
    override fun setInput(name: String, data: FloatArray, shape: IntArray): Status {
        // The trailing number identifies this method to PatchProxy. When isSupported is true, the
        // patched result must be a Status or the cast throws, and the native setter is never
        // reached.
        val result = PatchProxy.proxy3Para(name, data, shape, this, BladeInterpreter::class.java, 24569)
        if (result.isSupported) {
            return result.result as Status
        }
        // The data and its shape go to native code in one call, and fromValue maps the returned
        // Int code to a Status.
        return Status.fromValue(nativeSetInputFloat(name, data, shape))
    }

    /** Set uint8 input data */
    override fun setInput(name: String, data: ByteArray, shape: IntArray): Status {
        val result = PatchProxy.proxy3Para(name, data, shape, this, BladeInterpreter::class.java, 24570)
        if (result.isSupported) {
            return result.result as Status
        }
        // This takes the same path as the float overload, but the bytes go to the UInt8 native
        // setter.
        return Status.fromValue(nativeSetInputUInt8(name, data, shape))
    }

    /** Resize input tensor */
    override fun resizeInput(name: String, shape: IntArray): Status {
        val result = PatchProxy.proxy2Para(name, shape, this, BladeInterpreter::class.java, 24571)
        if (result.isSupported) {
            return result.result as Status
        }
        // Only the name and the new shape are passed, and the status code is converted the same
        // way as for setInput.
        return Status.fromValue(nativeResizeInput(name, shape))
    }

    /** Run inference */
    override fun infer(): Status {
        // With no arguments, proxy0Para gets only the receiver, the class and the method id.
        val result = PatchProxy.proxy0Para(this, BladeInterpreter::class.java, 24572)
        if (result.isSupported) {
            return result.result as Status
        }
        return Status.fromValue(nativeInvoke())
    }

    /** Get float output data */
    override fun getOutputFloat(name: String): Interpreter.OutputData<FloatArray>? {
        val result = PatchProxy.proxy1Para(name, this, BladeInterpreter::class.java, 24574)
        if (result.isSupported) {
            // Because of erasure the FloatArray type argument is not checked at runtime, and a
            // null patched result is allowed by the nullable return type.
            return result.result as Interpreter.OutputData<FloatArray>?
        }
        // The native result, including null, is returned with no conversion.
        return nativeGetOutputFloat(name)
    }

    /** Get uint8 output data */
    override fun getOutputUInt8(name: String): Interpreter.OutputData<ByteArray>? {
        val result = PatchProxy.proxy1Para(name, this, BladeInterpreter::class.java, 24575)
        if (result.isSupported) {
            return result.result as Interpreter.OutputData<ByteArray>?
        }
        return nativeGetOutputUInt8(name)
    }

    /** Get inference time */
    override fun getInferenceTime(): Float {
        val result = PatchProxy.proxy0Para(this, BladeInterpreter::class.java, 24580)
        if (result.isSupported) {
            // The return type is a primitive Float, so unlike the nullable lookups this cast needs
            // a non-null patched value and throws on null.
            return result.result as Float
        }
        return nativeGetInferenceTime()
    }

    /** Get input tensor info */
    override fun getInputInfo(name: String): TensorInfo? {
        val result = PatchProxy.proxy1Para(name, this, BladeInterpreter::class.java, 24576)
        if (result.isSupported) {
            // A null may come from the patch or from native code, so callers must handle null
            // here.
            return result.result as TensorInfo?
        }
        return nativeGetInputInfo(name)
    }

    /** Get output tensor info */
    override fun getOutputInfo(name: String): TensorInfo? {
        val result = PatchProxy.proxy1Para(name, this, BladeInterpreter::class.java, 24577)
        if (result.isSupported) {
            return result.result as TensorInfo?
        }
        return nativeGetOutputInfo(name)
    }

    /** Get input tensor names */
    override fun getInputNames(): List<String> {
        val result = PatchProxy.proxy0Para(this, BladeInterpreter::class.java, 24578)
        if (result.isSupported) {
            return result.result as List<String>
        }
        // A null list from native code becomes an empty list, so the native path never returns
        // null.
        return nativeGetInputNames() ?: emptyList()
    }

    /** Get output tensor names */
    override fun getOutputNames(): List<String> {
        val result = PatchProxy.proxy0Para(this, BladeInterpreter::class.java, 24579)
        if (result.isSupported) {
            return result.result as List<String>
        }
        // This follows the same null-to-empty rule as getInputNames.
        return nativeGetOutputNames() ?: emptyList()
    }

    /** Release resources */
    override fun close() {
        // proxyVoid0Para returns a Boolean instead of a result object, and true means the patch
        // handled close, so nativeRelease is skipped.
        if (PatchProxy.proxyVoid0Para(this, BladeInterpreter::class.java, 24581)) {
            return
        }
        // Zero is the value the companion treats as failed creation, so a zero handle has nothing
        // to release.
        if (nativeHandle != 0L) {
            nativeRelease()
        }
    }

    // ==================== Companion Object ====================

    companion object {

        /** Create interpreter from model file path */
        @JvmStatic
        internal fun createFromFile(
            modelPath: String,
            config: ModelConfig?
        ): Interpreter? {
            // Inside the companion, this is the companion object, and Companion::class.java is
            // passed as the class.
            val result = PatchProxy.proxy2Para(modelPath, config, this, Companion::class.java, 24535)
            if (result.isSupported) {
                return result.result as Interpreter?
            }
            // With config null the values sent are backendType 0, numThreads 4, an empty cachePath
            // and logging off. With a config present, each of its values is used, and a default
            // applies only where that value is null.
            val backendType = config?.backendType?.value ?: 0
            val numThreads = config?.numThreads ?: 4
            val cachePath = config?.cachePath ?: ""
            val enableLogging = config?.enableLogging ?: false
            // Going through createHandleFromFile instead of the external function means that
            // method's own PatchProxy check also applies.
            val handle = createHandleFromFile(modelPath, backendType, numThreads, cachePath, enableLogging)
            // Zero is the failure value, so the caller gets null and every instance built here
            // holds a nonzero handle.
            if (handle == 0L) return null
            return BladeInterpreter(handle)
        }

        /** Create interpreter from model buffer */
        @JvmStatic
        internal fun createFromBuffer(
            buffer: ByteArray,
            config: ModelConfig?
        ): Interpreter? {
            val result = PatchProxy.proxy2Para(buffer, config, this, Companion::class.java, 24539)
            if (result.isSupported) {
                return result.result as Interpreter?
            }
            // These are the same defaults as in createFromFile, so file and buffer models start
            // with identical settings when config is null.
            val backendType = config?.backendType?.value ?: 0
            val numThreads = config?.numThreads ?: 4
            val cachePath = config?.cachePath ?: ""
            val enableLogging = config?.enableLogging ?: false
            val handle = createHandleFromBuffer(buffer, backendType, numThreads, cachePath, enableLogging)
            if (handle == 0L) return null
            return BladeInterpreter(handle)
        }

        /** Create native handle from file (returns 0 on failure) */
        @JvmStatic
        internal fun createHandleFromFile(
            modelPath: String,
            backendType: Int,
            numThreads: Int,
            cachePath: String,
            enableLogging: Boolean
        ): Long {
            // The five arguments, the receiver and the class go to proxy5Para, and a patched
            // result must be a non-null Long.
            val result = PatchProxy.proxy5Para(modelPath, backendType, numThreads, cachePath, enableLogging, this, Companion::class.java, 24540)
            if (result.isSupported) {
                return result.result as Long
            }
            return nativeCreateFromFile(modelPath, backendType, numThreads, cachePath, enableLogging)
        }

        /** Create native handle from buffer (returns 0 on failure) */
        @JvmStatic
        internal fun createHandleFromBuffer(
            buffer: ByteArray,
            backendType: Int,
            numThreads: Int,
            cachePath: String,
            enableLogging: Boolean
        ): Long {
            val result = PatchProxy.proxy5Para(buffer, backendType, numThreads, cachePath, enableLogging, this, Companion::class.java, 24541)
            if (result.isSupported) {
                return result.result as Long
            }
            return nativeCreateFromBuffer(buffer, backendType, numThreads, cachePath, enableLogging)
        }

        @JvmStatic
        private external fun nativeCreateFromFile(
            path: String,
            backendType: Int,
            numThreads: Int,
            cachePath: String,
            enableLogging: Boolean
        ): Long

        @JvmStatic
        private external fun nativeCreateFromBuffer(
            buffer: ByteArray,
            backendType: Int,
            numThreads: Int,
            cachePath: String,
            enableLogging: Boolean
        ): Long
    }
}
