/*
 * Finishes the item binder by creating view holders. For each holder it builds a fresh
 * RecycleViewItemActionDispatcher and SectionContext from itemBinderData, lets the subclass build
 * the root section group, wraps that group in a SectionViewHolder and announces the creation.
 * Subclasses only supply itemClass and createRootGroup.
 */
package com.lorvodex.business_framework.section.recycleview

import android.view.LayoutInflater
import android.view.ViewGroup
import com.lorvodex.business_framework.action_dispatcher.RecycleViewItemActionDispatcher
import com.lorvodex.business_framework.section.context.SectionContext
import com.lorvodex.business_framework.section.secion.RootSectionGroup
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

abstract class BaseSectionItemBinder<T> : AbsSectionItemBinder<T, SectionViewHolder<T>>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): SectionViewHolder<T> {
        val patchProxyResult: PatchProxyResult = PatchProxy.proxy2Para(inflater, parent, this, BaseSectionItemBinder::class.java, 85806)
        if (patchProxyResult.isSupported) {
            return (patchProxyResult.result as SectionViewHolder<T>)
        }

        // The dispatcher is named after the runtime binder class, for example FooBinder.
        val action = this.javaClass.simpleName
        val dispatcher = RecycleViewItemActionDispatcher(action, itemBinderData.context)

        // Reading scopeNode here triggers the binder's lazy ScopeNode build on first use, so
        // holders of this binder share that node while each gets its own dispatcher and context.
        val container = SectionContext(
            lifeCycleOwner = itemBinderData.lifecycleOwner,
            rootModelClass = itemClass,
            context = itemBinderData.context,
            actionDispatcher = dispatcher,
            scopeNode = scopeNode,
            scopeDefinition = itemBinderData.scopeDefinition,
            scopeDefinitions = itemBinderData.scopeDefinitions,
            enabled = true,
        )

        // CREATE_VIEW is set before createRootGroup, so the group is built while the dispatcher
        // reports the create stage.
        dispatcher.state = RecycleViewItemActionDispatcher.CardState.CREATE_VIEW
        val rootGroup = createRootGroup(inflater, parent, container)

        val viewHolder = SectionViewHolder<T>(rootGroup)
        // The context gets this back-reference only after the holder exists, so createRootGroup
        // runs before container.viewHolder is assigned.
        container.viewHolder = viewHolder
        dispatchAction(viewHolder, RecycleViewItemAction.OnCreateViewHolderAction(viewHolder))

        return viewHolder
    }

    /**
     * Passed to each SectionContext as its rootModelClass.
     */
    abstract val itemClass: Class<T>

    /**
     * 为这个 Section 创建一个根部组件 [RootSectionGroup]
     */
    abstract fun createRootGroup(inflater: LayoutInflater, group: ViewGroup, sectionContext: SectionContext): RootSectionGroup
}
