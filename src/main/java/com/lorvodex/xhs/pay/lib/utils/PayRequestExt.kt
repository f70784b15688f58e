package com.lorvodex.xhs.pay.lib.utils

import com.lorvodex.xhs.pay.lib.PayRequest
import com.lorvodex.xhs.pay.lib.net.OrderInfo

/**
 * requestId is built from orderId, e.g. orderId 42 gives "order.42"; method defaults to empty.
 */
internal fun PayRequest.toOrderInfo(method: String = ""): OrderInfo {
  return OrderInfo(
    requestId = "order.$orderId",
    paymentMethod = method,
    orderBizDomain = businessType,
    orderIndex = methodType.methodCode,
    outOrderId = bizData
  )
}
