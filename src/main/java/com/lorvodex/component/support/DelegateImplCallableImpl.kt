package com.lorvodex.component.support

/**
 * Holds the factory that the wrapper sets; calling provider() before it is set throws.
 */
class DelegateImplCallableImpl<T> : DelegateImplCallable<T> {
    override lateinit var selfFactory: () -> T
}
