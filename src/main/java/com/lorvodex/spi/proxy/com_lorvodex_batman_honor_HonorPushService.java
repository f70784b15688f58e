/*
 * Implements IServiceProxy so that newInstance builds a fresh HonorPushService on every call and
 * ignores the supplied Context, so callers never share one object.
 */
package com.lorvodex.spi.proxy;

import android.content.Context;

import com.lorvodex.spi.service.base.IServiceProxy;

public class com_lorvodex_batman_honor_HonorPushService implements IServiceProxy {
           @Override
           public Object newInstance(Context context) {
               
                return new com.lorvodex.batman.honor.HonorPushService();
            
           }
       }
