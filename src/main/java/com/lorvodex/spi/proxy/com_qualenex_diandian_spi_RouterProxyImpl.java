/*
 * Returns a newly constructed RouterProxyImpl from every newInstance call, ignoring the Context
 * and keeping no instance between calls.
 */
package com.lorvodex.spi.proxy;

import android.content.Context;

import com.lorvodex.spi.service.base.IServiceProxy;

public class com_qualenex_diandian_spi_RouterProxyImpl implements IServiceProxy {
           @Override
           public Object newInstance(Context context) {
               
                return new com.qualenex.diandian.spi.RouterProxyImpl();
            
           }
       }
