/*
 * Sign request with merchant number, app id, card type, extra string pairs and business type.
 */
package com.lorvodex.xhs.pay.lib

data class GenericSignRequest(
        val spMerchantId: String, //商户号
        val spAppId: String,//商户appid
        val venderType: String,//卡类型
        val extra: Map<String, String>,//扩展字段
        val bizType: String,//业务类型
) : SignRequest()
