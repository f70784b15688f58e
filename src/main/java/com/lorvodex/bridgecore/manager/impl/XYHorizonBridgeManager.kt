/*
 * Keeps the registered bridges and forwards bridge calls to a dispatcher, turning each raw result
 * into T through the adapter given at construction. Bridges must be registered before calls can
 * reach them. register hands each bridge's handlers to the dispatcher, attach and onActivityResult
 * go out to the bridges in insertion order, and release empties both. When threadSafe is true,
 * methods that touch the bridge set lock on this instance, while call() takes no lock.
 */
package com.lorvodex.bridgecore.manager.impl

import android.content.Context
import android.content.Intent
import com.lorvodex.bridgecore.bridge.IXYHorizonBridgeCallback
import com.lorvodex.bridgecore.bridge.XYHorizonBridge
import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.bridgecore.manager.IValueCallback
import com.lorvodex.bridgecore.manager.IXYHorizonAdapter
import com.lorvodex.bridgecore.manager.IXYHorizonBridgeManager
import com.lorvodex.bridgecore.manager.IXYHorizonDispatcher
import com.lorvodex.robust.PatchProxy
import java.util.HashMap
import java.util.LinkedHashSet

/**
 *
 * Bridge调度
 */
class XYHorizonBridgeManager<T>(val adapter: IXYHorizonAdapter<T>) : IXYHorizonBridgeManager<T> {

    /**
     * 是否线程安全的
     */
    var threadSafe: Boolean = false

    /**
     * 当前管理的bridge
     */
    private var bridges = LinkedHashSet<XYHorizonBridge>()

    /**
     * 调度器
     */
    private var dispatcher: IXYHorizonDispatcher = XYHorizonDispatcher()

    /**
     * The callback runs on whatever thread the dispatcher answers on: the caller's thread for a
     * sync bridge, and an executor thread for an async one.
     */
    override fun call(name: String, params: HashMap<String, Any>, callback: IValueCallback<T>) {

        if (PatchProxy.proxyVoid3Para(name, params, callback, this, XYHorizonBridgeManager::class.java, 55898)) {
            return;
        }
        dispatcher.dispatch(name, params, object : IXYHorizonBridgeCallback {
            override fun onValue(result: XYHorizonBridgeResult) {
                if (PatchProxy.proxyVoid1Para(result, this, javaClass, 55830)) {
                    return
                }
                // Unsupported names and handler errors also come back through here, so they pass
                // through the adapter too.
                callback.onReceiveValue(adapter.adapt(result))
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        if (PatchProxy.proxyVoid3Para(requestCode, resultCode, data, this, XYHorizonBridgeManager::class.java, 55884)) {
            return;
        }
        if (threadSafe) {
            synchronized(this) {
                for (bridge in bridges) {
                    bridge.onActivityResult(requestCode, resultCode, data)
                }
            }
        } else {
            for (bridge in bridges) {
                bridge.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun attach(context: Context) {
        if (PatchProxy.proxyVoid1Para(context, this, XYHorizonBridgeManager::class.java, 55874)) {
            return;
        }
        if (threadSafe) {
            synchronized(this) {
                for (bridge in bridges) {
                    bridge.attach(context)
                }
            }
        } else {
            for (bridge in bridges) {
                bridge.attach(context)
            }
        }
    }

    override fun register(vararg bridges: XYHorizonBridge) {
        if (PatchProxy.proxyVoid1Para(bridges, this, XYHorizonBridgeManager::class.java, 55868)) {
            return;
        }
        if (threadSafe) {
            synchronized(this) {
                // The set drops a bridge it already holds, but the loop below still calls
                // onRegister and dispatcher registration for every argument, so a repeated bridge
                // has its names rejected by the dispatcher as duplicates.
                this.bridges.addAll(bridges)
                for (bridge in bridges) {
                    bridge.onRegister()
                    dispatcher.register(bridge)
                }
            }
        } else {
            this.bridges.addAll(bridges)
            for (bridge in bridges) {
                bridge.onRegister()
                dispatcher.register(bridge)
            }
        }
    }

    override fun release() {
        if (PatchProxy.proxyVoid0Para(this, XYHorizonBridgeManager::class.java, 55881)) {
            return;
        }
        if (threadSafe) {
            synchronized(this) {
                // Handlers are cleared before the bridges are released, so a call made afterwards
                // gets the unsupported-bridge result.
                dispatcher.onRelease()
                for (bridge in bridges) {
                    bridge.release()
                }
                // Emptying the set lets the same manager register bridges again later.
                bridges.clear()
            }
        } else {
            dispatcher.onRelease()
            for (bridge in bridges) {
                bridge.release()
            }
            bridges.clear()
        }
    }

}
