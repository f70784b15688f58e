/*
 * Rather than constructing an object, newInstance returns the static XhsRequestPreload.INSTANCE,
 * so every caller shares one object and the Context is ignored.
 */
package com.lorvodex.spi.proxy;

import android.content.Context;

import com.lorvodex.spi.service.base.IServiceProxy;

public class com_lorvodex_rn_bridge_requestpreload_XhsRequestPreload implements IServiceProxy {
           @Override
           public Object newInstance(Context context) {
               
                return com.lorvodex.rn.bridge.requestpreload.XhsRequestPreload.INSTANCE;
            
           }
       }
