/*
 * newInstance returns the shared static XhsRnSpiImpl.INSTANCE on every call instead of
 * constructing anything, ignoring the Context it receives.
 */
package com.lorvodex.spi.proxy;

import android.content.Context;

import com.lorvodex.spi.service.base.IServiceProxy;
import com.lorvodex.xhsreactnative.spi.XhsRnSpiImpl;

public class com_lorvodex_xhsreactnative_spi_XhsRnSpiImpl implements IServiceProxy {
           @Override
           public Object newInstance(Context context) {
               
                return XhsRnSpiImpl.INSTANCE;
            
           }
       }
