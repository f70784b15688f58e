/*
 * Builds a new LogoutCallbackImpl each time newInstance is invoked; the proxy stores nothing and
 * does not use its Context.
 */
package com.lorvodex.spi.proxy;

import android.content.Context;

import com.lorvodex.spi.service.base.IServiceProxy;

public class com_qualenex_diandian_spi_LogoutCallbackImpl implements IServiceProxy {
           @Override
           public Object newInstance(Context context) {
               
                return new com.qualenex.diandian.spi.LogoutCallbackImpl();
            
           }
       }
