package com.lorvodex.foundation.core.v2

import android.content.Context
import android.view.View
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

/**
 * The view side of a linker: LinkerBuilder hands it the linker's view, and the linker calls onInit
 * once that view is triggered, after initView.
 */
abstract class Presenter : LinkerComponent() {

    lateinit var view: View

    val context: Context
        get() = view.context

    /**
     * Subscriptions made through createNodeContainer; disposed in onDestroy.
     */
    val disposables = CompositeDisposable()

    open fun onInit() {}

    /**
     * Like Controller.nodeOf: the scope node of e's qualifier, sharing this presenter's disposables.
     */
    fun <E : Enum<E>> createNodeContainer(e: E): Controller.NodeContainer {
        return Controller.NodeContainer(node.findScopeNode(e.enumToQualifier()), disposables)
    }

    /**
     * Subscribes with onNext and onError; the subscription ends in onDestroy.
     */
    fun <T : Any> subscribeSafely(observable: Observable<T>, onError: (Throwable) -> Unit, onNext: (T) -> Unit) {
        disposables.add(observable.subscribe(onNext, onError))
    }

    override fun onDestroy() {
        disposables.dispose()
    }
}
