package com.lorvodex.xhs.pay.lib.utils

import com.lorvodex.xhs.pay.lib.PayRequest
import com.lorvodex.xhs.pay.lib.net.OrderInfo

/**
 * The oid is built from orderId, e.g. orderId 42 gives "order.42"; method defaults to empty.
 */
internal fun PayRequest.toOrderInfo(method: String = ""): OrderInfo {
  return OrderInfo(
    orderId = "order.$orderId",
    method = method,
    orderChannel = businessType,
    paymentType = methodType.methodCode,
    bizData = bizData
  )
}
