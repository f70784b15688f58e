/*
 * Presenter base for views that become available later. setView stores the view and pushes it to a
 * BehaviorSubject that is created lazily, so late subscribers get the latest view. The first
 * attachToParent binds and loads. Later calls bind at once if the presenter is loaded; otherwise
 * they wait for LOADED.
 */
package com.lorvodex.foundation.framework.v2.ext.async.v2

import android.view.View
import com.uber.autodispose.AutoDispose
import com.lorvodex.foundation.framework.v2.Presenter
import com.lorvodex.foundation.framework.v2.ext.async.extension.waitPresenterActive
import io.reactivex.subjects.BehaviorSubject

/**
 * Presenter的异步版
 */
abstract class AsyncViewPresenterV2<V : View> : Presenter() {

    /**
     * Set by the first attachToParent call and never reset.
     */
    private var attached = false

    private var viewSubject: BehaviorSubject<View>? = null

    private lateinit var view: V

    fun setView(view: V) {
        this.view = view
        getViewSubject().onNext(view)
    }

    fun getViewSubject(): BehaviorSubject<View> {
        // The subject is created on first use and reused after that.
        return viewSubject ?: BehaviorSubject.create<View>().apply { viewSubject = this }
    }

    /**
     * Throws if neither setView nor bindView has assigned the view.
     */
    fun getView(): V {
        return view
    }

    // 未attach时直接绑定并加载；已加载时直接绑定；否则等加载完成后再绑定
    fun attachToParent(parentView: View) {
        if (!attached) {
            attached = true
            bindView(parentView)

            dispatchLoad()
        } else {
            if (peekLifecycle() == LifecycleEvent.LOADED) {
                bindView(parentView)
            } else {
                // The wait is tied to this presenter's scope, so the bind is dropped if that scope
                // ends first.
                waitPresenterActive()
                    .`as`(AutoDispose.autoDisposable(this))
                    .subscribe {
                        bindView(parentView)
                    }
            }
        }
    }

    open fun bindView(parentView: View) {
        // Unchecked cast that replaces the stored view with the parent view. The subject is not
        // updated.
        view = parentView as V
    }

}
