package com.lorvodex.fortuna.jni

import androidx.annotation.Keep
import com.lorvodex.fortuna.di.DeviceInferenceManager
import com.lorvodex.robust.PatchProxy
import kotlin.jvm.JvmStatic

/**
 * JNI dispatcher for inference callbacks from the native Engine
 *
 * The native Engine dispatches results back to Java via this static entry.
 */
@Keep
internal object DeviceInferenceJniDispatcher {

    /**
     * Called by the native Engine when inference completes
     *
     * Dispatches the result to the DeviceInferenceManager looked up by sandbox name.
     */
    @JvmStatic
    @Keep
    fun onResult(sandboxName: String, callId: String, output: FloatArray, resultCode: Int) {
        // The receiver is null because this is a static entry point.
        if (PatchProxy.proxyVoid4Para(sandboxName, callId, output, resultCode, null, DeviceInferenceJniDispatcher::class.java, 67016)) return

        // If no manager is registered for sandboxName, the result is dropped without any log.
        DeviceInferenceManager.lookup(sandboxName)?.dispatchResult(callId, output, resultCode)
    }

    /**
     * Called by the native Engine when inference fails
     */
    @JvmStatic
    @Keep
    fun onError(sandboxName: String, callId: String, errorCode: String, errorMsg: String) {
        if (PatchProxy.proxyVoid4Para(sandboxName, callId, errorCode, errorMsg, null, DeviceInferenceJniDispatcher::class.java, 67018)) return

        // As with onResult, an error for an unknown sandboxName is dropped.
        DeviceInferenceManager.lookup(sandboxName)?.dispatchError(callId, errorCode, errorMsg)
    }
}
