package com.lorvodex.xhs.pay.lib.callback

/**
 * 支付宝授权的回调接口
 */
interface AliAuthCallback
