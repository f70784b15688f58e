package com.lorvodex.fortuna.transport

/**
 * Notifies an observer that raw data was sent without an envelope.
 */
class RawDataDidSend private constructor() {
    lateinit var bytes: ByteArray
    lateinit var requestId: String
    
    /**
     * Passes a null envelope. bytes and requestId must be set first.
     */
    fun notifyDidSend(observer: IFortunaTransportObserver) {
        observer.onTransportDidSend(bytes, null, requestId)
    }
}
