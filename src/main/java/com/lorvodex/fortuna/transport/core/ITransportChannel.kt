package com.lorvodex.fortuna.transport.core

/**
 * Transport channel abstraction layer.
 *
 * Each transport channel implements this interface
 * to provide unified message send/receive ability.
 */
interface ITransportChannel {

    /**
     * Connect the transport.
     */
    fun connect()

    /**
     * Disconnect the transport.
     */
    fun disconnect()

    /**
     * Send data to the server.
     *
     * @param data Encoded data
     * @param requestId Request correlation ID for request-response binding
     * @return Result.success with requestId, or Result.failure with error
     */
    fun send(data: ByteArray, requestId: String): Result<String>

    /**
     * Set delegate for receiving events and state changes.
     */
    fun setDelegate(delegate: ITransportDelegate?)
}
