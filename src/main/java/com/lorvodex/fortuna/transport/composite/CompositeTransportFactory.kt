/*
 * Creates CompositeTransport channels from a mutable HttpSseConfig and exposes a mutable
 * transportType string for its ITransportChannelFactory callers.
 */
package com.lorvodex.fortuna.transport.composite

import android.os.Handler
import com.lorvodex.fortuna.HttpSseConfig
import com.lorvodex.fortuna.transport.codec.SmartCodec
import com.lorvodex.fortuna.transport.core.ITransportChannel
import com.lorvodex.fortuna.transport.factory.ITransportChannelFactory
import com.lorvodex.robust.PatchProxy

/**
 * CompositeTransport 工厂实现
 * 输出 HTTP Send + SSE Receive 组合通道
 */
class CompositeTransportFactory(
    var config: HttpSseConfig,
    override var transportType: String
) : ITransportChannelFactory {

    /**
     * Every call builds a new channel from the config held at that moment, so a later change to
     * config affects only channels made after it.
     */
    override fun makeChannel(codec: SmartCodec, callbackHandler: Handler): ITransportChannel {
        val result = PatchProxy.proxy2Para(codec, callbackHandler, this, CompositeTransportFactory::class.java, 68982)
        if (result.isSupported) {
            return result.result as ITransportChannel
        }
        return CompositeTransport(config, codec, callbackHandler)
    }
}
