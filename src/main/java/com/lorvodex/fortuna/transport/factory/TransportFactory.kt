package com.lorvodex.fortuna.transport.factory

import android.os.Handler
import com.lorvodex.fortuna.log.FortunaLogger
import com.lorvodex.fortuna.transport.codec.SmartCodec
import com.lorvodex.fortuna.transport.core.ITransportChannel
import java.util.concurrent.ConcurrentHashMap

/**
 * Factory for creating [ITransportChannel] instances based on transport type.
 *
 * Resolves factories via:
 * 1. A custom [ITransportChannelFactory] if provided by the caller
 * 2. An [ITransportChannelFactory] registered with the matching transport type
 *
 * Throws [IllegalStateException] if no factory found for the given type.
 */
object TransportFactory {

    /**
     * Registry of [ITransportChannelFactory] instances keyed by transport type.
     */
    private val channelFactories = ConcurrentHashMap<String, ITransportChannelFactory>()

    /**
     * Create an [ITransportChannel] for the given transport type.
     *
     * @param transportType Transport identifier
     * @param factory Optional custom factory; if null, falls back to registered factory
     * @param codec SmartCodec for message encoding/decoding
     * @param callbackHandler Handler for delivering callbacks
     * @return A new [ITransportChannel] instance
     * @throws IllegalStateException if no factory is found for the given transport type
     */
    fun createChannel(
        transportType: String,
        factory: ITransportChannelFactory?,
        codec: SmartCodec,
        callbackHandler: Handler
    ): ITransportChannel {
        // A caller-supplied factory always wins, and transportType is not looked up at all; the
        // registry is only the fallback.
        val resolvedFactory = factory ?: channelFactories[transportType]
            ?: throw IllegalStateException(
                "No ITransportChannelFactory registered for '$transportType'. " +
                    "Make sure the corresponding factory is annotated with @Service."
            )
        return resolvedFactory.makeChannel(codec, callbackHandler)
    }

    /**
     * Register an [ITransportChannelFactory] for its transport type.
     *
     * If a factory with the same transportType is already registered, it will be overridden.
     */
    fun registerFactory(factory: ITransportChannelFactory) {
        // put returns the replaced factory in one atomic step, so the last registration for a type
        // wins even under concurrent calls.
        val previous = channelFactories.put(factory.transportType, factory)
        if (previous != null) {
            // An override is only logged, not rejected, so a later registration silently changes
            // what createChannel resolves for that type.
            FortunaLogger.trace(
                "TransportFactory",
                "Transport factory overridden: ${factory.transportType} " +
                    "(${previous.javaClass.simpleName} → ${factory.javaClass.simpleName})"
            )
        }
    }
}
