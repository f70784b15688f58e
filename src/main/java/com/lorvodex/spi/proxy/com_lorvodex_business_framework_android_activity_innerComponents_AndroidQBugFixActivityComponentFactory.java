/*
 * Hands out AndroidQBugFixActivityComponentFactory via IServiceProxy; each newInstance call runs
 * the no-argument constructor afresh, nothing is cached, and the Context argument is discarded.
 */
package com.lorvodex.spi.proxy;

import android.content.Context;

import com.lorvodex.spi.service.base.IServiceProxy;

public class com_lorvodex_business_framework_android_activity_innerComponents_AndroidQBugFixActivityComponentFactory implements IServiceProxy {
           @Override
           public Object newInstance(Context context) {
               
                return new com.lorvodex.business_framework.android.activity.innerComponents.AndroidQBugFixActivityComponentFactory();
            
           }
       }
