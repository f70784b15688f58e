/*
 * Holds one payment request (order id, business type, payment method and business data) with a
 * generated request id and a lazily built tracking map of its non-blank fields.
 */
package com.lorvodex.xhs.pay.lib

import com.lorvodex.xhs.pay.lib.model.PayMethodType
import com.lorvodex.xhs.pay.lib.utils.PayCLang
import com.lorvodex.xhs.pay.lib.utils.nowMillis
import java.util.UUID

data class PayRequest(
    val orderId: String,              // 业务订单 id
    val businessType: String,         // 业务类型
    val methodType: PayMethodType,    // 支付方式类型
    val bizData: String,              // 业务数据
    val lang: PayCLang = PayCLang.ZH, // 语言
    val productId: String = "",       // 商品 id
    val trackScene: String = "",      // 埋点来源
) {
    internal var trackEnabled: Boolean = true
    internal var autoCheck: Boolean = true

    /**
     * Built once per instance at construction, so copy() yields a new id; it is not a constructor
     * property, so equals ignores it.
     */
    val requestId = "m.${methodType.methodName}_o.${orderId}_t.${nowMillis()}_u.${UUID.randomUUID().toString().hashCode()}"
    internal val trackMap: Map<String, String> by lazy {
        val temp: MutableMap<String, String> = mutableMapOf(
            "oid" to orderId,
            "order_channel" to businessType,
            "payment_type" to methodType.toString(),
            "biz_data" to bizData,
            "productId" to productId,
        )
        // Drops blank values, so the default empty productId is left out.
        temp.filterValues { it.isNotBlank() }
    }

    /**
     * 不检验 requestId。
     */
    internal fun isValid(): Boolean {
        return orderId.isNotBlank()
                && businessType.isNotBlank()
    }
}
