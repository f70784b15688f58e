/*
 * Item binder that creates a linker and a view holder for each created view, with one pair of
 * BehaviorSubjects shared between them. It then feeds bind data and lifecycle callbacks into those
 * subjects through LinkerViewHolder. Subclasses supply createLinker and createViewHolder, and
 * unboundAction and bindPredicate must be set before the first bind. Unlike BuiltItemViewBinder,
 * the linker receives the subjects themselves, not read-only views.
 */
package com.lorvodex.foundation.framework.v2.recyclerview

import android.view.LayoutInflater
import android.view.ViewGroup
import com.drakeet.multitype.ItemViewBinder
import com.lorvodex.foundation.framework.v2.Linker
import com.lorvodex.foundation.framework.v2.ViewLinker
import com.lorvodex.robust.PatchProxy
import io.reactivex.subjects.BehaviorSubject

abstract class RvItemBinderV2<T : Any, VH : LinkerViewHolder<T, L>, L : ViewLinker<*, *, *, *>, D> : ItemViewBinder<T, VH>() {

    abstract fun createViewHolder(
        linker: L,
        updateDataPublishSubject: BehaviorSubject<Triple<(() -> Int), T, Any?>>,
        lifecycleChangePublishSubject: BehaviorSubject<Pair<ItemLifecycleStatus, Int>>
    ): VH

    abstract fun createLinker(
        parent: ViewGroup,
        updateDataPublishSubject: BehaviorSubject<Triple<(() -> Int), T, Any?>>,
        lifecycleChangePublishSubject: BehaviorSubject<Pair<ItemLifecycleStatus, Int>>
    ): L

    /**
     * Run on a holder's linker when bindPredicate returns false, before the new data is sent.
     */
    internal lateinit var unboundAction: (linker: Linker<*, *, *>) -> Unit
    /**
     * Checked on every payload bind. A false result runs unboundAction on the same linker first.
     */
    internal lateinit var bindPredicate: (linker: Linker<*, *, *>) -> Boolean

    /**
     * Left empty because all binding happens in the payload overload.
     */
    override fun onBindViewHolder(holder: VH, item: T) {
        if (PatchProxy.proxyVoid2Para(holder, item, this, RvItemBinderV2::class.java, 37208)) {
            return
        }
    }

    override fun onBindViewHolder(holder: VH, item: T, payloads: List<Any>) {
        if (PatchProxy.proxyVoid3Para(holder, item, payloads, this, RvItemBinderV2::class.java, 37206)) {
            return
        }

        // The check repeats on each bind, so a reused holder whose linker fails the predicate gets
        // unboundAction again before each new item reaches it.
        if (!bindPredicate.invoke(holder.linker)) {
            unboundAction.invoke(holder.linker)
        }

        // Data is sent whether or not the predicate passed.
        holder.bindData(item, payloads)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): VH {
        val result = PatchProxy.proxy2Para(inflater, parent, this, RvItemBinderV2::class.java, 37199)
        if (result.isSupported) {
            return result.result as VH
        }
        // The same two subjects go to both createLinker and createViewHolder, and this sharing
        // connects the holder's bindData and notifyLifecycleStatus to the linker. A
        // BehaviorSubject replays its latest value, so a late subscriber still gets the most
        // recent event.
        val updateObservable = BehaviorSubject.create<Triple<() -> Int, T, Any?>>()
        val lifecycleObservable = BehaviorSubject.create<Pair<ItemLifecycleStatus, Int>>()

        val linker = createLinker(
            parent,
            updateObservable,
            lifecycleObservable
        )

        // The returned holder must have its lateinit linker and subject fields set, because
        // onBindViewHolder and the lifecycle callbacks read them.
        return createViewHolder(
            linker,
            updateObservable,
            lifecycleObservable
        )
    }

    override fun onViewAttachedToWindow(holder: VH) {
        if (PatchProxy.proxyVoid1Para(holder, this, RvItemBinderV2::class.java, 37200)) {
            return
        }
        super.onViewAttachedToWindow(holder)
        holder.notifyLifecycleStatus(ItemLifecycleStatus.ATTACHED)
    }

    override fun onViewDetachedFromWindow(holder: VH) {
        if (PatchProxy.proxyVoid1Para(holder, this, RvItemBinderV2::class.java, 37203)) {
            return
        }
        super.onViewDetachedFromWindow(holder)
        holder.notifyLifecycleStatus(ItemLifecycleStatus.DETACHED)
    }

    override fun onViewRecycled(holder: VH) {
        if (PatchProxy.proxyVoid1Para(holder, this, RvItemBinderV2::class.java, 37207)) {
            return
        }
        super.onViewRecycled(holder)
        holder.notifyLifecycleStatus(ItemLifecycleStatus.VIEW_RECYCLED)
    }

    override fun onFailedToRecycleView(holder: VH): Boolean {
        val result = PatchProxy.proxy1Para(holder, this, RvItemBinderV2::class.java, 37205)
        return if (result.isSupported) {
            result.result as Boolean
        } else {
            // The status is sent before the superclass result is taken, so listeners hear of the
            // failure regardless of the return value.
            holder.notifyLifecycleStatus(ItemLifecycleStatus.FAILED_TO_RECYCLER_VIEW)
            super.onFailedToRecycleView(holder)
        }
    }
}
