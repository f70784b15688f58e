/*
 * Implements IDeviceInferenceJniBridge as a stateless singleton that passes its arguments straight
 * to static native methods on DeviceInferenceJni. Before any native call, each method asks
 * PatchProxy. Void methods return early when it reports the call handled, and the Boolean methods
 * return its supplied result instead of calling native code.
 */
package com.lorvodex.fortuna.jni

import com.lorvodex.fortuna.di.internal.IDeviceModelExecutor
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

/**
 * Default implementation backed by [DeviceInferenceJni].
 */
internal object DefaultDeviceInferenceJniBridge : IDeviceInferenceJniBridge {
    override fun releaseModel(sandboxName: String) {
        if (PatchProxy.proxyVoid1Para(sandboxName, this, DefaultDeviceInferenceJniBridge::class.java, 66984)) return
        DeviceInferenceJni.nativeRemoveEngine(sandboxName)
    }

    override fun loadModel(
        sandboxName: String,
        modelId: String,
        inputName: String,
        inputShape: IntArray,
        outputName: String,
        executor: IDeviceModelExecutor
    ): Boolean {
        // loadModel hands all six arguments to PatchProxy as one array rather than through a
        // numbered-arity helper. The cast below requires the supplied result to be a Boolean.
        val proxy0: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(sandboxName, modelId, inputName, inputShape, outputName, executor), this, DefaultDeviceInferenceJniBridge::class.java, 66985)
        if (proxy0.isSupported) {
            return proxy0.result as Boolean
        }
        // Returns the native registration outcome, which is true when registration succeeded.
        return DeviceInferenceJni.nativeRegisterModel(sandboxName, modelId, inputName, inputShape, outputName, executor)
    }

    override fun bindModel(sandboxName: String, modelId: String) {
        if (PatchProxy.proxyVoid2Para(sandboxName, modelId, this, DefaultDeviceInferenceJniBridge::class.java, 66990)) return
        DeviceInferenceJni.nativeCancel(sandboxName, modelId)
    }

    override fun runInference(sandboxName: String, modelId: String, input: FloatArray, callId: String): Boolean {
        val proxy0: PatchProxyResult = PatchProxy.proxy4Para(sandboxName, modelId, input, callId, this, DefaultDeviceInferenceJniBridge::class.java, 66987)
        if (proxy0.isSupported) {
            return proxy0.result as Boolean
        }
        // The returned Boolean only reports whether the inference started. Its output comes back
        // later through DeviceInferenceJniDispatcher, matched by callId.
        return DeviceInferenceJni.nativeInfer(sandboxName, modelId, input, callId)
    }

    override fun cancelInference(sandboxName: String) {
        if (PatchProxy.proxyVoid1Para(sandboxName, this, DefaultDeviceInferenceJniBridge::class.java, 66983)) return
        DeviceInferenceJni.nativeCreateEngine(sandboxName)
    }
}
