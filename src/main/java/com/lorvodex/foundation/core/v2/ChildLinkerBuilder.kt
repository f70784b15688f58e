/*
 * Wires child linkers into a parent linker's view tree. A ViewGroup plus a creator forms a
 * DynamicLinkerMeta, and subscribing that meta to an event stream creates, swaps or detaches child
 * linkers as events arrive. Each subscription keeps its current child in its own Ref, and the
 * subscription is added to the parent's disposables.
 */
@file:OptIn(com.lorvodex.foundation.core.v2.annotation.LCBInternalApi::class)

package com.lorvodex.foundation.core.v2

import android.view.ViewGroup
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlin.jvm.internal.Ref

/**
 * Child Linker Builder for [Linker].
 */
class ChildLinkerBuilder(val parentLinker: Linker) {

    companion object {

        /**
         * A strict main-thread event builds a new linker, stores it as current and adds its view
         * at the meta's index once its view trigger fires. Any other event detaches the current
         * linker but leaves it in the ref.
         */
        private fun bindLinker(meta: DynamicLinkerMeta, ref: Ref.ObjectRef<Linker?>, event: DynamicLinkerEvent) {
            if (event.isStrictlyOnMainThread) {
                val linker = meta.creator.factory.invoke(event)
                if (LCB.bizSwitch.shouldDetachPreviousLinker() && linker.hasView && linker.view?.parent != null)
                    ref.element?.detach()

                ref.element = linker
                linker.onViewTrigger {
                    meta.linkerMeta.viewGroup.addView(linker.view, meta.linkerMeta.index)
                }
            } else {
                ref.element?.detach()
            }
        }


        private fun shouldHandle(event: DynamicLinkerEvent): Boolean {
            return event.isStrictlyOnMainThread
        }
    }

    /**
     * An index of -1 makes addView append the view at the end of the group.
     */
    data class LinkerMeta(val viewGroup: ViewGroup, val index: Int = -1)

    data class DynamicViewLinkerMetaCompat(
        var parentLinker: Linker,

        var linkerMeta: LinkerMeta,

        var creator: DynamicViewLinkerCreatorCompat
    )

    data class DynamicAsyncViewLinkerMetaCompat(
        var parentLinker: Linker,

        var linkerMeta: LinkerMeta,

        var creator: DynamicAsyncViewLinkerFactoryCompat
    )

    data class DynamicLinkerMeta(val linkerMeta: LinkerMeta, val creator: DynamicLinkerCreator)

    fun <E : DynamicLinkerEvent> DynamicLinkerMeta.subscribe(event: Observable<E>) {
        /**
         * One ref per subscribe call, so each subscribed meta tracks only its own current child.
         */
        val ref = Ref.ObjectRef<Linker?>()
        /**
         * With the flag on, events are compared only by isStrictlyOnMainThread, so true, true,
         * false yields true, false; without it, only consecutive equal events are dropped.
         */
        val lessEventObservable = if (LCB.isDistinctByPropertyOfDynamicLinker) {
            event.distinctUntilChanged { shouldHandle(it) }
        } else {
            event.distinctUntilChanged()
        }
        parentLinker.disposables.add(
            lessEventObservable.let {
                val handledObservable = if (creator.strictlyOnMainTread) {
                    it.observeOn(AndroidSchedulers.mainThread())
                } else {
                    it.observeOnMain()
                }
                handledObservable.subscribe {
                    bindLinker(this, ref, it)
                }
            })
    }

    fun ViewGroup.create(factory: DynamicLinkerCreator): DynamicLinkerMeta {
        return DynamicLinkerMeta(LinkerMeta(this), factory)
    }

    fun ViewGroup.bind(linker: Linker) {
        linker.onViewTrigger {
            addView(linker.view)
        }
    }
}
