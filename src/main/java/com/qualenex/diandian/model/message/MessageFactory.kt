/*
 * Turns plain call arguments into finished SendMessage objects by driving the text, mixed and card
 * builders, and hands out a bare signal builder for callers to set up themselves. Each create
 * method makes a fresh builder, sets its content, copies each optional chat field only when it is
 * non-null, and ends with build. A null argument therefore leaves whatever value the builder
 * already holds for that field. The text builder factory is private, so outside code reaches text
 * messages only through createTextMessage.
 */
package com.qualenex.diandian.model.message

import com.qualenex.diandian.bean.ProductCard
import com.qualenex.diandian.model.ExtraData
import com.qualenex.diandian.model.ImageModel
import com.qualenex.diandian.model.SendMessage
import com.qualenex.diandian.model.UpMessageEvent
import com.qualenex.diandian.model.UpMessagePhase

object MessageFactory {
    private const val TAG = "MessageFactory"

    /**
     * Kept private so text messages are always built through createTextMessage, which fills in the
     * uuid.
     */
    private fun textMessage(): TextMessageBuilder = TextMessageBuilder()

    fun mixedMessage(): MixedMessageBuilder = MixedMessageBuilder()

    fun signalMessage(): SignalMessageBuilder = SignalMessageBuilder()

    fun xhsCardMessage(): XhsCardMessageBuilder = XhsCardMessageBuilder()

    /**
     * 快速创建文本消息（uuid 为空时自动生成）
     */
    fun createTextMessage(
        text: String,
        extraData: ExtraData? = null,
        isFinished: Boolean = true,
        uuid: String,
        chatId: String? = null,
        chatMode: Int? = null, clientChatId: String? = null
    ): SendMessage {
        // uuid has no default, so callers must pass it; an empty string such as "" is swapped for
        // MessageBuilder.generateUUID(), while any non-empty value is kept as given.
        return textMessage()
            .text(text)
            .isFinished(isFinished)
            .extraData(extraData)
            .uuid(if (uuid.isEmpty()) MessageBuilder.generateUUID() else uuid)
            .apply {
                // Each setter runs only for a non-null argument, so passing null leaves the
                // builder's own value for that field untouched.
                chatId?.let { this.chatId(it) }
                chatMode?.let { this.chatMode(it) }
                clientChatId?.let { this.clientChatId(it) }
            }
            .build()
    }

    /**
     * 快速创建图文消息
     */
    fun createMixedMessage(
        query: String,
        images: List<ImageModel>?,
        extraData: ExtraData? = null,
        isDeepResearch: Boolean = false,
        isPlan: Boolean = false,
        researchId: String? = null,
        productCards: List<ProductCard> = emptyList(),
        chatId: String? = null,
        chatMode: Int? = null, clientChatId: String? = null,
        packageId: String? = null,
        selectedSugType: String? = null,
    ): SendMessage {
        // 有商品卡时，过滤掉商品卡关联的图片
        val originImages = if (productCards.isNotEmpty()) {
            // An image is kept only when both productId and productMsgId are null or empty. For
            // example, of three images where one has productId "p1", two remain. Without product
            // cards, every image passes through unchanged, and a null list stays null.
            images?.filter { img ->
                img.productId.isNullOrEmpty() && img.productMsgId.isNullOrEmpty()
            }
        } else {
            images
        }
        // Call order fixes part order: the image group comes first, then the product card part,
        // then the text. addText skips an empty query, so an image-only message has no text part.
        return mixedMessage()
            .addOriginImages(originImages)
            .addProductCards(productCards)
            .addText(query, extraData)
            .apply {
                chatId?.let { this.chatId(it) }
                chatMode?.let { this.chatMode(it) }
                clientChatId?.let { this.clientChatId(it) }
                packageId?.let { this.packageId(it) }
                selectedSugType?.let { this.selectedSugType(it) }
            }
            .apply {
                // The event and phase are set only for deep research, so isPlan has no effect when
                // isDeepResearch is false. researchId is passed on only in the plan phase; the
                // clarify phase never carries it.
                if (isDeepResearch) {
                    event(UpMessageEvent.DeepResearch.value)
                    if (isPlan) {
                        phase(UpMessagePhase.Plan.value)
                        researchId(researchId)
                    } else {
                        phase(UpMessagePhase.Clarify.value)
                    }
                }
            }
            .build()
    }

    /**
     * No uuid is passed in here, unlike createTextMessage, so the built message carries whatever
     * uuid the builder already holds.
     */
    fun createXhsCardMessage(
        content: String,
        extraData: ExtraData? = null,
        chatId: String? = null,
        chatMode: Int? = null,
        clientChatId: String? = null
    ): SendMessage {
        return xhsCardMessage()
            .content(content)
            .extraData(extraData)
            .apply {
                chatId?.let { this.chatId(it) }
                chatMode?.let { this.chatMode(it) }
                clientChatId?.let { this.clientChatId(it) }
            }
            .build()
    }
}
