/*
 * Fans session lifecycle events out to observers gathered from provider lambdas, and calls every
 * provider again on each notification. Each notify method logs the event, then passes a lambda to
 * dispatch. Dispatch runs that lambda at once for BackgroundLifecycleObserver instances and wraps
 * it in callbackDispatcher for all other observers. Each observer call is guarded, so a throwing
 * observer is logged and the rest still run. Runtime events can first pass through an optional
 * interceptor that replaces or drops them.
 */
package com.lorvodex.fortuna.engine.lifecycle

import com.lorvodex.fortuna.engine.FortunaSessionState
import com.lorvodex.fortuna.engine.surface.FortunaEventStage
import com.lorvodex.fortuna.engine.surface.FortunaRuntimeEvent
import com.lorvodex.fortuna.engine.tool.ToolExecResult
import com.lorvodex.fortuna.log.FortunaLogger
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Session 生命周期事件分发管道。
 *
 * 设计要点：
 * 1. **回调调度** -- 非后台 Observer 的每次回调通过 [callbackDispatcher] 调度
 * 2. **Observer 异常隔离** -- 单个 Observer 异常不影响其他 Observer
 * 3. **事件拦截器** -- Runtime 事件分发前允许 [RuntimeEventInterceptor] 修改/丢弃事件
 * 4. **BackgroundLifecycleObserver 分层** -- 标记为后台的 Observer 直接在调用线程执行
 *
 * Observer provider 列表使用 CopyOnWriteArrayList，dispatch 遍历时无需加锁。
 *
 * @param initialObserverProvider 初始 Observer provider（创建后可通过 [addObserverProvider] 追加）
 * @param callbackDispatcher 非后台 Observer 回调的调度函数
 */
public class FortunaSessionLifecyclePipeline(
    initialObserverProvider: () -> List<IFortunaLifecycleObserver>,
    private val callbackDispatcher: (() -> Unit) -> Unit
) {
    /**
     * Starts with exactly the constructor's provider. Being copy-on-write, dispatch iterates a
     * snapshot while addObserverProvider may append from another thread.
     */
    private val observerProviders: MutableList<() -> List<IFortunaLifecycleObserver>> =
        CopyOnWriteArrayList(listOf(initialObserverProvider))

    /**
     * With several providers, their lists are concatenated in registration order, so an observer
     * returned by two providers is notified twice. A provider that throws is not caught here; the
     * exception reaches the caller of the notify method before any observer runs.
     */
    private fun collectObservers(): List<IFortunaLifecycleObserver> {
        // Fast-path: 单 provider 时直接返回，无需创建临时集合
        if (observerProviders.size == 1) return observerProviders[0]()
        val result = ArrayList<IFortunaLifecycleObserver>()
        for (provider in observerProviders) {
            result.addAll(provider())
        }
        return result
    }

    /**
     * Runtime 事件拦截器。
     * 可对事件进行变换后再分发给 Observer，返回 null 则丢弃事件。
     */
    public var runtimeEventInterceptor: RuntimeEventInterceptor? = null

    /**
     * 分发事件到所有 Observer。
     *
     * 分发策略：
     * - BackgroundLifecycleObserver：直接在当前线程执行
     * - 其他 Observer：通过 callbackDispatcher 调度
     */
    private fun dispatch(block: (IFortunaLifecycleObserver) -> Unit) {
        // Observers are collected once per event. Background observers finish before this loop
        // moves on, while others run whenever callbackDispatcher executes its wrapper, so their
        // order relative to background observers depends on that dispatcher.
        for (observer in collectObservers()) {
            if (observer is BackgroundLifecycleObserver) {
                dispatchToObserver(observer, block)
            } else {
                // The wrapper captures this observer and block, so a deferred call still targets
                // the observer collected at notify time.
                callbackDispatcher {
                    dispatchToObserver(observer, block)
                }
            }
        }
    }

    private fun dispatchToObserver(
        observer: IFortunaLifecycleObserver,
        block: (IFortunaLifecycleObserver) -> Unit
    ) {
        // Catching Throwable isolates each observer, including Errors. Only the class name and
        // message are logged, at trace level.
        try {
            block(observer)
        } catch (e: Throwable) {
            FortunaLogger.trace(
                LOG_TAG,
                "Observer ${observer::class.java.simpleName} threw: ${e.message}"
            )
        }
    }

    // ── 事件通知 ──────────────────────────────────────────

    public fun notifySessionCreated(sessionId: String) {
        FortunaLogger.debug(LOG_TAG, "Session created: $sessionId")
        dispatch { it.onSessionCreated(sessionId) }
    }

    public fun notifySessionDestroyed(sessionId: String) {
        FortunaLogger.debug(LOG_TAG, "Session destroyed: $sessionId")
        dispatch { it.onSessionDestroyed(sessionId) }
    }

    public fun notifyAgentStart(sessionId: String) {
        FortunaLogger.info(LOG_TAG, "Agent start: $sessionId")
        dispatch { it.onAgentStart(sessionId) }
    }

    public fun notifyAgentEnd(sessionId: String) {
        FortunaLogger.info(LOG_TAG, "Agent end: $sessionId")
        dispatch { it.onAgentEnd(sessionId) }
    }

    public fun notifyError(error: Throwable, sessionId: String) {
        FortunaLogger.verbose(LOG_TAG, "Error: $sessionId ${error.message}")
        dispatch { it.onError(error, sessionId) }
    }

    public fun notifyToolCall(
        toolName: String,
        args: Map<String, Any?>,
        callId: String,
        sessionId: String
    ) {
        FortunaLogger.debug(LOG_TAG, "Tool call: $sessionId tool=$toolName callId=$callId")
        dispatch { it.onToolCall(toolName, args, callId, sessionId) }
    }

    public fun notifyToolResult(
        result: ToolExecResult,
        callId: String,
        sessionId: String
    ) {
        FortunaLogger.debug(LOG_TAG, "Tool result: $sessionId callId=$callId status=${result.status}")
        dispatch { it.onToolResult(result, callId, sessionId) }
    }

    /**
     * Runtime 细粒度事件通知。
     * 支持事件拦截（拦截器返回 null 则丢弃事件，拦截器抛出异常时使用原事件）。
     */
    public fun notifyRuntimeEvent(sessionId: String, event: FortunaRuntimeEvent) {
        // 事件拦截：拦截器可修改/丢弃事件
        val interceptedEvent = runtimeEventInterceptor?.let { interceptor ->
            try {
                // A null result logs and returns from notifyRuntimeEvent itself, a non-local
                // return through the inline let and run. No observer receives the event.
                interceptor.intercept(event) ?: run {
                    FortunaLogger.debug(LOG_TAG, "Runtime event intercepted: stage=${event.stage}")
                    return
                }
            } catch (e: Throwable) {
                // If the interceptor throws, the original event is dispatched unchanged instead of
                // being dropped.
                FortunaLogger.trace(LOG_TAG, "EventInterceptor threw, fallback to original event: ${e.message}")
                event
            }
        } ?: event

        // SURFACE_APPENDED events skip this debug log but are still dispatched below.
        if (interceptedEvent.stage != FortunaEventStage.SURFACE_APPENDED) {
            FortunaLogger.debug(LOG_TAG, "Runtime event: $sessionId stage=${interceptedEvent.stage} surfaceId=${interceptedEvent.surfaceId}")
        }
        dispatch { it.onRuntimeEvent(sessionId, interceptedEvent) }
    }

    public fun notifyStateChanged(
        sessionId: String,
        oldState: FortunaSessionState,
        newState: FortunaSessionState
    ) {
        FortunaLogger.info(LOG_TAG, "Session $sessionId state: $oldState → $newState")
        dispatch { it.onSessionStateChanged(sessionId, oldState, newState) }
    }

    // ── 动态增删 ──────────────────────────────────────────

    /**
     * 动态添加 Observer provider。
     *
     * @param provider 返回 IFortunaLifecycleObserver 列表的 lambda，每次 dispatch 时执行
     */
    public fun addObserverProvider(provider: () -> List<IFortunaLifecycleObserver>) {
        // The new provider is first consulted on the next dispatch. Wrappers already handed to
        // callbackDispatcher keep the observers collected earlier.
        observerProviders.add(provider)
    }

    public companion object {
        private const val LOG_TAG = "FortunaLifecycle"
    }
}
