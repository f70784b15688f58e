/*
 * Lets IServiceProxy callers obtain a SkinActivityComponentFactory; newInstance invokes its
 * no-argument constructor each time, keeps no reference to the result and never reads the Context.
 */
package com.lorvodex.spi.proxy;

import android.content.Context;

import com.lorvodex.spi.service.base.IServiceProxy;

public class com_lorvodex_business_framework_android_activity_innerComponents_SkinActivityComponentFactory implements IServiceProxy {
           @Override
           public Object newInstance(Context context) {
               
                return new com.lorvodex.business_framework.android.activity.innerComponents.SkinActivityComponentFactory();
            
           }
       }
