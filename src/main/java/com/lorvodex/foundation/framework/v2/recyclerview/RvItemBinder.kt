/*
 * Base multitype item binder that forwards RecyclerView holder callbacks to its RvItemViewHolder.
 * Payload binds go to onBindData, and the attach, detach, recycle and recycle-failure callbacks
 * become ItemLifecycleStatus events. Every override first asks PatchProxy and skips the rest if
 * the call is reported as handled. Subclasses overriding the @CallSuper methods must call super so
 * these events still fire.
 */
package com.lorvodex.foundation.framework.v2.recyclerview

import androidx.annotation.CallSuper
import com.drakeet.multitype.ItemViewBinder
import com.lorvodex.robust.PatchProxy

@Deprecated(message = "resolved")
abstract class RvItemBinder<T : Any, VH : RvItemViewHolder<T, *>> : ItemViewBinder<T, VH>() {

    @CallSuper
    override fun onBindViewHolder(holder: VH, item: T, payloads: List<Any>) {
        if (PatchProxy.proxyVoid3Para(holder, item, payloads, this, RvItemBinder::class.java, 37178)) {
            return
        }
        super.onBindViewHolder(holder, item, payloads)
        // Runs after the superclass bind, so the holder gets the item with its payload list; an
        // empty list means a full rebind.
        holder.onBindData(item, payloads)
    }

    @CallSuper
    override fun onFailedToRecycleView(holder: VH): Boolean {
        val result = PatchProxy.proxy1Para(holder, this, RvItemBinder::class.java, 37183)
        return if (result.isSupported) {
            result.result as Boolean
        } else {
            // The event is sent before the superclass decides the return value, so listeners learn
            // of the failure whatever is returned.
            holder.notifyLifecycleStatus(ItemLifecycleStatus.FAILED_TO_RECYCLER_VIEW)
            super.onFailedToRecycleView(holder)
        }
    }

    @CallSuper
    override fun onViewAttachedToWindow(holder: VH) {
        if (PatchProxy.proxyVoid1Para(holder, this, RvItemBinder::class.java, 37181)) {
            return
        }
        super.onViewAttachedToWindow(holder)
        holder.notifyLifecycleStatus(ItemLifecycleStatus.ATTACHED)
    }

    @CallSuper
    override fun onViewDetachedFromWindow(holder: VH) {
        if (PatchProxy.proxyVoid1Para(holder, this, RvItemBinder::class.java, 37182)) {
            return
        }
        super.onViewDetachedFromWindow(holder)
        holder.notifyLifecycleStatus(ItemLifecycleStatus.DETACHED)
    }

    @CallSuper
    override fun onViewRecycled(holder: VH) {
        if (PatchProxy.proxyVoid1Para(holder, this, RvItemBinder::class.java, 37185)) {
            return
        }
        super.onViewRecycled(holder)
        holder.notifyLifecycleStatus(ItemLifecycleStatus.VIEW_RECYCLED)
    }

    /**
     * Left empty because all binding happens in the payload overload.
     */
    override fun onBindViewHolder(holder: VH, item: T) {
        if (PatchProxy.proxyVoid2Para(holder, item, this, RvItemBinder::class.java, 37177)) {
            return
        }
    }
}
