/*
 * newInstance yields the static XhsRNManager.INSTANCE, so every caller gets the same object rather
 * than a new one; the Context plays no role.
 */
package com.lorvodex.spi.proxy;

import android.content.Context;

import com.lorvodex.spi.service.base.IServiceProxy;
import com.lorvodex.xhsreactnative.engine.XhsRNManager;

public class com_lorvodex_xhsreactnative_engine_XhsRNManager implements IServiceProxy {
           @Override
           public Object newInstance(Context context) {
               
                return XhsRNManager.INSTANCE;
            
           }
       }
