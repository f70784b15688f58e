/*
 * Reports whether the given child Linker is already in linker.childLinkers without changing that
 * collection; linker must be assigned before invoking.
 */
package com.lorvodex.foundation.core.v2.recyclerview

class RvItemBinderCompatLambda2 protected constructor()
            : kotlin.jvm.functions.Function1<com.lorvodex.foundation.framework.v2.Linker<*, *, *>, kotlin.Boolean> {
    lateinit var linker:com.lorvodex.foundation.core.v2.Linker

    override fun invoke(child: com.lorvodex.foundation.framework.v2.Linker<*, *, *>): Boolean {
        return linker.childLinkers.contains(child)
    }
}
