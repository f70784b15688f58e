/*
 * Gives each presenter its own AutoDispose scope driven by explicit load and unload calls.
 * dispatchLoad emits LOAD, runs didLoad, then emits LOADED. dispatchUnload runs willUnload and
 * then emits UNLOAD. Because of this order, subscriptions bound inside didLoad or willUnload are
 * still active during those hooks and end only at UNLOAD.
 */
package com.lorvodex.foundation.framework.v2

import androidx.annotation.CallSuper
import com.uber.autodispose.lifecycle.CorrespondingEventsFunction
import com.uber.autodispose.lifecycle.LifecycleEndedException
import com.uber.autodispose.lifecycle.LifecycleScopeProvider
import com.lorvodex.robust.PatchProxy
import io.reactivex.subjects.BehaviorSubject

abstract class Presenter : LifecycleScopeProvider<Presenter.LifecycleEvent> {

    /**
     * peekLifecycle returns null until dispatchLoad first runs.
     */
    private val lifecycleSubject = BehaviorSubject.create<LifecycleEvent>()

    internal fun dispatchLoad() {
        if (PatchProxy.proxyVoid0Para(this, Presenter::class.java, 37817)) {
            return
        }

        LCBDebugLog.log("$this dispatchLoad")
        lifecycleSubject.onNext(LifecycleEvent.LOAD)
        // During didLoad the scope already reads LOAD, so binding there is allowed and maps to
        // UNLOAD.
        didLoad()
        lifecycleSubject.onNext(LifecycleEvent.LOADED)
    }

    internal fun dispatchUnload() {
        if (PatchProxy.proxyVoid0Para(this, Presenter::class.java, 37818)) {
            return
        }

        LCBDebugLog.log("$this dispatchUnload")
        willUnload()
        // UNLOAD is emitted after willUnload, so work in willUnload can still use live
        // subscriptions.
        lifecycleSubject.onNext(LifecycleEvent.UNLOAD)
    }

    @CallSuper
    protected open fun didLoad() {
        if (PatchProxy.proxyVoid0Para(this, Presenter::class.java, 37819)) {
            return
        }

        LCBDebugLog.log("$this didLoad")
    }

    @CallSuper
    protected open fun willUnload() {
        if (PatchProxy.proxyVoid0Para(this, Presenter::class.java, 37820)) {
            return
        }

        LCBDebugLog.log("$this willUnload")
    }

    override fun correspondingEvents(): CorrespondingEventsFunction<LifecycleEvent> {
        val result = PatchProxy.proxy0Para(this, Presenter::class.java, 37815)
        if (result.isSupported) {
            @Suppress("UNCHECKED_CAST")
            return result.result as CorrespondingEventsFunction<LifecycleEvent>
        }
        // Both LOAD and LOADED end at UNLOAD. Binding after UNLOAD throws LifecycleEndedException.
        return CorrespondingEventsFunction<LifecycleEvent> { event ->
            val eventResult = PatchProxy.proxy1Para(event, null, Presenter::class.java, 37821)
            if (eventResult.isSupported) {
                eventResult.result as LifecycleEvent
            } else {
                when (event) {
                    Presenter.LifecycleEvent.LOAD -> Presenter.LifecycleEvent.UNLOAD
                    Presenter.LifecycleEvent.LOADED -> Presenter.LifecycleEvent.UNLOAD

                    else -> throw LifecycleEndedException("Cannot bind outside lifecycle.")
                }
            }
        }
    }

    override fun lifecycle(): BehaviorSubject<LifecycleEvent> {
        val result = PatchProxy.proxy0Para(this, Presenter::class.java, 37814)
        if (result.isSupported) {
            @Suppress("UNCHECKED_CAST")
            return result.result as BehaviorSubject<LifecycleEvent>
        }
        // This returns the subject itself rather than a hidden view of it.
        return lifecycleSubject
    }

    override fun peekLifecycle(): LifecycleEvent? {
        val result = PatchProxy.proxy0Para(this, Presenter::class.java, 37816)
        if (result.isSupported) {
            return result.result as LifecycleEvent?
        }
        return lifecycleSubject.value
    }

    enum class LifecycleEvent {
        LOAD,
        LOADED,
        UNLOAD,
    }

}
