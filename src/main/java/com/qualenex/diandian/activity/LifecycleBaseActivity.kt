/*
 * Mirrors the activity's lifecycle callbacks into a BehaviorSubject, so AutoDispose can tie
 * subscriptions to activity events. Each callback runs its super method first and then pushes the
 * matching event. lifecycle() exposes the subject, and peekLifecycle() reads its latest value.
 * correspondingEvents() and requestScope() turn these into a completable scope. finish() sets a
 * flag and emits the remaining pause, stop and destroy events at once, after which the real
 * onPause, onStop and onDestroy callbacks emit nothing.
 */
package com.qualenex.diandian.activity

import android.os.Bundle
import com.uber.autodispose.lifecycle.CorrespondingEventsFunction
import com.uber.autodispose.lifecycle.LifecycleScopes
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhstheme.arch.ActivityLifecycleScopeProvider
import com.lorvodex.xhstheme.arch.ActivityLifecycleScopeProvider.LifecycleEvent
import com.lorvodex.xhstheme.arch.ActivityLifecycleScopeProvider.LifecycleEvent.ON_CREATE
import com.lorvodex.xhstheme.arch.ActivityLifecycleScopeProvider.LifecycleEvent.ON_DESTROY
import com.lorvodex.xhstheme.arch.ActivityLifecycleScopeProvider.LifecycleEvent.ON_PAUSE
import com.lorvodex.xhstheme.arch.ActivityLifecycleScopeProvider.LifecycleEvent.ON_RESUME
import com.lorvodex.xhstheme.arch.ActivityLifecycleScopeProvider.LifecycleEvent.ON_START
import com.lorvodex.xhstheme.arch.ActivityLifecycleScopeProvider.LifecycleEvent.ON_STOP
import com.lorvodex.xhstheme.utils.ProviderUtils
import io.reactivex.CompletableSource
import io.reactivex.subjects.BehaviorSubject

open class LifecycleBaseActivity : BaseActivity(), ActivityLifecycleScopeProvider {
    /**
     * Set only by finish(). Once it is true, the pause, stop and destroy callbacks stay silent
     * because finish() already sent those events.
     */
    var finished = false
    /**
     * A BehaviorSubject keeps the last event, so peekLifecycle() can read it and a new subscriber
     * receives the current state straight away.
     */
    val lifecycleSubject: BehaviorSubject<LifecycleEvent> = BehaviorSubject.create()

    override fun finish() {
        // When the proxy call returns true, the rest of the method is skipped; every method here
        // opens with the same check.
        if (PatchProxy.proxyVoid0Para(this, LifecycleBaseActivity::class.java, 13869)) {
            return
        }
        finished = true
        // Emits, in order, the events still missing before ON_DESTROY. Finishing while resumed
        // emits ON_PAUSE, ON_STOP and ON_DESTROY, while finishing after ON_STOP emits only
        // ON_DESTROY. Nothing is emitted when no event has been sent yet (null) or ON_DESTROY was
        // already sent.
        val lifecycleEvent = peekLifecycle()
        if (lifecycleEvent != null) {
            when (lifecycleEvent) {
                ON_CREATE, ON_START, ON_RESUME -> {
                    lifecycleSubject.onNext(ON_PAUSE)
                    lifecycleSubject.onNext(ON_STOP)
                    lifecycleSubject.onNext(ON_DESTROY)
                }
                ON_PAUSE -> {
                    lifecycleSubject.onNext(ON_STOP)
                    lifecycleSubject.onNext(ON_DESTROY)
                }
                ON_STOP -> {
                    lifecycleSubject.onNext(ON_DESTROY)
                }
                else -> {
                }
            }
        }
        // The end events are pushed before super.finish() runs, so subscribers bound to them are
        // released first.
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxyVoid1Para(savedInstanceState, this,
                LifecycleBaseActivity::class.java, 13861)) {
            return
        }
        super.onCreate(savedInstanceState)
        // Start-side events ignore the finished flag and are always emitted after the super call.
        lifecycleSubject.onNext(ON_CREATE)
    }

    override fun onDestroy() {
        if (PatchProxy.proxyVoid0Para(this, LifecycleBaseActivity::class.java, 13866)) {
            return
        }
        super.onDestroy()
        // Skipped after finish(), which has already sent ON_DESTROY; this keeps subscribers from
        // seeing it twice.
        if (!finished) {
            lifecycleSubject.onNext(ON_DESTROY)
        }
    }

    override fun onPause() {
        if (PatchProxy.proxyVoid0Para(this, LifecycleBaseActivity::class.java, 13864)) {
            return
        }
        super.onPause()
        if (!finished) {
            lifecycleSubject.onNext(ON_PAUSE)
        }
    }

    override fun onResume() {
        if (PatchProxy.proxyVoid0Para(this, LifecycleBaseActivity::class.java, 13863)) {
            return
        }
        super.onResume()
        lifecycleSubject.onNext(ON_RESUME)
    }

    override fun onStart() {
        if (PatchProxy.proxyVoid0Para(this, LifecycleBaseActivity::class.java, 13862)) {
            return
        }
        super.onStart()
        lifecycleSubject.onNext(ON_START)
    }

    override fun onStop() {
        if (PatchProxy.proxyVoid0Para(this, LifecycleBaseActivity::class.java, 13865)) {
            return
        }
        super.onStop()
        if (!finished) {
            lifecycleSubject.onNext(ON_STOP)
        }
    }

    override fun lifecycle(): BehaviorSubject<LifecycleEvent> {
        val patchProxyResult =
            PatchProxy.proxy0Para(this, LifecycleBaseActivity::class.java, 13857)
        return if (patchProxyResult.isSupported) {
            patchProxyResult.result as BehaviorSubject<LifecycleEvent>
        } else lifecycleSubject
    }

    override fun peekLifecycle(): LifecycleEvent? {
        val patchProxyResult =
            PatchProxy.proxy0Para(this, LifecycleBaseActivity::class.java, 13858)
        return if (patchProxyResult.isSupported) {
            // Null until onCreate has emitted ON_CREATE.
            patchProxyResult.result as LifecycleEvent?
        } else lifecycleSubject.value
    }

    override fun correspondingEvents(): CorrespondingEventsFunction<LifecycleEvent> {
        val patchProxyResult =
            PatchProxy.proxy0Para(this, LifecycleBaseActivity::class.java, 13859)
        return if (patchProxyResult.isSupported) {
            patchProxyResult.result as CorrespondingEventsFunction<LifecycleEvent>
        } else ProviderUtils.activityCorrespondingEvents()
    }

    override fun requestScope(): CompletableSource {
        val proxyResult =
            PatchProxy.proxy0Para(this, LifecycleBaseActivity::class.java, 13860)
        // LifecycleScopes.resolveScopeFromLifecycle reads peekLifecycle(), maps it through
        // correspondingEvents() and completes when lifecycle() emits the matching end event.
        return if (proxyResult.isSupported) {
            proxyResult.result as CompletableSource
        } else LifecycleScopes.resolveScopeFromLifecycle(this)
    }
}
