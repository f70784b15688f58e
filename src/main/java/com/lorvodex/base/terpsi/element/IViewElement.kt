/*
 * Base for elements that own an Android View and an AutoDispose scope. view() builds the root
 * through the subclass's createView, stores it, then calls onViewCreated; getView returns null
 * until then. onCreate and onDestroy push Created and Destroyed into ElementAutoDispose, so
 * streams bound through getAutoDispose are disposed when the element is destroyed. The Context
 * comes from the nearest ancestor that is a view element or a page.
 */
package com.lorvodex.base.terpsi.element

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
import com.lorvodex.base.terpsi.page.IViewPage
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * View scope element
 */
abstract class IViewElement<DATA, EVENT : IEvent, VM : IViewModel<DATA, EVENT>> :
    IElement<DATA, EVENT, VM>() {

    private var rootView: View? = null
    private val autoDispose = ElementAutoDispose()

    /**
     * 从最近的父视图元素或视图页面获取的 Context.
     */
    open val context: Context
        get() {
            // Walks up the parent links. A view element ancestor hands off to its own context,
            // which by default keeps walking; the first IViewPage reached supplies the real
            // Context.
            var element: IElement<*, *, *>? = parent
            while (element != null) {
                if (element is IViewElement<*, *, *>) {
                    return element.context
                } else if (element is IViewPage<*, *, *>) {
                    return element.getContext()
                }
                element = element.parent
            }
            // Reached when no ancestor is a view element or page, including when the element has
            // no parent.
            throw IllegalStateException("No parent element found that provides a context")
        }

    override fun onCreate() {
        super.onCreate()
        autoDispose.emitCreated()
    }

    override fun onDestroy() {
        super.onDestroy()
        autoDispose.emitDestroyed()
    }

    fun view(context: Context, parentView: ViewGroup?): View {
        // A second call throws in debug builds. In release builds it is logged, and the root is
        // built again and replaced.
        if (rootView != null) {
            if (TerpsiConfig.isDebug()) {
                throw IllegalStateException("IViewElement can only call view() once!")
            }
            TerpsiLogger.error("Terpsi", "errorIfDebug " + "IViewElement can only call view() once!")
        }
        // rootView is set only after createView returns, so getView() is still null while
        // createView runs.
        rootView = createView(context, parentView)
        onViewCreated(rootView!!)
        return rootView!!
    }

    abstract fun createView(context: Context, parentView: ViewGroup?): View

    abstract fun onViewCreated(view: View)

    fun getView() = rootView

    fun getAutoDispose(): ElementAutoDispose = autoDispose

    /**
     * Auto dispose scope of the element: emits Created in onCreate and Destroyed in onDestroy.
     */
    class ElementAutoDispose : LifecycleScopeProvider<ElementLifecycleState> {
        /**
         * BehaviorSubject keeps the latest state for peekLifecycle and late subscribers. It holds
         * nothing until onCreate.
         */
        private val subject = BehaviorSubject.create<ElementLifecycleState>()

        fun emitCreated() {
            subject.onNext(ElementLifecycleState.Created)
        }

        fun emitDestroyed() {
            subject.onNext(ElementLifecycleState.Destroyed)
        }

        /**
         * hide() exposes the states as a plain Observable, so callers cannot push new ones.
         */
        override fun lifecycle(): Observable<ElementLifecycleState> = subject.hide()

        override fun correspondingEvents() = lifecycleEvents

        override fun peekLifecycle(): ElementLifecycleState? = subject.value
    }

    companion object {
        /**
         * Maps the last state to the state that ends the scope: a subscription made after Created
         * is disposed at Destroyed. Any other last state throws OutsideScopeException, so binding
         * to a destroyed element fails.
         */
        val lifecycleEvents =
            CorrespondingEventsFunction { lastEvent: ElementLifecycleState ->
                when (lastEvent) {
                    ElementLifecycleState.Created -> ElementLifecycleState.Destroyed
                    else -> throw OutsideScopeException("Lifecycle has ended!")
                }
            }
    }
}
