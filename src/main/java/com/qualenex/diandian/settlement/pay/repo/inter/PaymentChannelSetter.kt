/*
 * Stores a given payment channel as the payment_channel property of bizData, which must be
 * assigned before any invoke call.
 */
package com.qualenex.diandian.settlement.pay.repo.inter

import com.google.gson.JsonObject

class PaymentChannelSetter : Function1<String, Unit> {

    lateinit var bizData: JsonObject

    override fun invoke(paymentChannel: String) {
        bizData.addProperty("payment_channel", paymentChannel)
    }

}
