/*
 * Base for pages, the elements that own their data source instead of receiving one. Each page
 * keeps its own DI scope and ViewModelStore, returned by diScope and getViewModelStoreOwner, and
 * builds its data flow once from createDataFlow. A ViewModel that is also an ITrackerProvider is
 * added to trackerList on create and removed on destroy.
 */
package com.lorvodex.base.terpsi.page

import androidx.lifecycle.ViewModelStoreOwner
import com.lorvodex.base.terpsi.DIScope
import com.lorvodex.base.terpsi.IEvent
import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.base.terpsi.TerpsiConfig
import com.lorvodex.base.terpsi.TerpsiLogger
import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.base.terpsi.element.IElement
import com.lorvodex.base.terpsi.tracker.ITrackerProvider
import kotlinx.coroutines.flow.Flow

/**
 * page is data container
 */
abstract class IPage<DATA, EVENT : IEvent, VM : IViewModel<DATA, EVENT>> : IElement<DATA, EVENT, VM>() {

    private val scopeInner = DIScope()

    private val viewModelStoreOwnerInner: ViewModelStoreOwner = DefaultPageViewModelStoreOwner()

    /**
     * Built on the first read of dataFlow, so createDataFlow runs once per page and every reader
     * gets the same Flow instance.
     */
    private val dataFlowInner: Flow<DataState<DATA>> by lazy {
        createDataFlow()
    }

    override fun onCreate() {
        super.onCreate()
        (viewModel as? ITrackerProvider)?.also { trackerProvider ->
            trackerList?.add(trackerProvider) ?: run {
                // Fails fast in debug builds, only logs otherwise.
                if (TerpsiConfig.isDebug()) {
                    throw IllegalStateException("trackerList is null, ensure parent element has tracker dep scope")
                }
                TerpsiLogger.error(
                    "Terpsi",
                    "errorIfDebug trackerList is null, ensure parent element has tracker dep scope"
                )
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the store calls onCleared on every ViewModel held in it, and the page's DI
        // scope is cleared right after.
        viewModelStoreOwnerInner.viewModelStore.clear()
        scopeInner.clear()
        (viewModel as? ITrackerProvider)?.also { trackerProvider ->
            trackerList?.remove(trackerProvider) ?: run {
                if (TerpsiConfig.isDebug()) {
                    throw IllegalStateException("trackerList is null, ensure parent element has tracker dep scope")
                }
                TerpsiLogger.error(
                    "Terpsi",
                    "errorIfDebug trackerList is null, ensure parent element has tracker dep scope"
                )
            }
        }
    }

    override var dataFlow: Flow<DataState<DATA>>
        get() = dataFlowInner
        set(value) {
            if (TerpsiConfig.isDebug()) {
                throw IllegalStateException("Page cannot set dataFlow")
            }
            TerpsiLogger.error("Terpsi", "errorIfDebug Page cannot set dataFlow")
        }

    abstract fun createDataFlow(): Flow<DataState<DATA>>

    override val diScope: DIScope
        get() = scopeInner

    override fun getViewModelStoreOwner(): ViewModelStoreOwner {
        return viewModelStoreOwnerInner
    }
}
