/*
 * Returns a newly constructed VivoPushService from newInstance, so two calls yield two distinct
 * objects; the Context parameter plays no part.
 */
package com.lorvodex.spi.proxy;

import android.content.Context;

import com.lorvodex.spi.service.base.IServiceProxy;

public class com_lorvodex_batman_vivo_VivoPushService implements IServiceProxy {
           @Override
           public Object newInstance(Context context) {
               
                return new com.lorvodex.batman.vivo.VivoPushService();
            
           }
       }
