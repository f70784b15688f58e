/*
 * Base binder for a multitype list item whose view holder is a SectionViewHolder. Each
 * RecyclerView lifecycle callback follows one path: set the holder's dispatcher to the matching
 * card state, forward the event to the holder, broadcast a matching RecycleViewItemAction, then
 * log the elapsed milliseconds when debug and logging are both on. The binder also serves as a
 * dynamic parent Koin scope whose ScopeNode is built lazily from itemBinderData, so that data must
 * be assigned before scopeNode is first read. Each method and custom getter declared on the binder
 * first asks the patch proxy and skips its body when the proxy handles the call.
 */
package com.lorvodex.business_framework.section.recycleview

import androidx.annotation.CallSuper
import com.drakeet.multitype.ItemViewBinder
import com.lorvodex.business_framework.action_dispatcher.RecycleViewItemActionDispatcher
import com.lorvodex.business_framework.action_dispatcher.XhsAction
import com.lorvodex.business_framework.koinscope.IDynamicParentScope
import com.lorvodex.business_framework.koinscope.ScopeNode
import com.lorvodex.business_framework.section.analyse.AnalyseItem
import com.lorvodex.business_framework.section.context
import com.lorvodex.business_framework.section.context.getActivityActionDispatcher
import com.lorvodex.business_framework.section.context.getFragmentActionDispatcher
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.xhs.log.XHSLog
import org.koin.core.Koin
import org.koin.core.scope.Scope
import org.koin.dsl.ScopeDSL

abstract class AbsSectionItemBinder<T, VH : SectionViewHolder<T>> : ItemViewBinder<T, VH>(), IDynamicParentScope {
    /**
     * Supplies the lifecycle owner, context, parent scope node and scope definitions; it is
     * lateinit, so reading it before assignment, including indirectly through scopeNode, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var itemBinderData: SectionItemBinderData

    /**
     * Describes the binder for analysis; its binderName starts every trace name that the lifecycle
     * callbacks log.
     */
    inner class AnalyseItemImpl : AnalyseItem {
        fun binderName(): String {
            val patchProxyResult: PatchProxyResult = PatchProxy.proxy0Para(this, javaClass, 85777)
            if (patchProxyResult.isSupported) {
                return (patchProxyResult.result as String)
            }

            // Uses the outer binder's runtime class, so a subclass FooBinder yields FooBinder
            // rather than the abstract base name.
            return this@AbsSectionItemBinder.javaClass.simpleName
        }

        override fun toString(): String {
            // For FooBinder this gives FooBinder:AnalyseItemImpl: followed by hashCode() in hex;
            // unlike binderName, it has no patch proxy check.
            return "${binderName()}:${javaClass.simpleName}:${Integer.toHexString(hashCode())}"
        }
    }

    val analyseItem: AnalyseItemImpl = AnalyseItemImpl()

    /**
     * Builds the binder's ScopeNode from the current itemBinderData, with the binder itself as the
     * scope instance and the data's scope node as the parent.
     */
    protected inner class ScopeNodeFactory : Function0<ScopeNode> {
        override fun invoke(): ScopeNode {
            val patchProxyResult: PatchProxyResult = PatchProxy.proxy0Para(this, javaClass, 85802)
            if (patchProxyResult.isSupported) {
                return (patchProxyResult.result as ScopeNode)
            }

            val owner = itemBinderData.lifecycleOwner
            val parentNode = itemBinderData.scopeNode
            val scopeDefinition = itemBinderData.scopeDefinition
            val definitions = itemBinderData.scopeDefinitions

            return ScopeNode(
                lifecycleOwner = owner,
                scopeInstance = this@AbsSectionItemBinder,
                scopeDefinition = scopeDefinition,
                scopeDefinitions = definitions,
                parentScopeNode = parentNode,
            )
        }
    }

    /**
     * Kotlin's lazy runs the factory once, on first read, and caches the node, so later changes to
     * itemBinderData do not rebuild it.
     */
    val scopeNodeLazy: Lazy<ScopeNode> = lazy(ScopeNodeFactory())

    /**
     * Also read by BaseSectionItemBinder when it creates a view holder, so the first holder
     * creation usually fixes this node.
     */
    override val scopeNode: ScopeNode
        get() {
            val patchProxyResult: PatchProxyResult = PatchProxy.proxy0Para(this, AbsSectionItemBinder::class.java, 85831)
            if (patchProxyResult.isSupported) {
                return (patchProxyResult.result as ScopeNode)
            }

            return scopeNodeLazy.value
        }

    @CallSuper
    override fun onBindViewHolder(holder: VH, item: T) {
        if (PatchProxy.proxyVoid2Para(holder, item, this, AbsSectionItemBinder::class.java, 85832)) {
            return
        }

        // The trace name uses the position at entry, for example FooBinder-onBindViewHolder-3.
        val traceName = "${analyseItem.binderName()}-onBindViewHolder-${holder.layoutPosition}"
        val startTime = System.currentTimeMillis()
        // Set before holder.bind, so anything that checks the dispatcher while binding, including
        // the action dispatched below, sees BIND rather than the previous state.
        holder.dispatcherOf().state = RecycleViewItemActionDispatcher.CardState.BIND

        holder.bind(item, holder.layoutPosition)
        val action = RecycleViewItemAction.OnBindViewHolderAction(holder, item as Any, holder.layoutPosition)
        dispatchAction(holder, action)
        // The measured cost covers the holder's bind and the dispatch to every dispatcher, in
        // wall-clock milliseconds.
        val costTime = System.currentTimeMillis() - startTime
        // Timing is always measured, but it is only logged when both debug and logging are
        // enabled.
        if (context.isDebug() && context.isLogEnabled()) {
            XHSLog.debugAppLog("section", traceName + ":time cost: " + costTime)
        }
    }

    @CallSuper
    override fun onBindViewHolder(holder: VH, item: T, payloads: List<Any>) {
        if (PatchProxy.proxyVoid3Para(holder, item, payloads, this, AbsSectionItemBinder::class.java, 85833)) {
            return
        }

        // An empty payload list means a full rebind, so this defers to the two-argument overload,
        // which handles state, action and timing itself; returning here avoids a second dispatch.
        if (payloads.isEmpty()) {
            this.onBindViewHolder(holder, item)
            return
        }

        val traceName = "${analyseItem.binderName()}-onBindViewHolder-Payload-${holder.layoutPosition}"
        val startTime = System.currentTimeMillis()
        holder.dispatcherOf().state = RecycleViewItemActionDispatcher.CardState.BIND

        // Partial update: the holder receives the payloads and the action carries them, so
        // listeners can tell it apart from a full bind.
        holder.bindWithPayloads(item, holder.layoutPosition, payloads)
        val action = RecycleViewItemAction.OnBindViewHolderAction(holder, item as Any, holder.layoutPosition, payloads)
        dispatchAction(holder, action)
        val costTime = System.currentTimeMillis() - startTime
        if (context.isDebug() && context.isLogEnabled()) {
            XHSLog.debugAppLog("section", traceName + ":time cost: " + costTime)
        }
    }

    @CallSuper
    override fun onViewAttachedToWindow(holder: VH) {
        if (PatchProxy.proxyVoid1Para(holder, this, AbsSectionItemBinder::class.java, 85834)) {
            return
        }

        val traceName = "${analyseItem.binderName()}-onViewAttachedToWindow-${holder.layoutPosition}"
        val startTime = System.currentTimeMillis()
        // Attach, detach and recycle use the same order as bind: state first, then the holder
        // callback, then the action.
        holder.dispatcherOf().state = RecycleViewItemActionDispatcher.CardState.ATTACH

        holder.onAttachedToWindow()
        val action = RecycleViewItemAction.OnViewAttachedToWindowAction(holder)
        dispatchAction(holder, action)
        val costTime = System.currentTimeMillis() - startTime
        if (context.isDebug() && context.isLogEnabled()) {
            XHSLog.debugAppLog("section", traceName + ":time cost: " + costTime)
        }
    }

    @CallSuper
    override fun onViewDetachedFromWindow(holder: VH) {
        if (PatchProxy.proxyVoid1Para(holder, this, AbsSectionItemBinder::class.java, 85835)) {
            return
        }

        val traceName = "${analyseItem.binderName()}-onViewDetachedFromWindow-${holder.layoutPosition}"
        val startTime = System.currentTimeMillis()
        holder.dispatcherOf().state = RecycleViewItemActionDispatcher.CardState.DETACH

        holder.onDetachedFromWindow()
        val action = RecycleViewItemAction.OnViewDetachedFromWindowAction(holder)
        dispatchAction(holder, action)
        val costTime = System.currentTimeMillis() - startTime
        if (context.isDebug() && context.isLogEnabled()) {
            XHSLog.debugAppLog("section", traceName + ":time cost: " + costTime)
        }
    }

    @CallSuper
    override fun onViewRecycled(holder: VH) {
        if (PatchProxy.proxyVoid1Para(holder, this, AbsSectionItemBinder::class.java, 85836)) {
            return
        }

        val traceName = "${analyseItem.binderName()}-onViewRecycled-${holder.layoutPosition}"
        val startTime = System.currentTimeMillis()
        // The dispatcher keeps RECYCLE after this callback until a later bind sets BIND again.
        holder.dispatcherOf().state = RecycleViewItemActionDispatcher.CardState.RECYCLE

        holder.onRecycled()
        val action = RecycleViewItemAction.OnViewRecycledAction(holder)
        dispatchAction(holder, action)
        val costTime = System.currentTimeMillis() - startTime

        if (context.isDebug() && context.isLogEnabled()) {
            XHSLog.debugAppLog("section", traceName + ":time cost: " + costTime)
        }
    }

    /**
     * Sends one action to as many as three dispatchers in a fixed order: the fragment's, then the
     * activity's, each only when the section context returns one, then the section's own
     * dispatcher, which is always called.
     */
    fun dispatchAction(holder: SectionViewHolder<*>, action: XhsAction) {
        if (PatchProxy.proxyVoid2Para(holder, action, this, AbsSectionItemBinder::class.java, 85837)) {
            return
        }

        // The null-safe calls quietly skip the fragment or activity level when no dispatcher is
        // found there.
        holder.sectionContext.getFragmentActionDispatcher()?.sendAction(action)
        holder.sectionContext.getActivityActionDispatcher()?.sendAction(action)
        holder.sectionContext.actionDispatcher.sendAction(action)
    }

    /**
     * This and the two Koin members below only add the patch proxy check; otherwise they delegate
     * to the IDynamicParentScope defaults.
     */
    override fun provideDependencyForChildScope(): Function1<ScopeDSL, Unit> {
        val patchProxyResult: PatchProxyResult = PatchProxy.proxy0Para(this, AbsSectionItemBinder::class.java, 85840)
        if (patchProxyResult.isSupported) {
            return (patchProxyResult.result as Function1<ScopeDSL, Unit>)
        }

        return super<IDynamicParentScope>.provideDependencyForChildScope()
    }

    override val scope: Scope
        get() {
            val patchProxyResult: PatchProxyResult = PatchProxy.proxy0Para(this, AbsSectionItemBinder::class.java, 85841)
            if (patchProxyResult.isSupported) {
                return (patchProxyResult.result as Scope)
            }

            return super<IDynamicParentScope>.scope
        }

    override fun getKoin(): Koin {
        val patchProxyResult: PatchProxyResult = PatchProxy.proxy0Para(this, AbsSectionItemBinder::class.java, 85843)
        if (patchProxyResult.isSupported) {
            return (patchProxyResult.result as Koin)
        }

        return super<IDynamicParentScope>.getKoin()
    }
}
