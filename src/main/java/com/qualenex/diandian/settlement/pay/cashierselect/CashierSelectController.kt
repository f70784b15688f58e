/*
 * Drives the pay-method picker dialog. It builds the method list through CashierSelectHolder and
 * submits it as a diff to the adapter on the main thread. Each CsPayMethodClickEvent updates the
 * holder and then confirms. Confirming posts the switch on CommonBus and dismisses the dialog.
 */
@file:OptIn(com.lorvodex.foundation.core.v2.annotation.LCBInternalApi::class)

package com.qualenex.diandian.settlement.pay.cashierselect

import com.drakeet.multitype.MultiTypeAdapter
import com.qualenex.diandian.settlement.utils.CommercialErrorExt
import com.lorvodex.foundation.core.v2.Controller
import com.lorvodex.foundation.core.v2.dialog.DismissDialogEvent
import com.lorvodex.foundation.core.v2.getEventFlow
import com.lorvodex.utils.rx.CommonBus
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import org.koin.core.component.inject

class CashierSelectController : Controller() {
    private val adapter by inject<MultiTypeAdapter>()
    private val holder by inject<CashierSelectHolder>()
    override fun onInitialize() {
        // 初始化dialog的数据
        Observable.just(Unit).map {
            holder.buildPayMethodData()
        }.observeOn(AndroidSchedulers.mainThread())
            .consume(CommercialErrorExt::logError) {
                CashierSelectDiffCallback.submitDiff(adapter, it)
            }

        // 监听点击事件，并且修改选中状态
        val eventFlow = node.getEventFlow()
        // concat emits the stored sticky click first, if there is one, and only then subscribes to
        // live clicks, so a click sent before this controller started is not lost.
        Observable.concat(
            (eventFlow.stickyEvents[CsPayMethodClickEvent::class.java] as CsPayMethodClickEvent?)?.let {
                Observable.just(
                    it
                )
            } ?: Observable.empty(),
            eventFlow.events.ofType(CsPayMethodClickEvent::class.java)
        )
            .doOnNext {
                holder.handleClickEvent(it)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .consume(CommercialErrorExt::logError) {
                confirmSelection()
            }

    }

    private fun confirmSelection() {
        // When the holder yields no new method, nothing is posted and the dialog stays open.
        val newPayMethod = holder.buildSelectPayWay() ?: return
        // 回传给外层更新数据
        val eventSessionId = holder.sessionId

        val bus = CommonBus
        bus.post(RebekaPayMethodSwitchEvent(eventSessionId, holder.originalPayMethodUk, newPayMethod))

        // 通知数据transport dismiss
        val event = DismissDialogEvent
        val eventFlow = node.getEventFlow()
        // The event is stored as sticky as well as emitted, so a listener that attaches later can
        // still see the dismissal.
        eventFlow.stickyEvents[DismissDialogEvent::class.java] = event
        eventFlow.events.onNext(event)
    }

    companion object {

    }
}
