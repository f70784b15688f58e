/*
 * Binds list items of type T through a per-holder Linker: onCreateViewHolder runs the item DSL on
 * a fresh RvItemViewLinkerBuilder, wires a LinkerBuilder under parentLinker, builds it, attaches
 * the view and wraps view, linker and presenter in an LCBViewHolder. The bind, attach, detach and
 * recycle callbacks skip holders whose linker is retained; otherwise they call the holder and
 * publish a state or event on the linker's flows. Each published value is also stored in a sticky
 * map keyed by its class, so a later subscriber can read the latest one. LCB.bizSwitch.isEnabled
 * selects how qualifiers are set and when the presenter fallback is read.
 */
@file:OptIn(com.lorvodex.foundation.core.v2.annotation.LCBInternalApi::class)

package com.lorvodex.foundation.core.v2.recyclerview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.drakeet.multitype.ItemViewBinder
import com.lorvodex.foundation.core.v2.LCB
import com.lorvodex.foundation.core.v2.Linker
import com.lorvodex.foundation.core.v2.LinkerBuilder
import com.lorvodex.foundation.core.v2.api.LCBScope
import com.lorvodex.foundation.core.v2.enumToQualifier
import com.lorvodex.foundation.core.v2.getEventFlow
import com.lorvodex.foundation.core.v2.getStateFlow
import org.koin.core.qualifier.Qualifier

class RvItemBinder<T> constructor(
        private val parentLinker: Linker,
        private val createView: (() -> View),
        private val linkerClass: Class<out Linker>,
        private val linkerDSL: RvItemViewLinkerBuilder<T>.() -> Unit
) : ItemViewBinder<T, LCBViewHolder<T>>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): LCBViewHolder<T> {
        // The DSL runs against a new builder for every created holder, so configuration is not
        // shared between holders.
        val rvItemViewBuilder = RvItemViewLinkerBuilder<T>(createView)
        rvItemViewBuilder.linkerDSL()
        // Captured before the linker is built, so a presenter set by the DSL takes priority over
        // one produced by linkerBuilder.
        var presenter = rvItemViewBuilder.presenter

        val linkerBuilder = LinkerBuilder(parentLinker)

        // When enabled, the raw scope and view types go to linkerBuilder; otherwise each is
        // converted with enumToQualifier and set directly on the linker, with LIST_ITEM always
        // included.
        if (LCB.bizSwitch.isEnabled) {
            linkerBuilder.qualifiers.add(LCBScope.LIST_ITEM)
            linkerBuilder.qualifiers.addAll(rvItemViewBuilder.viewTypes)
            linkerBuilder.qualifier = rvItemViewBuilder.viewType
            linkerBuilder.linker = linkerClass.newInstance()
        } else {
            val linker = linkerClass.newInstance()
            linker.qualifiers = mutableSetOf<Qualifier>().apply {
                rvItemViewBuilder.viewTypes.forEach {
                    add(it.enumToQualifier())
                }
                rvItemViewBuilder.viewType?.let { add(it.enumToQualifier()) }
                add(LCBScope.LIST_ITEM.enumToQualifier())
            }.toSet()
            linkerBuilder.linker = linker
        }

        linkerBuilder.presenter = rvItemViewBuilder.presenter
        linkerBuilder.controller = rvItemViewBuilder.controller
        linkerBuilder.controllers = rvItemViewBuilder.controllers
        linkerBuilder.dsl = rvItemViewBuilder.dependency
        if (!LCB.bizSwitch.isEnabled) {
            // On this path the linker's own initializer is embedded and the presenter fallback is
            // read before build; on the enabled path the fallback is read after build.
            linkerBuilder.embed(linkerBuilder.linker.initializer)
            // Fall back to the presenter created by the linker builder
            if (presenter == null && linkerBuilder.presenter is RvItemPresenter<*>) {
                presenter = linkerBuilder.presenter as RvItemPresenter<T>
            }
        }
        linkerBuilder.build()
        if (LCB.bizSwitch.isEnabled) {
            if (presenter == null && linkerBuilder.presenter is RvItemPresenter<*>) {
                presenter = linkerBuilder.presenter as RvItemPresenter<T>
            }
        }

        // The view is attached after build and before createLinker.
        linkerBuilder.attachView(rvItemViewBuilder.view)
        val linker = linkerBuilder.createLinker()
        // DummyRvItemPresenter is used when neither the DSL nor linkerBuilder supplied an
        // RvItemPresenter, so the holder always has a presenter.
        val holder = LCBViewHolder<T>(rvItemViewBuilder.view, linker, presenter ?: DummyRvItemPresenter<T>())
        // Only a presenter set by the DSL gets its holder assigned here.
        rvItemViewBuilder.presenter?.holder = holder
        return holder
    }

    /**
     * Left empty; all binding happens in the payload overload below.
     */
    override fun onBindViewHolder(holder: LCBViewHolder<T>, item: T) {}

    override fun onBindViewHolder(holder: LCBViewHolder<T>, item: T, payloads: List<Any>) {
        if (holder.linker.isRetained) {
            return
        }

        // An empty payload list means a full bind with a null payload; otherwise each payload is
        // handled in turn, so two payloads cause two bind calls and the sticky maps end up holding
        // the second.
        if (payloads.isEmpty()) {
            // Cache the latest state and emit it to subscribers
            val stateFlow = holder.linker.getStateFlow()
            val state = Result.success(ItemDataViewState(holder.adapterPosition, item, null))
            // Stored in the sticky map before emitting, so a subscriber that reads the map when
            // notified sees this state; the state goes out before holder.bind and the event after
            // it.
            stateFlow.stickyStates[ItemDataViewState::class.java] = state
            stateFlow.states.onNext(Result.success(ItemDataViewState::class.java to state))
            holder.bind(holder.adapterPosition, item, null)
            val eventFlow = holder.linker.getEventFlow()
            val event = OnBindViewHolder(holder.adapterPosition, item, null)
            eventFlow.stickyEvents[OnBindViewHolder::class.java] = event
            eventFlow.events.onNext(event)
        } else {
            payloads.forEach { payload->
                val stateFlow = holder.linker.getStateFlow()
                val state = Result.success(ItemDataViewState(holder.adapterPosition, item, payload))
                stateFlow.stickyStates[ItemDataViewState::class.java] = state
                stateFlow.states.onNext(Result.success(ItemDataViewState::class.java to state))
                holder.bind(holder.adapterPosition, item, payload)
                val eventFlow = holder.linker.getEventFlow()
                val event = OnBindViewHolder(holder.adapterPosition, item, payload)
                eventFlow.stickyEvents[OnBindViewHolder::class.java] = event
                eventFlow.events.onNext(event)
            }
        }
    }

    override fun onViewAttachedToWindow(holder: LCBViewHolder<T>) {
        super.onViewAttachedToWindow(holder)
        if (holder.linker.isRetained) {
            return
        }
        // On attach and detach the holder is called before the event is emitted; on recycle the
        // event goes out first.
        holder.onAttached(holder.adapterPosition)
        val eventFlow = holder.linker.getEventFlow()
        val event = OnViewAttachedToWindow(holder.adapterPosition)
        eventFlow.stickyEvents[OnViewAttachedToWindow::class.java] = event
        eventFlow.events.onNext(event)
    }

    override fun onViewDetachedFromWindow(holder: LCBViewHolder<T>) {
        super.onViewDetachedFromWindow(holder)
        if (holder.linker.isRetained) {
            return
        }
        holder.onDetached(holder.adapterPosition)
        val eventFlow = holder.linker.getEventFlow()
        val event = OnViewDetachedToWindow(holder.adapterPosition)
        eventFlow.stickyEvents[OnViewDetachedToWindow::class.java] = event
        eventFlow.events.onNext(event)
    }

    override fun onViewRecycled(holder: LCBViewHolder<T>) {
        super.onViewRecycled(holder)
        if (holder.linker.isRetained) {
            return
        }
        val eventFlow = holder.linker.getEventFlow()
        // adapterPosition can be RecyclerView.NO_POSITION here once the item is no longer bound to
        // the adapter.
        val event = OnViewRecycled(holder.adapterPosition)
        eventFlow.stickyEvents[OnViewRecycled::class.java] = event
        eventFlow.events.onNext(event)
        holder.onRecycled(holder.adapterPosition)
    }

    override fun onFailedToRecycleView(holder: LCBViewHolder<T>): Boolean {
        // Returning true tells RecyclerView to recycle the view despite its transient state;
        // otherwise the library default decides.
        return if (holder.shouldHandle(holder.adapterPosition)) {
            true
        } else {
            super.onFailedToRecycleView(holder)
        }
    }
}
