/*
 * Base ViewModel whose data flow, DI scope provider and dependency provider are lateinit, so
 * reading any of them before it is assigned throws UninitializedPropertyAccessException.
 */
package com.lorvodex.base.terpsi

import androidx.lifecycle.ViewModel
import com.lorvodex.base.terpsi.data.DataState
import kotlinx.coroutines.flow.Flow

abstract class IViewModel<DATA, EVENT : IEvent> : ViewModel() {

    lateinit var dataFlow: Flow<DataState<DATA>>
    lateinit var diScopeProvider: () -> DIScope
    lateinit var dependencyProvider: DependencyProvider

    /**
     * createEvent runs once, on the first read of event, and that result is reused afterward.
     */
    private val eventLazy = lazy { createEvent() }

    abstract fun createEvent(): EVENT

    val event: EVENT
        get() = eventLazy.value

    abstract fun initialize()

    abstract fun dispose()
}
