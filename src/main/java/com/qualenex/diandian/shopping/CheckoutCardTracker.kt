/*
 * Reports analytics events for a chat checkout card through UBATrackerUtils. Each track method
 * gets a card, either by looking up a card id through the injected function or directly for
 * impressions. It wraps that card in a fresh Context that pairs the card's message id and content
 * with chat, session type, package and skill session values read from the providers at that
 * moment. Every event carries two comma-joined id lists built from the card's skus: all of them
 * and only the checked ones. Pay-related events also send the pay way's method type name, or an
 * empty string when there is none.
 */
package com.qualenex.diandian.shopping

import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.bean.CheckoutCardContent
import com.qualenex.diandian.model.ChatAnswerCheckoutCard
import com.qualenex.diandian.settlement.pay.repo.inter.IPayWay

/**
 * The providers are functions rather than values, so each event reports their values at call time,
 * not at construction; the package and skill session providers default to empty strings.
 */
class CheckoutCardTracker(
    private val findCheckoutCardById: (String) -> ChatAnswerCheckoutCard?,
    private val chatIdProvider: () -> String,
    private val sessionTypeProvider: () -> String,
    private val packageIdProvider: () -> String = { "" },
    private val skillSessionIdProvider: () -> String = { "" }
) {
    /** 追踪地址信息点击 */
    fun trackAddressInfoClick(cardId: String) {
        // When the lookup returns null for cardId, the event is dropped without any log; every
        // cardId-based method below returns early the same way.
        val context = findContext(cardId) ?: return
        // Example: skus A (checked), B (unchecked), C (checked) give skuId "A,B,C"
        // and selectedSkuId "A,C". With no skus, or none checked, the list is an empty
        // string.
        UBATrackerUtils.addressInfoClick(
            chatId = context.chatId,
            skuId = buildAllSkuIds(context.content),
            skillId = context.skillId,
            skillSessionId = context.skillSessionId,
            sessionType = context.sessionType,
            messageId = context.messageId,
            selectedSkuId = buildCheckedSkuIds(context.content),
        )
    }

    /** 追踪商品规格点击 */
    fun trackGoodsSpecClick(cardId: String) {
        val context = findContext(cardId) ?: return
        UBATrackerUtils.goodsSpecClick(
            chatId = context.chatId,
            skuId = buildAllSkuIds(context.content),
            skillId = context.skillId,
            skillSessionId = context.skillSessionId,
            sessionType = context.sessionType,
            messageId = context.messageId,
            selectedSkuId = buildCheckedSkuIds(context.content),
        )
    }

    /** 追踪订单卡曝光 */
    fun trackOrderCardImpression(card: ChatAnswerCheckoutCard) {
        // The card is passed in, so no lookup can fail here and the impression is always sent.
        val context = createContext(card)
        UBATrackerUtils.orderCardImpression(
            chatId = context.chatId,
            skuId = buildAllSkuIds(context.content),
            skillId = context.skillId,
            skillSessionId = context.skillSessionId,
            sessionType = context.sessionType,
            messageId = context.messageId,
            selectedSkuId = buildCheckedSkuIds(context.content),
        )
    }

    /** 追踪订单成功点击 */
    fun trackOrderSuccessClick(cardId: String, orderId: String, version: Long) {
        val context = findContext(cardId) ?: return
        // orderId comes from the caller, not the card, and the caller's version value is sent in
        // the errorCode field.
        UBATrackerUtils.orderSuccessClick(
            orderId = orderId,
            skuId = buildAllSkuIds(context.content),
            skillId = context.skillId,
            skillSessionId = context.skillSessionId,
            sessionType = context.sessionType,
            messageId = context.messageId,
            chatId = context.chatId,
            errorCode = version,
            selectedSkuId = buildCheckedSkuIds(context.content),
        )
    }

    /** 追踪订单提交点击 */
    fun trackOrderSubmitClick(cardId: String) {
        val context = findContext(cardId) ?: return
        // payType is read from the card's selectedPayWay at the moment of the click; a null pay
        // way, or a null payMethodType, is sent as an empty string.
        UBATrackerUtils.orderSubmitClick(
            chatId = context.chatId,
            skuId = buildAllSkuIds(context.content),
            skillId = context.skillId,
            skillSessionId = context.skillSessionId,
            sessionType = context.sessionType,
            messageId = context.messageId,
            payType = ubaToPayMethodName(context.card.selectedPayWay),
            selectedSkuId = buildCheckedSkuIds(context.content),
        )
    }

    /** 追踪支付成功点击 */
    fun trackPaySuccessClick(cardId: String, orderId: String, version: Long) {
        // The pay type is read from the card again here, so it follows whatever selectedPayWay
        // holds when this is called, not what it held at submit.
        val context = findContext(cardId) ?: return
        // Unlike the other events, this one sends no messageId.
        UBATrackerUtils.paySuccessClick(
            chatId = context.chatId,
            sessionType = context.sessionType,
            orderId = orderId,
            payType = ubaToPayMethodName(context.card.selectedPayWay),
            skuId = buildAllSkuIds(context.content),
            skillId = context.skillId,
            skillSessionId = context.skillSessionId,
            errorCode = version,
            selectedSkuId = buildCheckedSkuIds(context.content),
        )
    }

    /** 追踪支付方式点击 */
    fun trackPaymentMethodClick(cardId: String) {
        val context = findContext(cardId) ?: return
        UBATrackerUtils.paymentMethodClick(
            chatId = context.chatId,
            skuId = buildAllSkuIds(context.content),
            skillId = context.skillId,
            skillSessionId = context.skillSessionId,
            sessionType = context.sessionType,
            messageId = context.messageId,
            selectedSkuId = buildCheckedSkuIds(context.content),
        )
    }

    /** 追踪支付方式选择点击 */
    fun trackPaymentMethodSelectClick(cardId: String, payWay: IPayWay) {
        val context = findContext(cardId) ?: return
        // payType comes from the payWay argument, not the card, so it reports the option just
        // picked whatever card.selectedPayWay currently holds.
        UBATrackerUtils.paymentMethodSelectClick(
            chatId = context.chatId,
            skuId = buildAllSkuIds(context.content),
            skillId = context.skillId,
            skillSessionId = context.skillSessionId,
            sessionType = context.sessionType,
            messageId = context.messageId,
            payType = ubaToPayMethodName(payWay),
            selectedSkuId = buildCheckedSkuIds(context.content),
        )
    }

    /** 追踪价格信息点击 */
    fun trackPriceInfoClick(cardId: String) {
        val context = findContext(cardId) ?: return
        // Same field set as the address and spec clicks; only the UBATrackerUtils method differs.
        UBATrackerUtils.priceInfoClick(
            chatId = context.chatId,
            skuId = buildAllSkuIds(context.content),
            skillId = context.skillId,
            skillSessionId = context.skillSessionId,
            sessionType = context.sessionType,
            messageId = context.messageId,
            selectedSkuId = buildCheckedSkuIds(context.content),
        )
    }

    /** 追踪规格确认点击 */
    fun trackSpecConfirmClick(cardId: String) {
        val context = findContext(cardId) ?: return
        UBATrackerUtils.specConfirmClick(
            chatId = context.chatId,
            skuId = buildAllSkuIds(context.content),
            skillId = context.skillId,
            skillSessionId = context.skillSessionId,
            sessionType = context.sessionType,
            messageId = context.messageId,
            selectedSkuId = buildCheckedSkuIds(context.content),
        )
    }

    /** 追踪结算信息点击 */
    fun trackStatementInfoClick(cardId: String) {
        val context = findContext(cardId) ?: return
        // Same field set as the other info clicks; both SKU lists are rebuilt from the card's
        // current content on every call.
        UBATrackerUtils.statementInfoClick(
            chatId = context.chatId,
            skuId = buildAllSkuIds(context.content),
            skillId = context.skillId,
            skillSessionId = context.skillSessionId,
            sessionType = context.sessionType,
            messageId = context.messageId,
            selectedSkuId = buildCheckedSkuIds(context.content),
        )
    }

    // Builds a new Context for each event and never caches it, so sku checked states and provider
    // values are never stale between events.
    private fun createContext(card: ChatAnswerCheckoutCard): Context {
        // skillId in every event is filled from packageIdProvider, not from the card.
        return Context(
            chatId = chatIdProvider(),
            skillId = packageIdProvider(),
            skillSessionId = skillSessionIdProvider(),
            sessionType = sessionTypeProvider(),
            messageId = card.msgId,
            content = card.content,
            card = card,
        )
    }

    // A null result here is the only way a cardId-based track method skips its event.
    private fun findContext(cardId: String): Context? {
        val card = findCheckoutCardById(cardId) ?: return null
        return createContext(card)
    }

    /** Context 数据类 */
    private data class Context(
        val chatId: String,
        val skillId: String,
        val skillSessionId: String,
        val sessionType: String,
        val messageId: String,
        val content: CheckoutCardContent,
        val card: ChatAnswerCheckoutCard,
    )

    /** 构建全部 SKU ID 列表 */
    private fun buildAllSkuIds(content: CheckoutCardContent): String =
        content.skus.joinToString(",") { it.id }

    /** 构建已选 SKU ID 列表 */
    private fun buildCheckedSkuIds(content: CheckoutCardContent): String =
        content.skus.filter { it.checked }.joinToString(",") { it.id }

    /** 将 IPayWay 转为 UBA 埋点用的支付方式名称 */
    private fun ubaToPayMethodName(way: IPayWay?): String =
        way?.payMethodType?.name ?: ""

}
