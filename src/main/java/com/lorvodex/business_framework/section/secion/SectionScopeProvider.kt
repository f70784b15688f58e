/*
 * Gives sections an AutoDispose lifecycle backed by a BehaviorSubject that starts at DEFAULT, so
 * peekLifecycle and new subscribers see the latest event. Bindings made at DEFAULT or ACTIVE end
 * at INACTIVE; binding once INACTIVE throws LifecycleEndedException.
 */
package com.lorvodex.business_framework.section.secion

import com.uber.autodispose.lifecycle.CorrespondingEventsFunction
import com.uber.autodispose.lifecycle.LifecycleEndedException
import com.uber.autodispose.lifecycle.LifecycleScopeProvider
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Scope provider for Section.
 */
class SectionScopeProvider(
) : LifecycleScopeProvider<SectionScopeProvider.LifecycleEvent> {

    private val subject: BehaviorSubject<LifecycleEvent> = BehaviorSubject.createDefault(LifecycleEvent.DEFAULT)

    override fun peekLifecycle(): LifecycleEvent? {
        return subject.value
    }

    override fun correspondingEvents(): CorrespondingEventsFunction<LifecycleEvent> {
        return CorrespondingEventsFunction {
            toInactiveEvent(it)
        }
    }

    override fun lifecycle(): Observable<LifecycleEvent> {
        // hide() keeps callers from casting the stream back to a subject and emitting events.
        return subject.hide()
    }

    enum class LifecycleEvent {
        DEFAULT, ACTIVE, INACTIVE
    }

    companion object {
        /**
         * Maps the event at bind time to the event that ends the binding.
         */
        private fun toInactiveEvent(event: LifecycleEvent): LifecycleEvent = when (event) {
            LifecycleEvent.DEFAULT -> LifecycleEvent.INACTIVE
            LifecycleEvent.ACTIVE -> LifecycleEvent.INACTIVE
            else -> throw LifecycleEndedException("Cannot bind outside lifecycle.")
        }
    }
}
