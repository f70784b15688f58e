/*
 * Allocates a new DotsServiceImpl on every newInstance call using its no-argument constructor,
 * leaving the supplied Context unused.
 */
package com.lorvodex.spi.proxy;

import android.content.Context;

import com.lorvodex.spi.service.base.IServiceProxy;

public class com_lorvodex_dots_spi_impl_DotsServiceImpl implements IServiceProxy {
           @Override
           public Object newInstance(Context context) {
               
                return new com.lorvodex.dots.spi_impl.DotsServiceImpl();
            
           }
       }
