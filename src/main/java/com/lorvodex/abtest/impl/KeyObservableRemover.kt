/*
 * Removes an observable from the list kept under expKey in keyObservers, and drops that key's
 * entry once its list is empty; expKey must be set before invoke runs.
 */
package com.lorvodex.abtest.impl

import java.util.concurrent.CopyOnWriteArrayList

internal open class KeyObservableRemover : Function1<ExpObservable<Any>, Unit> {

    lateinit var expKey: ExpKey

    fun removeObservable(observable1: ExpObservable<Any>) {
        val list: CopyOnWriteArrayList<*>? = keyObservers[expKey]
        list?.remove(observable1)
        if (list != null && list.size == 0) {
            keyObservers.remove(expKey)
        }
    }

    override fun invoke(p1: ExpObservable<Any>) {
        removeObservable(p1)
    }
}
