/*
 * Creates a separate DotUserInfoProviderImpl whenever newInstance runs, so no instance is reused,
 * and ignores the Context passed in.
 */
package com.lorvodex.spi.proxy;

import android.content.Context;

import com.lorvodex.spi.service.base.IServiceProxy;

public class com_qualenex_diandian_spi_DotUserInfoProviderImpl implements IServiceProxy {
           @Override
           public Object newInstance(Context context) {
               
                return new com.qualenex.diandian.spi.DotUserInfoProviderImpl();
            
           }
       }
