/*
 * Hands every caller the same static ReactBundleManager.INSTANCE from newInstance instead of
 * creating a new manager, leaving the Context argument unused.
 */
package com.lorvodex.spi.proxy;

import android.content.Context;

import com.lorvodex.spi.service.base.IServiceProxy;
import com.lorvodex.xhsreactnative.resource.ReactBundleManager;

public class com_lorvodex_xhsreactnative_resource_ReactBundleManager implements IServiceProxy {
           @Override
           public Object newInstance(Context context) {
               
                return ReactBundleManager.INSTANCE;
            
           }
       }
