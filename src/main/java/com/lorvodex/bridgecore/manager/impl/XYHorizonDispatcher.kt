/*
 * Maps bridge names to handlers and routes each call to one of them. Sync handlers run immediately
 * on the caller's thread, async handlers run later on LightExecutor, and unknown names get
 * fail(-10000). A name can be held by only one handler across both maps, and the first
 * registration keeps it, so dispatch never has to choose between two. Thrown exceptions are
 * reported through the same callback as results.
 */
package com.lorvodex.bridgecore.manager.impl

import com.lorvodex.bridgecore.bridge.IXYHorizonBridgeCallback
import com.lorvodex.bridgecore.bridge.XYHorizonBridge
import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.bridgecore.manager.IXYHorizonDispatcher
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.async.run.task.XYRunnable
import com.lorvodex.xhs.log.XHSLog
import java.util.HashMap

/**
 * 默认的[IXYHorizonDispatcher]实现。该类是线程不安全的。
 */
class XYHorizonDispatcher : IXYHorizonDispatcher {

    /**
     * 同步调用的handler。Key为bridge的name。
     */
    private val syncHandlers = HashMap<String, (HashMap<String, Any>) -> XYHorizonBridgeResult>()

    /**
     * 异步调用的handler。Key为bridge的name。
     */
    private val asyncHandlers = HashMap<String, (HashMap<String, Any>, IXYHorizonBridgeCallback) -> Unit>()

    override fun register(bridge: XYHorizonBridge) {
        if (PatchProxy.proxyVoid1Para(bridge, this, XYHorizonDispatcher::class.java, 55966)) {
            return;
        }
        // Async handlers are checked first, so if one bridge declares a name in both maps, the
        // async one is kept and the sync one is rejected.
        val asyncMap = bridge.asyncBridges()
        asyncMap.forEach {
            val name = it.key
            val value = it.value
            // 检测注册
            if (checkRegisterBridgeName(name, bridge)) {
                asyncHandlers[name] = value
            }
        }
        val syncMap = bridge.syncBridges()
        syncMap.forEach {
            val name = it.key
            val value = it.value
            // 检测注册
            if (checkRegisterBridgeName(name, bridge)) {
                syncHandlers[name] = value
            }
        }
    }

    /**
     * Returns true only for a non-empty name that is not yet in either map. Rejections are logged,
     * not thrown, so the bridge's other names still register.
     */
    private fun checkRegisterBridgeName(
        name: String, bridge: XYHorizonBridge,
    ): Boolean {

        val result: PatchProxyResult = PatchProxy.proxy2Para(name, bridge, this, XYHorizonDispatcher::class.java, 55976)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return when {
            name.isEmpty() -> {
                XHSLog.errorAppLog("XYHorizonDispatcher", "Bridge名字不合法 $name")
                false
            }
            // For example, when two bridges both offer a name, the first one registered keeps it
            // and the second one's handler is skipped.
            asyncHandlers.containsKey(name) || syncHandlers.containsKey(name) -> {
                XHSLog.errorAppLog("XYHorizonDispatcher", "Bridge 重复定义!!!!!! name = $name, class = ${bridge::class.java.canonicalName}")
                false
            }
            else -> true
        }
    }

    override fun dispatch(
        name: String, params: HashMap<String, Any>, callback: IXYHorizonBridgeCallback,
    ) {
        if (PatchProxy.proxyVoid3Para(name, params, callback, this, XYHorizonDispatcher::class.java, 55982)) {
            return;
        }
        // 同步Bridge优先处理
        if (syncHandlers.containsKey(name)) {
            // Sync handlers take precedence and run on the caller's thread. Only the handler is
            // inside the try; an exception it throws becomes error(-11000).
            val syncResult = try {
                syncHandlers[name]?.invoke(params)
            } catch (e: Exception) {
                XHSLog.errorAppLogWithThrowable("XYHorizonDispatcher", "call sync bridge", e)
                callback.onValue(XYHorizonBridgeResult.error(-11000, e.localizedMessage))
                return
            }
            // A sync handler that returns null falls through, and because the name cannot also be
            // async, that case ends in fail(-10000).
            syncResult?.also {
                callback.onValue(it)
                return
            }
        }

        // 异步Bridge处理
        if (asyncHandlers.containsKey(name)) {
            // The handler is captured here, so if onRelease clears the maps later, a task already
            // queued still runs.
            asyncHandlers[name]?.also {
                LightExecutor.execute(object : XYRunnable("xhs-bridge") {
                    override fun execute() {
                        if (PatchProxy.proxyVoid0Para(this, javaClass, 55937)) {
                            return;
                        }
                        // The async handler must call the callback itself. Only an exception it
                        // throws is answered here, with error(-11000) on the executor thread.
                        try {
                            it.invoke(params, callback)
                        } catch (e: Exception) {
                            XHSLog.errorAppLogWithThrowable("XYHorizonDispatcher", "call async bridge", e)
                            callback.onValue(XYHorizonBridgeResult.error(-11000, e.localizedMessage))
                        }
                    }
                })
                // Returns as soon as the task is queued, and the result arrives later.
                return
            }
        }
        // 不支持的Bridge调用。
        callback.onValue(XYHorizonBridgeResult.fail(-10000))
    }

    override fun onRelease() {
        if (PatchProxy.proxyVoid0Para(this, XYHorizonDispatcher::class.java, 55980)) {
            return;
        }
        // Bridges are not touched here. After clearing, every name dispatches to fail(-10000)
        // until it is registered again.
        asyncHandlers.clear()
        syncHandlers.clear()
    }

    companion object

}
