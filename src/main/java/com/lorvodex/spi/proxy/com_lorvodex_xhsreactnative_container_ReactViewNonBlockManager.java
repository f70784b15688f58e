/*
 * newInstance hands back the static ReactViewNonBlockManager.INSTANCE rather than building an
 * object, so all callers receive one shared manager; the Context argument is ignored.
 */
package com.lorvodex.spi.proxy;

import android.content.Context;

import com.lorvodex.spi.service.base.IServiceProxy;
import com.lorvodex.xhsreactnative.container.ReactViewNonBlockManager;

public class com_lorvodex_xhsreactnative_container_ReactViewNonBlockManager implements IServiceProxy {
           @Override
           public Object newInstance(Context context) {
               
                return ReactViewNonBlockManager.INSTANCE;
            
           }
       }
