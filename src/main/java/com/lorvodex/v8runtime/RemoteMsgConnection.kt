/*
 * Handles binding to a remote V8 service. On connection it wraps the binder with the AIDL stub,
 * builds a RedRemoteV8Proxy that holds weak references to the context and this connection, gives
 * it the callback proxy, and loads the engine at enginePath. On disconnection it tells the
 * callback the engine stopped.
 */
package com.lorvodex.v8runtime

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.IBinder
import java.lang.ref.WeakReference

/**
 *    remote v8 service bind connect
 */
class RemoteMsgConnection : ServiceConnection {

    lateinit var enginePath: String

    /**
     * Must be set before the service connects or disconnects, since both callbacks read it.
     */
    lateinit var callbackProxy: IRedRemoteCallbackProxy

    var context: Context? = null

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        val remoteV8 = IRedRemoteV8Interface.Stub.asInterface(service)
        val remoteV8Proxy = RedRemoteV8Proxy(remoteV8, WeakReference(context), WeakReference(this)).also {
            it.setCallbackProxy(callbackProxy)
        }
        remoteV8Proxy.loadEngine(enginePath)
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        callbackProxy.onV8EngineStopped()
    }
}
