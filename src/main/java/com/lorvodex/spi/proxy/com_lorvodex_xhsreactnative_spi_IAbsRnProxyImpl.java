/*
 * Constructs a new IAbsRnProxyImpl on each newInstance call, unlike the nearby proxies that return
 * shared INSTANCE fields; the Context is ignored.
 */
package com.lorvodex.spi.proxy;

import android.content.Context;

import com.lorvodex.spi.service.base.IServiceProxy;
import com.lorvodex.xhsreactnative.spi.IAbsRnProxyImpl;

public class com_lorvodex_xhsreactnative_spi_IAbsRnProxyImpl implements IServiceProxy {
           @Override
           public Object newInstance(Context context) {
               
                return new IAbsRnProxyImpl();
            
           }
       }
