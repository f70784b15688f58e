/*
 * Builds a new LongLinkTransport on each makeChannel call from the stored config, passing the
 * caller's codec and handler straight through.
 */
package com.lorvodex.fortuna.transport.longlink

import android.os.Handler
import com.lorvodex.fortuna.LongLinkConfig
import com.lorvodex.fortuna.transport.codec.SmartCodec
import com.lorvodex.fortuna.transport.core.ITransportChannel
import com.lorvodex.fortuna.transport.factory.ITransportChannelFactory

/** 长连通道工厂 */
internal class LongLinkTransportFactory(
    private var config: LongLinkConfig,
    override var transportType: String,
) : ITransportChannelFactory {

    /**
     * All channels made by one factory share its current config object.
     */
    override fun makeChannel(codec: SmartCodec, callbackHandler: Handler): ITransportChannel =
        LongLinkTransport(config, codec, callbackHandler)
}
