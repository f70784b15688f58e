/*
 * Wraps a remote V8 engine interface, passing engine paths to it and relaying its callbacks to one
 * IRedRemoteCallbackProxy. The callback stub is registered in setCallbackProxy, and each event it
 * receives is posted to the main-thread handler before the current proxy is read. Context and
 * service connection are held only weakly.
 */
package com.lorvodex.v8runtime

import android.content.Context
import android.content.ServiceConnection
import com.lorvodex.v8runtime.entity.RemoteErrorMsg
import java.lang.ref.WeakReference

class RedRemoteV8Proxy(
        internal val remoteV8: IRedRemoteV8Interface,
        internal val contextRef: WeakReference<Context>,
        internal val serviceConnectionRef: WeakReference<ServiceConnection>
) {
    /**
     * Null until setCallbackProxy is called; events that run while it is null are dropped.
     */
    private var callbackProxy: IRedRemoteCallbackProxy? = null

    // Relays events from the remote engine to the callback proxy via the main-thread handler.
    private val remoteCallback by lazy {
        // Every method posts to the main thread before reading callbackProxy.
        object : IRedRemoteV8Callback.Stub() {
            override fun onStart() {
                RedV8Runtime.mainThreadHandler().post(Runnable {
                    // Read once into a local so the posted task uses a single snapshot of the
                    // field.
                    val callbackProxy = callbackProxy
                    callbackProxy?.onV8EngineStarted(this@RedRemoteV8Proxy)
                })
            }

            override fun onFinish() {
                RedV8Runtime.mainThreadHandler().post(Runnable {
                    val callbackProxy = callbackProxy
                    callbackProxy?.onJsScriptLoaded()
                })
            }

            override fun onMessage(result: String?) {
                RedV8Runtime.mainThreadHandler().post(Runnable {
                    val callbackProxy = callbackProxy
                    callbackProxy?.onFunctionResult(result)
                })
            }

            /**
             * Remote errors are reported as script-load failures.
             */
            override fun onError(errorMsg: RemoteErrorMsg) {
                RedV8Runtime.mainThreadHandler().post(Runnable {
                    val callbackProxy = callbackProxy
                    callbackProxy?.onJsScriptLoadFailed(errorMsg)
                })
            }

            /**
             * Warnings are reported as engine start failures.
             */
            override fun onWarning(errorMsg: RemoteErrorMsg) {
                RedV8Runtime.mainThreadHandler().post(Runnable {
                    val callbackProxy = callbackProxy
                    callbackProxy?.onV8EngineStartFailed(errorMsg)
                })
            }

            /**
             * Fatal errors are reported as function invocation failures.
             */
            override fun onFatalError(errorMsg: RemoteErrorMsg) {
                RedV8Runtime.mainThreadHandler().post(Runnable {
                    val callbackProxy = callbackProxy
                    callbackProxy?.onFunctionInvokeFailed(errorMsg)
                })
            }
        }
    }

    /**
     * Each call registers the same lazily built stub. When this runs on the main thread, events
     * already posted run after it returns, so they see the new proxy.
     */
    fun setCallbackProxy(remoteCallProxy: IRedRemoteCallbackProxy) {
        remoteV8.registerCallback(remoteCallback)
        callbackProxy = remoteCallProxy
    }

    /**
     * Hands the path string unchanged to the remote evaluate call.
     */
    fun loadEngine(enginePath: String) {
        remoteV8.evaluate(enginePath)
    }
}
