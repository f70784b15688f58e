/*
 * Default IBundleBuilder: putAll merges into the one Bundle it owns and returns what selfFactory
 * gives, so selfFactory must be assigned first.
 */
package com.lorvodex.component.impl

import android.os.Bundle

class IBundleBuilderImpl<T> : IBundleBuilder<T> {
    override lateinit var selfFactory: () -> T

    override val bundle: Bundle = Bundle()

    override fun putAll(bundle: Bundle): T {
        this.bundle.putAll(bundle)
        return selfFactory()
    }
}
