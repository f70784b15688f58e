/*
 * Allocates a fresh DotsSpiProviderImpl on every newInstance call, holding no reference to it and
 * leaving the Context unread.
 */
package com.lorvodex.spi.proxy;

import android.content.Context;

import com.lorvodex.spi.service.base.IServiceProxy;

public class com_qualenex_diandian_spi_DotsSpiProviderImpl implements IServiceProxy {
           @Override
           public Object newInstance(Context context) {
               
                return new com.qualenex.diandian.spi.DotsSpiProviderImpl();
            
           }
       }
