/*
 * IServiceProxy entry whose newInstance allocates a fresh MiPushService on each call without
 * consulting the Context it is given in any way.
 */
package com.lorvodex.spi.proxy;

import android.content.Context;

import com.lorvodex.spi.service.base.IServiceProxy;

public class com_lorvodex_batman_xiaomi_MiPushService implements IServiceProxy {
           @Override
           public Object newInstance(Context context) {
               
                return new com.lorvodex.batman.xiaomi.MiPushService();
            
           }
       }
