/*
 * View-based pages with an RxJava lifecycle that AutoDispose can bind to. view() gets the view
 * from the subclass's createView, keeps it in view, then calls onViewCreated. ElementAutoDispose
 * emits Created when the page is created and Destroyed when it is destroyed. The shared
 * correspondingEventsFunction makes subscriptions bound in the Created state end on Destroyed.
 */
package com.lorvodex.base.terpsi.page

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.uber.autodispose.OutsideScopeException
import com.uber.autodispose.lifecycle.CorrespondingEventsFunction
import com.uber.autodispose.lifecycle.LifecycleScopeProvider
import com.lorvodex.base.terpsi.IEvent
import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.base.terpsi.TerpsiConfig
import com.lorvodex.base.terpsi.TerpsiLogger
import com.lorvodex.base.terpsi.element.ElementLifecycleState
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

abstract class IViewPage<DATA, EVENT : IEvent, VM : IViewModel<DATA, EVENT>> :
    IPage<DATA, EVENT, VM>() {

    var view: View? = null

    /**
     * Pass this to AutoDispose to tie Rx subscriptions to this page's create and destroy
     * lifecycle.
     */
    val autoDispose = ElementAutoDispose()

    override fun onCreate() {
        super.onCreate()
        autoDispose.emitCreated()
    }

    override fun onDestroy() {
        super.onDestroy()
        autoDispose.emitDestroyed()
    }

    // Creates the page's view; may only be called once.
    fun view(context: Context, viewGroup: ViewGroup? = null): View {
        // A second call throws in debug builds; other builds log the error and go on to create a
        // new view.
        if (view != null) {
            if (TerpsiConfig.isDebug()) {
                throw IllegalStateException("IViewPage can only call view() once!")
            }
            TerpsiLogger.error("Terpsi", "errorIfDebug IViewPage can only call view() once!")
        }

        view = createView(context, viewGroup)
        onViewCreated(view!!)
        return view!!
    }

    abstract fun createView(context: Context, viewGroup: ViewGroup? = null): View

    abstract fun onViewCreated(view: View)

    abstract fun getContext(): Context

    class ElementAutoDispose : LifecycleScopeProvider<ElementLifecycleState> {

        /**
         * BehaviorSubject keeps the latest state, so peekLifecycle returns null before emitCreated
         * and the last emitted state afterwards.
         */
        private val lifecycleSubject: BehaviorSubject<ElementLifecycleState> =
            BehaviorSubject.create<ElementLifecycleState>()

        fun emitCreated() {
            lifecycleSubject.onNext(ElementLifecycleState.Created)
        }

        fun emitDestroyed() {
            lifecycleSubject.onNext(ElementLifecycleState.Destroyed)
        }

        override fun peekLifecycle(): ElementLifecycleState? {
            return lifecycleSubject.value
        }

        override fun correspondingEvents(): CorrespondingEventsFunction<ElementLifecycleState> {
            return correspondingEventsFunction
        }

        override fun lifecycle(): Observable<ElementLifecycleState> {
            // hide() exposes the states read-only, so callers cannot push events into the subject.
            return lifecycleSubject.hide()
        }
    }

    companion object {
        // Maps the current lifecycle event to the event that ends its scope.
        private val correspondingEventsFunction: CorrespondingEventsFunction<ElementLifecycleState> =
            CorrespondingEventsFunction { lastEvent: ElementLifecycleState ->
                when (lastEvent) {
                    // For example, a subscription bound after Created ends when Destroyed is
                    // emitted, while binding once the last state is Destroyed throws
                    // OutsideScopeException.
                    ElementLifecycleState.Created -> ElementLifecycleState.Destroyed
                    else -> throw OutsideScopeException("Lifecycle has ended!")
                }
            }
    }
}
