/*
 * Creates a new RnModelSimpleSpImpl each time newInstance is called, so callers do not share state
 * through this proxy; the Context is unused.
 */
package com.lorvodex.spi.proxy;

import android.content.Context;

import com.lorvodex.spi.service.base.IServiceProxy;
import com.lorvodex.xhsreactnative.util.RnModelSimpleSpImpl;

public class com_lorvodex_xhsreactnative_util_RnModelSimpleSpImpl implements IServiceProxy {
           @Override
           public Object newInstance(Context context) {
               
                return new RnModelSimpleSpImpl();
            
           }
       }
