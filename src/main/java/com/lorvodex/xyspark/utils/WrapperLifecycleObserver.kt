/*
 * Forwards each lifecycle callback of an observed owner to the wrapper's BehaviorSubject as the
 * matching LifecycleEvent, so scopes built on XYSparkLifecycleScopeProviderWrapper follow that
 * owner. Events go out in whatever order the owner delivers them, not in the order the methods
 * appear here. Each callback first calls PatchProxy, and if that returns true it returns without
 * emitting. Both wrapper and its lifecycleSubject must be assigned before the observer is
 * registered, or the first callback throws UninitializedPropertyAccessException.
 */
package com.lorvodex.xyspark.utils

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.lorvodex.robust.PatchProxy

class WrapperLifecycleObserver : DefaultLifecycleObserver {

    /**
     * Set from outside after construction; every callback writes to this one wrapper's subject.
     */
    lateinit var wrapper: XYSparkLifecycleScopeProviderWrapper

    @Override
    override fun onCreate(owner: LifecycleOwner) {
        if (PatchProxy.proxyVoid1Para(owner, this, WrapperLifecycleObserver::class.java, 60736)) {
            return
        }
        // The subject keeps this as its latest value, which peekLifecycle() then reports.
        wrapper.lifecycleSubject.onNext(XYSparkLifecycleScopeProviderWrapper.LifecycleEvent.ON_CREATE)
    }

    @Override
    override fun onResume(owner: LifecycleOwner) {
        if (PatchProxy.proxyVoid1Para(owner, this, WrapperLifecycleObserver::class.java, 60738)) {
            return
        }
        wrapper.lifecycleSubject.onNext(XYSparkLifecycleScopeProviderWrapper.LifecycleEvent.ON_RESUME)
    }

    @Override
    override fun onPause(owner: LifecycleOwner) {
        if (PatchProxy.proxyVoid1Para(owner, this, WrapperLifecycleObserver::class.java, 60740)) {
            return
        }
        wrapper.lifecycleSubject.onNext(XYSparkLifecycleScopeProviderWrapper.LifecycleEvent.ON_PAUSE)
    }

    @Override
    override fun onStart(owner: LifecycleOwner) {
        if (PatchProxy.proxyVoid1Para(owner, this, WrapperLifecycleObserver::class.java, 60741)) {
            return
        }
        wrapper.lifecycleSubject.onNext(XYSparkLifecycleScopeProviderWrapper.LifecycleEvent.ON_START)
    }

    @Override
    override fun onStop(owner: LifecycleOwner) {
        if (PatchProxy.proxyVoid1Para(owner, this, WrapperLifecycleObserver::class.java, 60742)) {
            return
        }
        wrapper.lifecycleSubject.onNext(XYSparkLifecycleScopeProviderWrapper.LifecycleEvent.ON_STOP)
    }

    @Override
    override fun onDestroy(owner: LifecycleOwner) {
        if (PatchProxy.proxyVoid1Para(owner, this, WrapperLifecycleObserver::class.java, 60743)) {
            return
        }
        wrapper.lifecycleSubject.onNext(XYSparkLifecycleScopeProviderWrapper.LifecycleEvent.ON_DESTROY)
    }
}
