/*
 * Runs a V8 JavaScript engine inside an Android bound service and exposes it to other processes
 * through one binder. A client binds, registers an IRedRemoteV8Callback, then calls evaluate with
 * an engine path. When RedV8Runtime reports the engine ready, the proxy is kept in v8Proxy and
 * every registered client gets onStart. Script loads and JS function calls then go through that
 * proxy, and their outcomes come back through shared loader and handler objects that broadcast to
 * all registered callbacks, not only the caller. Each method first offers its call to PatchProxy
 * and returns that result when it reports isSupported.
 */
package com.lorvodex.v8runtime.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.os.Parcel
import android.os.RemoteCallbackList
import android.os.RemoteException
import android.text.TextUtils
import android.util.Log

import com.google.gson.reflect.TypeToken
import com.lorvodex.robust.PatchProxy
import com.lorvodex.v8runtime.IRedRemoteV8Callback
import com.lorvodex.v8runtime.IRedRemoteV8Interface
import com.lorvodex.v8runtime.IRedV8EngineLauncher
import com.lorvodex.v8runtime.IRedV8JsFunctionHandler
import com.lorvodex.v8runtime.IRedV8JsScripterLoader
import com.lorvodex.v8runtime.RedV8Proxy
import com.lorvodex.v8runtime.RedV8Runtime
import com.lorvodex.v8runtime.entity.RemoteErrorMsg

/**
 * red V8EngineProxy Remote Service
 */
class RedV8RemoteService : Service() {
    /**
     * Holds the engine proxy handed over in onEngineReady. A later evaluate whose engine becomes
     * ready replaces it, and onDestroy releases whatever it holds at that point.
     */
    private var v8Proxy: RedV8Proxy? = null
    /**
     * Registered client callbacks. RemoteCallbackList drops a client whose process dies. Every
     * broadcast below locks on this object because only one beginBroadcast/finishBroadcast pass
     * may be open at a time.
     */
    private var remoteCallbackList: RemoteCallbackList<IRedRemoteV8Callback> = RemoteCallbackList()

    companion object {
        private const val TAG = "RedV8RemoteService"
    }

    /**
     * Turns a throwable into a parcelable message plus its stack trace text. For example,
     * IllegalArgumentException("remote file path is null") gives that message, and an exception
     * with a null message gives "unknown msg".
     */
    private fun createErrorMsg(throwable: Throwable): RemoteErrorMsg {
        val result = PatchProxy.proxy1Para(throwable, this, RedV8RemoteService::class.java, 27816)
        if (result.isSupported) {
            return result.result as RemoteErrorMsg
        }
        return RemoteErrorMsg(throwable.message
                ?: "unknown msg", Log.getStackTraceString(throwable))
    }

    /**
     * Releases the engine before the framework tears the service down, so native engine resources
     * do not outlive the service.
     */
    override fun onDestroy() {
        if (PatchProxy.proxyVoid0Para(this, RedV8RemoteService::class.java, 27818)) {
            return
        }
        v8Proxy?.release()
        super.onDestroy()
    }

    /**
     * Returns the same binder object for every bind, so all clients share one callback list and
     * one engine.
     */
    override fun onBind(intent: Intent?): IBinder {
        val result = PatchProxy.proxy1Para(intent, this, RedV8RemoteService::class.java, 27817)
        if (result.isSupported) {
            return result.result as IBinder
        }
        return binder
    }

    private val binder = object : IRedRemoteV8Interface.Stub() {
        // Logs any RuntimeException from the generated stub's dispatch and then rethrows it, so
        // the binder's own error handling is unchanged while a local trace is kept.
        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
            val result = PatchProxy.proxy4Para(code, data, reply, flags, this, javaClass, 27803)
            if (result.isSupported) {
                return result.result as Boolean
            }
            return try {
                super.onTransact(code, data, reply, flags)
            } catch (e: RuntimeException) {
                Log.d(TAG, "Unexpected remote exception", e)
                throw e
            }
        }

        override fun registerCallback(redV8callback: IRedRemoteV8Callback?) {
            if (PatchProxy.proxyVoid1Para(redV8callback, this, javaClass, 27795)) {
                return
            }
            Log.d(TAG, "remote callback registered")
            // RemoteCallbackList keys entries by the callback's binder, so registering the same
            // client twice leaves a single entry.
            remoteCallbackList.register(redV8callback)
        }

        override fun unregisterCallback(redV8callback: IRedRemoteV8Callback?) {
            if (PatchProxy.proxyVoid1Para(redV8callback, this, javaClass, 27796)) {
                return
            }
            Log.d(TAG, "remote callback unregistered")
            // Unregistering a callback that was never registered changes nothing.
            remoteCallbackList.unregister(redV8callback)
        }

        override fun evaluate(enginePath: String) {
            if (PatchProxy.proxyVoid1Para(enginePath, this, javaClass, 27797)) {
                return
            }
            // Each call starts the engine through RedV8Runtime with a new launcher. Success and
            // failure both reach clients only through the callback list, never as a return value.
            RedV8Runtime.startEngine(object : IRedV8EngineLauncher {
                override fun getEnginePath(): String {
                    val result = PatchProxy.proxy0Para(this, javaClass, 27790)
                    if (result.isSupported) {
                        return result.result as String
                    }
                    // Hands back the path captured from the evaluate call that created this
                    // launcher.
                    return enginePath
                }

                override fun onEngineReady(v8Proxy: RedV8Proxy) {
                    if (PatchProxy.proxyVoid1Para(v8Proxy, this, javaClass, 27791)) {
                        return
                    }
                    // Until this assignment, loadScript, removeScript, publish and
                    // release see a null v8Proxy and return without any callback. Clients should
                    // wait for onStart.
                    this@RedV8RemoteService.v8Proxy = v8Proxy
                    // A RemoteException from one client is swallowed inside the loop, so the
                    // remaining clients are still told the engine started.
                    synchronized(remoteCallbackList) {
                        try {
                            val length = remoteCallbackList.beginBroadcast()
                            for (i in 0 until length) {
                                try {
                                    remoteCallbackList.getBroadcastItem(i).onStart()
                                } catch (ignore: RemoteException) {
                                }
                            }
                            // Closes the broadcast opened above. Without this, the next
                            // beginBroadcast on the list would fail.
                            remoteCallbackList.finishBroadcast()
                        } catch (ignore: RemoteException) {
                        }
                    }
                }

                override fun onEngineError(throwable: Throwable) {
                    if (PatchProxy.proxyVoid1Para(throwable, this, javaClass, 27792)) {
                        return
                    }
                    synchronized(remoteCallbackList) {
                        try {
                            val length = remoteCallbackList.beginBroadcast()
                            for (i in 0 until length) {
                                try {
                                    // Engine start failures reach clients as onWarning, not
                                    // onError. A separate RemoteErrorMsg is built for each client.
                                    remoteCallbackList.getBroadcastItem(i).onWarning(createErrorMsg(throwable))
                                } catch (ignore: RemoteException) {
                                }
                            }
                            remoteCallbackList.finishBroadcast()
                        } catch (ignore: RemoteException) {
                        }
                    }
                }
            })
        }

        override fun loadScript(filePath: String?) {
            if (PatchProxy.proxyVoid1Para(filePath, this, javaClass, 27798)) {
                return
            }
            // A null path is reported to every registered client as a warning instead of reaching
            // the engine.
            if (filePath == null) {
                synchronized(remoteCallbackList) {
                    try {
                        val length = remoteCallbackList.beginBroadcast()
                        for (i in 0 until length) {
                            try {
                                remoteCallbackList.getBroadcastItem(i).onWarning(createErrorMsg(IllegalArgumentException("remote file path is null")))
                            } catch (ignore: RemoteException) {
                            }
                        }
                        remoteCallbackList.finishBroadcast()
                    } catch (ignore: RemoteException) {
                    }
                }
                return
            }
            v8Proxy?.loadJsScriptFromFile(filePath, jsScripterLoader)
        }

        override fun removeScript(jsScript: String?) {
            if (PatchProxy.proxyVoid1Para(jsScript, this, javaClass, 27799)) {
                return
            }
            // TextUtils.isEmpty is true for both null and "", so either one triggers the warning
            // below. This also guarantees the later !! cannot throw.
            if (TextUtils.isEmpty(jsScript)) {
                synchronized(remoteCallbackList) {
                    try {
                        val length = remoteCallbackList.beginBroadcast()
                        for (i in 0 until length) {
                            try {
                                remoteCallbackList.getBroadcastItem(i).onWarning(createErrorMsg(IllegalArgumentException("remote js script is empty!")))
                            } catch (ignore: RemoteException) {
                            }
                        }
                        remoteCallbackList.finishBroadcast()
                    } catch (ignore: RemoteException) {
                    }
                }
                return
            }
            // Passes the non-empty script text to loadJsScript with the same loader listener as
            // loadScript, so the outcome arrives as onFinish or onError.
            v8Proxy?.loadJsScript(jsScript!!, jsScripterLoader)
        }

        // One listener shared by loadScript and removeScript. Its callbacks carry no path or
        // script, so a client cannot tell from the callback alone which of several overlapping
        // loads has finished.
        private val jsScripterLoader = object : IRedV8JsScripterLoader {

            override fun onLoaded() {
                if (PatchProxy.proxyVoid0Para(this, javaClass, 27783)) {
                    return
                }
                synchronized(remoteCallbackList) {
                    try {
                        val length = remoteCallbackList.beginBroadcast()
                        for (i in 0 until length) {
                            try {
                                remoteCallbackList.getBroadcastItem(i).onFinish()
                            } catch (ignore: RemoteException) {
                            }
                        }
                        remoteCallbackList.finishBroadcast()
                    } catch (ignore: RemoteException) {
                    }
                }
            }

            // Load failures use onError, while bad arguments and engine start failures use
            // onWarning, so clients can treat them differently.
            override fun onLoadError(throwable: Throwable) {
                if (PatchProxy.proxyVoid1Para(throwable, this, javaClass, 27785)) {
                    return
                }
                synchronized(remoteCallbackList) {
                    try {
                        val length = remoteCallbackList.beginBroadcast()
                        for (i in 0 until length) {
                            try {
                                remoteCallbackList.getBroadcastItem(i).onError(createErrorMsg(throwable))
                            } catch (ignore: RemoteException) {
                            }
                        }
                        remoteCallbackList.finishBroadcast()
                    } catch (ignore: RemoteException) {
                    }
                }
            }

        }


        // Receives the outcome of every publish call and broadcasts it to all clients. As with the
        // loader, the result carries nothing that identifies which call produced it.
        private val jsFunctionHandler = object : IRedV8JsFunctionHandler<String?> {

            override fun onResult(funcResult: String?) {
                if (PatchProxy.proxyVoid1Para(funcResult, this, javaClass, 27781)) {
                    return
                }
                synchronized(remoteCallbackList) {
                    try {
                        val length = remoteCallbackList.beginBroadcast()
                        for (i in 0 until length) {
                            try {
                                // A null function result is forwarded as null. It is not turned
                                // into an error.
                                remoteCallbackList.getBroadcastItem(i).onMessage(funcResult)
                            } catch (ignore: RemoteException) {
                            }
                        }
                        remoteCallbackList.finishBroadcast()
                    } catch (ignore: RemoteException) {
                    }
                }
            }

            override fun onError(throwable: Throwable) {
                if (PatchProxy.proxyVoid1Para(throwable, this, javaClass, 27779)) {
                    return
                }
                synchronized(remoteCallbackList) {
                    try {
                        val length = remoteCallbackList.beginBroadcast()
                        for (i in 0 until length) {
                            try {
                                // JS invocation failures share onError with script load failures.
                                remoteCallbackList.getBroadcastItem(i).onError(createErrorMsg(throwable))
                            } catch (ignore: RemoteException) {
                            }
                        }
                        remoteCallbackList.finishBroadcast()
                    } catch (ignore: RemoteException) {
                    }
                }
            }
        }

        override fun publish(jsFunctionName: String, jsonFunctionArg: String) {
            if (PatchProxy.proxyVoid2Para(jsFunctionName, jsonFunctionArg, this, javaClass, 27801)) {
                return
            }
            // The anonymous TypeToken subclass keeps the String? type argument at runtime, so the
            // proxy knows the function's result type. The argument travels as a JSON string, and
            // the result arrives later through jsFunctionHandler.
            v8Proxy?.asyncInvokeJsFunction(jsFunctionName, object : TypeToken<String?>() {

            }, jsFunctionHandler, jsonFunctionArg)
        }

        override fun release() {
            if (PatchProxy.proxyVoid0Para(this, javaClass, 27802)) {
                return
            }
            // onDestroy also calls release on this same proxy.
            v8Proxy?.release()
        }

    }
}
