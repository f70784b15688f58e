/*
 * Turns a payment SDK event into readable text on the DebugActivity's mockPayResult view and logs
 * the same text. invoke hands the event to showPaymentResult, which builds a label per event type,
 * colors it green for success, orange for processing and red for everything else, then writes it
 * to the app log.
 */
package com.qualenex.diandian.activity

import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.pay.lib.PayCancel
import com.lorvodex.xhs.pay.lib.PayFailure
import com.lorvodex.xhs.pay.lib.PayProcessing
import com.lorvodex.xhs.pay.lib.PaySdkEvent
import com.lorvodex.xhs.pay.lib.PaySuccess

class MockPaymentResultHandler(private val activity: DebugActivity) :
    (PaySdkEvent) -> Unit {
    override fun invoke(event: PaySdkEvent) {
        showPaymentResult(event)
    }

    private fun showPaymentResult(event: PaySdkEvent) {
        if (PatchProxy.proxyVoid1Para(event, this, MockPaymentResultHandler::class.java, 92449)) {
            return
        }
        val isSuccess = event is PaySuccess
        // Failure adds lines for stage, error code and message; any other event type falls through
        // to its toString.
        val label = when (event) {
            is PaySuccess -> "✅ 支付成功\ntoast: ${event.toast}"
            is PayProcessing -> "⏳ 支付处理中\ntoast: ${event.toast}"
            is PayCancel -> "❌ 用户取消支付\ntoast: ${event.toast}"
            is PayFailure -> "❌ 支付失败\n" +
                "阶段: ${event.stage.stage}\n" +
                "错误码: ${event.errCode}\n" +
                "错误信息: ${event.errMessage}\n" +
                "toast: ${event.toast}"
            else -> "未知结果: $event"
        }

        val binding = activity.binding
        binding.mockPayResult.text = label
        binding.mockPayResult.setTextColor(
            activity.resources.getColor(
                when {
                    isSuccess -> android.R.color.holo_green_dark
                    event is PayProcessing -> android.R.color.holo_orange_dark
                    else -> android.R.color.holo_red_dark
                },
                null
            )
        )

        // 同时打印到 log
        XHSLog.infoAppLog("dian-BaseActivity","MockPay result: $label")
    }
}
