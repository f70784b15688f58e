/*
 * Returns the static field XhsRNInstanceDebugManager.instance rather than constructing an object,
 * so callers share whatever that field holds; the Context is ignored.
 */
package com.lorvodex.spi.proxy;

import android.content.Context;

import com.lorvodex.spi.service.base.IServiceProxy;
import com.lorvodex.xhsreactnative.engine.debug.XhsRNInstanceDebugManager;

public class com_lorvodex_xhsreactnative_engine_debug_XhsRNInstanceDebugManager implements IServiceProxy {
           @Override
           public Object newInstance(Context context) {
               
    return XhsRNInstanceDebugManager.instance;

           }
       }
