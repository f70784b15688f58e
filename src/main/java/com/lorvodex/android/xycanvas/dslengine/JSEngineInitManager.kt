/*
 * Tracks the JS engine's initialization state and passes each change to weakly held listeners. One
 * immutable StateInfo snapshot sits in an AtomicReference. notifyStateChanged replaces it, drops
 * cleared references, pins the live listeners and calls each one, catching whatever they throw.
 * registerListener skips a listener it already holds and replays the current state to the caller
 * unless that state is UNINITIALIZED. getCurrentState and registerListener both treat a running
 * DslJSRuntime as proof of success and promote the stored state to SUCCESS, keeping its
 * engineType.
 */
package com.lorvodex.android.xycanvas.dslengine

import com.lorvodex.android.xycanvas.kitt.js.DslJSRuntime
import com.midenor.android.dsl.jsengine.log.Logger
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicReference

/**
 * JS引擎初始化状态管理器
 * 负责管理JS引擎初始化状态的监听器注册、通知和状态维护
 */
internal class JSEngineInitManager {
    companion object {
        private const val TAG = "JSEngineInitManager"
    }

    /**
     * JS引擎初始化状态
     */
    enum class JsEngineInitState {
        /**
         * 未初始化状态
         */
        UNINITIALIZED,

        /**
         * 正在初始化状态
         */
        INITIALIZING,

        /**
         * 初始化成功状态
         */
        SUCCESS,

        /**
         * 初始化失败状态
         */
        FAILED
    }

    /**
     * 注册的监听器列表
     */
    internal val listeners = CopyOnWriteArrayList<WeakReference<IJsEngineInitListener>>()

    /**
     * 当前状态信息，使用AtomicReference保证线程安全
     */
    private val stateInfo = AtomicReference(StateInfo())

    /**
     * JS引擎初始化状态数据类
     */
    internal data class StateInfo(
        val state: JsEngineInitState = JsEngineInitState.UNINITIALIZED,
        val errorCode: Int = 0,
        val errorMsg: String? = null,
        val engineType: Int = 0
    )

    /**
     * 获取当前初始化状态
     */
    fun getCurrentState(): JsEngineInitState {
        // The snapshot is read once so the compareAndSet below compares against the exact object
        // that was checked.
        val info = stateInfo.get()
        // 如果引擎已经初始化但状态不是SUCCESS，修正状态
        if (isJSEngineInited() && info.state != JsEngineInitState.SUCCESS) {
            // The snapshot is written only if no other thread replaced it in between. For example,
            // a stored INITIALIZING with engineType 2 and a running runtime becomes SUCCESS, 0,
            // null, 2.
            stateInfo.compareAndSet(info, StateInfo(
                state = JsEngineInitState.SUCCESS,
                errorCode = 0,
                errorMsg = null,
                engineType = info.engineType
            ))
            // SUCCESS is returned even if the compareAndSet lost to another writer and the stored
            // state differs.
            return JsEngineInitState.SUCCESS
        }
        return info.state
    }

    /**
     * 通知JS引擎初始化状态变化
     * 
     * @param state 初始化状态
     * @param errorCode 错误码，如果有的话
     * @param errorMsg 错误信息，如果有的话
     * @param engineType 引擎类型，如果有的话
     */
    fun notifyStateChanged(
        state: JsEngineInitState,
        errorCode: Int,
        errorMsg: String?,
        engineType: Int
    ) {
        // 更新状态
        stateInfo.set(StateInfo(state, errorCode, errorMsg, engineType))
        
        // 先清理已被回收的弱引用
        cleanupDeadListeners()
        
        // 复制一份监听器列表
        val currentListeners = mutableListOf<IJsEngineInitListener>()
        // Collecting strong references first keeps every listener reachable for the whole
        // notification round, so none can be collected between the check and its callback.
        listeners.forEach { weakRef ->
            weakRef.get()?.let { listener ->
                currentListeners.add(listener)
            }
        }
        
        // 通知所有监听器
        currentListeners.forEach { listener ->
            safeNotifyListener(listener, state, errorCode, errorMsg, engineType)
        }
    }

    /**
     * 清理已被垃圾回收的弱引用监听器
     */
    private fun cleanupDeadListeners() {
        try {
            val initialSize = listeners.size
            Logger.logDebug(TAG) { "cleanupDeadListeners start, before size=$initialSize" }
            
            // Entries whose referent has been garbage collected are removed here; live listeners
            // stay in place.
            listeners.removeAll { weakRef ->
                weakRef.get() == null
            }
            
            // This is derived from the two sizes. For example, 5 entries before and 3 after report
            // 2 cleaned.
            val cleanedCount = initialSize - listeners.size
            if (cleanedCount > 0) {
                Logger.logInfo(TAG) {
                    "cleanupDeadListeners: cleaned $cleanedCount dead listeners, remaining=${listeners.size}"
                }
            } else {
                Logger.logDebug(TAG) { "cleanupDeadListeners: no dead listeners found" }
            }
        } catch (e: Throwable) {
            // Failures are logged and swallowed so registration and notification continue.
            Logger.logError(TAG, e) { "cleanupDeadListeners failed: ${e.message}" }
        }
    }

    /**
     * 安全通知单个监听器，捕获并记录可能的异常
     */
    private fun safeNotifyListener(
        listener: IJsEngineInitListener,
        state: JsEngineInitState,
        errorCode: Int,
        errorMsg: String?,
        engineType: Int
    ) {
        try {
            // Each call is wrapped on its own, so one throwing listener does not stop the rest of
            // the round.
            listener.onInitStateChanged(state, errorCode, errorMsg, engineType)
        } catch (e: Throwable) {
            Logger.logError(TAG, e) { "notify has exception: ${e.message}" }
        }
    }

    /**
     * 注册JS引擎初始化监听器
     *
     * @param listener 监听器
     */
    fun registerListener(listener: IJsEngineInitListener) {
        // 先清理已被垃圾回收的弱引用
        cleanupDeadListeners()
        
        // 检查监听器是否已注册，避免重复注册
        val alreadyExists = listeners.any { it.get() === listener }
        // The check compares by identity, so two distinct listener objects that are equal are both
        // kept.
        if (!alreadyExists) {
            listeners.add(WeakReference(listener))
        }
        
        // 如果引擎已经初始化，立即通知状态
        if (isJSEngineInited()) {
            Logger.logInfo(TAG) { "JS engine is ready，notify--" }
            val info = stateInfo.get()
            val newInfo = StateInfo(
                state = JsEngineInitState.SUCCESS,
                errorCode = 0,
                errorMsg = null,
                engineType = info.engineType
            )
            // This is the same promotion as in getCurrentState; the new listener is told SUCCESS
            // whether or not this write wins.
            stateInfo.compareAndSet(info, newInfo)
            // The state is replayed even when the listener was already registered, so registering
            // again delivers the state again.
            safeNotifyListener(listener, JsEngineInitState.SUCCESS, 0, null, info.engineType)
        } else {
            // 如果有失败或初始化状态，也通知给新注册的监听器
            val info = stateInfo.get()
            // INITIALIZING and FAILED are replayed to the new listener. A stored SUCCESS is also
            // replayed while the runtime is not running. Only UNINITIALIZED stays silent.
            if (info.state != JsEngineInitState.UNINITIALIZED) {
                safeNotifyListener(
                    listener,
                    info.state,
                    info.errorCode,
                    info.errorMsg,
                    info.engineType
                )
            }
        }
    }

    /**
     * 注销JS引擎初始化监听器
     *
     * @param listener 要注销的监听器
     */
    fun unregisterListener(listener: IJsEngineInitListener) {
        try {
            Logger.logDebug(TAG) { "unregisterListener start, current count=${listeners.size}" }
            
            // 先清理已被垃圾回收的弱引用，顺便移除要注销的监听器
            val toRemove = mutableListOf<WeakReference<IJsEngineInitListener>>()
            // One pass gathers both cleared references and every entry pointing at this listener;
            // found records whether the listener was present.
            var found = false
            listeners.forEach {
                val listenerRef = it.get()
                if (listenerRef == null || listenerRef === listener) {
                    toRemove.add(it)
                    if (listenerRef === listener) {
                        found = true
                    }
                }
            }
            
            // 移除死引用和要注销的监听器
            listeners.removeAll(toRemove)
            
            // The warning case also reports how many cleared references the pass removed.
            if (found) {
                Logger.logInfo(TAG) { "unregisterListener success, remaining count=${listeners.size}" }
            } else {
                Logger.logWarn(TAG) {
                    "unregisterListener: listener not found, cleaned ${toRemove.size} dead references"
                }
            }
        } catch (e: Throwable) {
            Logger.logError(TAG, e) { "unregisterListener failed: ${e.message}" }
        }
    }

    /**
     * 清空所有监听器
     */
    fun clearAllListeners() {
        try {
            val size = listeners.size
            // Listeners are dropped without being notified, and the stored state is left
            // unchanged.
            listeners.clear()
            if (size > 0) {
                Logger.logInfo(TAG) { "remove size $size,success" }
            }
        } catch (e: Throwable) {
            Logger.logError(TAG, e) { "clearAllListeners failed: ${e.message}" }
        }
    }

    /**
     * 判断JS引擎是否已初始化
     */
    private fun isJSEngineInited(): Boolean {
        // Whether the runtime reports it is running decides readiness, and that overrides whatever
        // state was last stored.
        return DslJSRuntime.jsIsRunning()
    }
}
