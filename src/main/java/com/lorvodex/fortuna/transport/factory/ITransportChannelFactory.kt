package com.lorvodex.fortuna.transport.factory

import android.os.Handler
import com.lorvodex.fortuna.transport.codec.SmartCodec
import com.lorvodex.fortuna.transport.core.ITransportChannel

/**
 * Factory interface for creating [ITransportChannel] instances.
 *
 * Each implementation handles a specific [transportType].
 */
interface ITransportChannelFactory {

    /**
     * Transport type identifier.
     */
    val transportType: String

    /**
     * Create a new [ITransportChannel] instance.
     *
     * @param codec SmartCodec for the channel
     * @param handler The Handler for callback thread dispatch
     * @return A new ITransportChannel
     */
    fun makeChannel(codec: SmartCodec, handler: Handler): ITransportChannel
}
