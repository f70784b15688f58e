/*
 * Base for components attached to an AbsComponentActivity. Each one reaches the activity's action
 * dispatcher and gets a scope node whose parent is the activity's scope node, and both are created
 * lazily on first access.
 */
package com.lorvodex.business_framework.android.activity

import android.os.Bundle
import com.lorvodex.business_framework.action_dispatcher.ActionDispatcher
import com.lorvodex.business_framework.koinscope.IDynamicParentScope
import com.lorvodex.business_framework.koinscope.ScopeNode
import com.lorvodex.business_framework.section.secion.LifecycleScopeProviderWrapper

abstract class ActivityComponent(
        val activity: AbsComponentActivity
) : IDynamicParentScope {
    val hostActivity: AbsComponentActivity = activity
    val activityActionDispatcher: ActionDispatcher by lazy {
        activity.getActionDispatcher()
    }

    /**
     * Every subclass must implement this creation hook.
     */
    abstract fun onCreate2(savedInstanceState: Bundle?)

    open fun onReady() {}

    /**
     * Components with a higher priority come first.
     */
    open fun getPriority(): Int = 0

    /**
     * -1 is returned unless a subclass overrides it.
     */
    open fun getContainerId(): Int {
        return -1
    }

    /**
     * Lazy, so activity.scopeNode is read only when this node is first used.
     */
    override val scopeNode: ScopeNode by lazy {
        ScopeNode(
                lifecycleOwner = activity,
                scopeInstance = this,
                parentScopeNode = activity.scopeNode
        )
    }

    private val defaultLifecycleScopeProvider: LifecycleScopeProviderWrapper by lazy {
        activity.lifecycleScopeProvider
    }
}
