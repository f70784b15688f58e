/*
 * Mutable holder for the Android context, lifecycle owner, optional Koin scope node and scope
 * definitions that a binder uses during setup.
 */
package com.lorvodex.business_framework.section.recycleview

import android.content.Context

import androidx.lifecycle.LifecycleOwner

import com.lorvodex.business_framework.koinscope.ScopeNode

import org.koin.dsl.ScopeDSL

/**
 * 传递给SectionItemBinder用于初始化的上下文
 */
class SectionItemBinderData {

    /**
     * Reading context or lifecycleOwner before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context

    lateinit var lifecycleOwner: LifecycleOwner

    var scopeNode: ScopeNode? = null

    var scopeDefinition: ((ScopeDSL) -> Unit)? = null

    var scopeDefinitions: List<((ScopeDSL) -> Unit)>? = null

}
