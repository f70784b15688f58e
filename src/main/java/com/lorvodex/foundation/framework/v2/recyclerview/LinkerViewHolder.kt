/*
 * Holds an item's linker and the two subjects that feed it. Each bind becomes one or more update
 * events, and each lifecycle callback becomes a status event. All three fields are lateinit and
 * must be set before bindData or notifyLifecycleStatus runs.
 */
package com.lorvodex.foundation.framework.v2.recyclerview

import com.lorvodex.foundation.framework.v2.ViewLinker
import com.lorvodex.robust.PatchProxy
import io.reactivex.subjects.BehaviorSubject
import android.view.View

open class LinkerViewHolder<T : Any, L : ViewLinker<*, *, *, *>> protected constructor(itemView: View) : KotlinViewHolder(itemView) {

    internal lateinit var linker: L
    internal lateinit var updateDataSubject: BehaviorSubject<Triple<(() -> Int), T, Any?>>
    internal lateinit var lifecycleSubject: BehaviorSubject<Pair<ItemLifecycleStatus, Int>>

    fun bindData(data: T, payloads: List<Any>) {
        if (PatchProxy.proxyVoid2Para(data, payloads, this, LinkerViewHolder::class.java, 37156)) {
            return
        }
        // Each payload becomes its own event carrying the same data, so payloads [a, b] emit two
        // triples. A full bind with no payloads sends one event whose third value is null.
        if (payloads.isNotEmpty()) {
            payloads.forEach { payload ->
                updateDataSubject.onNext(
                        Triple(this::getAdapterPosition, data, payload)
                )
            }
        } else {
            updateDataSubject.onNext(
                    Triple(this::getAdapterPosition, data, null)
            )
        }
    }

    fun notifyLifecycleStatus(lifecycleStatus: ItemLifecycleStatus) {
        if (PatchProxy.proxyVoid1Para(lifecycleStatus, this, LinkerViewHolder::class.java, 37167)) {
            return
        }
        // adapterPosition is read right now, and after removal or during recycling it can be
        // RecyclerView.NO_POSITION (-1).
        lifecycleSubject.onNext(Pair(lifecycleStatus, adapterPosition))
    }
}
