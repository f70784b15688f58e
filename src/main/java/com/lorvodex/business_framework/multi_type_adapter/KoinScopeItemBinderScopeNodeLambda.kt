/*
 * Builds a binder's ScopeNode when invoked, as a no-argument function suited to a lazy
 * initializer. The binder is the scope instance, and binderParam.scopeNode, possibly null, is the
 * parent.
 */
package com.lorvodex.business_framework.multi_type_adapter

import androidx.lifecycle.LifecycleOwner
import com.lorvodex.business_framework.action_dispatcher.findActivity
import com.lorvodex.business_framework.koinscope.ScopeNode
import kotlin.jvm.internal.Lambda

class KoinScopeItemBinderScopeNodeLambda : Lambda<ScopeNode>(0), () -> ScopeNode {

    lateinit var binder: KoinScopeItemBinder<Any, KoinScopeViewHolder<Any>>

    override fun invoke(): ScopeNode {
        // Throws ClassCastException if the activity found is not a LifecycleOwner; binder, context
        // and binderParam must already be set.
        val activity = binder.context.findActivity()
        return ScopeNode(
            lifecycleOwner = activity as LifecycleOwner,
            scopeInstance = binder,
            parentScopeNode = binder.binderParam.scopeNode
        )

    }
}
