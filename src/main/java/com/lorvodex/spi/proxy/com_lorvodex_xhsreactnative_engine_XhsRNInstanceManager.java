/*
 * Returns the shared static XhsRNInstanceManager.INSTANCE on every newInstance call instead of
 * constructing one, and never reads the supplied Context.
 */
package com.lorvodex.spi.proxy;

import android.content.Context;

import com.lorvodex.spi.service.base.IServiceProxy;
import com.lorvodex.xhsreactnative.engine.XhsRNInstanceManager;

public class com_lorvodex_xhsreactnative_engine_XhsRNInstanceManager implements IServiceProxy {
           @Override
           public Object newInstance(Context context) {
               
    return XhsRNInstanceManager.INSTANCE;

           }
       }
