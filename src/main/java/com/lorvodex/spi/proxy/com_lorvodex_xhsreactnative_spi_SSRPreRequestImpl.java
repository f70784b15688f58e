/*
 * Returns the static SSRPreRequestImpl.INSTANCE rather than a new object, so every newInstance
 * caller shares it; the Context argument is never read.
 */
package com.lorvodex.spi.proxy;

import android.content.Context;

import com.lorvodex.spi.service.base.IServiceProxy;
import com.lorvodex.xhsreactnative.spi.SSRPreRequestImpl;

public class com_lorvodex_xhsreactnative_spi_SSRPreRequestImpl implements IServiceProxy {
           @Override
           public Object newInstance(Context context) {
               
                return SSRPreRequestImpl.INSTANCE;
            
           }
       }
