/*
 * Adapts a BehaviorSubject of LifecycleEvent into an AutoDispose LifecycleScopeProvider.
 * lifecycle() exposes the event stream, peekLifecycle() gives the latest event, and
 * correspondingEvents() gives the event a binding waits for before it is disposed.
 * WrapperLifecycleObserver feeds the subject, and lifecycleSubject must be assigned before any of
 * these methods run. Setting forcedEvent replaces the normal start-to-end mapping for bindings
 * made after it is set.
 */
package com.lorvodex.xyspark.utils

import com.uber.autodispose.lifecycle.CorrespondingEventsFunction
import com.uber.autodispose.lifecycle.LifecycleEndedException
import com.uber.autodispose.lifecycle.LifecycleScopeProvider
import com.lorvodex.robust.PatchProxy
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class XYSparkLifecycleScopeProviderWrapper : LifecycleScopeProvider<XYSparkLifecycleScopeProviderWrapper.LifecycleEvent> {

    /**
     * Holds the current lifecycle state; it is empty until the first event is pushed.
     */
    lateinit var lifecycleSubject: BehaviorSubject<LifecycleEvent>
    /**
     * When non-null, correspondingEvents() returns this event as the end event for every start
     * event.
     */
    var forcedEvent: LifecycleEvent? = null

    @Override
    override fun lifecycle(): Observable<LifecycleEvent> {
        val proxyResult = PatchProxy.proxy0Para(this, XYSparkLifecycleScopeProviderWrapper::class.java, 60789)
        if (proxyResult.isSupported) {
            return proxyResult.result as Observable<LifecycleEvent>
        }
        // hide() returns a plain Observable, so callers cannot cast it back to the subject and
        // push events.
        return this.lifecycleSubject.hide()
    }

    @Override
    override fun peekLifecycle(): LifecycleEvent? {
        val proxyResult = PatchProxy.proxy0Para(this, XYSparkLifecycleScopeProviderWrapper::class.java, 60787)
        if (proxyResult.isSupported) {
            return proxyResult.result as LifecycleEvent?
        }
        // This is null while no event has been emitted yet.
        return this.lifecycleSubject.value
    }

    @Override
    override fun correspondingEvents(): CorrespondingEventsFunction<LifecycleEvent> {
        val proxyResult = PatchProxy.proxy0Para(this, XYSparkLifecycleScopeProviderWrapper::class.java, 60790)
        if (proxyResult.isSupported) {
            return proxyResult.result as CorrespondingEventsFunction<LifecycleEvent>
        }
        // A forced event, read at call time, ends every scope regardless of the start event.
        if (this.forcedEvent != null) {
            return CorrespondingEventsFunction { forcedEvent }
        }
        // AutoDispose applies this to the event current at bind time to choose the event that
        // disposes the binding.
        return CorrespondingEventsFunction { mapToEndEvent(it) }
    }

    /**
     * WrapperLifecycleObserver never emits DEFAULT; mapToEndEvent still maps it to ON_DESTROY.
     */
    enum class LifecycleEvent {
        DEFAULT,
        ON_CREATE,
        ON_START,
        ON_RESUME,
        ON_PAUSE,
        ON_STOP,
        ON_DESTROY
    }

    companion object {

        /**
         * Maps a start event to the event that ends a binding. For example, binding during
         * ON_RESUME disposes at ON_PAUSE, and binding during ON_PAUSE waits for ON_STOP.
         */
        fun mapToEndEvent(event: LifecycleEvent): LifecycleEvent {
            val proxyResult = PatchProxy.proxy1Para(event, null, XYSparkLifecycleScopeProviderWrapper::class.java, 60792)
            if (proxyResult.isSupported) {
                return proxyResult.result as LifecycleEvent
            }
            // ON_DESTROY is the only value that reaches the else branch, so binding after destroy
            // throws LifecycleEndedException.
            return when (event) {
                LifecycleEvent.DEFAULT -> LifecycleEvent.ON_DESTROY
                LifecycleEvent.ON_CREATE -> LifecycleEvent.ON_DESTROY
                LifecycleEvent.ON_START -> LifecycleEvent.ON_STOP
                LifecycleEvent.ON_RESUME -> LifecycleEvent.ON_PAUSE
                LifecycleEvent.ON_PAUSE -> LifecycleEvent.ON_STOP
                LifecycleEvent.ON_STOP -> LifecycleEvent.ON_DESTROY
                else -> throw LifecycleEndedException("Cannot bind outside lifecycle.")
            }
        }
    }
}
