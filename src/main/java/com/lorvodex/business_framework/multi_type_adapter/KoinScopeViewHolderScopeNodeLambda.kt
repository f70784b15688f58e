/*
 * Builds a holder's ScopeNode when invoked. The holder is the scope instance, currentScopeNode is
 * the parent, and the lifecycle comes from the activity behind holder.context.
 */
package com.lorvodex.business_framework.multi_type_adapter

import androidx.lifecycle.LifecycleOwner
import com.lorvodex.business_framework.action_dispatcher.findActivity
import com.lorvodex.business_framework.koinscope.ScopeNode
import kotlin.jvm.internal.Lambda

class KoinScopeViewHolderScopeNodeLambda : Lambda<ScopeNode>(0), () -> ScopeNode {

    lateinit var holder: KoinScopeViewHolder<Any>

    override fun invoke(): ScopeNode {
        // holder.context must be set, and the activity must be a LifecycleOwner, or the cast below
        // throws.
        val context = holder.context
        val activity = context.findActivity()
        return ScopeNode(
            lifecycleOwner = activity as LifecycleOwner,
            scopeInstance = holder,
            parentScopeNode = holder.currentScopeNode
        )

    }
}
