package com.lorvodex.business_framework.section.recycleview

import androidx.annotation.CallSuper
import androidx.recyclerview.widget.RecyclerView

import com.lorvodex.business_framework.section.context.SectionContext
import com.lorvodex.business_framework.section.secion.RootSectionGroup

/**
 * Section 列表项 ViewHolder。
 *
 * 泛型 [T] 表示当前 ViewHolder 绑定的数据类型，通过 [SectionContext] 持有 Model/Store。
 */
class SectionViewHolder<T>(val rootSectionGroup: RootSectionGroup) :
    RecyclerView.ViewHolder(rootSectionGroup.rootView) {

    /** 当前 ViewHolder 关联的上下文 */
    val sectionContext: SectionContext = rootSectionGroup.sectionContext

    /**
     * 完整绑定：写入新 model 到 Store。
     */
    @CallSuper
    fun bind(model: T, position: Int) {
        // A null model fails this cast and throws, so T must be bound to non-null data.
        sectionContext.modelStore.dispatchNewModel(model as Any)
    }

    /**
     * 增量绑定：写入新 model 到 Store（payloads 更新时调用）。
     */
    @CallSuper
    fun bindWithPayloads(model: T, position: Int, payloads: List<Any>) {
        // Same Store write as bind, but as a payload.
        sectionContext.modelStore.dispatchNewModel(model as Any, payload = true)
    }

    @CallSuper
    fun onAttachedToWindow() {
        // Attach, detach and recycle each forward one-to-one to the matching RootSectionGroup
        // hook.
        rootSectionGroup.onAttachHook()
    }

    @CallSuper
    fun onDetachedFromWindow() {
        rootSectionGroup.onDetachHook()
    }

    @CallSuper
    fun onRecycled() {
        rootSectionGroup.onRecycle()
    }

}
