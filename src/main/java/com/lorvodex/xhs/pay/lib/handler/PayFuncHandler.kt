package com.lorvodex.xhs.pay.lib.handler

import com.lorvodex.xhs.pay.lib.entities.PayEvent
import com.lorvodex.xhs.pay.lib.entities.PayType
import com.lorvodex.xhs.pay.lib.utils.PayUtils

/**
 * The PayType onDot defaults uniqueId to PayUtils.lastPayId, read anew at each call. An event
 * sent without an id is therefore tagged with the latest pay id.
 */
interface PayFuncHandler {

    /**
     * 支付渠道
     */
    fun onPayChannel(source: String, channel: String)

    /**
     * 接口耗时
     */
    fun onApiTimeCost(
        source: String,
        api: String,
        timeCost: Long
    )

    /**
     * 支付埋点事件
     */
    fun onDot(
        payType: PayType,
        event: PayEvent,
        detail: String? = null,
        detailMap: Map<String, String>? = null,
        orderMap: Map<String, String>? = null,
        uniqueId: String = PayUtils.lastPayId
    )

    /**
     * 支付状态埋点
     */
    fun onDot(
        source: String,
        status: String,
        detail: String? = null,
        detailMap: Map<String, String>? = null,
        orderMap: Map<String, String>? = null
    )

    fun onMessage(
        tip: String
    )
}
