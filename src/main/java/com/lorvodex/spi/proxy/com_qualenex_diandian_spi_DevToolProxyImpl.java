/*
 * Supplies a new DevToolProxyImpl per newInstance call via its no-argument constructor, with the
 * passed Context left unused.
 */
package com.lorvodex.spi.proxy;

import android.content.Context;

import com.lorvodex.spi.service.base.IServiceProxy;

public class com_qualenex_diandian_spi_DevToolProxyImpl implements IServiceProxy {
           @Override
           public Object newInstance(Context context) {
               
                return new com.qualenex.diandian.spi.DevToolProxyImpl();
            
           }
       }
