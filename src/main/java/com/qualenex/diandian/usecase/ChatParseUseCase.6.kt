package com.qualenex.diandian.usecase

import com.google.gson.JsonArray
import com.google.gson.JsonSyntaxException
import com.qualenex.common.utils.LimitedSizeQueue
import com.qualenex.diandian.bean.OrderCreateSuccessData
import com.qualenex.diandian.bean.ProductCard
import com.qualenex.diandian.model.ChatAnswerRichText
import com.qualenex.diandian.model.ChatMessage
import com.qualenex.diandian.model.DRTaskType
import com.qualenex.diandian.model.PushMessage
import com.qualenex.diandian.viewmodel.handler.ChatMessageDataHandler
import com.lorvodex.thread_lib.utils.GsonUtils
import com.lorvodex.xhs.log.XHSLog

/**
 * Parses push payloads and hands each result to its optional callback. A callback left null means
 * that result is dropped without notice.
 */
class ChatParseUseCase(
    private val onMessageAdd: ((ChatMessage) -> Unit)? = null,
    private val onMessageFilterAdd: ((ChatMessage) -> Unit)? = null,
    private val onMessageUpdate: ((String, ChatMessage) -> Unit)? = null,
    var onKeyValueUpdate: ((String, String) -> Unit)? = null,
    private val onCardMessageAddGetCard: ((String  ,String) -> Unit)? = null,
    var onOrderCreateSuccess: ((OrderCreateSuccessData) -> Unit)? = null,
    private val onProductListReceived: ((String, List<ProductCard>) -> Unit)? = null,
    private val onChatCardCallback: ((String, String) -> Unit)? = null,
    private val onSyncAfterReconnect: (() -> Unit)? = null,
    private val onTaskTypeCallback: ((String, DRTaskType) -> Unit)? = null,
    private val onErrorText: ((String) -> Unit)? = null,
    private val limitedSizeQueue: LimitedSizeQueue<String>,
) {
    companion object {
        private const val TAG = "dian-ChatParseUseCase"
    }
    private var richText2: ChatAnswerRichText? = null

    var richText: ChatAnswerRichText? = null

    private var onTextEvent: ((String) -> Unit)? = null
    /**
     * Replaces any earlier listener, so only one text-event listener is held at a time.
     */
    fun setOnTextEvent(callback: (String) -> Unit) {
        onTextEvent = callback
    }

    private var chatCardCallback: ((String,String) -> Unit)? = null
    fun setChatCardCallback(callback: (String,String) -> Unit) {
        chatCardCallback = callback
    }

    private val messageDataHandler = ChatMessageDataHandler()

    /**
     * 解析订单创建成功
     */
    fun parseOrderCreateSuccess(message: PushMessage) {
        try {
            val json = message.data
            val orderCreateData = GsonUtils.getGson().fromJson(json, OrderCreateSuccessData::class.java)

            XHSLog.infoAppLog(TAG,"parseOrderCreateSuccessMessage: cardId=${orderCreateData.cardId}, orderId=${orderCreateData.orderResponse?.id}")
            onOrderCreateSuccess?.invoke(orderCreateData)
        } catch (e: JsonSyntaxException) {
            XHSLog.errorAppLogWithThrowable(TAG,"parseOrderCreateSuccessMessage: json parse error", e)
        } catch (e: IllegalStateException) {
            XHSLog.errorAppLogWithThrowable(TAG,"parseOrderCreateSuccessMessage: illegal state", e)
        }
    }


    /**
     * 订单支付成功
     */
    fun parseOrderPaySuccess(message: PushMessage) {
        try {
            // Throws IllegalStateException when the data is not a JSON object. The handler below
            // catches it and logs it.
            val json = message.data.asJsonObject
            // A missing field becomes an empty string, and the callback is still invoked with it.
            val chatId = json.get("chat_id")?.asString ?: ""
            val cardId= json.get("card_id")?.asString ?: ""

            XHSLog.infoAppLog(TAG,"parseOrderPaySuccessMessage: chatId=$chatId, cardId=$cardId")
            onKeyValueUpdate?.invoke(chatId,cardId)

        } catch (e: JsonSyntaxException) {
            XHSLog.errorAppLogWithThrowable(TAG,"parseOrderPaySuccessMessage: json parse error", e)
        } catch (e: IllegalStateException) {
            XHSLog.errorAppLogWithThrowable(TAG,"parseOrderPaySuccessMessage: illegal state", e)
        }
    }

    /**
     * 解析商品列表数据
     */
    fun parseProductList(products: JsonArray): List<ProductCard> {
        val productList = mutableListOf<ProductCard>()

        // Each element is parsed on its own. One malformed product is logged and skipped, and the
        // rest are still returned in input order.
        products.forEach { productElement ->
            try {
                val productJson = productElement
                val product = GsonUtils.getGson().fromJson(productJson, ProductCard::class.java)
                // Gson yields null for a JSON null element, and such elements are skipped.
                if (product != null) {
                    productList.add(product)
                }
            } catch (e: Exception) {
                XHSLog.errorAppLogWithThrowable(TAG,"parseProductList: 解析商品项失败", e)
            }
        }

        // Never null. An empty or fully invalid array gives an empty list.
        return productList
    }

}
