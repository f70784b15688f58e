package com.lorvodex.xhs.pay.lib.spi

import com.lorvodex.xhs.pay.lib.method.credit.card.ICreditPay

/**
 * Antom 信用卡支付
 */
interface IAntomCreditPay: ICreditPay
