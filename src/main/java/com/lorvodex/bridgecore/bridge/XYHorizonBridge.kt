package com.lorvodex.bridgecore.bridge

import android.content.Context
import android.content.Intent
import java.lang.ref.WeakReference
import java.util.HashMap

/**
 * A set of named bridge methods. Subclasses list their methods in [getSyncMethods] (run on the
 * caller's thread, returning the result) and [getASyncMethods] (given a callback); the dispatcher takes
 * them through [syncBridges] and [asyncBridges] when the bridge is registered.
 */
abstract class XYHorizonBridge {

    private var contextRef: WeakReference<Context>? = null

    /**
     * Sync methods by name. A subclass may take its arguments as HashMap<String, Any> or
     * HashMap<String, Any?>.
     */
    open fun getSyncMethods(): Map<String, (Nothing) -> XYHorizonBridgeResult> {
        return emptyMap()
    }

    /**
     * Async methods by name; each must call the callback it is given.
     */
    open fun getASyncMethods(): Map<String, (Nothing, IXYHorizonBridgeCallback) -> Unit> {
        return emptyMap()
    }

    @Suppress("UNCHECKED_CAST")
    fun syncBridges(): Map<String, (HashMap<String, Any>) -> XYHorizonBridgeResult> {
        return getSyncMethods() as Map<String, (HashMap<String, Any>) -> XYHorizonBridgeResult>
    }

    @Suppress("UNCHECKED_CAST")
    fun asyncBridges(): Map<String, (HashMap<String, Any>, IXYHorizonBridgeCallback) -> Unit> {
        return getASyncMethods() as Map<String, (HashMap<String, Any>, IXYHorizonBridgeCallback) -> Unit>
    }

    /**
     * The context the manager attached, while it lives.
     */
    fun getContext(): Context? {
        return contextRef?.get()
    }

    open fun attach(context: Context) {
        contextRef = WeakReference(context)
    }

    open fun onRegister() {
    }

    open fun onUnregister() {
    }

    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    open fun release() {
        contextRef = null
    }
}
