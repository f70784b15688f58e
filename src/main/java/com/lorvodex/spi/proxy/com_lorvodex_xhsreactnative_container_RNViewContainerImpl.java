/*
 * Returns the static field RNViewContainerImpl.instance instead of a new object, so repeated
 * newInstance calls yield whatever that shared field currently holds; the Context is unused.
 */
package com.lorvodex.spi.proxy;

import android.content.Context;

import com.lorvodex.spi.service.base.IServiceProxy;
import com.lorvodex.xhsreactnative.container.RNViewContainerImpl;

public class com_lorvodex_xhsreactnative_container_RNViewContainerImpl implements IServiceProxy {
           @Override
           public Object newInstance(Context context) {
               
                return RNViewContainerImpl.instance;
            
           }
       }
