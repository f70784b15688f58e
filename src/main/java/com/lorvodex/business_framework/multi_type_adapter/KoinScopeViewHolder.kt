/*
 * A RecyclerView holder with a ScopeNode of its own, whose parent is whatever the binder stores in
 * currentScopeNode. bind and bindWithPayloads store the item in data before calling the subclass
 * hooks, and onRecycled clears it. As a result, data is null between a recycle and the next bind.
 */
package com.lorvodex.business_framework.multi_type_adapter

import android.content.Context
import android.view.View
import androidx.annotation.CallSuper
import androidx.recyclerview.widget.RecyclerView
import com.lorvodex.business_framework.koinscope.IDynamicParentScope
import com.lorvodex.business_framework.koinscope.ScopeNode
import kotlin.Lazy
import org.koin.core.scope.Scope

/**
 * 可以获取koin Scope的rv item
 *
 * @param T
 */
abstract class KoinScopeViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView), IDynamicParentScope {

    lateinit var context: Context

    /**
     * 父ScopeNode，由Binder在创建ViewHolder时设置
     */
    var currentScopeNode: ScopeNode? = null
        set(value) {
            field = value
        }
    var data: T? = null


    /**
     * 当前item的ScopeNode，懒加载创建
     */
    lateinit var scopeNodeLazy: Lazy<ScopeNode>

    /**
     * The lazy node reads currentScopeNode only on first access, so assigning currentScopeNode
     * afterwards does not change this node's parent.
     */
    override val scopeNode: ScopeNode
        get() = scopeNodeLazy.value

    fun bind(item: T, position: Int) {
        this.data = item
        onBindItem(item, position)
    }

    fun bindWithPayloads(item: T, position: Int, payloads: List<Any>) {
        this.data = item
        onBindItemWithPayloads(item, position, payloads)
    }

    /**
     * 初始化方法
     */
    abstract fun initView()

    /**
     * 绑定item数据
     */
    abstract fun onBindItem(item: T, position: Int)

    /**
     * 带payloads的局部刷新
     */
    open fun onBindItemWithPayloads(item: T, position: Int, payloads: List<Any>) {}

    /**
     * 获取当前Koin Scope
     */
    override val scope: Scope
        get() = super.scope

    open fun onAttached() {}

    open fun onDetached() {}

    /**
     * Overrides must call super, or data keeps the recycled item.
     */
    @CallSuper
    open fun onRecycled() {
        data = null
    }

}
