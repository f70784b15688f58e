/*
 * Adapts RecyclerView binding and item lifecycle calls into emissions on two observers, which feed
 * the streams a controller consumes.
 */
package com.lorvodex.foundation.framework.v2.recyclerview

import com.lorvodex.foundation.framework.v2.ViewLinker
import io.reactivex.Observer

@Deprecated(message = "")
open class RvItemViewHolder<T, L : ViewLinker<*, *, *, *>> constructor(
    linker: L,
    private val updateObserver: Observer<Triple<() -> Int, T, Any?>>,
    private val lifecycleObserver: Observer<Pair<ItemLifecycleStatus, Int>>
) : KotlinViewHolder(linker.view) {

    /**
     * Each payload is sent as a separate emission, so two payloads produce two bindData calls. An
     * empty list sends a single emission with a null payload.
     */
    fun onBindData(data: T, payloads: List<Any>) {
        if (payloads.isNotEmpty()) {
            payloads.forEach {
                updateObserver.onNext(Triple(this::getAdapterPosition, data, it))
            }
        } else {
            updateObserver.onNext(Triple(this::getAdapterPosition, data, null))
        }

    }

    fun notifyLifecycleStatus(lifecycleStatus: ItemLifecycleStatus) {
        // The position is read now, whereas onBindData passes a getter that is read later.
        lifecycleObserver.onNext(lifecycleStatus to adapterPosition)
    }
}
