/*
 * Controller base for a list item that turns injected streams of data updates and lifecycle events
 * into callbacks: onUpdateData for each update, and one of four onItem hooks for each status. Both
 * observables must be injected before onAttach, where the subscriptions are made. AutoDispose ties
 * the subscriptions to this controller so they end with it. Subclasses implement onUpdateData and
 * override only the hooks they need, which do nothing by default.
 */
package com.lorvodex.foundation.framework.v2.recyclerview

import android.os.Bundle
import androidx.annotation.CallSuper
import com.uber.autodispose.AutoDispose
import com.lorvodex.foundation.framework.v2.Controller
import com.lorvodex.foundation.framework.v2.Linker
import com.lorvodex.foundation.framework.v2.Presenter
import com.lorvodex.robust.PatchProxy
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import javax.inject.Inject

@Deprecated(message = "resolved")
abstract class RvItemController<P : Presenter, C : Controller<P, C, L>, L : Linker<C, L, *>, T : Any> :
    Controller<P, C, L>() {

    @Inject
    internal lateinit var updateDateObservable: Observable<Triple<() -> Int, T, Any?>>

    @Inject
    internal lateinit var lifecycleObservable: Observable<Pair<ItemLifecycleStatus, Int>>

    @CallSuper
    override fun onAttach(savedInstanceState: Bundle?) {
        if (PatchProxy.proxyVoid1Para(savedInstanceState, this, RvItemController::class.java, 37219)) {
            return
        }
        super.onAttach(savedInstanceState)
        // Subscribing after super.onAttach means the base setup is done first. A source that
        // replays its latest value, as the binders' BehaviorSubjects do, can deliver the first
        // callback during this subscribe call.
        updateDateObservable
                .`as`(AutoDispose.autoDisposable<Triple<() -> Int, T, Any?>>(this))
                .subscribe(object : Consumer<Triple<() -> Int, T, Any?>> {
                    override fun accept(triple: Triple<() -> Int, T, Any?>) {
                        if (PatchProxy.proxyVoid1Para(triple, this, javaClass, 37212)) {
                            return
                        }
                        // The position stays a function. Call it only when the value is needed,
                        // since the item may have moved after the event was sent.
                        onUpdateData(triple.first, triple.second, triple.third)
                    }
                })

        lifecycleObservable
                .`as`(AutoDispose.autoDisposable<Pair<ItemLifecycleStatus, Int>>(this))
                .subscribe(object : Consumer<Pair<ItemLifecycleStatus, Int>> {
                    override fun accept(pair: Pair<ItemLifecycleStatus, Int>) {
                        if (PatchProxy.proxyVoid1Para(pair, this, javaClass, 37215)) {
                            return
                        }
                        // Covers every ItemLifecycleStatus value, passing the adapter position
                        // captured when the event was sent; that position may be -1.
                        when (pair.first) {
                            ItemLifecycleStatus.ATTACHED -> onItemAttached(pair.second)
                            ItemLifecycleStatus.DETACHED -> onItemDetached(pair.second)
                            ItemLifecycleStatus.VIEW_RECYCLED -> onItemViewRecycled(pair.second)
                            ItemLifecycleStatus.FAILED_TO_RECYCLER_VIEW -> onItemFailedToRecycle(pair.second)
                        }
                    }
                })
    }

    /**
     * payloads is null for a full bind and one payload object otherwise. Several payloads in one
     * bind arrive as separate calls with the same data.
     */
    abstract fun onUpdateData(position: () -> Int, data: T, payloads: Any?)

    open fun onItemAttached(position: Int) {
    }

    open fun onItemDetached(position: Int) {
    }

    open fun onItemViewRecycled(position: Int) {
    }

    open fun onItemFailedToRecycle(position: Int) {
    }
}
