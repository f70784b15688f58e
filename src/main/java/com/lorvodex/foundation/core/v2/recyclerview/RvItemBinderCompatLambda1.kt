/*
 * Adds each child Linker it receives to linker.childLinkers and then calls
 * attachWithClassName(null) on it; linker must be assigned before invoking.
 */
package com.lorvodex.foundation.core.v2.recyclerview

class RvItemBinderCompatLambda1 protected constructor()
            : kotlin.jvm.functions.Function1<com.lorvodex.foundation.framework.v2.Linker<*, *, *>, kotlin.Unit> {
    lateinit var linker:com.lorvodex.foundation.core.v2.Linker

    override fun invoke(child: com.lorvodex.foundation.framework.v2.Linker<*, *, *>): Unit {
        linker.childLinkers.add(child)
        child.attachWithClassName(null)
    }
}
