package com.lorvodex.component.impl

import android.os.Bundle

/**
 * Collects the extras of a request; every setter returns the object [selfFactory] gives.
 */
interface IBundleBuilder<T> {
    var selfFactory: () -> T

    val bundle: Bundle

    fun putAll(bundle: Bundle): T
}
