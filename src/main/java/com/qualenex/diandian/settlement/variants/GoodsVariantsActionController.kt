/*
 * Handles clicks on the variant popup's footer buttons. It reads the node's event flow, replaying
 * a cached sticky click first and then taking live ones, and handles each on the main thread. For
 * each click it maps the button's action type and looks up the selected template in the
 * repository. Only the cart-switch-confirm action does anything: it posts a variant switch event
 * on the common bus, then closes the dialog by storing and emitting a dismiss event.
 */
@file:OptIn(com.lorvodex.foundation.core.v2.annotation.LCBInternalApi::class)

package com.qualenex.diandian.settlement.variants

import com.qualenex.diandian.settlement.variants.entities.GoodsVariantPopupBean
import com.qualenex.diandian.settlement.variants.repo.GoodsVariantsRepository
import com.lorvodex.foundation.core.v2.Controller
import com.lorvodex.foundation.core.v2.dialog.DismissDialogEvent
import com.lorvodex.foundation.core.v2.getEventFlow
import com.lorvodex.utils.rx.CommonBus
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import org.koin.core.component.inject

/**
 * 规格弹窗底部按钮交互控制器
 *
 * 负责：
 * - 按钮点击事件绑定
 * - 交互动作分发与执行
 *
 * 依赖:
 * - [GoodsVariantsRepository] 获取共享数据
 */
internal class GoodsVariantsActionController : Controller() {

    /**
     * Injected lazily, so it is resolved on first use. It supplies the selected template, the
     * session arguments and the original SKU id.
     */
    private val repository by inject<GoodsVariantsRepository>()

    override fun onInitialize() {
        bindEvents()
    }

    /**
     * 绑定底部按钮点击事件
     */
    private fun bindEvents() {
        val flow = node.getEventFlow()
        // 先发出已缓存的事件，再接收后续事件
        val stickyEvent = flow.stickyEvents[GvFooterBtnClickEvent::class.java]
        // concat subscribes to the live stream only after the sticky one completes. A click cached
        // before initialization is therefore handled once, ahead of later clicks.
        Observable.concat(
            stickyEvent?.let { Observable.just(it as GvFooterBtnClickEvent) }
                ?: Observable.empty<GvFooterBtnClickEvent>(),
            flow.events.ofType(GvFooterBtnClickEvent::class.java)
        )
            .toResults()
            .observeOn(AndroidSchedulers.mainThread())
            .consume { result ->
                val event = result.getOrNull() ?: return@consume
                // A missing actionType is passed as an empty string. handleFooterAction ignores
                // any result other than CART_SWITCH_CONFIRM, including null.
                val action = GoodsVariantPopupBean.FooterButton.ActionType.fromValue(
                    event.btnInfo.actionType ?: ""
                )
                // 通过 Repository 查询当前选中的变体
                val selected = repository.resolveSelectedTemplate() ?: return@consume
                handleFooterAction(action, selected)
            }
    }

    /**
     * 根据意图处理按钮点击事件
     */
    private fun handleFooterAction(
        action: GoodsVariantPopupBean.FooterButton.ActionType?,
        selectedItem: GoodsVariantPopupBean.TemplateData
    ) {
        when (action) {
            GoodsVariantPopupBean.FooterButton.ActionType.CART_SWITCH_CONFIRM -> switchVariant(selectedItem)
            else -> Unit
        }
    }

    /**
     * 结算切换款式：发送切换事件并关闭弹窗
     */
    private fun switchVariant(selectedItem: GoodsVariantPopupBean.TemplateData) {
        // The switch event is posted before the dismiss, so it goes out while the popup is still
        // open. curSkuId comes from the selected template, and originalSkuId from the repository.
        CommonBus.post(
            RebekaVariantSwitchEvent(
                sessionId = repository.arguments.cardSessionId,
                originalSkuId = repository.originalSkuId,
                curSkuId = selectedItem.getContentId()
            )
        )
        val dismissEvent = DismissDialogEvent
        val flow = node.getEventFlow()
        // The dismiss event is cached as sticky as well as emitted. Code that reads stickyEvents
        // the way bindEvents does will still see it after this emission.
        flow.stickyEvents[DismissDialogEvent::class.java] = dismissEvent
        flow.events.onNext(dismissEvent)
    }
}
