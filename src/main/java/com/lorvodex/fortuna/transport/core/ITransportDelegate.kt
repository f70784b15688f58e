package com.lorvodex.fortuna.transport.core

import com.lorvodex.fortuna.event.StreamEvent

/**
 * Transport delegate interface for receiving data and state changes from a transport channel.
 */
interface ITransportDelegate {

    /**
     * Called when the transport receives a StreamEvent.
     *
     * @param channel The transport channel that received the data
     * @param event The received StreamEvent
     */
    fun onEvent(channel: ITransportChannel, event: StreamEvent)

    /**
     * Called when the transport state changes.
     *
     * @param channel The transport channel
     * @param state The new transport state
     */
    fun onStateChanged(channel: ITransportChannel, state: TransportState)

    /**
     * Called when the transport encounters an error.
     *
     * @param channel The transport channel
     * @param error The transport error
     */
    fun onError(channel: ITransportChannel, error: TransportError) {}
}
