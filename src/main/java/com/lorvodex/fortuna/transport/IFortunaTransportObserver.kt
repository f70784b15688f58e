package com.lorvodex.fortuna.transport

import com.lorvodex.fortuna.event.StreamEvent
import com.lorvodex.fortuna.smart.SmartEnvelope
import com.lorvodex.fortuna.transport.core.TransportError
import com.lorvodex.fortuna.transport.core.TransportState

/**
 * FortunaTransport 观察者协议
 * 除 onTransportError 外，其余方法均有默认空实现
 */
interface IFortunaTransportObserver {
    /** 当 transport 收到数据并包装成内部 Envelope 时回调 */
    fun onTransportDidReceive(data: ByteArray, envelope: SmartEnvelope?) {
    }

    /** 结构化事件回调 */
    fun onTransportDidReceiveEvent(event: StreamEvent) {
    }

    /** 当 transport 发送数据或附带 envelope 时回调 */
    fun onTransportDidSend(data: ByteArray, envelope: SmartEnvelope?, requestId: String) {
    }

    /** 当 transport 状态发生变化时回调 */
    fun onTransportStateChanged(state: TransportState) {
    }

    /** 当 transport 发生错误时回调 */
    fun onTransportError(error: TransportError)

    /** 校验失败回调 */
    fun onValidationError(message: String?, error: Throwable) {
    }
}
