package com.lorvodex.fortuna.jni

import androidx.annotation.Keep
import com.lorvodex.fortuna.di.internal.IDeviceModelExecutor
import kotlin.jvm.JvmStatic

/**
 * JNI Bridge for Device Inference
 *
 * Calls native Engine lifecycle and model management methods via JNI
 */
@Keep
internal object DeviceInferenceJni {

    /**
     * Create a native Engine instance with the specified sandbox name
     */
    @JvmStatic
    external fun nativeCreateEngine(sandboxName: String)

    /**
     * Remove and destroy the Engine with the specified sandbox name
     */
    @JvmStatic
    external fun nativeRemoveEngine(sandboxName: String)

    /**
     * Register a model in the specified Engine.
     *
     * @param sandboxName Engine identifier
     * @param modelId Model identifier
     * @param inputName Input tensor name
     * @param inputShape Input shape
     * @param outputName Output tensor name
     * @param executor Device model executor
     * @return true if registration succeeded
     */
    @JvmStatic
    external fun nativeRegisterModel(
        sandboxName: String,
        modelId: String,
        inputName: String,
        inputShape: IntArray,
        outputName: String,
        executor: IDeviceModelExecutor
    ): Boolean

    /**
     * Cancel the current inference for the specified model
     */
    @JvmStatic
    external fun nativeCancel(sandboxName: String, modelPath: String)

    /**
     * Start an inference for the specified model
     */
    @JvmStatic
    external fun nativeInfer(
        sandboxName: String,
        modelPath: String,
        inputData: FloatArray,
        callId: String
    ): Boolean
}
