/*
 * Declares JNI calls for on-device models. They cover loading with an input shape, a backend label
 * and an IDeviceModelExecutor, binding to a path, running a float input under a request id,
 * cancelling that request and releasing the model.
 */
package com.lorvodex.fortuna.jni

import com.lorvodex.fortuna.di.internal.IDeviceModelExecutor

/**
 * 设备侧推理 JNI 抽象。
 */
public interface IDeviceInferenceJniBridge {
    public fun loadModel(
        modelId: String,
        modelPath: String,
        modelVersion: String,
        inputShape: IntArray,
        backendLabel: String,
        executor: IDeviceModelExecutor,
    ): Boolean

    public fun bindModel(modelId: String, modelPath: String)

    public fun runInference(
        modelId: String,
        requestId: String,
        input: FloatArray,
        outputKey: String,
    ): Boolean

    public fun cancelInference(requestId: String)

    public fun releaseModel(modelId: String)
}
