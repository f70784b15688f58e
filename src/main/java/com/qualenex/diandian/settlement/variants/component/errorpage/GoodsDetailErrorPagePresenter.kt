/*
 * Presenter for the goods error page. It shows the text of a GoodsIllegalEvent from the scope
 * node's state flow and turns clicks on two views into an IllegalClosePageEvent on the event flow.
 * Both bindings add their subscriptions to the disposable of a node container created with the
 * ERROR_PAGE qualifier, and onDestroy disposes the presenter's own CompositeDisposable before base
 * cleanup.
 */
@file:OptIn(com.lorvodex.foundation.core.v2.annotation.LCBInternalApi::class)

package com.qualenex.diandian.settlement.variants.component.errorpage

import android.view.View
import android.widget.TextView
import com.qualenex.commercial.R
import com.lorvodex.foundation.core.v2.Presenter
import com.lorvodex.foundation.core.v2.getEventFlow
import com.lorvodex.foundation.core.v2.getStateFlow
import com.lorvodex.utils.ext.throttleClicks
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class GoodsDetailErrorPagePresenter : Presenter() {

    val dispose: CompositeDisposable by lazy { CompositeDisposable() }

    /**
     * 绑定视图状态
     */
    @Suppress("UNCHECKED_CAST")
    private fun bindViewState() {
        // The container's disposable holds the state subscription, and its scope node supplies the
        // state flow.
        val container = createNodeContainer(GdErrorPageQualifier.ERROR_PAGE)
        val disposable = container.disposable
        // Live items are pairs of event class and Result. A failed outer Result does not pass
        // the predicate.
        val stateFlow = container.scopeNode.getStateFlow()
        // 先发出已缓存的状态，再接收后续的状态变化
        val stickyState = stateFlow.stickyStates[GoodsIllegalEvent::class.java] as Result<GoodsIllegalEvent>?
        disposable.add(
            Observable.concat(
                stickyState?.let { Observable.just(it) } ?: Observable.empty<Result<GoodsIllegalEvent>>(),
                stateFlow.states
                    .filter { (it as Result<Pair<Class<*>, Any?>>).getOrNull()?.first == GoodsIllegalEvent::class.java }
                    .map { (it as Result<Pair<Class<*>, Any?>>).getOrThrow().second as Result<GoodsIllegalEvent> }
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { result ->
                    result.getOrNull()?.state?.let { setIllegalDesc(it) }
                }
        )
    }

    /**
     * 绑定点击事件
     */
    private fun bindClickEvent() {
        val container = createNodeContainer(GdErrorPageQualifier.ERROR_PAGE)
        // Both buttons map to the same IllegalClosePageEvent object, and clicks on each view are
        // throttled with a 500 ms window.
        val clickEvents = Observable.merge(
            view.findViewById<View>(R.id.illegalClose).throttleClicks(500L),
            view.findViewById<View>(R.id.goodsIllegalBtn).throttleClicks(500L)
        ).map { _ -> IllegalClosePageEvent }
        val disposable = container.disposable
        val eventFlow = container.scopeNode.getEventFlow()
        disposable.add(clickEvents.subscribe {
            // The event is stored as sticky before it is emitted, so a subscriber that arrives
            // later can still read it from stickyEvents.
            eventFlow.stickyEvents.put(IllegalClosePageEvent::class.java, it)
            eventFlow.events.onNext(it)
        })
    }

    override fun onInit() {
        // Both bindings look up child views with findViewById, so view must already be available
        // when onInit runs.
        bindViewState()
        bindClickEvent()
    }

    override fun onDestroy() {
        dispose.dispose()
        super.onDestroy()
    }

    /**
     * 设置商品违规描述
     * @param description 要显示的描述
     */
    private fun setIllegalDesc(description: String) {
        // This runs on the main thread, because the state stream is observed on
        // AndroidSchedulers.mainThread() before it reaches this method.
        view.findViewById<TextView>(R.id.goodsIllegalDesc).text = description
    }
}
