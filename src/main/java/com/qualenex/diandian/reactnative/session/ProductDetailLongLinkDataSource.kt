/*
 * Bridges the shared long-link client to ProductDetailDataSource. subscribe stores the session id
 * and payload callback, then registers messageCallback under a fixed business id. Each message
 * body is decoded and passed to handleDown, which forwards the raw text only when both the event
 * and the id match. cancel unregisters that callback and clears both fields.
 */
package com.qualenex.diandian.reactnative.session

import com.qualenex.diandian.model.MessageEvent
import com.qualenex.diandian.utils.LongLinkClientManager
import com.qualenex.diandian.utils.Utils
import com.lorvodex.longlink.message.DownMessage
import com.lorvodex.xhs.log.XHSLog
import kotlin.jvm.Volatile
import org.json.JSONObject

/**
 * 商品详情长链数据源。
 *
 * 监听商品详情流事件，匹配 data.productId 和 sessionId 后回调。
 */
class ProductDetailLongLinkDataSource : ProductDetailDataSource {

    /**
     * Volatile because subscribe and cancel write it while the client's message callback reads it;
     * null means there is no active subscription.
     */
    @Volatile private var sessionId: String? = null
    @Volatile private var payloadCallback: ((String) -> Unit)? = null

    override fun subscribe(
        sessionId: String,
        productId: String?,
        onPayload: (String) -> Unit,
        onUpFailed: (Int, String) -> Unit
    ) {
        this.sessionId = sessionId
        this.payloadCallback = onPayload

        LongLinkClientManager.getOrCreateClient(
            bizId = BUSINESS_TITLE,
            threadPoolName = SUB_BIZ_TAG,
            onMessageReceived = messageCallback
        )

        XHSLog.infoAppLog(TAG, "start subscribed productId=$sessionId callback=${System.identityHashCode(messageCallback)}")
    }

    /**
     * Kept as one val so that cancel passes removeSubscriber the same instance that subscribe
     * registered.
     */
    private val messageCallback: (List<DownMessage>) -> Unit = { messages ->
        messages.forEach { message ->
            val body = message.body ?: return@forEach
            // A message with no body or with bytes that cannot be decoded is skipped without
            // stopping the rest of the batch.
            val text = Utils.bytesToString(body) ?: return@forEach
            handleDown(text)
        }
    }

    private fun handleDown(text: String) {
        // 数据面事件过滤：必须 active + event 匹配 + data.productId=目标
        val targetProductId = sessionId ?: return  // no active subscription → drop
        val callback = payloadCallback ?: return
        val envelope = parseEventAndProductId(text) ?: return
        val (event, msgProductId) = envelope

        if (event != MessageEvent.ProductDetailStream.value) return
        // Compared with the sessionId stored by subscribe; a message missing data.productId yields
        // null and never matches.
        if (msgProductId != targetProductId) return

        XHSLog.infoAppLog(TAG, "handleDown matched productId=$msgProductId")
        callback(text)
    }

    override fun cancel() {
        XHSLog.infoAppLog(TAG, "cancel productId=$sessionId callback=${System.identityHashCode(messageCallback)}")
        LongLinkClientManager.removeSubscriber(BUSINESS_TITLE, messageCallback)
        sessionId = null
        payloadCallback = null
    }

    private fun parseEventAndProductId(text: String): Pair<String?, String?>? {
        return runCatching {
            val root = JSONObject(text)
            // Blank or missing fields become null; malformed JSON makes runCatching return null,
            // so the message is dropped.
            val event = root.optString("event").takeIf { it.isNotEmpty() }
            val data = root.optJSONObject("data")
            val productId = data?.optString("productId")?.takeIf { it.isNotEmpty() }
            event to productId
        }.getOrNull()
    }

    private companion object {
        private const val TAG = "dian-PDLongLinkSource"
        private const val BUSINESS_TITLE = "diandian_app"
        private const val SUB_BIZ_TAG = "product_detail_longlink"
    }
}
