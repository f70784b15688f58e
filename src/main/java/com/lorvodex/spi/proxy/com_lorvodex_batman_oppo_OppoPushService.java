/*
 * Supplies an OppoPushService through IServiceProxy.newInstance, creating a separate object per
 * call and leaving the passed Context unused.
 */
package com.lorvodex.spi.proxy;

import android.content.Context;

import com.lorvodex.spi.service.base.IServiceProxy;

public class com_lorvodex_batman_oppo_OppoPushService implements IServiceProxy {
           @Override
           public Object newInstance(Context context) {
               
                return new com.lorvodex.batman.oppo.OppoPushService();
            
           }
       }
