/*
 * Receiver of engine notifications, filtered by the message types it lists.
 */
package com.lorvodex.capa.camerakit.render

import com.zeus.zeusengine.ZeusMessage

/**
 * 消息接收者
 */
interface MessageConsume {

    fun getMessageTypes(): List<Int>

    fun onMessage(msg: ZeusMessage.NotifyMsg)

}
