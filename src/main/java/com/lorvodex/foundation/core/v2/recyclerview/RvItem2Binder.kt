/*
 * Creates and drives list item views for a MultiType adapter, giving each holder its own Linker
 * assembled from the fields set on the binder. onCreateViewHolder runs the builder initializer and
 * gathers qualifiers, presenter and controllers into a LinkerBuilder along one of two paths chosen
 * by LCB.bizSwitch. It then wraps the view and the new linker in an LCBViewHolder. Each later
 * RecyclerView callback stops early for a retained linker; otherwise it forwards to the holder's
 * delegate and publishes a matching object, stored as sticky by its class and emitted on the
 * linker's flows.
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
import com.lorvodex.foundation.core.v2.getEventFlow
import com.lorvodex.foundation.core.v2.getStateFlow
import com.lorvodex.foundation.core.v2.enumToQualifier
import com.lorvodex.robust.PatchProxy

/**
 * LCB框架实现的[ItemViewBinder]
 *
 * @param T *数据类型*：被[RvItem2Binder]绑定的数据类型
 */
@Suppress("UNCHECKED_CAST")
class RvItem2Binder<T> : ItemViewBinder<T, LCBViewHolder<T>>() {
    /**
     * This is the parent linker for every LinkerBuilder. All four lateinit fields must be set
     * before the first onCreateViewHolder, or reading them throws.
     */
    lateinit var linker: Linker

    /**
     * It is instantiated with Class.newInstance for every holder, so it needs an accessible
     * no-argument constructor.
     */
    lateinit var linkerClass: Class<out Linker>

    lateinit var viewFactory: (parent: ViewGroup) -> View

    lateinit var builderInitializer: (RvItemViewLinkerBuilder<T>) -> Unit

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): LCBViewHolder<T> {
        val proxy = PatchProxy.proxy2Para(inflater, parent, this, RvItem2Binder::class.java, 32024)
        return if (proxy.isSupported) {
            proxy.result as LCBViewHolder<T>
        } else {
            val viewLinkerBuilder = RvItemViewLinkerBuilder<T> { viewFactory.invoke(parent) }
            // Runs before the presenter, view types, controllers and dependency are read below, so
            // everything it sets on the builder is seen by those reads.
            builderInitializer.invoke(viewLinkerBuilder)
            var itemViewPresenter: RvItemPresenter<T>? = viewLinkerBuilder.presenter
            val linkerBuilder = LinkerBuilder(linker)
            // When the switch is on, qualifiers go on the builder: LIST_ITEM, every view type, and
            // the single viewType as the main qualifier.
            if (LCB.bizSwitch.isEnabled) {
                linkerBuilder.run {
                    qualifiers.add(LCBScope.LIST_ITEM)
                    qualifiers.addAll(viewLinkerBuilder.viewTypes)
                    qualifier = viewLinkerBuilder.viewType
                    this.linker = linkerClass.newInstance()
                }
            } else {
                // When the switch is off, the qualifiers go on the new linker instead, each enum
                // mapped through enumToQualifier. buildSet drops duplicates, so a viewType also
                // listed in viewTypes is stored once.
                linkerBuilder.linker = linkerClass.newInstance().apply {
                    qualifiers = buildSet {
                        viewLinkerBuilder.viewTypes.forEach { add(it.enumToQualifier()) }
                        viewLinkerBuilder.viewType?.let { add(it.enumToQualifier()) }
                        add(LCBScope.LIST_ITEM.enumToQualifier())
                    }
                }
            }
            linkerBuilder.run {
                presenter = viewLinkerBuilder.presenter
                controller = viewLinkerBuilder.controller
                controllers = viewLinkerBuilder.controllers
                dsl = viewLinkerBuilder.dependency
            }
            if (!LCB.bizSwitch.isEnabled) {
                linkerBuilder.run {
                    // Here linker resolves to the builder's own linker, the new linkerClass
                    // instance. A presenter left on the builder is used only when the view builder
                    // gave none; the switch-on path takes that fallback only after build.
                    embed(linker.initializer)
                    if (itemViewPresenter == null) {
                        itemViewPresenter = presenter as? RvItemPresenter<T>
                    }
                }
            }
            linkerBuilder.build()
            if (LCB.bizSwitch.isEnabled && itemViewPresenter == null) {
                itemViewPresenter = linkerBuilder.presenter as? RvItemPresenter<T>
            }
            linkerBuilder.attachView(viewLinkerBuilder.view)
            val linker = linkerBuilder.createLinker()
            // DummyRvItemPresenter keeps delegate non-null. The holder only reaches the presenter
            // from the view builder, never a fallback one.
            LCBViewHolder<T>(viewLinkerBuilder.view, linker, itemViewPresenter ?: DummyRvItemPresenter())
                .also { viewLinkerBuilder.presenter?.holder = it }
        }
    }

    /**
     * Left empty because all binding happens in the payload overload, which does not call this
     * one.
     */
    override fun onBindViewHolder(holder: LCBViewHolder<T>, item: T) {
        if (PatchProxy.proxyVoid2Para(holder, item, this, RvItem2Binder::class.java, 32031)) {
            return
        }
    }

    override fun onBindViewHolder(holder: LCBViewHolder<T>, item: T, payloads: List<Any>) {
        if (PatchProxy.proxyVoid3Para(holder, item, payloads, this, RvItem2Binder::class.java, 32029)) {
            return
        }
        // A retained linker gets no state, bind or event here; the same check guards attach,
        // detach and recycle.
        if (holder.linker.isRetained) return

        // No payloads means a full bind. The ItemDataViewState is stored as sticky and emitted,
        // then the holder binds, then an OnBindViewHolder event is stored and emitted, all with a
        // null payload.
        if (payloads.isEmpty()) {
            holder.linker.getStateFlow().apply {
                // adapterPosition is read again at each use and is RecyclerView.NO_POSITION (-1)
                // when the holder has no current adapter position.
                val viewState = ItemDataViewState(holder.adapterPosition, item, null)
                ItemDataViewState::class.java.let { stickyStates[it] = Result.success(viewState);states.onNext(Result.success(it to Result.success(viewState))) };
                holder.bind(holder.adapterPosition, item, null)
            }
            holder.linker.getEventFlow().apply {
                val event = OnBindViewHolder(holder.adapterPosition, item, null)
                OnBindViewHolder::class.java.let { stickyEvents[it] = event;events.onNext(event) };
            }
        } else {
            // Each payload repeats state, bind and event in that order. For payloads [A, B] the
            // holder binds twice, and the sticky state and event end up holding B.
            payloads.forEach { payload ->
                holder.linker.getStateFlow().apply {
                    val viewState = ItemDataViewState(holder.adapterPosition, item, payload)
                    ItemDataViewState::class.java.let { stickyStates[it] = Result.success(viewState);states.onNext(Result.success(it to Result.success(viewState))) };
                }
                holder.bind(holder.adapterPosition, item, payload)
                holder.linker.getEventFlow().apply {
                    val event = OnBindViewHolder(holder.adapterPosition, item, payload)
                    OnBindViewHolder::class.java.let { stickyEvents[it] = event;events.onNext(event) };
                }
            }
        }
    }

    override fun onViewAttachedToWindow(holder: LCBViewHolder<T>) {
        if (PatchProxy.proxyVoid1Para(holder, this, RvItem2Binder::class.java, 32026)) {
            return
        }
        // The base call runs even for a retained linker. The delegate hears the attach before the
        // event is published.
        super.onViewAttachedToWindow(holder)
        if (holder.linker.isRetained) return

        holder.onAttached(holder.adapterPosition)
        holder.linker.getEventFlow().apply {
            OnViewAttachedToWindow::class.java.let { event ->
                OnViewAttachedToWindow(holder.adapterPosition).let {
                    stickyEvents[event] = it
                    events.onNext(it)
                }
            }
        }
    }

    override fun onViewDetachedFromWindow(holder: LCBViewHolder<T>) {
        if (PatchProxy.proxyVoid1Para(holder, this, RvItem2Binder::class.java, 32027)) {
            return
        }
        // As with attach, the base call runs first, then the delegate, then the sticky
        // OnViewDetachedToWindow event.
        super.onViewDetachedFromWindow(holder)
        if (holder.linker.isRetained) return

        holder.onDetached(holder.adapterPosition)

        holder.linker.getEventFlow().apply {
            OnViewDetachedToWindow::class.java.let { event ->
                OnViewDetachedToWindow(holder.adapterPosition).let {
                    stickyEvents[event] = it
                    events.onNext(it)
                }
            }
        }
    }

    override fun onFailedToRecycleView(holder: LCBViewHolder<T>): Boolean {
        val proxy = PatchProxy.proxy1Para(holder, this, RvItem2Binder::class.java, 32028)
        return if (proxy.isSupported) {
            proxy.result as Boolean
        } else {
            // True from the delegate tells RecyclerView to recycle the view despite its transient
            // state; otherwise the base decision applies.
            holder.shouldHandle(holder.adapterPosition) || super.onFailedToRecycleView(holder)
        }
    }

    override fun onViewRecycled(holder: LCBViewHolder<T>) {
        if (PatchProxy.proxyVoid1Para(holder, this, RvItem2Binder::class.java, 32030)) {
            return
        }
        super.onViewRecycled(holder)
        if (holder.linker.isRetained) return

        // Unlike attach and detach, the recycle event is published before the delegate's
        // onRecycled is called.
        holder.linker.getEventFlow().apply {
            OnViewRecycled::class.java.let { event ->
                OnViewRecycled(holder.adapterPosition).let {
                    stickyEvents[event] = it
                    events.onNext(it)
                }
            }
        }

        holder.onRecycled(holder.adapterPosition)
    }
}
