/*
 * Implements IServiceProxy by constructing a new HuaweiPushService each time newInstance runs; the
 * Context argument is accepted but never read.
 */
package com.lorvodex.spi.proxy;

import android.content.Context;

import com.lorvodex.spi.service.base.IServiceProxy;

public class com_lorvodex_batman_huawei_HuaweiPushService implements IServiceProxy {
           @Override
           public Object newInstance(Context context) {
               
                return new com.lorvodex.batman.huawei.HuaweiPushService();
            
           }
       }
