/*
 * Receives action bundles through the AppMessengerDelegation base and relays a
 * "sendCrossPlatformEvent" action to XhsCPEventBridge. sendAction is the sending side, and execute
 * routes each incoming bundle through handleAction before replying.
 */
package com.lorvodex.rn.bridge.delegation

import android.os.Bundle
import com.lorvodex.process.delegate.delegation.AppMessengerDelegation
import com.lorvodex.rn.bridge.business.CrossPlatformEvent
import com.lorvodex.rn.bridge.business.XhsCPEventBridge

class XyBridgeDelegation : AppMessengerDelegation() {
    companion object {
        /**
         *   目标 对应委托 执行 Action 不等待回调
         *   @param action 事件类型
         *   @param params Action 参数
         *   @param consumer 回调
         */
        inline fun sendAction(
            action: String,
            params: Bundle? = null,
            noinline consumer: ((bundle: Bundle?) -> Unit)? = null
        ) {
            // Names XyBridgeDelegation as the target delegation for the action.
            AppMessengerDelegation.callServer(
                action,
                params,
                XyBridgeDelegation::class.java,
                consumer
            )
        }
    }

    override fun execute(params: Bundle) {
        // handleAction returns true on every path, so replyDefault runs for each bundle, whether
        // it was handled or not.
        if (handleAction(params)) {
            replyDefault()
        }
    }

    /**
     * 处理发过来的 Action 事件，返回 true 则使用默认回调
     * @param bundle Action 参数
     */
    fun handleAction(bundle: Bundle): Boolean {
        // Actions other than "sendCrossPlatformEvent", or a missing "_ACTION_" key, fall through
        // and still return true.
        when (bundle.getString("_ACTION_")) {
            "sendCrossPlatformEvent" -> {
                // A missing "eventKey" returns early without sending the event, while "data" may
                // be null.
                val  crossPlatformEvent = CrossPlatformEvent(
                    bundle.getString("eventKey")?: return true,
                    bundle.getString("data")
                )
                XhsCPEventBridge.sendCrossPlatformEvent(crossPlatformEvent,true)
            }
        }
        return true
    }
}
