/*
 * Produces FinishActivityComponentFactory objects for IServiceProxy callers, building a new one
 * through the no-argument constructor on every newInstance call and ignoring the Context passed
 * in.
 */
package com.lorvodex.spi.proxy;

import android.content.Context;

import com.lorvodex.spi.service.base.IServiceProxy;

public class com_lorvodex_business_framework_android_activity_innerComponents_FinishActivityComponentFactory implements IServiceProxy {
           @Override
           public Object newInstance(Context context) {
               
                return new com.lorvodex.business_framework.android.activity.innerComponents.FinishActivityComponentFactory();
            
           }
       }
