/*
 * Bound Android service that gives other processes the binder of PuppetManager's shared Messenger,
 * so that messages they send arrive on the main thread in AppServiceHandler. The handler routes
 * each message by its what code: ObserveEvent goes to event dispatch and DelegateRequest goes to
 * request handling in AppChannelMsgProcessor.
 */
package com.lorvodex.process.messaging.service

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import com.lorvodex.process.messaging.channel.AppChannelMsgProcessor
import com.lorvodex.robust.PatchProxy

class AppMessengerService : Service() {

    /**
     * Every bind returns the same binder, because PuppetManager.messenger is created only once; a
     * supported PatchProxy result is returned in its place.
     */
    override fun onBind(intent: Intent?): IBinder? {
        val result = PatchProxy.proxy1Para(intent, this, AppMessengerService::class.java, 30077)
        if (result.isSupported) {
            return result.result as IBinder?
        }
        return PuppetManager.messenger.binder
    }

    object ServerToClient

    /**
     * 客户端 发往 服务端 的消息类型
     */
    object ClientToServer {
        /**
         * 事件通知
         */
        const val ObserveEvent = 5
        /**
         * 请求委托
         */
        const val DelegateRequest = 6

        /**
         * 协议版本
         */
        var protocolVersion = 13

    }

    class AppServiceHandler : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (PatchProxy.proxyVoid1Para(msg, this, AppServiceHandler::class.java, 30043)) {
                return
            }
            super.handleMessage(msg)

            // Only codes 5 and 6 are handled, so what = 6 reaches handleDelegateRequest and what =
            // 7 is dropped.
            when (msg.what) {
                ClientToServer.ObserveEvent -> { // 事件处理
                    AppChannelMsgProcessor.dispatchObserveEvent(msg)
                }
                ClientToServer.DelegateRequest -> { // 委托请求
                    AppChannelMsgProcessor.handleDelegateRequest(msg)
                }
                else -> { // 其他类型的消息不做处理
                    ClientToServer.protocolVersion
                }
            }
        }
    }
}
