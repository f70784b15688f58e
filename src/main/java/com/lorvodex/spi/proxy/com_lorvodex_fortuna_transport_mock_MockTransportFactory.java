/*
 * Gives IServiceProxy callers a new MockTransportFactory from each newInstance call; the Context
 * is not passed on and no instance is reused.
 */
package com.lorvodex.spi.proxy;

import android.content.Context;

import com.lorvodex.spi.service.base.IServiceProxy;

public class com_lorvodex_fortuna_transport_mock_MockTransportFactory implements IServiceProxy {
           @Override
           public Object newInstance(Context context) {
               
                return new com.lorvodex.fortuna.transport.mock.MockTransportFactory();
            
           }
       }
