/*
 * Carries sent bytes, an envelope and a call id, which must be assigned before notifyDidSend hands
 * them to an observer's did-send callback.
 */
package com.lorvodex.fortuna.transport

import com.lorvodex.fortuna.smart.SmartEnvelope

class AgentRequestDidSend private constructor() {
    lateinit var bytes: ByteArray
    lateinit var envelope: SmartEnvelope
    lateinit var callId: String
    
    fun notifyDidSend(observer: IFortunaTransportObserver) {
        observer.onTransportDidSend(bytes, envelope, callId)
    }
}
