/*
 * Returns the view model's current trace id for checkout tracking. A supported proxy result takes
 * precedence.
 */
package com.qualenex.diandian.viewmodel

import com.lorvodex.robust.PatchProxy

/**
 * 埋点相关字段延后 getter：拿到的是刷新后的最新值，而不是快照。
 */
internal class ChatViewModelCheckoutTrackerTraceId(private val model: ChatViewModel) : Function0<String> {
    public override fun invoke(): String {
        val result = PatchProxy.proxy0Para(this, ChatViewModelCheckoutTrackerTraceId::class.java, 94090);
        if (result.isSupported) {
            return result.result as String;
        }

        // A null trace id is reported as an empty string, so tracking always receives a String.
        return model.currentTraceId ?: "";
    }
}
