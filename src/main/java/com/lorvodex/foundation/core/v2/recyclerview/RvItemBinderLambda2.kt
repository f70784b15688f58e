/*
 * Accepts an RvItemViewLinkerBuilder and changes nothing on it, acting as the empty item
 * configuration where a caller supplies no configuration block.
 */
package com.lorvodex.foundation.core.v2.recyclerview

object RvItemBinderLambda2 : kotlin.jvm.functions.Function1<com.lorvodex.foundation.core.v2.recyclerview.RvItemViewLinkerBuilder<*>, kotlin.Unit> {
    // Default item DSL: no extra configuration
    private fun configure(builder: com.lorvodex.foundation.core.v2.recyclerview.RvItemViewLinkerBuilder<*>): Unit {
    }

    override fun invoke(builder: com.lorvodex.foundation.core.v2.recyclerview.RvItemViewLinkerBuilder<*>): Unit = configure(builder)
}
