/*
 * Registers a channel factory under the type "mock" through the @Service annotation. Each
 * makeChannel call returns a new MockTransport, which builds its own codec and main-looper handler
 * rather than using the ones passed in.
 */
package com.lorvodex.fortuna.transport.mock

import android.os.Handler
import com.lorvodex.fortuna.transport.codec.SmartCodec
import com.lorvodex.fortuna.transport.core.ITransportChannel
import com.lorvodex.fortuna.transport.factory.ITransportChannelFactory
import com.lorvodex.spi.service.anno.Service

@Service
class MockTransportFactory : ITransportChannelFactory {

    override val transportType: String = "mock"

    override fun makeChannel(codec: SmartCodec, callbackHandler: Handler): ITransportChannel {
        return MockTransport()
    }
}
