package com.lorvodex.component.support

/**
 * Lets a builder that its wrapper delegates to answer with the wrapper: [selfFactory] gives the object that
 * chained calls return, [provider] calls it.
 */
interface DelegateImplCallable<T> {
    var selfFactory: () -> T

    fun provider(): T = selfFactory()
}
