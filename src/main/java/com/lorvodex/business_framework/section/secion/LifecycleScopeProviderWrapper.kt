/*
 * Adapts an AndroidX LifecycleOwner to AutoDispose's LifecycleScopeProvider. An observer added at
 * construction pushes each lifecycle callback into a BehaviorSubject. AutoDispose reads the latest
 * event, listens to the stream and asks correspondingEvents which later event ends a subscription.
 */
package com.lorvodex.business_framework.section.secion

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.uber.autodispose.lifecycle.CorrespondingEventsFunction
import com.uber.autodispose.lifecycle.LifecycleEndedException
import com.uber.autodispose.lifecycle.LifecycleScopeProvider

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class LifecycleScopeProviderWrapper(
    private val lifecycleOwner: LifecycleOwner,
    private val boundEvent: LifecycleEvent? = null,
) : LifecycleScopeProvider<LifecycleScopeProviderWrapper.LifecycleEvent> {

    /**
     * Starts at DEFAULT, so peekLifecycle returns DEFAULT until the owner emits its first event.
     */
    private val eventSubject: BehaviorSubject<LifecycleEvent> =
        BehaviorSubject.createDefault(LifecycleEvent.DEFAULT)

    init {
        // addObserver replays events up to the owner's current state, so a wrapper created while
        // resumed receives ON_CREATE, ON_START and ON_RESUME at once.
        lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {

            override fun onCreate(owner: LifecycleOwner) =
                eventSubject.onNext(LifecycleEvent.ON_CREATE)

            override fun onStart(owner: LifecycleOwner) =
                eventSubject.onNext(LifecycleEvent.ON_START)

            override fun onResume(owner: LifecycleOwner) =
                eventSubject.onNext(LifecycleEvent.ON_RESUME)

            override fun onPause(owner: LifecycleOwner) =
                eventSubject.onNext(LifecycleEvent.ON_PAUSE)

            override fun onStop(owner: LifecycleOwner) =
                eventSubject.onNext(LifecycleEvent.ON_STOP)

            override fun onDestroy(owner: LifecycleOwner) =
                eventSubject.onNext(LifecycleEvent.ON_DESTROY)

        })
    }

    override fun peekLifecycle(): LifecycleEvent? {
        return eventSubject.value
    }

    override fun lifecycle(): Observable<LifecycleEvent> {
        // hide() stops callers from casting the stream back to a subject and emitting events.
        return eventSubject.hide()
    }

    override fun correspondingEvents(): CorrespondingEventsFunction<LifecycleEvent> {
        // A fixed boundEvent overrides the mapping: every subscription ends at that event,
        // whenever it started.
        return if (boundEvent != null) {
            CorrespondingEventsFunction { lifecycleEvent: LifecycleEvent ->
                boundEvent
            }
        } else {
            // Maps the event current at subscribe time to the event that ends the subscription;
            // for example, subscribing after ON_RESUME disposes on ON_PAUSE.
            CorrespondingEventsFunction { lifecycleEvent: LifecycleEvent ->
                // 这里的action：根据当前生命周期，绑定一个清理的生命周期

                when (lifecycleEvent) {

                    LifecycleEvent.DEFAULT -> LifecycleEvent.ON_DESTROY

                    LifecycleEvent.ON_CREATE -> LifecycleEvent.ON_DESTROY

                    LifecycleEvent.ON_PAUSE -> LifecycleEvent.ON_STOP

                    LifecycleEvent.ON_RESUME -> LifecycleEvent.ON_PAUSE

                    LifecycleEvent.ON_START -> LifecycleEvent.ON_STOP

                    LifecycleEvent.ON_STOP -> LifecycleEvent.ON_DESTROY

                    else -> {
                        // Only ON_DESTROY reaches this branch, so subscribing after destruction
                        // fails.
                        throw LifecycleEndedException("Cannot bind outside lifecycle.")
                    }
                }
            }
        }
    }

    enum class LifecycleEvent {
        DEFAULT,
        ON_CREATE,
        ON_START,
        ON_RESUME,
        ON_PAUSE,
        ON_STOP,
        ON_DESTROY
    }

}
