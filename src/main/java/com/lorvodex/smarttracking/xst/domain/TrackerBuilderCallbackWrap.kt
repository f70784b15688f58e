/*
 * Wraps two callbacks as one function over a TrackerBuilder. Invoking it runs the first callback
 * and then the second on the same builder, unless PatchProxy handles the call first.
 */
package com.lorvodex.smarttracking.xst.domain

import com.lorvodex.robust.PatchProxy
import com.lorvodex.smarttracking.core.TrackerBuilder

class TrackerBuilderCallbackWrap : (TrackerBuilder) -> Unit {
    lateinit var firstCallback: (TrackerBuilder) -> Unit
    lateinit var secondCallback: (TrackerBuilder) -> Unit

    fun dispatchBuilder(builder: TrackerBuilder) {
        if (!PatchProxy.proxyVoid1Para(builder, this, TrackerBuilderCallbackWrap::class.java, 46173)) {
            // Both callbacks must be assigned before dispatch, or reading an unset lateinit
            // property throws.
            this.firstCallback(builder)
            this.secondCallback(builder)
        }
    }

    override fun invoke(builder: TrackerBuilder) {
        dispatchBuilder(builder)
    }
}
