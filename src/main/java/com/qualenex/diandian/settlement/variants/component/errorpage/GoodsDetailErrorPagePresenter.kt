package com.qualenex.diandian.settlement.variants.component.errorpage

import android.view.View
import android.widget.TextView
import com.qualenex.commercial.R
import com.lorvodex.foundation.core.v2.Presenter
import com.lorvodex.foundation.core.v2.h
import com.lorvodex.foundation.core.v2.q
import com.lorvodex.utils.ext.e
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
        val container = z(GdErrorPageQualifier.ERROR_PAGE)
        val disposable = container.a()
        // Live items are pairs of event class and Result. A failed outer Result makes getOrThrow
        // throw inside the predicate.
        val stateFlow = q(container.b())
        // 先发出已缓存的状态，再接收后续的状态变化
        val stickyState = stateFlow.b()[GoodsIllegalEvent::class.java] as Result<GoodsIllegalEvent>?
        disposable.c(
            Observable.concat(
                stickyState?.let { Observable.just(it) } ?: Observable.Q<Result<GoodsIllegalEvent>>(),
                stateFlow.a()
                    .T { (it as Result<Pair<Class<*>, Any?>>).getOrThrow().first == GoodsIllegalEvent::class.java }
                    .map { (it as Result<Pair<Class<*>, Any?>>).getOrThrow().second as Result<GoodsIllegalEvent> }
            )
                .t0(AndroidSchedulers.mainThread())
                .O0 { result ->
                    result.getOrNull()?.state?.let { setIllegalDesc(it) }
                }
        )
    }

    /**
     * 绑定点击事件
     */
    private fun bindClickEvent() {
        val container = z(GdErrorPageQualifier.ERROR_PAGE)
        // The close icon and the button both emit the same IllegalClosePageEvent object.
        val clickEvents = Observable.q0(
            s().findViewById<View>(R.id.illegalClose).e(500L),
            s().findViewById<View>(R.id.goodsIllegalBtn).e(500L)
        ).map { _ -> IllegalClosePageEvent }
        val disposable = container.a()
        val eventFlow = h(container.b())
        disposable.c(clickEvents.O0 {
            // The event is cached under its class before it is emitted, so a subscriber reacting
            // to onNext already finds it in the map.
            eventFlow.b().put(IllegalClosePageEvent::class.java, it)
            eventFlow.a().onNext(it)
        })
    }

    override fun t() {
        bindViewState()
        bindClickEvent()
    }

    override fun u() {
        dispose.d()
        super.u()
    }

    /**
     * 设置商品违规描述
     * @param description 要显示的描述
     */
    private fun setIllegalDesc(description: String) {
        // Called only with a non-null state from a successful Result. Each call replaces the
        // previous text.
        s().findViewById<TextView>(R.id.goodsIllegalDesc).text = description
    }
}
