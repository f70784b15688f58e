/*
 * Removes an observable from observers, usable wherever a one-argument function is expected.
 */
package com.lorvodex.abtest.impl

internal object ObservableRemover : Function1<ExpObservable<Int>, Unit> {

    fun removeObservable(observable1: ExpObservable<Int>) {
        observers.remove(observable1)
    }

    override fun invoke(p1: ExpObservable<Int>) {
        removeObservable(p1)
    }
}
