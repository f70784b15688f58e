/*
 * Builds a WebSocketTransport from the current config on each call, so changing config affects
 * only channels made afterward.
 */
package com.lorvodex.fortuna.transport.websocket

import android.os.Handler
import com.lorvodex.fortuna.WebSocketConfig
import com.lorvodex.fortuna.transport.codec.SmartCodec
import com.lorvodex.fortuna.transport.core.ITransportChannel
import com.lorvodex.fortuna.transport.factory.ITransportChannelFactory

/**
 * WebSocket 通道工厂，返回 WebSocketTransport 实例
 */
class WebSocketTransportFactory(
    var config: WebSocketConfig,
    override var transportType: String
) : ITransportChannelFactory {

    /**
     * Every call returns an independent transport with its own socket and retry state.
     */
    override fun makeChannel(codec: SmartCodec, callbackHandler: Handler): ITransportChannel {
        return WebSocketTransport(config = config, codec = codec, callbackHandler = callbackHandler)
    }
}
