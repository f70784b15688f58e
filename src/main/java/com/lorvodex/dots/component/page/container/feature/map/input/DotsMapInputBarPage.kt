/*
 * Shows a single child element as this page's whole view and gives it this page's data state. The
 * page keeps a MutableStateFlow that starts as NotStarted. onCreate registers the element as a
 * child and passes it a flow derived from that state. createView returns the element's own view.
 */
package com.lorvodex.dots.component.page.container.feature.map.input

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.lorvodex.base.terpsi.EmptyEvent
import com.lorvodex.base.terpsi.EmptyViewModel
import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.base.terpsi.page.IViewPage

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map

import kotlin.reflect.KClass

internal class DotsMapInputBarPage(
    private val context: Context,
    private val element: DotsMapInputBarElement,
) : IViewPage<Any, EmptyEvent, EmptyViewModel<Any>>() {
    override fun getContext(): Context = context

    /**
     * EmptyViewModel::class has no type argument, so it is cast to the Any-typed form. Generics
     * are erased at runtime, so the cast never fails.
     */
    @Suppress("UNCHECKED_CAST")
    override fun viewModelClass(): KClass<out EmptyViewModel<Any>> =
        EmptyViewModel::class as KClass<out EmptyViewModel<Any>>

    override fun createDataFlow(): MutableStateFlow<DataState<Any>> =
        MutableStateFlow(DataState.NotStarted)

    override fun onCreate() {
        super.onCreate()
        addChild(element) {
            // The child receives Success(Unit) in place of any Success(x), so it never sees the
            // payload. Error, Loading and NotStarted pass through as they are.
            dataFlow.map { state ->
                when (state) {
                    is DataState.Success -> DataState.Success(Unit)
                    is DataState.Error -> state
                    DataState.Loading -> DataState.Loading
                    DataState.NotStarted -> DataState.NotStarted
                }
            }
        }
    }

    override fun createView(context: Context, parent: ViewGroup?): View {
        // The element's view is returned directly, with no wrapping layout.
        return element.view(context, parent)
    }

    override fun onViewCreated(view: View) {
    }
}
