/*
 * Wraps checkout card content as a chat answer message and derives its state from the integer
 * content.status. Statuses 1 and 2 are operable. Statuses 4 and 5 hide the button. Status 3 keeps
 * the button with a continue-payment label.
 */
package com.qualenex.diandian.model

import android.content.res.Resources
import android.util.TypedValue
import com.qualenex.diandian.bean.CheckoutCardContent
import com.qualenex.diandian.settlement.pay.repo.inter.IPayWay

data class ChatAnswerCheckoutCard(
    override var msgId: String,
    override var generateId: String = "",
    val content: CheckoutCardContent,
    override var marginTop: Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        20f,
        Resources.getSystem().displayMetrics
    ).toInt(),
    override var isSelectedMode: Boolean = false,
    override var isSelected: Boolean = false,
    override var isSupportLongPress: Boolean = true,
    override var isSupportCollect: Boolean = false,
    val selectedPayWay: IPayWay? = null,
    override var seqId: Int? = null
) : ChatAnswer, ChatMultipleSelect, ChatMessageMargin {

    val cardId: String get() = content.cardId

    fun getStatus(): Int = content.status

    fun isActive(): Boolean = getStatus() == 1

    fun isOrderFailed(): Boolean = getStatus() == 2

    fun isPaying(): Boolean = getStatus() == 3

    fun isPaid(): Boolean = getStatus() == 4

    fun isCancelled(): Boolean = getStatus() == 5

    fun isOperable(): Boolean = isActive() || isOrderFailed()

    fun isExpired(): Boolean = isPaid() || isCancelled()

    /**
     * The button also shows for unknown codes such as 0, where getButtonText returns an empty
     * label.
     */
    fun getShowButton(): Boolean = !isExpired()

    /**
     * A null summary leaves the amount blank after ¥. The reorder label uses the size of skus.
     */
    fun getButtonText(): String = if (isActive()) {
        "确认下单 ¥${content.summary?.payAmount ?: ""}"
    } else if (isOrderFailed()) {
        "重新下单 ${content.skus.size}件商品"
    } else if (isPaying()) {
        "继续结算 ¥${content.summary?.payAmount ?: ""}"
    } else {
        ""
    }
}
