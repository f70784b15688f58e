/*
 * Acts as the controller for one RecyclerView item. On attach, it subscribes to two injected
 * streams, and both subscriptions are scoped to this controller through AutoDispose. The data
 * stream supplies a position supplier, the item data and a payload. The supplier is stored and the
 * data and payload go to bindData. The lifecycle stream supplies a status with a position, which
 * is routed to one of four overridable hooks.
 */
package com.lorvodex.foundation.framework.v2.recyclerview

import android.os.Bundle
import androidx.annotation.CallSuper
import com.uber.autodispose.AutoDispose
import com.lorvodex.foundation.framework.v2.Controller
import com.lorvodex.foundation.framework.v2.Linker
import com.lorvodex.foundation.framework.v2.Presenter
import io.reactivex.Observable
import javax.inject.Inject

/**
 * RecyclerView item view controller
 *
 * 1. 负责接收item数据及真正的数据绑定
 * 2. 负责处理item生命周期相关的事件
 */
abstract class RvItemControllerV2<P : Presenter, C : Controller<P, C, L>, L : Linker<C, L, *>, T> :
    Controller<P, C, L>() {

    /**
     * Each emission is unpacked in order as (position supplier, data, payload); the payload is
     * null for a full bind.
     */
    @Inject
    lateinit var updateDateObservable: Observable<Triple<() -> Int, T, Any?>>

    @Inject
    lateinit var lifecycleObservable: Observable<Pair<ItemLifecycleStatus, Int>>

    /**
     * 获取当前item在列表中的position
     */
    lateinit var positionProvider: () -> Int

    @CallSuper
    override fun onAttach(savedInstanceState: Bundle?) {
        super.onAttach(savedInstanceState)
        // The subscriptions start only after super.onAttach returns, so no item data or status is
        // handled before then.
        updateDateObservable
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe { (positionProviderTemp, data, payload) ->
                    positionProvider = positionProviderTemp
                    // positionProvider is assigned just before this call, so bindData can read it.
                    // Until the first emission it is uninitialized, and reading it throws.
                    bindData(data, payload)
                }
        // Each listed status calls its matching hook with the position that came with the
        // emission.
        lifecycleObservable
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe { (status, position) ->
                    when (status) {
                        ItemLifecycleStatus.ATTACHED -> {
                            onItemAttached(position)
                        }
                        ItemLifecycleStatus.DETACHED -> {
                            onItemDetached(position)
                        }
                        ItemLifecycleStatus.VIEW_RECYCLED -> {
                            onViewRecycled(position)
                        }
                        ItemLifecycleStatus.FAILED_TO_RECYCLER_VIEW -> {
                            onFailedToRecycleView(position)
                        }
                    }
                }

    }

    /**
     * 数据绑定
     * @param data 数据
     * @param payload 更新item的扩展参数
     */
    abstract fun bindData(data: T, payload: Any?)

    /**
     * All four hooks are empty by default, so subclasses override only the events they need.
     */
    open fun onItemAttached(position: Int) {}

    open fun onItemDetached(position: Int) {}

    open fun onViewRecycled(position: Int) {}

    open fun onFailedToRecycleView(position: Int) {}
}
