/*
 * Creates view holders for a multitype list from a supplied builder. Each new holder gets its own
 * pair of BehaviorSubjects: the builder's linker receives only read-only views of them, and the
 * holder keeps the subjects so that later binds and lifecycle events reach that linker. Both
 * builder and initializer must be assigned before the first onCreateViewHolder call, or the
 * lateinit access throws.
 */
package com.lorvodex.foundation.framework.v2.recyclerview

import android.view.LayoutInflater
import android.view.ViewGroup
import com.lorvodex.foundation.framework.v2.ViewLinker
import com.lorvodex.robust.PatchProxy
import io.reactivex.subjects.BehaviorSubject

class BuiltItemViewBinder : RvItemBinder<Any, RvItemViewHolder<Any, ViewLinker<*, *, *, *>>>() {
    lateinit var builder: ItemViewBinderBuilder<Any, Any, ViewLinker<*, *, *, *>>
    lateinit var initializer: ((ViewLinker<*, *, *, *>) -> Unit)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RvItemViewHolder<Any, ViewLinker<*, *, *, *>> {
        // When PatchProxy reports the call as supported, its result is returned and the rest of
        // the body is skipped.
        val result = PatchProxy.proxy2Para(inflater, parent, this, BuiltItemViewBinder::class.java, 37081)
        if (result.isSupported) {
            return result.result as RvItemViewHolder<Any, ViewLinker<*, *, *, *>>
        }
        // A fresh pair per holder keeps each item's events separate. hide() passes the linker
        // plain Observables, so it cannot be cast back to a subject and emit into them.
        val updateObservable = BehaviorSubject.create<Triple<() -> Int, Any, Any?>>()
        val lifecycleObservable = BehaviorSubject.create<Pair<ItemLifecycleStatus, Int>>()

        val linker = builder.createLinker(
                parent,
                updateObservable.hide(),
                lifecycleObservable.hide()
        )

        // Runs once per created view, after the linker exists and before the holder is returned,
        // not on every bind.
        initializer.invoke(linker)

        return RvItemViewHolder(
                linker,
                updateObservable,
                lifecycleObservable
        )
    }



}
