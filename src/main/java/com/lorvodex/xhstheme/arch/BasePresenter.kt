/*
 * An abstract presenter base that exposes its own lifecycle to AutoDispose and requires subclasses
 * to handle actions. The lifecycle subject starts at ACTIVE, so a scope can be resolved as soon as
 * the presenter exists. Subclasses emit later events through the protected subject. As in the
 * fragment base, each method first defers to PatchProxy.
 */
package com.lorvodex.xhstheme.arch

import com.uber.autodispose.lifecycle.CorrespondingEventsFunction
import com.uber.autodispose.lifecycle.LifecycleScopes
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhstheme.utils.ProviderUtils
import io.reactivex.CompletableSource
import io.reactivex.subjects.BehaviorSubject

open abstract class BasePresenter : PresenterLifecycleScopeProvider {
    /**
     * Protected so that subclasses can emit further events, such as the one that ends AutoDispose
     * scopes.
     */
    protected val lifecycleSubject: BehaviorSubject<PresenterLifecycleScopeProvider.LifecycleEvent>

    init {
        lifecycleSubject = BehaviorSubject.createDefault(
                PresenterLifecycleScopeProvider.LifecycleEvent.ACTIVE)
    }

    override fun requestScope(): CompletableSource {
        val result = PatchProxy.proxy0Para(this, BasePresenter::class.java, 40097)
        if (result.isSupported) {
            return result.result as CompletableSource
        }
        // Maps the current event through correspondingEvents, so streams bound while ACTIVE end
        // when the matching later event is emitted.
        return LifecycleScopes.resolveScopeFromLifecycle(this)
    }

    override fun lifecycle(): BehaviorSubject<PresenterLifecycleScopeProvider.LifecycleEvent> {
        val result = PatchProxy.proxy0Para(this, BasePresenter::class.java, 40094)
        if (result.isSupported) {
            @Suppress("UNCHECKED_CAST")
            return result.result as BehaviorSubject<PresenterLifecycleScopeProvider.LifecycleEvent>
        }
        return lifecycleSubject
    }

    override fun peekLifecycle(): PresenterLifecycleScopeProvider.LifecycleEvent? {
        val result = PatchProxy.proxy0Para(this, BasePresenter::class.java, 40093)
        if (result.isSupported) {
            return result.result as PresenterLifecycleScopeProvider.LifecycleEvent?
        }
        return lifecycleSubject.value
    }

    override fun correspondingEvents(): CorrespondingEventsFunction<PresenterLifecycleScopeProvider.LifecycleEvent> {
        val result = PatchProxy.proxy0Para(this, BasePresenter::class.java, 40096)
        if (result.isSupported) {
            @Suppress("UNCHECKED_CAST")
            return result.result as CorrespondingEventsFunction<PresenterLifecycleScopeProvider.LifecycleEvent>
        }
        return ProviderUtils.presenterCorrespondingEvents()
    }

    /**
     * Each subclass decides how an Action of any payload type T is handled.
     */
    abstract fun <T> dispatchAction(action: Action<T>)
}
