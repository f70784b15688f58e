package com.lorvodex.xhs.pay.lib.callback

/**
 * A callback interface which is designed to handle aliPay submission
 */
interface OrderPayUnionAliPayCallback : OrderPayCallback, IAliPayCallback
