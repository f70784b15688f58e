/*
 * Builds a fresh ReactBundleProxyImpl through its no-argument constructor on every newInstance
 * call, so no object is shared, and ignores the Context.
 */
package com.lorvodex.spi.proxy;

import android.content.Context;

import com.lorvodex.spi.service.base.IServiceProxy;
import com.lorvodex.xhsreactnative.spi.ReactBundleProxyImpl;

public class com_lorvodex_xhsreactnative_spi_ReactBundleProxyImpl implements IServiceProxy {
           @Override
           public Object newInstance(Context context) {
               
                return new ReactBundleProxyImpl();
            
           }
       }
