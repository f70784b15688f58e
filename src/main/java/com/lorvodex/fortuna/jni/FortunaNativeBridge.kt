/*
 * Forwards session stream events (token deltas, tool call start and result, surface commands,
 * completion and connection state) to native code through FortunaCoreJni, using a receiver handle
 * held by one shared instance. initReceiver must run after FortunaLibraryLoader reports the
 * library loaded. Until it stores a nonzero handle, every event method only writes a debug log and
 * the event is not delivered. Each entry point first asks PatchProxy, and when it reports the call
 * as supported, that result replaces the normal path.
 */
package com.lorvodex.fortuna.jni

import com.lorvodex.fortuna.log.FortunaLogger
import com.lorvodex.fortuna.transport.core.TransportState
import com.lorvodex.robust.PatchProxy

/**
 * Native 事件分发桥。
 *
 * receiver handle 就绪时将事件转发给 [FortunaCoreJni]；handle 为 0 时仅输出 debug 日志。
 */
public class FortunaNativeBridge private constructor() : IFortunaNativeBridge {

    /** 已初始化的 receiver handle（0 表示尚未就绪，见 [initReceiver]） */
    @Volatile private var receiverHandle: Long = 0L

    companion object {
        /**
         * Kotlin's default lazy is synchronized, so concurrent first calls still build only one
         * bridge.
         */
        private val lazyInstance = lazy {
            FortunaNativeBridge()
        }

        /** 获取全局单例 */
        public fun getInstance(): FortunaNativeBridge {
            val patchResult = PatchProxy.proxy0Para(this, Companion::class.java, 67084)
            if (patchResult.isSupported) {
                return patchResult.result as FortunaNativeBridge
            }
            return lazyInstance.value
        }
    }

    /**
     * 初始化 receiver handle。
     * 仅在 `FortunaLibraryLoader.isLoaded == true` 且尚未创建时创建（幂等）；否则 handle 保持不变。
     */
    fun initReceiver() {
        val patchRedirect = FortunaNativeBridge::class.java
        if (PatchProxy.proxyVoid0Para(this, patchRedirect, 67097)) {
            return
        }
        // Locking on the instance makes the check and the store one step, so two racing calls
        // cannot each create a receiver. If the library is not loaded yet, or nativeCreateReceiver
        // returns 0, the handle stays 0 and a later call tries again.
        synchronized(this) {
            if (FortunaLibraryLoader.isLoaded && receiverHandle == 0L) {
                receiverHandle = FortunaCoreJni.nativeCreateReceiver()
            }
        }
    }

    override fun onTokenDelta(sessionId: String, delta: String, isFirst: Boolean) {
        val patchRedirect = FortunaNativeBridge::class.java
        if (PatchProxy.proxyVoid3Para(sessionId, delta, isFirst, this, patchRedirect, 67100)) {
            return
        }
        // Reading the volatile field once into a local makes the nonzero check and the native call
        // use the same handle, even if initReceiver stores one in between.
        val handle = receiverHandle
        if (handle != 0L) {
            FortunaCoreJni.nativeOnTokenDelta(handle, sessionId, delta, isFirst)
        } else {
            // Before the handle exists the event is dropped, and this text, including the delta,
            // reaches a log only if a host logger is installed.
            FortunaLogger.debug(
                "FortunaNativeBridge",
                "[TokenDelta] session=$sessionId, delta=$delta, first=$isFirst"
            )
        }
    }

    override fun onToolCallStart(sessionId: String, toolCallId: String, toolName: String, argsJson: String) {
        val patchRedirect = FortunaNativeBridge::class.java
        if (PatchProxy.proxyVoid4Para(sessionId, toolCallId, toolName, argsJson, this, patchRedirect, 67101)) {
            return
        }
        val handle = receiverHandle
        if (handle != 0L) {
            FortunaCoreJni.nativeOnToolCallStart(handle, sessionId, toolCallId, toolName, argsJson)
        } else {
            FortunaLogger.debug(
                "FortunaNativeBridge",
                "[ToolCallStart] session=$sessionId, tool=$toolName($toolCallId)"
            )
        }
    }

    override fun onToolCallResult(sessionId: String, toolCallId: String, resultJson: String, isError: Boolean) {
        val patchRedirect = FortunaNativeBridge::class.java
        if (PatchProxy.proxyVoid4Para(sessionId, toolCallId, resultJson, isError, this, patchRedirect, 67102)) {
            return
        }
        val handle = receiverHandle
        if (handle != 0L) {
            FortunaCoreJni.nativeOnToolCallResult(handle, sessionId, toolCallId, resultJson, isError)
        } else {
            FortunaLogger.debug(
                "FortunaNativeBridge",
                "[ToolCallResult] session=$sessionId, id=$toolCallId, error=$isError"
            )
        }
    }

    override fun onSurfaceCommand(sessionId: String, commandType: String, payloadJson: String) {
        val patchRedirect = FortunaNativeBridge::class.java
        if (PatchProxy.proxyVoid3Para(sessionId, commandType, payloadJson, this, patchRedirect, 67103)) {
            return
        }
        val handle = receiverHandle
        if (handle != 0L) {
            FortunaCoreJni.nativeOnSurfaceCommand(handle, sessionId, commandType, payloadJson)
        } else {
            FortunaLogger.debug(
                "FortunaNativeBridge",
                "[SurfaceCommand] session=$sessionId, type=$commandType"
            )
        }
    }

    override fun onComplete(sessionId: String, reason: String, errorMessage: String?) {
        val patchRedirect = FortunaNativeBridge::class.java
        if (PatchProxy.proxyVoid3Para(sessionId, reason, errorMessage, this, patchRedirect, 67106)) {
            return
        }
        val handle = receiverHandle
        if (handle != 0L) {
            // errorMessage may be null and is passed to native unchanged.
            FortunaCoreJni.nativeOnComplete(handle, sessionId, reason, errorMessage)
        } else {
            FortunaLogger.debug(
                "FortunaNativeBridge",
                "[Complete] session=$sessionId, reason=$reason, error=$errorMessage"
            )
        }
    }

    override fun onConnectionStateChanged(state: TransportState) {
        val patchRedirect = FortunaNativeBridge::class.java
        if (PatchProxy.proxyVoid1Para(state, this, patchRedirect, 67099)) {
            return
        }
        val handle = receiverHandle
        if (handle != 0L) {
            // Native receives the enum ordinal, so reordering the TransportState constants changes
            // the number it sees; for example, the third constant arrives as 2.
            FortunaCoreJni.nativeOnConnectionStateChanged(handle, state.ordinal)
        } else {
            FortunaLogger.debug(
                "FortunaNativeBridge",
                "[ConnectionState] $state"
            )
        }
    }
}
