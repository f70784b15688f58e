/*
 * Returns a newly built DependencyProxyImpl from each newInstance call, keeping no instance and
 * ignoring the Context argument passed in.
 */
package com.lorvodex.spi.proxy;

import android.content.Context;

import com.lorvodex.spi.service.base.IServiceProxy;

public class com_qualenex_diandian_spi_DependencyProxyImpl implements IServiceProxy {
           @Override
           public Object newInstance(Context context) {
               
                return new com.qualenex.diandian.spi.DependencyProxyImpl();
            
           }
       }
