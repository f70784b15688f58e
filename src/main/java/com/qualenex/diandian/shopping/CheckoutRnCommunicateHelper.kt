/*
 * Listens for cross-platform events from the RN layer and turns two of them into ChatViewModel
 * calls. The listener parses a JSON string whose "value" object holds an "eventKey" and a "data"
 * payload: a buy-button click becomes a CheckoutRequestEvent and an address switch becomes a
 * CheckoutAddressSelectedEvent. register and unregister pass the same lazily created listener to
 * XhsCPEventBridge, so the owner should call them as a pair. Parse failures are logged and not
 * rethrown.
 */
package com.qualenex.diandian.shopping

import com.qualenex.diandian.bean.CheckoutAddressSelectedEvent
import com.qualenex.diandian.bean.CheckoutRequestEvent
import com.qualenex.diandian.viewmodel.ChatViewModel
import com.lorvodex.rn.bridge.business.ICrossPlatformEventListener
import com.lorvodex.rn.bridge.business.XhsCPEventBridge
import com.lorvodex.xhs.log.XHSLog
import org.json.JSONObject

class CheckoutRnCommunicateHelper(
    private val viewModel: ChatViewModel
) {

    /**
     * by lazy keeps one instance, so unregister removes the very object register added.
     */
    val platformEventListener: ICrossPlatformEventListener by lazy {
        object : ICrossPlatformEventListener {
            override fun onCrossPlatformEvent(params: String) {
                kotlin.runCatching {
                    val rootObj = JSONObject(params)
                    // runCatching is inline, so this return leaves onCrossPlatformEvent itself; a
                    // payload without a "value" object is dropped without a log.
                    val valueObj = rootObj.optJSONObject("value") ?: return

                    val eventName = valueObj.optString("eventKey")
                    // data may arrive as an object or as a JSON-encoded string, e.g.
                    // "{\"cardId\":\"1\"}" is parsed into an object; blank or absent data gives an
                    // empty object, while a non-blank invalid string throws and is logged by
                    // onFailure.
                    val dataObj = valueObj.optJSONObject("data")
                        ?: valueObj.optString("data").takeIf { it.isNotBlank() }?.let { JSONObject(it) }
                        ?: JSONObject()

                    // Event keys other than these two are ignored silently.
                    when (eventName) {
                        "DotsRnProductBuyButtonClick" -> {
                            // A missing skuIds array gives an empty list; optString turns
                            // non-string entries into text, e.g. 123 becomes "123".
                            val skuIdsArr = dataObj.optJSONArray("skuIds")
                            val skuIds = mutableListOf<String>()
                            if (skuIdsArr != null) {
                                for (i in 0 until skuIdsArr.length()) {
                                    skuIds.add(skuIdsArr.optString(i))
                                }
                            }
                            // Missing chatId or messageId are passed on as empty strings rather
                            // than rejected.
                            val chatId = dataObj.optString("chatId", "")
                            val messageId = dataObj.optString("messageId", "")

                            XHSLog.infoAppLog(
                                TAG,
                                "onProductBuyClick: skuIds=$skuIds, chatId=$chatId, messageId=$messageId"
                            )
                            viewModel.handleCheckoutRequest(
                                CheckoutRequestEvent(skuIds, chatId, messageId)
                            )
                        }

                        "DotsRnAddressSwitchCallback" -> {
                            val cardId = dataObj.optString("cardId", "")
                            val addressId = dataObj.optString("addressId", "")
                            XHSLog.infoAppLog(TAG, "onAddressSwitch: cardId=$cardId, addressId=$addressId")
                            viewModel.handleAddressSelected(
                                CheckoutAddressSelectedEvent(cardId, addressId)
                            )
                        }
                    }
                }.onFailure { e ->
                    XHSLog.errorAppLogWithThrowable(TAG, "onCrossPlatformEvent parse error", e)
                }
            }
        }
    }

    /**
     * 注册 RN 跨平台事件监听
     * 监听来自 RN 层的下单、地址切换等事件
     */
    fun register() {
        XhsCPEventBridge.registerEvent(platformEventListener)
        XHSLog.infoAppLog(TAG, "register")
    }

    fun unregister() {
        XhsCPEventBridge.unregisterEvent(platformEventListener)
        XHSLog.infoAppLog(TAG, "unregister")
    }

    companion object {
        private const val TAG = "dian-CheckoutRnBridge"
    }
}
