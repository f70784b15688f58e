/*
 * Unsign request carrying merchant number, app id, card type and extra pairs.
 */
package com.lorvodex.xhs.pay.lib

data class C2CUnSignRequest(
        val spMerchantId: String, //商户号
        val spAppId: String,//商户appid
        val venderType: String,//卡类型
        val extra: Map<String, String>//扩展字段
) : SignRequest()
