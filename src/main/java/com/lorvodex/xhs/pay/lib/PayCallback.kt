package com.lorvodex.xhs.pay.lib

/**
 * payRequest is internal, so only this module can read the originating request.
 */
sealed class PayCallback {
    //原始请求event
    internal abstract val payRequest: PayRequest

    //风控登陆/注册回调
    data class RiskLogin(val success: Boolean) : PayCallback() {
        override val payRequest: PayRequest get() = throw IllegalArgumentException()
    }

    //监听待支付回调
    data class GenerateOrder(override val payRequest: PayRequest) : PayCallback()

    //订单超时回调
    data class CreateOrder(override val payRequest: PayRequest) : PayCallback()

    //支付中回调
    data class Paying(override val payRequest: PayRequest) : PayCallback()

    //支付成功回调
    data class PaySuccess(override val payRequest: PayRequest) : PayCallback()

    //支付失败回调
    data class PayFailure(
        override val payRequest: PayRequest,
        val errCode: String,
        val errMessage: String
    ) : PayCallback()

    //支付取消回调
    data class PayCancel(override val payRequest: PayRequest) : PayCallback()

    //取消回调
    data class Cancel(override val payRequest: PayRequest) : PayCallback()

    //周边插件--返回事件回调
    data class PluginResult(val result: HashMap<String, String?>) : PayCallback() {
        override val payRequest: PayRequest get() = throw IllegalArgumentException()
    }

    /**
     * Carries no request (like RiskLogin and PluginResult): reading payRequest always throws
     * IllegalArgumentException, so match this case before touching payRequest.
     */
    object C2cWithdrawResult : PayCallback() {
        override val payRequest: PayRequest get() = throw IllegalArgumentException()
    }
}
