/*
 * Exposes ActionModeActivityComponentFactory through IServiceProxy: newInstance constructs a new
 * factory with its no-argument constructor every time and ignores the Context, so no instance is
 * cached here.
 */
package com.lorvodex.spi.proxy;

import android.content.Context;

import com.lorvodex.spi.service.base.IServiceProxy;

public class com_lorvodex_business_framework_android_activity_innerComponents_ActionModeActivityComponentFactory implements IServiceProxy {
           @Override
           public Object newInstance(Context context) {
               
                return new com.lorvodex.business_framework.android.activity.innerComponents.ActionModeActivityComponentFactory();
            
           }
       }
