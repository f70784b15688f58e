/*
 * Payment SDK settings with defaults; the empty companion object allows companion extensions.
 */
package com.lorvodex.xhs.pay.lib

data class PaySdkConfig(
    val wxAppId: String = "YOUR_WX_APP_ID",
    val retrofitName: String = "mall",
    val payOrderUrl: String = "/api/store/ts/order/pay",
) {
    companion object
}
