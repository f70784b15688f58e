/*
 * Places MultiType item binders and their view holders in a Koin scope tree. When a holder is
 * created, it receives the binder's scope node before initView runs, so the holder's own node can
 * use it as its parent. Bind calls pass the holder's layout position to the holder, and attach,
 * detach and recycle events are passed on to it. Set context, scopeNodeLazy and binderParam before
 * scopeNode is first read.
 */
package com.lorvodex.business_framework.multi_type_adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.CallSuper
import com.drakeet.multitype.ItemViewBinder
import com.lorvodex.business_framework.koinscope.IDynamicParentScope
import com.lorvodex.business_framework.koinscope.ScopeNode
import kotlin.Lazy

/**
 * 可以获取koinScope的ItemViewBinder
 *
 */
abstract class KoinScopeItemBinder<T, VH : KoinScopeViewHolder<T>> : ItemViewBinder<T, VH>(), IDynamicParentScope {

    lateinit var context: Context

    /**
     * 当前Binder的ScopeNode，懒加载创建
     */
    lateinit var scopeNodeLazy: Lazy<ScopeNode>

    lateinit var binderParam: KotlinScopeBinderParam

    /**
     * First access runs the lazy initializer; reading this before scopeNodeLazy is assigned throws
     * UninitializedPropertyAccessException.
     */
    override val scopeNode: ScopeNode
        get() = scopeNodeLazy.value

    abstract fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): VH

    @CallSuper
    override fun onBindViewHolder(holder: VH, item: T, payloads: List<Any>) {
        // Empty payloads mean a full rebind, so this goes through the two-argument overload, and
        // any subclass override of that overload still runs.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, item)
            return
        }

        holder.bindWithPayloads(item, holder.layoutPosition, payloads)
    }

    @CallSuper
    override fun onBindViewHolder(holder: VH, item: T) {
        holder.bind(item, holder.layoutPosition)
    }

    /**
     * Final so the scope wiring cannot be skipped; subclasses supply the holder through
     * createViewHolder instead.
     */
    final override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): VH {
        val holder = createViewHolder(inflater, parent)
        // Reading scopeNode here builds the binder's node if it does not exist yet, and this must
        // come before initView.
        holder.currentScopeNode = scopeNode
        holder.initView()
        return holder
    }

    @CallSuper
    override fun onViewAttachedToWindow(holder: VH) {
        holder.onAttached()
    }

    @CallSuper
    override fun onViewDetachedFromWindow(holder: VH) {
        holder.onDetached()
    }

    @CallSuper
    override fun onViewRecycled(holder: VH) {
        holder.onRecycled()
    }
}
